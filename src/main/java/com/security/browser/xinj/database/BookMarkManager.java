/*
 * Adds, deletes and lists bookmark rows through one ORMLite DAO, which the constructor takes from
 * the shared DatabaseHelper singleton. Every method reuses that DAO. The read and delete methods
 * print and swallow SQLException, while add passes it to the caller.
 */
package com.security.browser.xinj.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.security.browser.xinj.model.BookMarkEntry;

import java.sql.SQLException;
import java.util.List;

/**
 * 书签管理
 */
public class BookMarkManager {
    private DatabaseHelper helper;
    private Context context;

    private Dao<BookMarkEntry,Integer> bookMarkDao;

    public BookMarkManager(Context context){
        this.context = context;
        helper = DatabaseHelper.getInstance(this.context);

        try {
            bookMarkDao = helper.getDao(BookMarkEntry.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(BookMarkEntry entry) throws SQLException {
        bookMarkDao.create(entry);
    }

    public void remove(BookMarkEntry entry){
        try {
            bookMarkDao.delete(entry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by the id column in descending order, so the newest row comes first. Returns null, not
     * an empty list, when the query throws.
     */
    public List<BookMarkEntry> getAll(){
        List<BookMarkEntry> list = null;
        try {
            list = bookMarkDao.queryBuilder().orderBy("id",false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches the name column exactly and returns the first row found, or null when nothing
     * matches or the query throws.
     */
    public BookMarkEntry findByName(String name){
        BookMarkEntry entry = null;
        try {
            entry = bookMarkDao.queryBuilder().where().eq("name",name)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entry;
    }


}
