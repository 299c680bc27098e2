/*
 * ORMLite entity for one visited page in the history_url table, with its address and name. The
 * database generates id on insert, and the no-argument constructor lets ORMLite create instances
 * when reading rows back.
 */
package com.security.browser.xinj.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 浏览历史记录
 */
@DatabaseTable(tableName = "history_url")
public class HistoryUrlEntry {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String url;
    @DatabaseField
    private String name;

    public HistoryUrlEntry() {
    }

    public HistoryUrlEntry(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
