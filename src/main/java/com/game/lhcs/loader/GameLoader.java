/*
 * Fetches a URL over HTTP and reads the whole body into memory. It writes the bytes through
 * FileUtils and, for zip URLs, extracts the archive into the folder that holds it. Progress goes
 * to the optional ProgressHandler, with type 1 for download bytes and type 2 for extraction. The
 * public fields record the last download and are overwritten by each call, so one instance handles
 * one download at a time.
 */
package com.game.lhcs.loader;

import com.game.lhcs.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GameLoader {
    public String fileUrl;
    public String filename;
    /**
     * Reset to 0 at the start of every readInputStream and increased by each chunk read.
     */
    public int downLoadFileSize;
    /**
     * Taken from Content-Length. HttpURLConnection returns -1 when that header is absent, so
     * handlers can receive a total of -1.
     */
    public int totalFileSize;

    public interface ProgressHandler {
        // type: 1 下载, 2 解压
        void onProgressHandler(int type, int cur, int total);
    }

    public ProgressHandler progressHandler;

    private void setProgress(int type, int cur, int total) {
        if (progressHandler != null) {
            progressHandler.onProgressHandler(type, cur, total);
        }
    }

    // 下载文件
    public File download(String targetUrl, String filename, String saveDir)
            throws IOException {
        InputStream is = null;
        HttpURLConnection connection = null;
        this.filename = filename;
        this.fileUrl = targetUrl;
        File file = null;
        System.out.println("-------开始下载文件:" + filename);
        try {
            URL url = new URL(targetUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Both limits are 3000 ms. The read timeout applies to each wait for data, not to the
            // whole transfer.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            is = connection.getInputStream();
            totalFileSize = connection.getContentLength();
            setProgress(1, 0, totalFileSize);
            System.out.println("-------" + filename + "文件总大小:totalFileSize:" + totalFileSize);
            // The whole body is held in memory before anything is written to disk.
            byte[] buf = this.readInputStream(is);
            setProgress(1, totalFileSize, totalFileSize);
            file = FileUtils.write(buf, filename, saveDir);
            System.out.println("-------url:" + url + " download success");
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("-------targetUrl:" + targetUrl + " download fail");
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return file;
    }

    //下载后同时解压
    public File downloadUnzip(String targetUrl, String filename, String saveDir)
            throws IOException {
        File file = download(targetUrl, filename, saveDir);
        // Looks for ".zip" anywhere in the URL, so "pack.zip?v=2" counts, and the file name plays
        // no part.
        boolean isZip = targetUrl.contains(".zip");
        // download returns null on failure, so a failed fetch never reaches unzip.
        if (file != null && isZip) {
            unzip(file); //下载后解压
        }
        return file;
    }

    /**
     * Reads in 1024-byte chunks and reports progress after each one. For example, a 2500-byte body
     * gives cur values of 1024, 2048 and 2500.
     */
    public byte[] readInputStream(InputStream inputStream) throws IOException {
        downLoadFileSize = 0;
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
            downLoadFileSize += len;
            setProgress(1, downLoadFileSize, totalFileSize);
        }
        bos.close();
        return bos.toByteArray();
    }

    //解压文件
    public void unzip(File targetFile) {
        // Entries are extracted next to the zip file itself.
        String unzipPath = targetFile.getParent() + "/";
        // Extraction reports only a start of 0/100 and an end of 100/100, with no per-entry steps.
        setProgress(2, 0, 100);
        // The streams close on every path, also when an entry fails.
        try (FileInputStream fis = new FileInputStream(targetFile.getAbsolutePath());
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            File baseDir = new File(unzipPath);
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                try {
                    int count;
                    byte[] buffer = new byte[4096];
                    String entryName = ze.getName();
                    File unzipFile = new File(unzipPath + entryName);
                    // An entry whose path resolves outside the target folder, such as "../x", is
                    // skipped and not written.
                    if (!isInsideDir(baseDir, unzipFile)) {
                        System.out.println("-------skip zip entry outside target dir:" + entryName);
                        continue;
                    }
                    if (entryName.endsWith("/")) {
                        unzipFile.mkdirs();
                        continue;
                    } else {
                        File parentDir = new File(unzipFile.getParent());
                        if (!parentDir.exists()) {
                            parentDir.mkdirs();
                        }
                    }
                    try (FileOutputStream outputStream = new FileOutputStream(unzipFile);
                         BufferedOutputStream bos = new BufferedOutputStream(outputStream, 4096)) {
                        // zis.read returns -1 at the end of the current entry, so this loop copies
                        // exactly one entry.
                        while ((count = zis.read(buffer, 0, 4096)) != -1) {
                            bos.write(buffer, 0, count);
                        }
                        bos.flush();
                    }
                } catch (Exception e) {
                    // A failing entry stops the whole extraction. Files already written stay on
                    // disk, the end progress is not reported and the zip is kept.
                    e.printStackTrace();
                    return;
                }
            }
            setProgress(2, 100, 100);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only after every entry is done, so the zip is deleted only after a full
        // extraction. The delete result is ignored.
        targetFile.delete();
    }

    /**
     * Canonical paths resolve ".." and links. Adding the separator keeps "/data/game2/x" from
     * matching a base of "/data/game".
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }
}
