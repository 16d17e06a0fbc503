/*
 * Schedules prayer-time reminders as AlarmManager broadcasts to AlarmReceiver and offers small UI
 * helpers for location, network, permission and image states. scheduleAllReminders turns each time
 * string into a Calendar for today or tomorrow. scheduleReminder then maps the prayer name to a
 * code and hands it to setAlarm, where the code doubles as the PendingIntent request code, so
 * alarms with the same code replace each other. Ramadan handling depends on
 * MainActivity.ramadanEnabled and fixed bounds. The other static methods are independent helpers;
 * only loadImage needs an instance.
 */
package app.content;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.MainActivity;
import com.app.muslimcalendar.others.AlarmReceiver;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PrayerAlarmHelper {


    private final Context context;

    public PrayerAlarmHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns true when either the GPS or the network provider is on; an exception from a provider
     * query is swallowed, and that provider counts as off.
     */
    public static boolean checkLocationEnabled(final Activity activity, EventsCallback cb) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // Only with both providers off is the user prompted, through the snackbar, and false
        // returned.
        if (!gps_enabled && !network_enabled) {
            // notify user

            // the dialog is built but never shown; the snackbar is used instead
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle("Please turn on Location Services");
            dialog.setPositiveButton("Open location settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(myIntent);
                }
            });
            dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    cb.onResult(null);
                }
            });

            showLocationSnackbar(activity);
            return false;
        }
        return true;
    }

    /**
     * Subtracts one from two in milliseconds and converts to whole days, truncating toward zero:
     * 36 hours gives 1, and two earlier than one gives a negative count.
     */
    public static long daysBetween(Date one, Date two) {
        long difference = (two.getTime() - one.getTime());
        return TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
    }

    /**
     * Counts whole days from the fixed start to the calendar's time when that time lies strictly
     * between the two parsed bounds; 2.5 days after the start gives 2. The first day, any time
     * outside the range and a parse failure all return 0.
     */
    public static int ramadanDayOf(Calendar calendar) {
        try {

            Date today = calendar.getTime();

            Date ramdaanStart = MainActivity.dateFormat.parse("24-04-2020");
            Date ramdaanEnd = MainActivity.dateFormat.parse("25-05-2020");

            if (today.after(ramdaanStart) && today.before(ramdaanEnd)) {
                long dayDiff = (calendar.getTime().getTime() - ramdaanStart.getTime()) / (24 * 60 * 60 * 1000);
                return (int) dayDiff;

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Five exact name strings map to codes 12 through 16 and anything else to 1. setAlarm uses
     * these as request codes, so unrecognised names all share code 1 and replace one another's
     * alarm.
     */
    private static int prayerCodeFor(Calendar calendar, String name) {
        switch (name) {
            case "\u091c\u093c\u0941\u0939\u0930":
                return 13;

            case "\u092b\u093c\u091c\u094d\u0930":
                return 12;

            case "\u0907\u0936\u093e":
                return 16;

            case "\u0905\u0938\u094d\u0930":
                return 14;

            case "\u092e\u0917\u093c\u0930\u093f\u092c":
                return 15;
        }

        return 1;
    }


    /**
     * Connected or connecting on network type 0 or 1 returns true. Otherwise a disconnected state
     * on either returns false, and any other mix of states falls through to false.
     */
    public static boolean isNetworkConnected(Activity context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm.getNetworkInfo(0).getState() == android.net.NetworkInfo.State.CONNECTED ||
                    cm.getNetworkInfo(0).getState() == android.net.NetworkInfo.State.CONNECTING ||
                    cm.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.CONNECTING ||
                    cm.getNetworkInfo(1).getState() == android.net.NetworkInfo.State.CONNECTED) {
                //we are connected to a network
                return true;
            } else if (
                    cm.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED ||
                            cm.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {
                return false;
            }

        } catch (Exception e) {
            // Any exception, such as one from a null NetworkInfo for an unsupported type, is
            // logged and treated as connected.
            e.printStackTrace();
            return true;
        }
        return false;
    }

    private static void openAppSettings(final Activity context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * Schedules the notification alarm for one prayer time.
     */
    public static void scheduleReminder(Calendar calendar, String prayerName, Context context, String prayerTime, int codeToAskDua) {
        // The formatted time is passed as setAlarm's desc, so it ends up in the "msg" extra.
        String alarmTime = MainActivity.timeFormat.format(calendar.getTime());

        Date date = calendar.getTime();

        int prayerCode = prayerCodeFor(calendar, prayerName);
        setAlarm(prayerName, alarmTime, prayerTime, context, calendar, prayerCode, codeToAskDua);

        // The Ramadan bounds use the current year and the current time of day with fixed
        // day-of-month and zero-based month values, so they follow the device's year.
        if (MainActivity.ramadanEnabled) {

            Calendar calendar_start = Calendar.getInstance();
            calendar_start.set(Calendar.DAY_OF_MONTH, 24);
            calendar_start.set(Calendar.MONTH, 3);
            Date ramdaanStart = calendar_start.getTime();

            Calendar calendar_end = Calendar.getInstance();
            calendar_end.set(Calendar.DAY_OF_MONTH, 25);
            calendar_end.set(Calendar.MONTH, 4);
            Date ramdaanEnd = calendar_end.getTime();

            if (date.after(ramdaanStart) && date.before(ramdaanEnd)) {

                RamadanDuaLoader loader = new RamadanDuaLoader(context);

                RamadanDuaLoader.Dua duaOfTheDay = loader.getDuas().get(0);

                // For these two names the same calendar is moved back 10 minutes and setAlarm is
                // called again with the same code and intent. That call re-registers the one alarm
                // at the earlier time, while the message keeps the original formatted time. The
                // caller's Calendar is changed in place.
                if (prayerName.equalsIgnoreCase("\u092b\u093c\u091c\u094d\u0930")) {
                    calendar.add(Calendar.MINUTE, -10);
                    setAlarm(prayerName, alarmTime, prayerTime, context, calendar, prayerCode, codeToAskDua);

                }

                if (prayerName.equalsIgnoreCase("\u092e\u0917\u093c\u0930\u093f\u092c")) {
                    calendar.add(Calendar.MINUTE, -10);
                    setAlarm(prayerName, alarmTime, prayerTime, context, calendar, prayerCode, codeToAskDua);


                }


            }
        }

    }

    /**
     * Repeats every 86,400,000 ms (one day) from the calendar's time. Without FLAG_UPDATE_CURRENT,
     * a PendingIntent already held for the same code keeps its earlier extras.
     */
    public static void scheduleRepeatingAlarm(String title, String msg, Context context, Calendar calendar, int code, String alarmTime) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("code", "" + code);
        intent.putExtra("title", title);
        intent.putExtra("type", alarmTime);
        intent.putExtra("msg", msg);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = 0;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent, flags);

        if (alarmManager != null) {


            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    1000 * 60 * 60 * 24, pendingIntent);


        }

    }

    /**
     * Registers a one-shot RTC_WAKEUP broadcast to AlarmReceiver. FLAG_UPDATE_CURRENT makes a
     * repeat call with the same code swap in the new extras, and AlarmManager replaces any earlier
     * alarm for that PendingIntent.
     */
    public static void setAlarm(String title, String desc, String prayerTime, Context context, Calendar calendar, int code, int codeToAskDua) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("code", "" + code);
        intent.putExtra("title", title);
        intent.putExtra("type", prayerTime);
        intent.putExtra("msg", desc);
        intent.putExtra("last", codeToAskDua);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent, flags);

        if (alarmManager != null) {
            // From M on, setAndAllowWhileIdle lets the alarm fire during Doze; older versions use
            // plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

            } else {

                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

            }
        }

    }


    /**
     * Schedules a reminder for each of the given prayer times.
     */
    public static void scheduleAllReminders(ArrayList<String> prayerTimes, ArrayList<String> prayerTitle, Context context) {

        // One random code from 0 to 999 is stored under "lastSavedCode" and passed to every
        // reminder of this batch as its "last" extra.
        Random random = new Random();
        int code = random.nextInt(1000);
        PrefsHelper.putIntPref("lastSavedCode", code, context);

        Calendar currentDate = Calendar.getInstance();


        int index = 0;
        for (String prayerTime :
                prayerTimes) {
            try {
                // Only the time of day is kept from the parsed string; year, month and day are
                // then copied from now.
                Date date = MainActivity.timeParser.parse(prayerTime);


                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
                calendar.set(Calendar.DAY_OF_MONTH, currentDate.get(Calendar.DATE));


                // A time not later than now moves to tomorrow: at 14:00, "13:30" is scheduled for
                // tomorrow and "15:00" for today.
                if (calendar.after(currentDate)) {
                    // Titles are read by position, so prayerTitle must be at least as long as
                    // prayerTimes; each title is passed as both name and prayer time.
                    scheduleReminder(calendar, prayerTitle.get(index), context, prayerTitle.get(index), code);
                } else {
                    // add 1 day to the date and then write the notification.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);

                    scheduleReminder(calendar, prayerTitle.get(index), context, prayerTitle.get(index), code);

                }


            } catch (ParseException e) {
                e.printStackTrace();
            }

            // index advances even after a parse failure, which keeps later times paired with their
            // titles.
            index++;
        }
    }

    /**
     * The positive button runs the given listener; the negative one has no listener and only
     * dismisses the dialog.
     */
    public static void showConfirmDialog(String title, String msg, Activity activity, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(msg)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, null);

        alertDialogBuilder.show();
    }

    public static void showLocationSnackbar(final Activity activity) {

        // LENGTH_INDEFINITE keeps the bar until its action is used or it is dismissed another way;
        // it is anchored on the activity's content root.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Turn on Location Services", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Open Settings", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(myIntent);

            }
        }).show();

    }

    /**
     * Same indefinite bar as the location one, but its action opens this app's settings screen.
     */
    public static void showPermissionSnackbar(final Activity activity) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "Permissions required", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Open Settings", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings(activity);

            }
        }).show();

    }

    public void loadImage(ImageView imageView, String imageUrl) {


        try {
            // Picasso shows the loading drawable until the image arrives and the not_available
            // drawable if loading fails; exceptions thrown while building the request are only
            // logged.
            Picasso.get().load(imageUrl).placeholder(R.drawable.loading).error(R.drawable.not_available).into(imageView);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
