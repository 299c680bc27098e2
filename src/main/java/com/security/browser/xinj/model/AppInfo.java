/*
 * Public-field record of one recommended app as received in the API responses AppInitializer
 * handles; toString lists every field.
 */
package com.security.browser.xinj.model;

/**
 * 推荐应用：名称、链接或下载地址、图标地址、图标文件名（path 的 MD5）、类型（1 链接，2 下载）
 */
public class AppInfo {
    public String name;
    public String path;
    public String icon;
    public String pathmd5;
    public int type;

    @Override
    public String toString() {
        return "AppInfo{name='" + name + "', path='" + path + "', icon='" + icon
                + "', pathmd5='" + pathmd5 + "', type=" + type + "}";
    }
}
