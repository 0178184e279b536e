/*
 * Single shared store of door push messages, kept in one app-wide SharedPreferences file. prefs()
 * obtains that file and keeps one change listener attached to it, so every commit below also
 * notifies PushMessageDispatcher. getAll parses each entry into a DoorMessage, looking up the
 * station's name along the way. The device and event deletions reuse getAll to find their keys,
 * then remove them in one commit.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.direct.commonmodule.c2dm.PushMessageDispatcher;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The door station push messages as DoorPushHandler stores them: preferences "door_pushMessages",
 * one entry per message under its number ("first"/"last" are the counters), valued
 * "number::eventType::label::deviceId::callId::callRef::pushId::read::...". Listing, marking read
 * and deleting work on those entries; every change of the store is passed to
 * PushMessageDispatcher, so open message pages reload.
 */
public class DoorMessageManager {

    static final String PREFS = "door_pushMessages";
    /**
     * Positions of fields in the value once it is split on "::".
     */
    private static final int F_LABEL = 2;
    private static final int F_DEVICE = 3;
    private static final int F_CALL_ID = 4;
    private static final int F_PUSH_ID = 6;
    private static final int F_READ = 7;

    private static DoorMessageManager instance;

    /**
     * Tracks which preferences instance holds the listener, so the listener is registered once per
     * instance. The listener is kept as a field because SharedPreferences holds its listeners only
     * weakly.
     */
    private SharedPreferences watched;
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    PushMessageDispatcher.getInstance().dispatchPushChanged();
                }
            };

    public static synchronized DoorMessageManager getInstance() {
        if (instance == null) {
            instance = new DoorMessageManager();
        }
        return instance;
    }

    private synchronized SharedPreferences prefs(Context context) {
        // The application context yields the same preferences across screens; mode 0 is
        // MODE_PRIVATE.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, 0);
        if (watched != sp) {
            if (watched != null) {
                watched.unregisterOnSharedPreferenceChangeListener(changeListener);
            }
            sp.registerOnSharedPreferenceChangeListener(changeListener);
            watched = sp;
        }
        return sp;
    }

    private static boolean isCounter(String key) {
        return "first".equals(key) || "last".equals(key);
    }

    /** All stored messages, newest first. */
    public List<DoorMessage> getAll(Context context) {
        List<DoorMessage> result = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            // Counters and any values that are not strings are not messages, so they are skipped.
            if (isCounter(entry.getKey()) || !(entry.getValue() instanceof String)) {
                continue;
            }
            DoorMessage message = parse(entry.getKey(), (String) entry.getValue());
            if (message != null) {
                result.add(message);
            }
        }
        Collections.sort(result, new Comparator<DoorMessage>() {
            @Override
            public int compare(DoorMessage a, DoorMessage b) {
                // Keys are compared as numbers in descending order, so "10" comes before "3"; keys
                // that are not numbers count as -1 and sort last.
                return Integer.valueOf(number(b.id)).compareTo(number(a.id));
            }
        });
        return result;
    }

    private static int number(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static DoorMessage parse(String key, String value) {
        // A limit of -1 keeps trailing empty fields. For example, "5::call::x::7" gives 4 fields,
        // enough to pass the check below.
        String[] f = value.split("::", -1);
        if (f.length <= F_DEVICE) {
            return null;
        }
        DoorMessage message = new DoorMessage();
        message.id = key;
        message.eventType = f[F_LABEL];
        try {
            message.deviceId = Integer.parseInt(f[F_DEVICE]);
        } catch (NumberFormatException e) {
            message.deviceId = -1;
        }
        // The name is read from the device table on every parse. A deleted station, or one with no
        // readable id, gets an empty name.
        DeviceInfo2 device = message.deviceId == -1 ? null : DeviceDao2.getInstance().getDeviceById(message.deviceId);
        message.deviceName = device != null ? device.getDeviceNameAlias() : "";
        message.callId = f.length > F_CALL_ID ? f[F_CALL_ID] : "";
        // The time shown is taken from the push-id field.
        message.time = f.length > F_PUSH_ID ? f[F_PUSH_ID] : "";
        // Entries too short to have a read field count as unread.
        message.read = f.length > F_READ && "1".equals(f[F_READ]);
        return message;
    }

    public void markRead(Context context, String id) {
        SharedPreferences sp = prefs(context);
        String value = sp.getString(id, null);
        if (value == null) {
            return;
        }
        String[] f = value.split("::", -1);
        // Entries shorter than 8 fields are left unchanged.
        if (f.length <= F_READ) {
            return;
        }
        f[F_READ] = "1";
        StringBuilder sb = new StringBuilder(f[0]);
        for (int i = 1; i < f.length; i++) {
            sb.append("::").append(f[i]);
        }
        // commit writes synchronously, and the listener then fires the dispatch.
        sp.edit().putString(id, sb.toString()).commit();
    }

    public void delete(Context context, String id) {
        // The counters can never be deleted through this method.
        if (id != null && !isCounter(id)) {
            prefs(context).edit().remove(id).commit();
        }
    }

    /** Removes every message; the counters start again. */
    public void clearAll(Context context) {
        // This also removes "first" and "last", which is why the counters start again.
        prefs(context).edit().clear().commit();
    }

    /** Removes the messages of one door station (deleted from the device list). */
    public void deleteByDevice(Context context, int deviceId) {
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // Matching keys are collected from getAll and removed in one commit, so the listener fires
        // per removed key after a single write.
        for (DoorMessage message : getAll(context)) {
            if (message.deviceId == deviceId) {
                editor.remove(message.id);
            }
        }
        editor.commit();
    }

    /** Removes the messages of one call (the call was cancelled); eventId is its call id or key. */
    public void deleteByEvent(Context context, String eventId) {
        if (eventId == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        for (DoorMessage message : getAll(context)) {
            // A message matches by its call id or by its own key.
            if (eventId.equals(message.callId) || eventId.equals(message.id)) {
                editor.remove(message.id);
            }
        }
        editor.commit();
    }
}
