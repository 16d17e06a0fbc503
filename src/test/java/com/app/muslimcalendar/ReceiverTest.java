/*
 * Exercises the app's background entry points: AlarmReceiver through a real broadcast,
 * MyFirebaseMessagingService by calling its callbacks directly, and the location flow's fallback
 * to a Play Services error dialog. Notifications are read back from the shadow NotificationManager
 * as "title|text" strings, so a whole expected list can be compared in one assertion. Latitude and
 * longitude preferences are stored before each test, and the rescheduling checked in the alarm
 * test runs with them in place.
 */
package com.app.muslimcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.app.muslimcalendar.activities.MainActivity;
import com.app.muslimcalendar.others.AlarmReceiver;
import com.app.muslimcalendar.others.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.content.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    static final String FAJR = "\u092b\u093c\u091c\u094d\u0930";
    private Application app;

    @Before
    public void delhi() {
        app = RuntimeEnvironment.getApplication();
        PrefsHelper.putStringPref("lat", "28.61", app);
        PrefsHelper.putStringPref("long", "77.21", app);
    }

    /**
     * Builds an AlarmReceiver intent carrying type, code, title and msg extras. The type also
     * serves as the preference key that enables a prayer's notification.
     */
    static Intent alarm(String type, String code, String title, String msg) {
        return new Intent(RuntimeEnvironment.getApplication(), AlarmReceiver.class)
                .putExtra("type", type).putExtra("code", code).putExtra("title", title).putExtra("msg", msg);
    }

    /** Delivers the alarm as the system does, to the manifest's receiver. */
    static void fire(Intent alarm) {
        // Broadcast delivery is queued on the main looper, so idle() is needed before checking its
        // effects.
        RuntimeEnvironment.getApplication().sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> notifications() {
        List<String> out = new ArrayList<>();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // The text is read as a CharSequence because the notification may store styled text
            // there.
            out.add(n.extras.getString(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    @Test
    public void prayerAlarmNotifiesAndReschedulesReminders() {
        // The activity is built but not set up, so it only serves as a Context for writing the
        // enabling preference. The title becomes "<type> at <msg>", for example FAJR + " at 05:10
        // AM", and five alarms must be scheduled again afterwards.
        PrefsHelper.putBooleanPref(FAJR, true, Robolectric.buildActivity(MainActivity.class).get());
        fire(alarm(FAJR, "12", FAJR, "05:10 AM"));
        assertEquals(List.of(FAJR + " at 05:10 AM|View all prayer times"), notifications());
        assertEquals(5, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void pushBecomesNotificationOpeningMainWithRedirect() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Data keys map to the notification: pushTitle to the title, pushMessage to the text and
        // baseUrl to the redirect.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("pushTitle", "News").addData("pushMessage", "Read it")
                .addData("baseUrl", "https://web-portal.example/news").build());
        assertEquals(List.of("News|Read it"), notifications());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent must open MainActivity with "redirectUrl" set to baseUrl, the same
        // extra MainActivityTest uses to set WebContentFragment.pendingUrl.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://web-portal.example/news", open.getStringExtra("redirectUrl"));

        // A new token must be logged under the "FCM" tag with its value.
        service.onNewToken("token-1");
        assertTrue(ShadowLog.getLogsForTag("FCM").stream().anyMatch(l -> l.msg.equals("Refreshed token: token-1")));
    }

    @Test
    public void locationProviderShowsPlayServicesDialogWithoutThem() {
        // Permission and GPS are enabled, yet the activity must show the Play Services error
        // dialog, found by its fragment tag.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog"));
    }
}
