/*
 * Static helpers that show and hide the soft keyboard for a view, format amounts for display, and
 * find the device's IPv4 address.
 */
package com.xiao.nicevideoplayer.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;

public class MyUtils {

    //弹出软键盘
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as one the user did not explicitly ask for, so the
        // system may decline it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    //收起软键盘
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects the window whose keyboard is hidden; flag 0 adds no
        // restriction such as HIDE_IMPLICIT_ONLY.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * An amount for display, at most two decimals and no trailing zeros: 79.2 gives "79.2", 80
     * gives "80", and a negative amount gives "0".
     */
    public static String formatNum(float num) {
        // Negative values are clamped to 0 before formatting, and "0.##" rounds to two places, so
        // 3.456 gives "3.46".
        return new DecimalFormat("0.##").format(Math.max(num, 0));
    }

    /**
     * The device's IPv4 address: Wi-Fi's when it has one, else the first non-loopback interface's,
     * else "".
     */
    public static String getIPAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            // A missing manager or connection info also yields 0, which falls through to the
            // interface scan.
            int ip = info == null ? 0 : info.getIpAddress();
            if (ip != 0) {
                // getIpAddress packs the first byte lowest, so the bytes are read from the low
                // end: 0x0100A8C0 prints as 192.168.0.1. The 0xFF mask also drops the sign bits
                // that >> copies in.
                return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
            }
            // The first non-loopback IPv4 address in the platform's interface order wins; IPv6
            // addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the method then returns the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
