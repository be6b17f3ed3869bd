/*
 * Stores tracker events in a SQLite table whose name the caller passes, so the same methods serve
 * several queues. Rows get a fresh UUID as id and the event's priority as postState.
 * queryPendingEvents reads up to 50 rows with postState 0, oldest first; updatePostState marks
 * them 1 while a send is in flight or back to 0; deleteEvents removes them after success;
 * resetPostingEvents returns leftover 1 rows to 0; and trimEvents keeps roughly the newest 2000.
 * Each write runs in its own transaction and swallows exceptions, so a failure shows only as a -1
 * result or no change.
 */
package com.brarinex.base.tracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brarinex.base.model.Event;
import com.brarinex.base.tracker.db.EvlDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库读写 Dao
 */
public class EventDao {

    /**
     * 按事件 id 删除事件
     *
     * @param events  待删除的事件
     * @return 删除的行数，失败时为 -1
     */
    public static int deleteEvents(String tableName, List<Event> events) {
        // Stays -1 if the delete throws, because the exception is swallowed and r is never
        // assigned.
        int r = -1;

        // Rows are matched on the id column, which insertEvent fills with a new UUID. An event
        // carries that id only after queryPendingEvents has read it back.
        WhereClause whereClause = buildIdClause(events);

        SQLiteDatabase db = EvlDatabaseHelper.getInstance().getDatabase();
        try {
            db.beginTransaction();
            r = db.delete(tableName, whereClause.selection, whereClause.selectionArgs);
            // endTransaction in the finally block commits only when this line was reached;
            // otherwise the delete is rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }

        return r;
    }

    public static int updatePostState(String tableName, List<Event> events, int postState){
        int r = -1;

        // Sets postState on exactly the listed rows. The dispatchers use 1 while a batch is in
        // flight and 0 to make it pending again. Returns the number of rows changed, or -1 on
        // failure.
        WhereClause whereClause = buildIdClause(events);

        ContentValues values = new ContentValues();
        values.put("postState", postState);

        SQLiteDatabase db = EvlDatabaseHelper.getInstance().getDatabase();
        try {
            db.beginTransaction();
            r = db.update(tableName, values, whereClause.selection, whereClause.selectionArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }

        return r;
    }


    /**
     * Builds "id in (?,?,...)" with one placeholder per event and binds the ids as arguments
     * instead of splicing them into the SQL. For example, three events give "id in (?,?,?)" with a
     * three-element argument array.
     */
    private static WhereClause buildIdClause(List<Event> events){
        String[] args = new String[events.size()];
        StringBuffer sb = new StringBuffer();
        sb.append("id");
        sb.append(" in (");
        for (int i = 0; i < events.size(); ++i) {
            args[i] = "" + events.get(i).getUniqueId();
            sb.append("?");
            if (i < events.size() - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        WhereClause whereClause = new WhereClause(sb.toString(), args);
        return whereClause;
    }

    public static long insertEvent(String tableName, Event event) {
        ContentValues values = new ContentValues();
        // Each insert gets a new random UUID, so inserting the same event twice produces two rows.
        values.put("id", UUID.randomUUID().toString());
        values.put("evtId", event.getEventId());
        // A null data map is stored as an empty string, which parseEventData reads back as null.
        values.put("evtData", event.getEventData() != null ? serializeMap(event.getEventData()) : "");
        values.put("evtTs", event.getTimestamp());
        values.put("evtTrigger", event.getSubCategory());
        values.put("evtCat", event.getCategory());
        // The event's priority becomes its initial postState; TrackerRouter sets priority to 0, so
        // routed events start out pending.
        values.put("postState", event.getPriority());
        values.put("evtNetworkStatus", event.getNetworkStatus());
        values.put("timezone", event.getTimezone());
        values.put("appVersioncode", event.getAppVersionCode());
        values.put("appChannel", event.getAppChannel());
        values.put("evtExt", event.getExtData());

        long r = -1;

        SQLiteDatabase db = EvlDatabaseHelper.getInstance().getDatabase();
        try {
            db.beginTransaction();
            // insert returns the new row id, or -1 on a conflict; a swallowed exception also
            // leaves r at -1, which the dispatchers test with > -1.
            r = db.insert(tableName, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }
        return r;
    }

    public static long insertEvents(String tableName, List<Event> events){

        // All rows are built first and then inserted in one transaction, so an exception from any
        // insert rolls back the whole batch. The result is the row id of the last insert, or -1
        // for an empty list or after an exception.
        List<ContentValues> valuesList = new ArrayList<>();
        ContentValues values;
        for(Event event: events){
            values = new ContentValues();
            values.put("id", UUID.randomUUID().toString());
            values.put("evtId", event.getEventId());
            values.put("evtData", event.getEventData() != null ? serializeMap(event.getEventData()) : "");
            values.put("evtTs", event.getTimestamp());
            values.put("evtTrigger", event.getSubCategory());
            values.put("evtCat", event.getCategory());
            values.put("postState", event.getPriority());
            values.put("evtNetworkStatus", event.getNetworkStatus());
            values.put("timezone", event.getTimezone());
            values.put("appVersioncode", event.getAppVersionCode());
            values.put("appChannel", event.getAppChannel());
            values.put("evtExt", event.getExtData());
            valuesList.add(values);
        }
        long r = -1;

        SQLiteDatabase db = EvlDatabaseHelper.getInstance().getDatabase();
        try {
            db.beginTransaction();
            for (ContentValues v : valuesList){
                r = db.insert(tableName, null, v);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }
        return r;
    }

    public static List<Event> queryPendingEvents(String tableName) {
        SQLiteDatabase db = EvlDatabaseHelper.getInstance().getDatabase();

        List<Event> r = new ArrayList<Event>();

        try {

            // The helper's lock is taken before the read and released in the finally block after
            // the transaction ends.
            EvlDatabaseHelper.getInstance().lock();

            db.beginTransaction();
            // Reads at most 50 rows with postState 0, ordered by evtTs ascending, so each flush
            // sends the oldest pending events and no more than 50 of them.
            Cursor cursor = db.rawQuery("select * from "+tableName +" WHERE postState = 0"
                    + " order by evtTs limit 50", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Event e = new Event();
                    e.setUniqueId(cursor.getString(cursor.getColumnIndex("id")));
                    e.setEventId(cursor.getString(cursor.getColumnIndex("evtId")));
                    e.setEventData(parseEventData(cursor.getString(cursor.getColumnIndex("evtData"))));
                    e.setTimestamp(cursor.getLong(cursor.getColumnIndex("evtTs")));
                    e.setSubCategory(cursor.getString(cursor.getColumnIndex("evtTrigger")));
                    e.setCategory(cursor.getString(cursor.getColumnIndex("evtCat")));
                    // postState is loaded back into priority, so an event read here carries 0.
                    e.setPriority(cursor.getInt(cursor.getColumnIndex("postState")));
                    e.setNetworkStatus(cursor.getInt(cursor.getColumnIndex("evtNetworkStatus")));
                    e.setTimezone(cursor.getString(cursor.getColumnIndex("timezone")));
                    e.setAppVersionCode(cursor.getLong(cursor.getColumnIndex("appVersioncode")));
                    e.setAppChannel(cursor.getString(cursor.getColumnIndex("appChannel")));
                    e.setExtData(cursor.getString(cursor.getColumnIndex("evtExt")));
                    r.add(e);
                }
                cursor.close();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                db.endTransaction();
                EvlDatabaseHelper.getInstance().unlock();
            } catch (Exception e) {

            }
        }
        return r;

    }

    /**
     * Returns null for empty text or JSON that does not parse. Only string values other than the
     * text "null", nested objects and arrays are kept; numbers, booleans and JSON nulls are
     * dropped. For example, {"a":"x","n":3} comes back as {a=x}.
     */
    private static HashMap<String, Object> parseEventData(String eventData) {
        if (TextUtils.isEmpty(eventData)) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return null;
        }

        HashMap<String, Object> eventParams = new HashMap<String, Object>();

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key == null) {
                continue;
            }

            Object value = jsonObject.opt(key);
            if (value instanceof String && !"null".equals(value)) {
                eventParams.put(key, value);
            } else if (value instanceof JSONObject) {
                eventParams.put(key, value);

            } else if (value instanceof JSONArray) {

                eventParams.put(key, value);

            }
        }

        return eventParams;
    }

    static class WhereClause {
        String selection;
        String[] selectionArgs;

        public WhereClause(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }
    }

    /**
     * Converts the map to JSON text and returns null on null input or any exception; insertEvent
     * calls it only with a non-null map.
     */
    private static String serializeMap(HashMap<String, Object> eventParams) {
        if (eventParams == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(eventParams);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 超2000条时删除较早事件
     */
    public static void trimEvents(String tableName) {
        // One statement keeps the rows whose evtTs is among the 2000 largest timestamps and
        // deletes all others whatever their postState. Rows that share a kept timestamp all stay,
        // so the count can end slightly above 2000.
        SQLiteDatabase db = EvlDatabaseHelper.getInstance().getDatabase();
        try {
            db.beginTransaction();
            //列出最新的2000条数据的时间戳,最新的2000条数据以外的全部删除
            db.execSQL("delete from " + tableName + " where evtTs not in (select evtTs from "
                    + tableName + " order by evtTs desc LIMIT 2000)");
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }
    }

    public static int resetPostingEvents(String tableName){
        ContentValues values = new ContentValues();
        // Rows left at postState 1, for example when the process ended before a send callback ran,
        // go back to 0 so a later flush retries them. Returns the number of rows reset, or -1 on
        // failure.
        values.put("postState", 0);
        int r = -1;
        SQLiteDatabase db = EvlDatabaseHelper.getInstance().getDatabase();
        try {
            db.beginTransaction();
            r = db.update(tableName, values, "postState = 1", null);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }
        return r;

    }
}
