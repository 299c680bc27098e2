/*
 * Manages HistoryUrlEntry rows through a DAO taken from the shared DatabaseHelper. It inserts a
 * row only if its name is not already stored, deletes one row or a list of rows, and lists rows
 * newest first. SQL errors are printed and swallowed.
 */
package com.security.browser.xinj.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.security.browser.xinj.model.HistoryUrlEntry;

import java.sql.SQLException;
import java.util.List;

public class HistoryUrlManager {
    private DatabaseHelper helper;
    private Dao<HistoryUrlEntry,Integer> historyUrlDao;
    private Context context;


    public HistoryUrlManager(Context context){
        this.context = context;
        this.helper = DatabaseHelper.getInstance(context);

        try {
            historyUrlDao = helper.getDao(HistoryUrlEntry.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(HistoryUrlEntry entry){
        try {
            List<HistoryUrlEntry> result = historyUrlDao.queryForEq("name",entry.getName());
            // The if guards only the create call. When a row with the same name exists, the entry
            // is dropped, and the caller cannot tell which outcome happened.
            if(result.size() == 0)
            historyUrlDao.create(entry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void remove(HistoryUrlEntry entry){
        try {
            historyUrlDao.delete(entry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void removeAll(List<HistoryUrlEntry> list){
        try {
            // Deletes the whole list in one DAO call. A SQLException ends that call and is only
            // printed.
            historyUrlDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<HistoryUrlEntry> getAll(){
        List<HistoryUrlEntry> list = null;
        try {
            // Newest first by id. Returns null when the query throws, so callers need a null
            // check.
            list = historyUrlDao.queryBuilder().orderBy("id",false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
