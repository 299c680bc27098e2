/*
 * One home icon set as returned by the API: its number and its items.
 */
package com.security.browser.xinj.model;

import java.util.List;

/**
 * 首页图标集：编号（home_icon_key）及其图标，icon 为图标的下载地址
 */
public class WelcomeIconInfo {
    public int num;
    public List<AppInfo> items;
}
