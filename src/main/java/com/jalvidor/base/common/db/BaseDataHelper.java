/*
 * Opens the app's ORMLite database, creating a table for each listed entity class the first time
 * the file is made. getHelper hands out one helper per application context.
 */
package com.jalvidor.base.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalvidor.base.ui.entity.SearchHistory;

import java.sql.SQLException;

/**
 * The app's local database (ORMLite): the tables of the entities kept on the device.
 */
public class BaseDataHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "eln.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * To add a table, list its class here; onCreate runs only when the database file is new, so an
     * existing install gets the table only through a raised DATABASE_VERSION and onUpgrade.
     */
    private static final Class<?>[] TABLES = {SearchHistory.class};

    private static BaseDataHelper instance;
    private final Context appContext;

    private BaseDataHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /** The one helper of the application that the context belongs to. */
    public static synchronized BaseDataHelper getHelper(Context context) {
        // Keyed on the application context, so calls from different activities share one helper.
        Context app = context.getApplicationContext();
        // A helper made for another application context is replaced rather than reused.
        if (instance == null || instance.appContext != app) {
            instance = new BaseDataHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // A failed table creation is rethrown unchecked, so opening the database fails instead
            // of carrying on without the table.
            throw new RuntimeException(e);
        }
    }

    /** Version 1 is the first: there is nothing to upgrade from. */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
