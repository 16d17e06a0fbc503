/*
 * Runs the app's home screen. onCreate builds the section list and the banner pager, asks for
 * location, schedules the daily content alarms and fetches this year's events into eventStore,
 * then handles any notification extras. Location flows from readLastLocation to onLocation, then
 * to showNextPrayer and the prayer reminders. showNextPrayer writes into timeBanner, so
 * setupBanners must run before any location is read. Public static fields carry scroll positions,
 * flags and shared date formats between this screen and the others.
 */
package com.app.muslimcalendar.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.others.EasyLocationProvider;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.calendar.ui.BannerFragment;
import app.calendar.ui.CalendarFragment;
import app.calendar.ui.PrayerTimesFragment;
import app.calendar.ui.TimeBannerFragment;
import app.calendar.ui.WebContentFragment;
import app.content.Cart;
import app.content.DuaLoader;
import app.content.PrayerAlarmHelper;
import app.content.PrayerTimes;
import app.content.PrefsHelper;
import app.content.QuoteLoader;
import app.home.DotIndicator;
import app.home.HomeAdapter;
import app.home.TitledPagerAdapter;
import app.model.ContentPayload;
import app.model.EventStore;

import base.BaseFragment;

import com.app.muslimcalendar.others.QuranData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * The start: banners, the home sections, location and prayer reminders, the year's events and
 * the screens that notifications open. The static state is shared with the other screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The last fix that onLocation received; it stays null until a provider has one.
     */
    public static Location location;
    /**
     * Filled asynchronously by the fetchEvents callback in onCreate, one year at a time, keyed by
     * the year text.
     */
    public static EventStore eventStore = new EventStore();
    public static Calendar selectedDate = Calendar.getInstance();
    public static View selectedDayView;
    public static QuranData quranData;
    public static InterstitialAd interstitialAd;
    public static boolean ramadanEnabled;
    /**
     * Flags set here for other screens to read: needsRefresh on a language switch, and
     * autoOpenItem and scrollToToday before a notification opens a list.
     */
    public static boolean needsRefresh, itemOpened, openNamazOnStart, autoOpenItem, scrollToToday, chapterOpened;
    /**
     * These start at -1; of the scroll positions, only the two fields below are written here, from
     * a notification's index extra.
     */
    public static int chapterScrollPosition = -1, paraScrollPosition = -1, duaScrollPosition = -1, selectedPara = -1;
    public static int suraScrollPosition, quraniScrollPosition;
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    public static SimpleDateFormat pageDateFormat = new SimpleDateFormat("MMMM yyyy");
    public static SimpleDateFormat headerDateFormat = new SimpleDateFormat("dd MMMM yyyy");
    /**
     * Parses the 24-hour "H:m" text of prayer times, so "5:7" and "05:07" read the same.
     */
    public static SimpleDateFormat timeParser = new SimpleDateFormat("H:m");
    /**
     * The 12-hour display form, so 15:45 becomes 03:45 PM, with the AM/PM marker taken from the
     * default locale.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

    /**
     * Item ids of the two checkable entries that onCreateOptionsMenu adds and
     * onOptionsItemSelected tells apart.
     */
    private static final int MENU_LANGUAGE = 1, MENU_RAMADAN = 2;

    private HomeAdapter homeAdapter;
    /**
     * Set by setupBanners; showNextPrayer writes the next prayer's time, its name and the city
     * into it.
     */
    private TimeBannerFragment timeBanner;

    /**
     * Hours east of UTC now, e.g. 5.5 in India.
     */
    public static double getTimeZoneOffset() {
        // getOffset is given the current instant, so the value includes daylight saving and can
        // change during the year; 19800000 ms divided by 3600000 gives 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read before scheduleContentAlarms below, which uses it to decide whether to add the
        // Ramadan alarms.
        ramadanEnabled = PrefsHelper.getBooleanPref("ramdaanEnabled", this);

        // Created before setupBanners and handleNotification, which both call into homeAdapter.
        homeAdapter = new HomeAdapter(this);
        RecyclerView home = findViewById(R.id.recyclerView);
        home.setLayoutManager(new LinearLayoutManager(this));
        home.setAdapter(homeAdapter);

        // Must come before the location step, because an already granted permission leads straight
        // to showNextPrayer, which writes into timeBanner.
        setupBanners();

        // Only the confirm button has a listener; it turns on the "en" pref, the same pref the
        // language menu toggles.
        if (Cart.isFirstLaunch(this)) {
            PrayerAlarmHelper.showConfirmDialog(getString(R.string.language), getString(R.string.language_question), this,
                    (dialog, which) -> PrefsHelper.putBooleanPref("en", true, this));
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onLocationPermission();
        } else {
            // Uses request code 1; onRequestPermissionsResult does not check the code and reads
            // only the first result, the fine location one.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }

        scheduleContentAlarms();

        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        // The callback stores the JSON under the same year text; AppStart waits for getEvents to
        // become non-null.
        CalendarFragment.fetchEvents(year, this, json -> eventStore.addYear(year, json));

        // a recreate (language switch) must not open the tapped notification's screen again
        if (savedInstanceState == null) handleNotification(getIntent());
    }

    private void setupBanners() {
        timeBanner = new TimeBannerFragment();
        DuaLoader duaLoader = new DuaLoader(this);
        // Picks the dua for the current time code; its banner shows the dua's name and Arabic
        // text.
        DuaLoader.Dua dua = duaLoader.findDuaById(duaLoader.currentTimeCode());
        List<String> quotes = new QuoteLoader(this).getQuotes();

        ArrayList<Pair<String, BaseFragment>> banners = new ArrayList<>();
        // The pager titles are empty strings; the dot indicator below shows the position instead.
        banners.add(new Pair<>("", timeBanner));
        banners.add(new Pair<>("", new BannerFragment().setTitle(dua.getName()).setDescription(dua.getArabic())
                .setImageRes(R.drawable.dua).setClickListener(v -> homeAdapter.openDua())));
        banners.add(new Pair<>("", new BannerFragment().setTitle(getString(R.string.quote))
                .setDescription(quotes.get(new Random().nextInt(quotes.size()))).setShowShare(true)));

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TitledPagerAdapter(banners, getSupportFragmentManager()));
        // Sized from banners.size(), so it stays in step when a banner is added.
        new DotIndicator(banners.size(), findViewById(R.id.dots), this, pager);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as a refusal and shows the snackbar.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermission();
        } else {
            PrayerAlarmHelper.showPermissionSnackbar(this);
        }
    }

    private void onLocationPermission() {
        // When the check fails, nothing more happens here, because the result callback passed to
        // it is empty.
        if (!PrayerAlarmHelper.checkLocationEnabled(this, result -> { })) return;
        // Reads a cached fix at once, so the prayer banner can fill before the provider reports.
        readLastLocation();
        // The provider is registered as an observer of this activity's lifecycle. When location
        // turns on, it reads the last fix again; when location turns off, it shows the snackbar;
        // errors are only logged.
        getLifecycle().addObserver(new EasyLocationProvider(this, new EasyLocationProvider.LocationCallback() {
            @Override
            public void onLocationEnabled() {
                readLastLocation();
            }

            @Override
            public void onLocationDisabled() {
                PrayerAlarmHelper.showLocationSnackbar(MainActivity.this);
            }

            @Override
            public void onLocationError(String message) {
                android.util.Log.w("LOCATION", message);
            }
        }));
    }

    @SuppressLint("MissingPermission")
    private void readLastLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is tried first and the network provider only when GPS has no cached fix; with
        // neither, nothing changes.
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last != null) onLocation(last);
    }

    private void onLocation(Location found) {
        // Stored statically and as text in prefs, so other screens and later launches can use the
        // coordinates.
        location = found;
        PrefsHelper.putStringPref("lat", "" + found.getLatitude(), this);
        PrefsHelper.putStringPref("long", "" + found.getLongitude(), this);
        try {
            // Geocoder runs synchronously and any failure is caught and printed, so the prayer
            // times below are still computed. cityName keeps its earlier value when no address
            // comes back.
            List<Address> addresses = new Geocoder(this).getFromLocation(found.getLatitude(), found.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                PrefsHelper.putStringPref("cityName", addresses.get(0).getLocality(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> times = new PrayerTimes().getPrayerTimes(Calendar.getInstance(), found.getLatitude(), found.getLongitude(), getTimeZoneOffset());
        ArrayList<String> names = new PrayerTimes().getPrayerNames();
        // Removes index 1 from both lists together, so each time still pairs with its name;
        // showNextPrayer and the reminders rely on that pairing.
        times.remove(1);
        names.remove(1);
        showNextPrayer(times, names);
        PrayerAlarmHelper.scheduleAllReminders(times, names, this);
    }

    /**
     * The first prayer after now, else tomorrow's first, goes to the prefs and the time banner.
     */
    private void showNextPrayer(ArrayList<String> times, ArrayList<String> names) {
        // The loop runs from the end down and keeps the lowest index whose time is after now; if
        // none is later, next stays 0, the first time of the day. For example, times 05:10, 12:30,
        // 15:45, 18:20 and 19:40 at 13:05 (785 minutes) match indices 4, 3 and 2, and index 2 (945
        // minutes) wins.
        String now = timeParser.format(new Date());
        int next = 0;
        for (int i = times.size() - 1; i >= 0; i--) {
            if (minutes(times.get(i)) > minutes(now)) next = i;
        }
        String time;
        try {
            // Converts to the 12-hour form; if the text does not parse, the raw time is shown
            // instead.
            time = timeFormat.format(timeParser.parse(times.get(next)));
        } catch (ParseException e) {
            time = times.get(next);
        }
        String name = names.get(next);
        PrefsHelper.putStringPref("time", time, this);
        PrefsHelper.putStringPref("time_name", name, this);
        timeBanner.setTime(time);
        // With English on, the name is translated only for display; the prefs keep the
        // untranslated name.
        timeBanner.setTimeName(PrefsHelper.getBooleanPref("en", this) ? PrayerTimesFragment.translatePrayerName(name) : name);
        timeBanner.setCity(PrefsHelper.getStringPref("cityName", this));
        timeBanner.showTimes();
    }

    private static int minutes(String hourMinute) {
        // Expects "hour:minute" text, so "13:05" gives 13*60+5 = 785.
        String[] parts = hourMinute.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * Daily alarms: a Qurani ism in the morning, a sura in the evening, and while Ramadan is on, a
     * Ramadan note in the afternoon and at night.
     */
    private void scheduleContentAlarms() {
        // Runs from onCreate and again after the Ramadan toggle; today() puts each first firing in
        // the future.
        PrayerAlarmHelper.scheduleRepeatingAlarm("", "", this, today(8), 20, "morning");
        PrayerAlarmHelper.scheduleRepeatingAlarm("", "", this, today(19), 21, "evening");
        if (ramadanEnabled) {
            PrayerAlarmHelper.scheduleRepeatingAlarm(getString(R.string.ramadan_title), getString(R.string.ramadan_afternoon), this, today(15), 22, "afternoon");
            PrayerAlarmHelper.scheduleRepeatingAlarm(getString(R.string.ramadan_title), getString(R.string.ramadan_night), this, today(22), 23, "night");
        }
    }

    private static Calendar today(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // If the hour has already passed, the first firing moves to tomorrow, so at 20:30
        // today(19) gives 19:00 on the next day. Seconds are zeroed but milliseconds are not.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when a notification targets the running activity, so its extras are handled
        // without recreating the activity.
        handleNotification(intent);
    }

    /**
     * Opens the screen a notification names in its "data" extra, or the page of a push's
     * "redirectUrl".
     */
    private void handleNotification(Intent intent) {
        String data = intent.getStringExtra("data");
        // Defaults to 0 when the notification carries no index.
        int index = intent.getIntExtra("index", 0);
        String title = intent.getStringExtra("title");
        // Each data value picks one screen, and unknown or missing values open nothing. The id
        // passed to openList is what ContainerActivity receives, and data "15" maps to id 14.
        if ("qurani".equals(data)) {
            quraniScrollPosition = index;
            homeAdapter.openQurani();
        } else if ("quran".equals(data)) {
            suraScrollPosition = index;
            homeAdapter.openQuran();
        } else if ("time".equals(data)) {
            homeAdapter.openPrayerTimes();
        } else if ("ramzaan".equals(data)) {
            autoOpenItem = true;
            scrollToToday = true;
            openList(title, 13);
        } else if ("12".equals(data)) {
            scrollToToday = true;
            openList(title, 12);
        } else if ("15".equals(data)) {
            scrollToToday = true;
            openList(title, 14);
        }
        // Checked independently of data, so an intent carrying both opens two screens.
        String url = intent.getStringExtra("redirectUrl");
        if (url != null) {
            // The URL is handed over statically before the container screen starts.
            WebContentFragment.setPendingUrl(url);
            openList(intent.getStringExtra("messageBody"), R.drawable.opennewurl);
        }
    }

    private void openList(String title, int id) {
        // The payload is set statically before startActivity, so ContainerActivity can read it
        // when it is created.
        ContainerActivity.setItem(new ContentPayload(title, id));
        startActivity(new Intent(this, ContainerActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The checked states mirror the "en" pref and ramadanEnabled at the moment the menu is
        // created.
        menu.add(0, MENU_LANGUAGE, 0, R.string.english).setCheckable(true).setChecked(PrefsHelper.getBooleanPref("en", this));
        menu.add(0, MENU_RAMADAN, 0, R.string.ramadan).setCheckable(true).setChecked(ramadanEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_LANGUAGE) {
            PrefsHelper.putBooleanPref("en", !PrefsHelper.getBooleanPref("en", this), this);
            needsRefresh = true;
            // recreate() runs onCreate again with saved state, so the texts load in the new
            // language; needsRefresh stays set for other screens to read.
            recreate();
            return true;
        }
        if (item.getItemId() == MENU_RAMADAN) {
            ramadanEnabled = !ramadanEnabled;
            PrefsHelper.putBooleanPref("ramdaanEnabled", ramadanEnabled, this);
            item.setChecked(ramadanEnabled);
            // Reschedules at once with the new value.
            scheduleContentAlarms();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
