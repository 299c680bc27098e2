/*
 * Carries a source URL and a destination file path for a DownloadTask.
 */
package com.security.browser.xinj.model;

/**
 * 下载任务的地址与保存路径
 */
public class DownloadInfo {
    public String url;
    public String path;

    public DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }
}
