/*
 * Opens one shared SQLite file with a table per channel tracker, all with the same columns. The
 * singleton uses the application context from AppThread, so AppThread.init must have run before
 * first use.
 */
package com.brarinex.base.tracker.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarinex.base.AppThread;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The event store: one table per channel, all with the columns EventDao reads and writes.
 */
public class EvlDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "evl_events.db";
    private static final int DB_VERSION = 1;
    /**
     * Every table a tracker names must be in this list, because onCreate creates only these.
     */
    private static final String[] TABLES = {"evl_events_play", "evl_green_out", "evl_events", "evl_red_out"};

    private final ReentrantLock lock = new ReentrantLock();

    private static class Holder {
        private static final EvlDatabaseHelper INSTANCE = new EvlDatabaseHelper();
    }

    private EvlDatabaseHelper() {
        super(AppThread.getMainContext(), DB_NAME, null, DB_VERSION);
    }

    public static EvlDatabaseHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            // IF NOT EXISTS makes repeated creation harmless; id is a text primary key, so
            // inserting an id that already exists fails.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                    + "id TEXT PRIMARY KEY, evtId TEXT, evtData TEXT, evtTs INTEGER, evtTrigger TEXT,"
                    + " evtCat TEXT, postState INTEGER DEFAULT 0, evtNetworkStatus INTEGER, timezone TEXT,"
                    + " appVersioncode INTEGER, appChannel TEXT, evtExt TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        // getWritableDatabase opens or creates the file on the first call, and running onCreate
        // happens then.
        return getWritableDatabase();
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }
}
