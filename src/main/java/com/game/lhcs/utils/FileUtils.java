package com.game.lhcs.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Writes buf to saveDir/filename, creating saveDir when it is missing, and returns that file.
     */
    public static File write(byte[] buf, String filename, String saveDir) throws IOException {
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, filename);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(buf);
        }
        return file;
    }
}
