// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging
// is not served by Maven Central): a service that gets each push through onMessageReceived; a push
// arrives as the extras of an intent started on the service (what the push client does on a phone).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each push message; subclasses handle it. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
