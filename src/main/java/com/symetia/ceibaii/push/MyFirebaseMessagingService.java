/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * calls sendNotification once for the data payload's body value and once for the notification
 * payload's body, so a message carrying both gives two notifications. handleIntent can rebuild a
 * message from raw intent extras and feed it to onMessageReceived. sendNotification follows the
 * push and sound preferences and numbers notifications with the static notifID counter, which all
 * calls share.
 */
package com.symetia.ceibaii.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * The next notification id and PendingIntent request code; it is static, so it persists across
     * messages while the process lives, and it stays within 0 to 9999.
     */
    private static int notifID;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 消息详情
        LogManager.d(TAG, "logcat start ==============================================================" + new Date());
        if (remoteMessage.getData().size() > 0) {
            LogManager.d(TAG, remoteMessage.getData().toString());
            sendNotification(remoteMessage.getData().get("body"));
        }
        // 消息内容
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getBody());
        }
        LogManager.d(TAG, "logcat end ==============================================================" + new Date());
    }

    private void sendNotification(String messageBody) {
        // With push turned off nothing is shown and the counter does not advance.
        if (!SharedPreferencesUtil.getInstance().isPush()) {
            return;
        }
        // The notification id is the request code, so each notification has its own
        // PendingIntent. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent p = PendingIntent.getBroadcast(this, notifID, new Intent("com.symetia.ceibaii.option.alarm.push"), PendingIntent.FLAG_ONE_SHOT);

        NotificationManager mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = null;
        Uri defaultSoundUri = null;
        // The sound URI stays null when sound alerts are off, and setSound then gets null, so the
        // notification plays no sound.
        if (SharedPreferencesUtil.getInstance().isSoundAlerts())
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //设置一个头部图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the sound preference also picks the channel: with sound, a
            // default-importance channel that makes noise; without, a low-importance one, which
            // plays no sound.
            NotificationChannel notificationChannel = defaultSoundUri != null
                    ? new NotificationChannel("push_sound", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
                    : new NotificationChannel("", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            mgr.createNotificationChannel(notificationChannel);
            notify = new Notification.Builder(this)
                    .setChannelId(notificationChannel.getId())
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setSmallIcon(R.drawable.ceibaii_icon_small)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ceibaii_icon_small))
                    .setAutoCancel(true)//点击后自动清除通知
                    .setSound(defaultSoundUri).setContentIntent(p)//设置通知的声音
                    .build();//构建通知实例
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ceibaii_icon_small)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ceibaii_icon_small))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)//点击后自动清除通知
                    .setSound(defaultSoundUri).setContentIntent(p);//设置通知的声音
            notify = builder.build();
        }
        // Posts with the current id and then advances it; at 9999 the increment gives 10000, which
        // resets it to 0, so ids cycle through 0 to 9999.
        mgr.notify(notifID++, notify);
        if(notifID > 9999){
            notifID = 0;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The extras are copied as string data into a RemoteMessage and passed to
        // onMessageReceived; an intent without extras goes to the base class.
        try {
            if (intent.getExtras() != null) {
                RemoteMessage.Builder builder = new RemoteMessage.Builder(TAG);
                for (String key : intent.getExtras().keySet()) {
                    Log.d("handleIntent", key);
                    // Each value is stored as its toString text, so non-string extras lose their
                    // type.
                    builder.addData(key, intent.getExtras().get(key).toString());
                }
                //这里也可以取得data值
                onMessageReceived(builder.build());
            } else {
                super.handleIntent(intent);
            }
        } catch (Exception e) {
            // If copying fails, for example when an extra's value is null and toString throws, the
            // intent goes to the base class instead.
            super.handleIntent(intent);
        }
    }
    
}
