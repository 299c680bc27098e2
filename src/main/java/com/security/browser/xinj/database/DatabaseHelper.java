/*
 * Opens the app's SQLite database at version 1 through ORMLite. It creates the history,
 * history-URL and bookmark tables on first open and rebuilds only the history table on upgrade.
 * One instance is shared across the process through getInstance, and the manager classes take
 * their DAOs from it. getDao caches each DAO by class simple name until close clears the cache.
 */
package com.security.browser.xinj.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.security.browser.xinj.model.BookMarkEntry;
import com.security.browser.xinj.model.HistoryEntry;
import com.security.browser.xinj.model.HistoryUrlEntry;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库访问帮助类
 */

class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static DatabaseHelper instance;
    private Map<String,Dao> daoCache = new HashMap<>();

    private DatabaseHelper(Context context){
        super(context,"rytx_sql.db",null,1);
    }

    /**
     * Stores the application context, so the shared instance is not tied to the caller's Activity.
     * Only the first caller's context is used, and later contexts are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
        context = context.getApplicationContext();
        if(instance == null){
            synchronized (DatabaseHelper.class){
                if(instance == null){
                    instance = new DatabaseHelper(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // If one createTable throws, the tables listed after it are not created, and the error
            // is only printed.
            TableUtils.createTable(connectionSource,HistoryEntry.class);
            TableUtils.createTable(connectionSource,HistoryUrlEntry.class);
            TableUtils.createTable(connectionSource,BookMarkEntry.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Only the HistoryEntry table is dropped and created again here. The other tables and
            // their rows stay as they were.
            TableUtils.dropTable(connectionSource,HistoryEntry.class,true);
            TableUtils.createTable(connectionSource,HistoryEntry.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao;
        // The cache key is the simple name, so two entity classes with the same simple name in
        // different packages would share one cached DAO.
        String className = clazz.getSimpleName();
        if(daoCache.containsKey(className)){
            dao = daoCache.get(className);
        }else{
            dao = super.getDao(clazz);
            daoCache.put(className,dao);
        }

        return dao;
    }

    @Override
    public void close() {
        super.close();
        // The cache is cleared after closing, so DAOs tied to the closed connection are not handed
        // out again. The next getDao asks ORMLite for a new one.
        daoCache.clear();
    }
}
