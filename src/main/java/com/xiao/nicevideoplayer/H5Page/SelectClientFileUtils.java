/*
 * Resolves a picked or captured Uri to a local path in up to three steps. A file: Uri gives its
 * own path. A content: Uri first has its _data column queried. When that column is missing, empty
 * or fails, copyToCache copies the content into the app's cache directory.
 */
package com.xiao.nicevideoplayer.H5Page;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri that a file picker or the camera gives back into a file path.
 */
public class SelectClientFileUtils {

    /**
     * The path of a file: Uri, or of a content: Uri (its _data column, else a copy in the cache
     * directory); null when neither gives one.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri already names the file, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // An empty or absent _data value falls through to the copy below rather than
                    // being returned.
                    if (index >= 0 && !TextUtils.isEmpty(cursor.getString(index))) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // A failed query is only logged, and the copy is still attempted.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return copyToCache(context, uri);
        }
        // Any other scheme, or a Uri with none, yields null.
        return null;
    }

    //没有 _data 列时（如系统文档选择器）把内容复制到缓存目录
    private static String copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        Cursor cursor = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                name = cursor.getString(0);
            }
            // getName keeps only the last segment of the name, so the copy lands directly in the
            // cache directory, and a file of the same name there is overwritten.
            File file = new File(context.getCacheDir(), new File(TextUtils.isEmpty(name) ? "upload" : name).getName());
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from the query to the copy, gives null, and a partly written file is
            // left in place.
            return null;
        } finally {
            try {
                if (cursor != null) cursor.close();
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
