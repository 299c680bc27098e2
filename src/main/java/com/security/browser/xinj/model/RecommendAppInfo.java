/*
 * Wraps the partner app list; AppInitializer writes this whole object to data.json.
 */
package com.security.browser.xinj.model;

import java.util.List;

/**
 * 合作应用列表
 */
public class RecommendAppInfo {
    public List<AppInfo> items;

    @Override
    public String toString() {
        return "RecommendAppInfo{items=" + items + "}";
    }
}
