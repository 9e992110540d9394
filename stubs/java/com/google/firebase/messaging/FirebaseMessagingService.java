package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Firebase's FirebaseMessagingService (Firebase push comes from Google's servers,
 * which no run here may reach). A push message is delivered by starting the service with an intent
 * whose extras are the message: extras named {@value #NOTIFICATION_TITLE} and
 * {@value #NOTIFICATION_BODY} make its notification part, every other extra is a data entry.
 * handleIntent builds the {@link RemoteMessage} and hands it to {@link #onMessageReceived}.
 */
public class FirebaseMessagingService extends Service {

    public static final String NOTIFICATION_TITLE = "gcm.notification.title";
    public static final String NOTIFICATION_BODY = "gcm.notification.body";

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Subclasses handle the message; the base keeps none.
    }

    public void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        RemoteMessage.Builder builder = new RemoteMessage.Builder(getPackageName());
        for (String key : extras.keySet()) {
            if (!NOTIFICATION_TITLE.equals(key) && !NOTIFICATION_BODY.equals(key)) {
                builder.addData(key, String.valueOf(extras.get(key)));
            }
        }
        if (extras.containsKey(NOTIFICATION_TITLE) || extras.containsKey(NOTIFICATION_BODY)) {
            builder.setNotification(extras.getString(NOTIFICATION_TITLE), extras.getString(NOTIFICATION_BODY));
        }
        onMessageReceived(builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
