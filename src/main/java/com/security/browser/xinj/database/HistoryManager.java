/*
 * Keeps history rows that are unique by name, using a DAO taken from the shared DatabaseHelper in
 * the constructor. Every operation catches SQLException and only prints it.
 */
package com.security.browser.xinj.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.security.browser.xinj.model.HistoryEntry;

import java.sql.SQLException;
import java.util.List;

/**
 * 历史记录管理
 */
public class HistoryManager {
    private DatabaseHelper helper;
    private Dao historyDao;
    private Context context;

    public HistoryManager(Context context){
        this.context = context;
        this.helper = DatabaseHelper.getInstance(this.context);

        try {
            historyDao = helper.getDao(HistoryEntry.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(HistoryEntry entry){
        try{
            // The insert is skipped when any row already has this name, so adding the same name
            // again keeps the existing row and its id. The lookup and the insert are separate DAO
            // calls.
            List<HistoryEntry> result = historyDao.queryForEq("name",entry.getName());//判断当前的name是不是已经存在；
            if(result.size() == 0){
                historyDao.create(entry);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void remove(HistoryEntry entry){
        try {
            historyDao.delete(entry);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void removeAll(List<HistoryEntry> list) {
        try {
            historyDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<HistoryEntry> getAll(){
        List<HistoryEntry> list = null;
        try {
            // Sorts by id in descending order, so the most recently inserted row comes first.
            // Returns null when the query throws.
            list = historyDao.queryBuilder().orderBy("id",false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
