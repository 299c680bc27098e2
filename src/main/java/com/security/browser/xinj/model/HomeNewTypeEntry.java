/*
 * Public-field holder for one home news item: its text, its image fields and a nested list of
 * extra images, each holding only an address.
 */
package com.security.browser.xinj.model;

import java.util.List;

/**
 * 首页新闻条目
 */
public class HomeNewTypeEntry {
    public String imgsrc3gtype;
    public int hasImg;
    public String imgsrc;
    public String title;
    public String ptime;
    public String source;
    public List<ImgExtra> imgextra;

    public static class ImgExtra {
        public String imgsrc;
    }
}
