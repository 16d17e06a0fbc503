/*
 * Turns incoming data messages into notifications that open MainActivity, carrying the message's
 * base URL and title as extras. Values come only from the data map, and absent keys read as null.
 * Each message gets its own request code, used both for its PendingIntent and as its notification
 * id, so messages arriving in different milliseconds do not replace one another.
 */
package com.app.muslimcalendar.others;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared by the builder and by the channel created on Android O and later.
     */
    String channelId = "MuslimCalendarNotifications";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String msgTitle = remoteMessage.getData().get("pushTitle");
        String msgText = remoteMessage.getData().get("pushMessage");
        String baseUrl = remoteMessage.getData().get("baseUrl");
        String ringType = remoteMessage.getData().get("ringType");
        String packageName = remoteMessage.getData().get("packageName");
        String apiHash = remoteMessage.getData().get("apiHash");
        String bigImgUri = remoteMessage.getData().get("bigImgUri");
        if( isNotificationAllowed(getPackageName(), packageName, bigImgUri))showNotification(msgTitle, msgText, baseUrl, ringType, bigImgUri);
    }

    @Override
    public void onNewToken(String token) {
        // The new token is only logged.
        Log.d("FCM", "Refreshed token: " + token);
    }

    private void showNotification(String msgTitle, String msgText, String baseUrl, String ringType, String bigImgUri) {
        Intent i = new Intent(this, MainActivity.class);
        // MainActivity reads these extras; "messageBody" carries the title, not the text.
        i.putExtra("redirectUrl", baseUrl);
        i.putExtra("messageBody", msgTitle);
        // Casting the millisecond clock to int keeps its low 32 bits, which is enough to differ
        // between messages. With a fixed code, getActivity would return the same PendingIntent for
        // every message, since extras do not count when intents are matched.
        int requestCode = ((int) System.currentTimeMillis());
        // From Android 12 on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added there. FLAG_ONE_SHOT lets the intent fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.app_icon_2)
                .setContentTitle(msgTitle)
                .setContentText(msgText)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setColor(Color.WHITE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists keeps the user's settings for it, so this
            // call can repeat on every message.
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }

        notificationManager.notify(requestCode, notificationBuilder.build());
    }

    private Boolean isNotificationAllowed(String appPackage, String packageName, String bigImgUri) {
        return Boolean.TRUE;
    }
}
