/*
 * ORMLite entity for one row of the bookmark table, holding an address and a name. The database
 * assigns id on insert, and the empty constructor is what ORMLite uses to build rows it reads
 * back.
 */
package com.security.browser.xinj.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 书签
 */
@DatabaseTable(tableName = "bookmark")
public class BookMarkEntry {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String url;
    @DatabaseField
    private String name;

    public BookMarkEntry() {
    }

    public BookMarkEntry(String url, String name) {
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
