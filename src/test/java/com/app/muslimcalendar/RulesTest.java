/*
 * Exercises app rules under Robolectric without a server: the cart's per-item cap and totals, the
 * alarm receiver's notifications through the ReceiverTest helpers fire, alarm and notifications,
 * reminder scheduling, the Ramadan day count, the dua chosen by time band, prayer time computation
 * and prayer name translation. The tests share static state. Cart.counts is emptied before and
 * after its test. The JVM default time zone, which two tests replace, is put back after every test
 * from the value captured when the test instance was made.
 */
package com.app.muslimcalendar;

import static com.app.muslimcalendar.ReceiverTest.FAJR;
import static com.app.muslimcalendar.ReceiverTest.alarm;
import static com.app.muslimcalendar.ReceiverTest.fire;
import static com.app.muslimcalendar.ReceiverTest.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.app.muslimcalendar.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.calendar.ui.PrayerTimesFragment;
import app.content.Cart;
import app.content.DuaLoader;
import app.content.PrayerAlarmHelper;
import app.content.PrefsHelper;
import model.Product;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * JUnit makes a new instance for each test, so this holds the zone in force when each test
     * starts, before any TimeZone.setDefault inside it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void tasbihCounterKeepsOneToTenAndTotals() throws Exception {
        Cart.counts.clear();
        Product beads = ShopTest.product("101", "250"), mat = ShopTest.product("201", "700");
        // Twelve increments leave this row at 10, so the cart caps each item at ten.
        for (int i = 0; i < 12; i++) Cart.increment(beads);
        // A separate Product with the same id "201" lands in mat's row, which is why the cart
        // still has only two rows.
        Cart.increment(ShopTest.product("201", "700"));
        Cart.increment(mat);
        assertEquals(2, Cart.counts.size());
        assertEquals(10, Cart.counts.get(0).getCount());
        // 10 beads plus 2 mats give 12 entries, and the total is 2500 + 1400 = 3900.
        assertEquals(12, Cart.getEntryCount());
        assertEquals(10 * 250 + 2 * 700, Cart.getTotal());
        Cart.decrement(mat);
        // The second decrement takes mat from 1 to 0 and removes its row instead of keeping a zero
        // count.
        Cart.decrement(mat);
        assertEquals(1, Cart.counts.size());
        assertEquals(2500, Cart.getTotal());
        assertTrue(Cart.isFirstLaunch(app));
        // The first call records the launch, so a second call on the same application returns
        // false.
        assertFalse(Cart.isFirstLaunch(app));
        Cart.counts.clear();
    }

    @Test
    public void prayerAlarmsSkipRepeatsBellOffAndFollowLanguage() {
        PrefsHelper.putStringPref("lat", "28.61", app);
        PrefsHelper.putStringPref("long", "77.21", app);
        // The activity is only created, not set up; it serves as the Context for the preference
        // writes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // With the FAJR preference unset, nothing is posted.
        fire(alarm(FAJR, "12", FAJR, "05:10 AM"));
        assertEquals(List.of(), notifications());
        PrefsHelper.putBooleanPref(FAJR, true, activity);
        // The preference is now on, but "12" is the same as on the previous alarm, so it is
        // treated as a repeat and skipped.
        fire(alarm(FAJR, "12", FAJR, "05:10 AM"));
        assertEquals(List.of(), notifications());
        PrefsHelper.putBooleanPref("en", true, activity);
        // A new "13" with the "en" preference set posts the English text.
        fire(alarm(FAJR, "13", FAJR, "05:10 AM"));
        assertEquals(List.of("Fajr at 05:10 AM|View all prayer times"), notifications());
    }

    @Test
    public void brokenAlarmBecomesErrorNotification() {
        // A null first argument makes the receiver post two notifications, both starting with the
        // ERROR prefix.
        fire(alarm(null, "40", "x", "y"));
        assertEquals(2, notifications().size());
        assertTrue(notifications().stream().allMatch(n -> n.startsWith("ERROR|")));
    }

    @Test
    public void contentAlarmsPostIsmSuraAndRamadanNote() {
        PrefsHelper.putStringPref("lat", "28.61", app);
        PrefsHelper.putStringPref("long", "77.21", app);
        // The content notification is posted asynchronously, so the test waits until it appears.
        fire(alarm("morning", "20", "", ""));
        TestSupport.waitFor(() -> notifications().size() == 1);
        String ism = notifications().get(0);
        // Either of the two entries is accepted.
        assertTrue(ism, ism.equals("आज की कुरानी इस्म|या हय्यु (يَا حَيُّ)") || ism.equals("आज की कुरानी इस्म|या क़य्यूमु (يَا قَيُّومُ)"));
        fire(alarm("evening", "21", "", ""));
        TestSupport.waitFor(() -> notifications().size() == 2);
        assertTrue(notifications().stream().anyMatch(n -> n.startsWith("आज की सूरा|")));
        // The Ramadan note posts at once with the given title and text, so no wait is needed.
        fire(alarm("night", "23", "Ramadan", "Sehri time"));
        assertTrue(notifications().contains("Ramadan|Sehri time"));
    }

    @Test
    public void remindersRollPastTimesToTomorrow() {
        // "0:0" has already passed today and moves to tomorrow. "23:59" stays today unless the
        // test runs in the last minute of the day.
        PrayerAlarmHelper.scheduleAllReminders(new ArrayList<>(Arrays.asList("0:0", "23:59")),
                new ArrayList<>(Arrays.asList(FAJR, "\u0907\u0936\u093e")), app);
        List<String> days = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Each scheduled PendingIntent keeps the prayer name in its "type" extra, which is
            // paired here with the trigger date.
            days.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("type") + " " + MainActivity.dateFormat.format(at.getTime()));
        }
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Sorting removes any dependence on scheduling order, so the list can be compared with a
        // fixed one.
        days.sort(null);
        assertEquals(List.of("\u0907\u0936\u093e " + MainActivity.dateFormat.format(new java.util.Date()),
                FAJR + " " + MainActivity.dateFormat.format(tomorrow.getTime())), days);
    }

    @Test
    public void ramadanDayCountsInsideTheWindowOnly() throws Exception {
        Calendar day = Calendar.getInstance();
        day.setTime(MainActivity.dateFormat.parse("27-04-2020"));
        // Noon keeps the day clear of midnight edges; 27 April 2020 counts as day 3.
        day.set(Calendar.HOUR_OF_DAY, 12);
        assertEquals(3, PrayerAlarmHelper.ramadanDayOf(day));
        day.setTime(MainActivity.dateFormat.parse("26-05-2020"));
        // 26 May 2020 lies outside the window and gives 0.
        assertEquals(0, PrayerAlarmHelper.ramadanDayOf(day));
    }

    @Test
    public void duaOfTheHourFollowsTimeBands() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        DuaLoader loader = new DuaLoader(activity);
        int[] hours = {4, 8, 9, 12, 13, 17, 18, 21, 22, 3};
        // Each pair of hours probes both ends of one band: 4 and 8 give 2, 9 and 12 give 3, 13 and
        // 17 give 130, 18 and 21 give 3, and 22 and 3 give 1, a band that wraps past midnight.
        int[] codes = {2, 2, 3, 3, 130, 130, 3, 3, 1, 1};
        for (int i = 0; i < hours.length; i++) {
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Finds the whole-hour offset that makes local time read the target hour; the extra +
            // 24 and % 24 undo Java's negative remainder. Example: UTC hour 10 and target 4 give
            // (−6 % 24 + 24) % 24 = 18, and 10 + 18 = 28, which is 4 o'clock.
            int offset = ((hours[i] - utc.get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
            // The raw offset is in milliseconds, 3 600 000 per hour.
            TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "band"));
            assertEquals("hour " + hours[i], codes[i], loader.currentTimeCode());
        }
        assertEquals("130", loader.findDuaById(130).getId());
        // An unknown id falls back to the dua with id "1".
        assertEquals("1", loader.findDuaById(77).getId());
    }

    @Test
    public void prayerTimesFollowTheGivenZone() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // The offset 5.5 is passed explicitly. Switching the default zone to UTC afterwards must
        // leave the result unchanged, so the computation depends only on the given offset.
        ArrayList<String> delhi = new app.content.PrayerTimes().getPrayerTimes(noon, 28.61, 77.21, 5.5);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals(delhi, new app.content.PrayerTimes().getPrayerTimes(noon, 28.61, 77.21, 5.5));
    }

    @Test
    public void prayerNamesTranslate() {
        String[] hindi = {FAJR, "\u091c\u093c\u0941\u0939\u0930", "\u0905\u0938\u094d\u0930", "\u092e\u0917\u093c\u0930\u093f\u092c", "\u0907\u0936\u093e"};
        String[] english = {"Fajr", "Zuhr", "Asr", "Maghrib", "Isha"};
        // The five names in hindi map to English; any other name passes through unchanged, and
        // null stays null.
        for (int i = 0; i < hindi.length; i++) assertEquals(english[i], PrayerTimesFragment.translatePrayerName(hindi[i]));
        assertEquals("Sunrise", PrayerTimesFragment.translatePrayerName("Sunrise"));
        assertNull(PrayerTimesFragment.translatePrayerName(null));
    }
}
