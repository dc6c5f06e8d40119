/*
 * Keeps the ids of already handled events in a shared preferences store named taichi_data. They
 * are saved as one string joined by underscores, under a single key. getEventIds splits that
 * string back into a list, and addEventId appends an id and rewrites the whole string, so every
 * add costs one read and one full write.
 */
package com.obraren.overseas;

import android.content.Context;

import com.telredex.utils.SharePreferencesApi;

import java.util.ArrayList;
import java.util.Collections;

public class EventIdStore {
    private static final String KEY_EVENT_IDS = "Tai_Chi_Key_Data";
    private SharePreferencesApi prefs;
    private static EventIdStore instance;

    private EventIdStore(Context context) {
        prefs = new SharePreferencesApi(context.getApplicationContext(), "taichi_data");
    }

    public static synchronized EventIdStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventIdStore.class) {
                if (instance == null)
                    instance = new EventIdStore(context);

            }
        }
        return instance;
    }

    /**
     * Adding an id that is already present writes nothing; otherwise, for example, stored "a_b"
     * plus "c" becomes "a_b_c".
     */
    public void addEventId(String eventId) {
        ArrayList<String> eventIds = getEventIds();
        if (eventIds.contains(eventId))
            return;
        eventIds.add(eventId);
        int size = eventIds.size();
        StringBuilder storeData = new StringBuilder();
        for (int i = 0; i < size; i++) {
            storeData.append(eventIds.get(i));
            if (i != size - 1)
                storeData.append("_");

        }
        prefs.putString(KEY_EVENT_IDS, storeData.toString());
    }

    public ArrayList<String> getEventIds() {
        ArrayList<String> list = new ArrayList<>();
        String value = prefs.getString(KEY_EVENT_IDS, "");
        if (value.isEmpty())
            return list;

        // Ids must not contain underscores: an id "x_y", stored once, reads back as two ids, x and
        // y.
        String[] ids = value.split("_");
        Collections.addAll(list, ids);
        return list;
    }
}
