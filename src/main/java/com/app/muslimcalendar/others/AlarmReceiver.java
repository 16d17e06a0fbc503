/*
 * Turns alarm broadcasts into notifications, then reschedules the day's prayer reminders. A
 * repeated "code" extra is dropped. Otherwise the "type" extra picks the path. "evening" and
 * "morning" hand off to AsyncTasks that load Quran asset data off the main thread and finish the
 * goAsync result after posting. "afternoon" and "night" post a plain notification. Any other type
 * is read as a prayer whose own boolean pref gates a prayer-time notification. Unless the alarm
 * was a duplicate, times are then recomputed from the stored "lat" and "long" and all reminders
 * are scheduled again. A failure in the first stage does not skip the second, and each failure
 * shows an "ERROR" notification.
 */
package com.app.muslimcalendar.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.app.muslimcalendar.activities.MainActivity;

import app.calendar.ui.PrayerTimesFragment;

import app.content.NotificationHelper;
import app.content.PrayerAlarmHelper;
import app.content.PrayerTimes;
import app.content.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String type = intent.getStringExtra("type");
            String code = intent.getStringExtra("code");
            // Appending "" turns a missing pref into the string "null", so the comparison never
            // gets a null argument. A match returns before both the notification and the
            // rescheduling. A missing "code" extra throws here and lands in the catch below, and
            // the rescheduling still runs.
            if (code.equalsIgnoreCase(PrefsHelper.getStringPref("lastNotifCode", context)+"")) {
                return;
            }
            // Stored before anything is shown, so a second delivery of the same code is dropped
            // even when showing this one fails.
            PrefsHelper.putStringPref("lastNotifCode", code, context);
            String title = intent.getStringExtra("title");
            String msg = intent.getStringExtra("msg");
            if (type.equalsIgnoreCase("morning") || type.equalsIgnoreCase("evening") || type.equalsIgnoreCase("afternoon")
                    || type.equalsIgnoreCase("night")) {
                if (type.equalsIgnoreCase("evening")) {
                    showQuranSura(context, type);
                } else if (type.equalsIgnoreCase("morning")) {
                    showQuranIsm(context);
                } else {
                    NotificationHelper.showNotification(title, msg, 0, context, "ramzaan", false);
                }
            } else {
                // Any other type is used as a pref key. A type whose boolean pref is false shows
                // nothing but still reaches the rescheduling below.
                boolean bellOn = PrefsHelper.getBooleanPref(type, context);
                if (bellOn) {
                    boolean en = PrefsHelper.getBooleanPref("en", context);
                    String s = title;
                    if (en) {
                        s = PrayerTimesFragment.translatePrayerName(title);
                    }
                    s = s + " at " + msg;
                    // Only codes "12" and "15" qualify, and only while "ramdaanEnabled" is on.
                    // Then the code is passed in place of "time" and the last argument is true;
                    // otherwise it is "time" and false.
                    boolean isRamzaan = code.equalsIgnoreCase("12") || code.equalsIgnoreCase("15");
                    if (!PrefsHelper.getBooleanPref("ramdaanEnabled", context)) {
                        isRamzaan = false;
                    }
                    NotificationHelper.showNotification(s, "View all prayer times", 0, context, isRamzaan ? code : "time", isRamzaan);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            NotificationHelper.showNotification("ERROR", e.getMessage(), 0, context, null, false);
        }

        try{
            // Double.parseDouble throws on a missing or non-numeric pref, which skips the
            // rescheduling and shows the error notification.
            double lat = Double.parseDouble(PrefsHelper.getStringPref("lat", context));
            double lon = Double.parseDouble(PrefsHelper.getStringPref("long", context));
            ArrayList<String> times = new PrayerTimes().getPrayerTimes(Calendar.getInstance(), lat, lon, MainActivity.getTimeZoneOffset());
            ArrayList<String> names = new PrayerTimes().getPrayerNames();
            // Index 1 is removed from both lists together, so each remaining time keeps the same
            // position as its name.
            times.remove(1);
            names.remove(1);
            PrayerAlarmHelper.scheduleAllReminders(times, names, context);
        } catch (Exception e)
        {
            e.printStackTrace();
            NotificationHelper.showNotification("ERROR", e.getMessage(), 0, context, null, false);
        }
    }

    private void showQuranSura(Context context, String type) {
        // goAsync keeps the broadcast active after onReceive returns. The task calls finish on
        // this result once its notification is posted.
        PendingResult pendingResult = goAsync();
        new QuranSuraTask(context, pendingResult, type).execute();
    }

    private void showQuranIsm(Context context) {
        PendingResult pendingResult = goAsync();
        new QuranIsmTask(context, pendingResult).execute();
    }

    /**
     * Builds QuraniData on a background thread, then on the main thread picks one item at random
     * and posts it.
     */
    class QuranIsmTask extends AsyncTask<Void, Integer, QuraniData>{

        private final Context context;
        private final PendingResult result;

        public QuranIsmTask(Context context, PendingResult pendingResult) {
            this.context = context;
            this.result = pendingResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected QuraniData doInBackground(Void... voids) {
            return new QuraniData(context);
        }

        @Override
        protected void onPostExecute(QuraniData data) {
            super.onPostExecute(data);
            ArrayList<QuraniData.QuraniItem> items = data.getItems();
            // The range is 0 to size - 1, and an empty list makes nextInt throw. The same index is
            // passed as the notification's numeric argument below.
            int rn = new Random().nextInt(items.size());
            //finding random ism
            String s = items.get(rn).getHindiText();
            // For example, Hindi text "A" and Arabic text "B" give "A (B)".
            s = s + " (" + items.get(rn).getArabicText();
            s = s + ")";
            NotificationHelper.showNotification(PrefsHelper.getBooleanPref("en", context) ? "Today's Qurani Ism" : "आज की कुरानी इस्म", s, rn, context, "qurani", false);
            result.finish();
        }
    }

    class QuranSuraTask extends AsyncTask<Void, Integer, QuranData>{

        private final Context context;
        private final PendingResult result;
        private final String type;

        QuranSuraTask(Context context, PendingResult result, String type)
        {
            this.context = context;
            this.result = result;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected QuranData doInBackground(Void... voids) {
            return new QuranData(context);
        }

        @Override
        protected void onPostExecute(QuranData data) {
            super.onPostExecute(data);
            // Picks a chapter at random, then a verse in it, and shows that verse's para names.
            if (type.equalsIgnoreCase("morning"))
            {
                ArrayList<QuranData.QuranChapter> chapters = data.getChapters();
                ArrayList<QuranData.QuranVerse> list = chapters.get(new Random().nextInt(chapters.size())).getVerses();
                //finding random verse
                int rn = new Random().nextInt(list.size());
                QuranData.QuranVerse verse = list.get(rn);
                String s = verse.getParaNameHindi();
                s = s + " ("+verse.getParaName() + ")";
                NotificationHelper.showNotification(s, "Tap to open", rn, context, "quran", false);
            }else if (type.equalsIgnoreCase("evening")){
                ArrayList<QuranData.QuranSuraGroup> list = data.getSuraGroups();
                //finding random sura
                int rn = new Random().nextInt(list.size());
                QuranData.QuranSuraGroup sura = list.get(rn);
                String s = sura.getSuraNameHindi();
                s = s+ " ("+sura.getSuraName() + ")";
                String title = PrefsHelper.getBooleanPref("en", context) ? "Today's Sura" : "आज की सूरा";

                NotificationHelper.showNotification(title, s, rn, context, "quran", false);
            }
            // Runs after either branch, and also when type matches neither, so every path that
            // reaches here finishes the goAsync result.
            result.finish();
        }
    }
}
