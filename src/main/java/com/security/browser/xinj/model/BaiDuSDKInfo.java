/*
 * Pairs a news channel id with its display title in public fields.
 */
package com.security.browser.xinj.model;

/**
 * 资讯频道：频道 id 与标题
 */
public class BaiDuSDKInfo {
    public int id;
    public String title;

    public BaiDuSDKInfo(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
