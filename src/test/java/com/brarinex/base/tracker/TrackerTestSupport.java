/*
 * Shared helpers for the tracker tests: counting rows in the event database, building one-entry
 * event data, finding an uploaded event among those StandInServer received, and switching the
 * emulated network on or off.
 */
package com.brarinex.base.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarinex.base.AppThread;
import com.brarinex.base.tracker.db.EvlDatabaseHelper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;

import standin.StandInServer;

public final class TrackerTestSupport {
    private TrackerTestSupport() {
    }

    /**
     * The table and condition are pasted into the SQL, so callers pass fixed names and conditions.
     * Try-with-resources closes the cursor even when reading fails.
     */
    static int rows(String table, String where) {
        try (Cursor c = EvlDatabaseHelper.getInstance().getDatabase()
                .rawQuery("select count(*) from " + table + " where " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static HashMap<String, Object> data(String key, String value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Events arrive in two layouts, with data in the compact one and evt_data in the full one. The
     * first event with the id and the key's value is returned, or null if there is none. value
     * must not be null, because equals is called on it.
     */
    static JSONObject receivedEvent(String eventId, String key, String value) throws Exception {
        for (JSONObject event : StandInServer.getEvents()) {
            JSONObject data = event.has("data") ? event.getJSONObject("data") : event.getJSONObject("evt_data");
            if (eventId.equals(event.getString("evt_id")) && value.equals(data.optString(key))) return event;
        }
        return null;
    }

    /**
     * Sets a Wi-Fi active network that is either connected or disconnected, as seen by any code
     * that reads the active network info.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) AppThread.getMainContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
