/*
 * Public-field record of one home icon and the file name its image is kept under.
 */
package com.security.browser.xinj.model;

/**
 * 首页图标：名称、打开的地址、图标文件名
 */
public class IconInfo {
    public String name;
    public String path;
    public String pathmd5;
}
