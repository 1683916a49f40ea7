#!/bin/bash
# Called by Maven (generate-sources) from the module dir with the build folder (default target). Needs: aapt, android-framework-res, unzip, perl, javac.
# target/aar/*.aar (copied by maven-dependency-plugin) -> classes into target/classes,
# R classes for own + every AAR package, target/resources.ap_, test_config.properties for Robolectric.
set -euo pipefail
shopt -s nullglob
T=${1:-target} OWN=com.xiao.nicevideoplayer
A=$T/aar
rm -rf "$A/x" "$T/r"; mkdir -p "$T/classes" "$T/r" "$T/test-classes/com/android/tools"
S=() P=$OWN V=() X=()
if [ -d src/main/assets ]; then X+=(-A src/main/assets); fi   # Robolectric 4.18 reads assets from the .ap_ only
if [ -d src/test/res ]; then S+=(-S src/test/res); fi   # test-only res: config.xml, test themes
# androidx last: for files the first -S wins, and this app is android.support-based
for f in $(ls "$A"/*.aar | grep -v /androidx) $(ls "$A"/*.aar | grep /androidx); do
  d=$A/x/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); V+=("$d"/res/values*/*.xml); fi
  P=$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
rm -rf "$T/classes/META-INF"   # jar manifests etc. of the AAR class jars
# aapt1 cannot read <id name=".."/> and rejects a second definition of an enum/flag attr
# (support 28 and androidx both define them): keep the first, turn later ones into references.
perl -0777 -pi -e 's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<attr\s([^>]*?[^/])>(.*?)</attr>}{my($a,$b)=($1,$2);my($n)=$a=~/name="([^"]+)"/;
    $seen{$n}++ ? qq(<attr name="$n"/>) : "<attr $a>$b</attr>"}gse' "${V[@]}"
P=$(tr : '\n' <<<"$P" | sort -u | paste -sd:)
aapt package -f -m --non-constant-id --auto-add-overlay --extra-packages "$P" -M src/main/AndroidManifest.xml \
  -S src/main/res "${S[@]}" "${X[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$T/r" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/r" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
