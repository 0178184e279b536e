// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (firebase-iid is not served by
// Maven Central): the push token is made locally, once per install and sender id, and kept in the
// app's preferences, as the real client keeps the token the push server issued.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.android.gms.appid";
    private static FirebaseInstanceId instance;

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    /** The token of this install for the configured sender id; made on first use. */
    public synchronized String getToken() {
        String sender = app.getOptions() == null ? null : app.getOptions().getGcmSenderId();
        String key = "token|" + (sender == null ? "" : sender);
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(key, null);
        if (token == null) {
            token = getId() + ":APA91b" + random(105);
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }

    /** The instance id of this install; made on first use. */
    public synchronized String getId() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = random(16).substring(0, 11);
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
