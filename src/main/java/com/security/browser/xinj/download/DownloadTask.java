/*
 * Downloads one URL to the file path held in a DownloadInfo and runs as a Runnable. The
 * constructor creates the parent directories. run sends a GET request with 2-second connect and
 * read timeouts and copies the body in 2 KB chunks. A 206 response is written through a
 * RandomAccessFile, a 200 response goes through a new FileOutputStream that replaces the file's
 * contents, and any other status writes nothing.
 */
package com.security.browser.xinj.download;

import com.security.browser.xinj.model.DownloadInfo;
import com.security.browser.xinj.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载 任务
 */
public class DownloadTask implements Runnable{
    private DownloadInfo info;
    private File file;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
        file = new File(info.path);
        // getParentFile returns null for a bare file name, so info.path must include a directory.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    @Override
    public void run() {
        try {
            URL url = new URL(info.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            int responseCode = conn.getResponseCode();
            // This is -1 when the server sends no length. It is used only for logging.
            int contentLength = conn.getContentLength();
            DebugLog.logError("responseCode = " + responseCode + " contentLength = " + contentLength);
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {//支持断点续传
                RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
                InputStream inputStream = conn.getInputStream();
                byte[] b = new byte[1024 * 2];
                int len;
                while ((len = inputStream.read(b)) != -1) {
                    DebugLog.logError("len = " + len);
                    accessFile.write(b, 0, len);
                }
                accessFile.close();
                inputStream.close();
            }else if (responseCode == HttpURLConnection.HTTP_OK) {//不支持断点续传, 重新下载
                FileOutputStream os = new FileOutputStream(file);
                InputStream inputStream = conn.getInputStream();
                byte[] b = new byte[1024 * 2];
                int len;
                while ((len = inputStream.read(b)) != -1) {
                    DebugLog.logError("len = " + len);
                    os.write(b, 0, len);
                }
                os.close();
                inputStream.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
