/*
 * Hosts a single fragment chosen before launch through static setters. Callers set the item, and
 * optionally a fragment, title and detail mode, then start the activity. onCreate copies the
 * one-shot values into instance fields and clears them, so each applies to one launch only.
 * Without a handed-over fragment, fragmentFor maps the item's image id to a screen. refreshToolbar
 * applies the title and detail mode, and fragments such as ShopFragment call it too.
 */
package com.app.muslimcalendar.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.muslimcalendar.R;

import app.calendar.ui.CalendarFragment;
import app.calendar.ui.CompassFragment;
import app.calendar.ui.ContentListFragment;
import app.calendar.ui.HajUmrahFragment;
import app.calendar.ui.MakkahLiveFragment;
import app.calendar.ui.NamesFragment;
import app.calendar.ui.NinetyNineNamesFragment;
import app.calendar.ui.PrayerTimesFragment;
import app.calendar.ui.ShopFragment;
import app.calendar.ui.WebContentFragment;
import app.model.ContentPayload;

import base.BaseFragment;

/**
 * One screen that hosts one fragment: the one handed over with setFragment, else the one that
 * the item's image id names.
 */
public class ContainerActivity extends AppCompatActivity {

    /**
     * onCreate sets this to the newest instance, and onDestroy clears it only if it still points
     * to that activity. An older screen closing therefore does not clear a newer one.
     */
    public static ContainerActivity instance;
    /**
     * Never cleared, so it stays set for later launches that hand over nothing new.
     */
    private static ContentPayload item;
    private static BaseFragment nextFragment;
    private static String nextTitle;
    private static boolean nextDetailMode;

    /**
     * Set only when the calendar screen is created or restored.
     */
    public CalendarFragment calendarFragment;
    private String title;
    private boolean detailMode;

    public static void setItem(ContentPayload payload) {
        item = payload;
    }

    public static void setFragment(BaseFragment fragment) {
        nextFragment = fragment;
    }

    public static void setNextTitle(String title) {
        nextTitle = title;
    }

    public static void setDetailMode(boolean detailMode) {
        nextDetailMode = detailMode;
    }

    public static BaseFragment createGuidePage(int id) {
        return withId(new WebContentFragment(), id);
    }

    public static BaseFragment createNamesPage(int id) {
        return withId(new ContentListFragment(), id);
    }

    /**
     * Both page factories store the id in the arguments under "id", so the fragment can still read
     * it after recreation.
     */
    private static BaseFragment withId(BaseFragment fragment, int id) {
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        instance = this;
        detailMode = nextDetailMode;
        nextDetailMode = false;
        // The title comes from the handed-over title first, then the item's title, then an empty
        // string.
        title = nextTitle != null ? nextTitle : item != null ? item.getTitle() : "";
        nextTitle = null;
        BaseFragment fragment = nextFragment;
        nextFragment = null;
        // Runs before any fragment is added, so the bar is also set on recreation.
        refreshToolbar();
        // A fragment is added only on a fresh start. After recreation the fragment manager has
        // already restored one, and replacing it would discard its state.
        if (savedInstanceState == null) {
            if (fragment == null) {
                // item must be set whenever no fragment was handed over, because its image id
                // chooses the screen.
                fragment = fragmentFor(item.getImage());
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            // A recreated screen keeps the calendar that the fragment manager restored.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
            if (restored instanceof CalendarFragment) calendarFragment = (CalendarFragment) restored;
        }
    }

    private BaseFragment fragmentFor(int id) {
        switch (id) {
            case R.drawable.quran:
                return new NamesFragment();
            case R.drawable.names_99:
                return new NinetyNineNamesFragment();
            case R.drawable.haj:
                return new HajUmrahFragment();
            case R.drawable.kaba_disha:
                return new CompassFragment();
            case R.drawable.calendar:
                // Kept in the public field so other code can reach the calendar through this
                // activity.
                calendarFragment = new CalendarFragment();
                return calendarFragment;
            case R.drawable.prayer_times:
                return new PrayerTimesFragment();
            case R.drawable.makka_live:
                return new MakkahLiveFragment();
            case R.drawable.shopping:
                // The six shop ids map to positions 0 to 5, which ShopFragment passes on as the
                // category id.
                return new ShopFragment().setPosition(0);
            case R.drawable.tasbih:
                return new ShopFragment().setPosition(1);
            case R.drawable.janamaz:
                return new ShopFragment().setPosition(2);
            case R.drawable.tugre:
                return new ShopFragment().setPosition(3);
            case R.drawable.counter_tasbih:
                return new ShopFragment().setPosition(4);
            case R.drawable.car_hanging:
                return new ShopFragment().setPosition(5);
            case R.drawable.hadis:
            case R.drawable.kalma:
            case R.drawable.dua:
            case R.drawable.gusl:
            case R.drawable.qurani:
            case R.drawable.roze:
            case R.drawable.icon2:
            case R.drawable.tyohaar:
            case R.drawable.bell_on:
            case R.drawable.bell_off:
            case 12:
            case 13:
            case 14:
            case 19:
                // These ids, including the plain numbers, open the list page with the id as its
                // argument; any other id opens the guide page.
                return createNamesPage(id);
            default:
                return createGuidePage(id);
        }
    }

    /**
     * Shows the title in the action bar, which detail mode hides.
     */
    public void refreshToolbar() {
        ActionBar bar = getSupportActionBar();
        if (bar == null) return;
        bar.setTitle(title);
        if (detailMode) bar.hide();
        else bar.show();
    }

    public void setToolbarTitle(String title) {
        this.title = title;
        refreshToolbar();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
