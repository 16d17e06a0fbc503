/*
 * Drives screens that fill from the stub server: the content lists and their detail page, the
 * calendar pager and its month pages, the guide cards, the web pages and the offline check. Before
 * each test the app is pointed at TestSupport.SERVER, and MainActivity.eventStore, a static read
 * by all screens, is replaced with an empty store. Screens open through TestSupport.container,
 * which hands the item to ContainerActivity and builds it. Anything that depends on a server
 * answer is awaited with TestSupport.waitFor, since answers are delivered on the main looper.
 */
package com.app.muslimcalendar;

import static com.app.muslimcalendar.TestSupport.container;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.ContentActivity;
import com.app.muslimcalendar.activities.MainActivity;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.calendar.ui.MonthFragment;
import app.content.DateFormatter;
import app.model.CalendarEvent;
import app.model.EventStore;

@RunWith(RobolectricTestRunner.class)
public class ServerContentTest {

    @Before
    public void useServer() {
        TestSupport.useServer();
        // A fresh store keeps events loaded by another test from leaking in, and
        // calendarWithoutEventsCloses needs it empty.
        MainActivity.eventStore = new EventStore();
    }

    private static ListView filledList(ContainerActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        // Rows arrive only after the server answers; waitFor fails the test at its 15-second
        // deadline if none come.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static String text(View view, int id) {
        // The id must name a TextView under the given view; anything else throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rozaHistoryAndFestivalListsFillAndOpenDetail() {
        ListView roza = filledList(container("Roza", R.drawable.roze));
        assertEquals("फ़र्ज़ रोज़े", text(roza.getAdapter().getView(0, null, roza), R.id.title));
        ContainerActivity history = container("History", R.drawable.icon2);
        ListView places = filledList(history);
        // The stub server's history list holds exactly two places.
        assertEquals(2, places.getAdapter().getCount());
        ContainerActivity festivals = container("Festivals", R.drawable.tyohaar);
        ListView feasts = filledList(festivals);
        // getView builds a new row with its click listener attached, so clicking it starts the
        // detail screen for the second festival.
        feasts.getAdapter().getView(1, null, feasts).performClick();
        // next asserts that the recorded intent targets ContentActivity and builds that screen
        // from it.
        ContentActivity detail = TestSupport.next(festivals, ContentActivity.class);
        assertEquals("ईद-उल-अज़हा", text(detail.getWindow().getDecorView(), R.id.name));
        assertEquals("क़ुर्बानी की ईद।", text(detail.getWindow().getDecorView(), R.id.desc));
    }

    @Test
    public void calendarShowsTheServersEventsOfAMonth() throws Exception {
        // A full MainActivity setup is what loads the server's events into the shared store.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> MainActivity.eventStore.getEvents() != null);
        CalendarEvent event = MainActivity.eventStore.getEvents().get(0);
        Calendar day = Calendar.getInstance();
        day.setTime(event.getDate());
        ContainerActivity calendar = container("Calendar", R.drawable.calendar);
        ViewPager pager = calendar.findViewById(R.id.pager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        Calendar now = Calendar.getInstance();
        // Pages are months counted from January 2010: index = 12 × (year − 2010) + month, with
        // Calendar months starting at 0. For March 2025 that is 12 × 15 + 2 = 182.
        assertEquals(12 * (now.get(Calendar.YEAR) - 2010) + now.get(Calendar.MONTH), pager.getCurrentItem());
        // The count runs through December of the current year. For 2025 it is 12 × 16 = 192 pages,
        // and the last index is 191 = 12 × 15 + 11.
        assertEquals(12 * (now.get(Calendar.YEAR) + 1 - 2010), pager.getAdapter().getCount());

        int month = 12 * (day.get(Calendar.YEAR) - 2010) + day.get(Calendar.MONTH);
        pager.setCurrentItem(month, false);
        // instantiateItem returns the page the adapter already holds for that position, and its
        // view exists only once that fragment has been created.
        TestSupport.waitFor(() -> ((Fragment) pager.getAdapter().instantiateItem(pager, month)).getView() != null);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, month)).getView();
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        String hijriFirst = DateFormatter.format(first, calendar);
        // The formatted first-of-month date, from its first space on with the space included, must
        // open the month_name_arabic label.
        assertTrue(text(page, R.id.month_name_arabic).startsWith(hijriFirst.substring(hijriFirst.indexOf(" "))));
        GridView grid = page.findViewById(R.id.gridView);
        View cell = null;
        // Every cell is checked, and the last one whose date text matches wins. If none matches,
        // cell stays null and text throws.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            if (text(v, R.id.date).equals("" + day.get(Calendar.DAY_OF_MONTH))) cell = v;
        }
        assertEquals(event.getTitle(), text(cell, R.id.e1));
        cell.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Clicking the cell opens an AlertDialog whose header is the event date in
        // headerDateFormat.
        assertEquals(MainActivity.headerDateFormat.format(event.getDate()), text(dialog.getWindow().getDecorView(), R.id.header));

        page.findViewById(R.id.next).performClick();
        assertEquals(month + 1, pager.getCurrentItem());
        // The buttons act on the pager itself, so the first month's page still works: month + 1,
        // then two steps back, gives month − 1.
        page.findViewById(R.id.prev).performClick();
        page.findViewById(R.id.prev).performClick();
        assertEquals(month - 1, pager.getCurrentItem());
    }

    private static View monthPage(Bundle arguments) {
        MonthFragment page = new MonthFragment();
        page.setArguments(arguments);
        // setFragment stores the fragment statically. It must run before the activity is built,
        // because that is when the fragment is picked up.
        ContainerActivity.setFragment(page);
        return Robolectric.buildActivity(ContainerActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void monthPageWithoutDateShowsThisMonthInSundayWeeks() {
        // With no "date" argument the page shows the current month, and its label ends with the
        // year.
        assertTrue(text(monthPage(new Bundle()), R.id.month_name).endsWith(" " + Calendar.getInstance().get(Calendar.YEAR)));

        // November 2025 starts on a Saturday: six Sunday weeks, though a Monday week would make four.
        Bundle november = new Bundle();
        november.putString("date", "November 2025");
        Locale locale = Locale.getDefault();
        // The German locale starts weeks on Monday, so 42 cells (six rows of seven) show that the
        // grid keeps Sunday weeks whatever the locale; the old locale is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(42, ((GridView) monthPage(november).findViewById(R.id.gridView)).getAdapter().getCount());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void calendarWithoutEventsCloses() {
        // No MainActivity ran, so the store is still empty; the calendar shows a toast and
        // finishes itself.
        ContainerActivity calendar = container("Calendar", R.drawable.calendar);
        assertEquals("Events not fetched", ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void serverCardsFill() {
        // createGuidePage picks the card by its drawable. Each card fills from the server, so the
        // test waits for one of its fields.
        ContainerActivity.setFragment(ContainerActivity.createGuidePage(R.drawable.hadis));
        ContainerActivity hadees = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        TestSupport.waitFor(() -> text(hadees.getWindow().getDecorView(), R.id.word).length() > 0);
        assertEquals("सब्र", text(hadees.getWindow().getDecorView(), R.id.hindi_word));
        ContainerActivity.setFragment(ContainerActivity.createGuidePage(R.drawable.qurani));
        ContainerActivity qurani = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        TestSupport.waitFor(() -> text(qurani.getWindow().getDecorView(), R.id.benefits).length() > 0);
        ContainerActivity.setFragment(ContainerActivity.createGuidePage(R.drawable.dua));
        ContainerActivity dua = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        TestSupport.waitFor(() -> text(dua.getWindow().getDecorView(), R.id.title).length() > 0);
        assertEquals("بِسْمِ اللّٰهِ تَوَكَّلْتُ عَلَى اللّٰهِ", text(dua.getWindow().getDecorView(), R.id.dua_arabic));
    }

    @Test
    public void webPagesAndMakkahLive() {
        WebView yasin = container("Y", R.drawable.yasin_sharif).findViewById(R.id.web_view);
        assertEquals("https://web-portal.example/web/main/yaseen_shareef", shadowOf(yasin).getLastLoadedUrl());
        // With activity checking on, starting an intent that no activity resolves throws. The
        // client still claims this non-web link by returning true, and no exception escapes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(yasin).getWebViewClient().shouldOverrideUrlLoading(yasin, "whatsapp://send?text=salaam"));
        // The pending URL is static and is read by the next page opened with this drawable.
        app.calendar.ui.WebContentFragment.setPendingUrl("https://web-portal.example/news");
        assertEquals("https://web-portal.example/news",
                shadowOf((WebView) container("N", R.drawable.opennewurl).findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("http://backend.example/api/playMakkahLive",
                shadowOf((WebView) container("M", R.drawable.makka_live).findViewById(R.id.web_view)).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are reported disconnected, so the app's connectivity check fails.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        ContainerActivity offline = container("M", R.drawable.makka_live);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Offline, the live page shows the no_internet toast and finishes instead of loading.
        assertTrue(offline.isFinishing());
    }
}
