/*
 * Drives MainActivity under Robolectric and checks what it leaves behind: stored preferences,
 * banner text, scheduled alarms, dialogs, menu toggles, banner paging and the screens it launches
 * from notification extras. MainActivity keeps state in static fields, so reset() clears them
 * before each test; otherwise one test's location or loaded Quran data would carry into the next.
 * Location is faked through the shadow LocationManager before the activity is built, because the
 * activity reads it during setup. Alarms are told apart by the "type" extra of the Intent saved in
 * each alarm's PendingIntent.
 */
package com.app.muslimcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import app.calendar.ui.ContentListFragment;
import app.calendar.ui.WebContentFragment;
import app.content.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Application context from Robolectric, fetched again before each test and used for
     * preferences and system services.
     */
    private Context app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single activity instance, so a fresh build alone would not clear
        // a location, scroll position, loaded data or Ramadan flag left by an earlier test.
        MainActivity.location = null;
        MainActivity.suraScrollPosition = 0;
        MainActivity.quranData = null;
        MainActivity.ramadanEnabled = false;
    }

    /**
     * Fakes a GPS fix at the given coordinates. It grants fine location, enables the GPS provider
     * and sets a last-known location stamped with the current time. It must run before
     * buildActivity(), since the activity reads the location while it is set up.
     */
    private void locationAt(double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The city-name check in locationFillsBannerPrefsAndAlarms depends on this stored
        // preference.
        PrefsHelper.putStringPref("cityName", "Delhi", app);
    }

    @Test
    public void locationFillsBannerPrefsAndAlarms() {
        locationAt(28.61, 77.21);
        // setup() runs the activity through create, start and resume. idle() then drains the main
        // looper so posted location callbacks and alarm scheduling finish before anything is
        // asserted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Coordinates are stored as text in the form they were given, so 28.61 is read back as
        // "28.61".
        assertEquals("28.61", PrefsHelper.getStringPref("lat", app));
        assertEquals("77.21", PrefsHelper.getStringPref("long", app));
        String time = PrefsHelper.getStringPref("time", app);
        // The time must be two-digit hour and minute plus an AM/PM marker in either case, for
        // example "05:10 AM". The time is also passed as the failure message, so a mismatch shows
        // the value.
        assertTrue(time, time.matches("\\d\\d:\\d\\d (AM|PM|am|pm)"));
        assertTrue(TestSupport.shows(main, time));
        assertTrue(TestSupport.shows(main, "Delhi"));
        assertTrue(TestSupport.shows(main, PrefsHelper.getStringPref("time_name", app)));

        List<String> codes = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            codes.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("type"));
        }
        Collections.sort(codes);
        // A size of 7, together with containsAll on seven distinct types, means exactly these
        // alarms are pending: two reminders and five prayer types.
        assertEquals(7, codes.size());
        assertTrue(codes.containsAll(java.util.Arrays.asList("morning", "evening", "\u092b\u093c\u091c\u094d\u0930", "\u091c\u093c\u0941\u0939\u0930",
                "\u0905\u0938\u094d\u0930", "\u092e\u0917\u093c\u0930\u093f\u092c", "\u0907\u0936\u093e")));
    }

    @Test
    public void deniedPermissionOrLocationOffShowsSnackbar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Request code 1 with a denied result; no permission or provider has been set up at this
        // point.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.shows(main, "Permissions required"));

        // Second case: permission is granted but both GPS and network providers are off, so no fix
        // can arrive. The activity must show the location-services message and leave the static
        // location null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.shows(off, "Turn on Location Services"));
        assertEquals(null, MainActivity.location);
    }

    @Test
    public void languageQuestionStoresEnglish() {
        // A first launch shows a language dialog. Pressing its positive button must store the "en"
        // preference as true.
        Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsHelper.getBooleanPref("en", app));
    }

    @Test
    public void menuTogglesEnglishAndRamadan() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 1 switches to English and raises needsRefresh. The Quran and Dua containers
        // built afterwards show English labels, so those screens read the preference when they are
        // created.
        shadowOf(main).clickMenuItem(1);
        assertTrue(PrefsHelper.getBooleanPref("en", app));
        assertTrue(MainActivity.needsRefresh);
        ViewPager tabs = TestSupport.container("Quran", R.drawable.quran).findViewById(R.id.pager);
        assertEquals("Sura", tabs.getAdapter().getPageTitle(0));
        ListView duas = TestSupport.container("Dua", R.drawable.dua).findViewById(R.id.listView);
        assertEquals("Dua before sleeping", ((TextView) duas.getAdapter().getView(0, null, duas).findViewById(R.id.name)).getText().toString());

        // Menu item 2 sets both the static flag and the "ramdaanEnabled" preference (spelled as
        // stored). It adds "afternoon" and "night" alarms; containsAll is used because other
        // alarms may also be pending.
        shadowOf(main).clickMenuItem(2);
        assertTrue(MainActivity.ramadanEnabled);
        assertTrue(PrefsHelper.getBooleanPref("ramdaanEnabled", app));
        List<String> types = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            types.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("type"));
        }
        assertTrue(types.containsAll(java.util.Arrays.asList("afternoon", "night")));
    }

    @Test
    public void bannersMoveTheDotsAndDuaBannerOpensDuaList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        // Jumping to page 2 without animation must fill dot 2 and empty dot 0. The dots are
        // identified by the drawable resource each ImageView was created from.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.LinearLayout dots = main.findViewById(R.id.dots);
        assertEquals(R.drawable.dot_filled, shadowOf(((android.widget.ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot_empty, shadowOf(((android.widget.ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // instantiateItem returns the fragment already attached for page 2. Its quote is one of
        // three fixed strings, so the check accepts any of them.
        android.view.View quote = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        assertEquals(android.view.View.VISIBLE, quote.findViewById(R.id.icon_share).getVisibility());
        assertTrue(java.util.Arrays.asList("सब्र करने वालों के साथ अल्लाह है।", "इल्म हासिल करना हर मुसलमान पर फ़र्ज़ है।",
                "सबसे अच्छा इंसान वह है जो दूसरों को फ़ायदा पहुँचाए।").contains(((TextView) quote.findViewById(R.id.desc)).getText().toString()));
        // Page 1 is the dua banner. Clicking its root view must open a container hosting a
        // ContentListFragment with four rows.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().performClick();
        ContainerActivity container = TestSupport.next(main, ContainerActivity.class);
        ListView list = container.findViewById(R.id.listView);
        assertTrue(TestSupport.hosted(container) instanceof ContentListFragment);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void notificationQuranOpensSuraListThenThirdSura() throws Exception {
        // A notification tap with data "quran" and index 2 opens the Quran container, which then
        // starts a second container for the sura at index 2, the third entry. Loading runs off the
        // main path, hence the waits. The count of 2 matches the third sura's verse count that
        // ReadingTest expects.
        Intent tap = new Intent(app, MainActivity.class).putExtra("data", "quran").putExtra("index", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        ContainerActivity quran = TestSupport.next(main, ContainerActivity.class);
        TestSupport.waitFor(() -> shadowOf(quran).peekNextStartedActivity() != null);
        ContainerActivity sura = TestSupport.next(quran, ContainerActivity.class);
        assertEquals("आले इमरान (Aal-e-Imran)", sura.getSupportActionBar().getTitle());
        TestSupport.waitFor(() -> ((ListView) sura.findViewById(R.id.listView)).getAdapter() != null);
        assertEquals(2, ((ListView) sura.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void notificationExtrasOpenTheirScreens() {
        String[][] cases = {{"qurani", "ContentListFragment"}, {"time", "PrayerTimesFragment"}, {"ramzaan", "ContentListFragment"},
                {"12", "ContentListFragment"}, {"15", "ContentListFragment"}};
        // Each data value must lead to a ContainerActivity start. The value is used as the
        // assertion message, so a failure names the case.
        for (String[] c : cases) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(app, MainActivity.class).putExtra("data", c[0]).putExtra("title", "T")).setup().get();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(c[0], ContainerActivity.class.getName(), started.getComponent().getClassName());
        }
        // A "redirectUrl" extra is not checked through the started Intent. Instead the URL must
        // end up in WebContentFragment's static pendingUrl.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("redirectUrl", "https://web-portal.example/x").putExtra("messageBody", "News")).setup().get();
        shadowOf(main).getNextStartedActivity();
        assertEquals("https://web-portal.example/x", WebContentFragment.pendingUrl);
    }
}
