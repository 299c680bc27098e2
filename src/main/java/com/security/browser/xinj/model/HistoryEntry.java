/*
 * ORMLite entity for one searched keyword in the history table; id is generated on insert, and
 * ORMLite builds rows through the empty constructor.
 */
package com.security.browser.xinj.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索关键字记录
 */
@DatabaseTable(tableName = "history")
public class HistoryEntry {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;

    public HistoryEntry() {
    }

    public HistoryEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
