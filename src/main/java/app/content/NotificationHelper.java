/*
 * Builds and posts one notification that opens MainActivity when tapped. The message text and the
 * "ramdaanEnabled" preference choose between two setups: the default notification sound on one
 * channel, or the bundled adaan sound on a separate channel with alarm usage. On Android O and
 * later, the channel is created before the notification is posted.
 */
package app.content;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.MainActivity;

public class NotificationHelper {

    public static void showNotification(String title, String message, int code, Context context, String data, boolean isRepeat) {


        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Extras are added only when data is non-null; title and code then travel with it under
        // "title" and "index".
        if (data != null) {
            notificationIntent.putExtra("data", data);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("index", code);
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the current time truncated to int, so each call gets its own
        // PendingIntent instead of sharing one; FLAG_ONE_SHOT lets it fire once.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The custom sound needs both the substring "all" in the message and the preference on; a
        // message containing "all" with the preference off still uses the default sound.
        boolean hasAll = message.contains("all");
        if (!PrefsHelper.getBooleanPref("ramdaanEnabled", context)) {
            hasAll = false;
        }

        if (hasAll) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.adaan);
        }

        long[] v = {500};


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification_icon_latest)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true).setSound(soundUri)
                        .setVibrate(v)
                        .setColor(context.getResources().getColor(R.color.colorPrimary))
                        .setContentIntent(contentIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name;
            String channelId;

            // Two channel ids are kept because on O and later the channel, not the builder, sets
            // the sound, and an existing channel's sound cannot be changed.
            if (hasAll) {
                channelId = "Azaan";
                name = "Azaan";
            } else {
                channelId = "channel-01";
                name = "Channel Name";
            }

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

            if (hasAll) {
                mChannel.setSound(soundUri, new AudioAttributes.Builder()
                        // Setting the AudioAttributes is important as it identifies the purpose of your
                        // notification sound.
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM).build());
            }

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);

            }
            mBuilder.setChannelId(channelId);


        }

        if (mNotificationManager != null) {
            // The notification id is also time-based, so each call adds a new notification rather
            // than replacing an earlier one.
            mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());

        }
    }
}
