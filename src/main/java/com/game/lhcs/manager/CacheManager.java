/*
 * Keeps a single string in the app-private file "cache_file" through Context. saveData replaces
 * the earlier contents, loadData returns null when reading fails, for example when no file exists
 * yet, and clearData deletes the file.
 */
package com.game.lhcs.manager;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 缓存管理类
 *
 */
public class CacheManager {

    private static String TAG = "CacheManager_WebView";

    private static final String CACHE_FILE_NAME = "cache_file";

    public static void clearData(Context context) {
        context.deleteFile(CACHE_FILE_NAME);
    }

    public static String loadData(Context context) {
        try {
            FileInputStream fis = context.openFileInput(CACHE_FILE_NAME);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            // Decoded with the platform default charset, the same one getBytes uses in saveData.
            return new String(buffer); // return the saved string.
        } catch (Exception e) {
            Log.d(TAG, "loadData加载失败：");
            e.printStackTrace();
            return null;
        }
    }

    public static void saveData(Context context, String s) {
        try {
            FileOutputStream fos = context.openFileOutput(CACHE_FILE_NAME, Context.MODE_PRIVATE);
            fos.write(s.getBytes());
            fos.close();
        } catch (Exception e) {
            Log.d(TAG, "loadData加载失败：");
            e.printStackTrace();
        }
    }

}
