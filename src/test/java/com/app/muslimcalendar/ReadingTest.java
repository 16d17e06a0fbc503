/*
 * Opens each reading screen through TestSupport.container, using a title and an icon or plain id,
 * and checks the rows, tabs or asset pages it shows. Lists fill off the main path, so the helpers
 * wait for an adapter before reading. column() then renders every row through getView to pull one
 * TextView's text, with no layout needed. MainActivity's statics for Quran data, scroll positions,
 * selected para and auto-open are reset before each test because the screens read them when they
 * start.
 */
package com.app.muslimcalendar;

import static com.app.muslimcalendar.TestSupport.container;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calendar.ui.AfterFajrFragment;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Before
    public void reset() {
        // A null quranData makes the Quran screens load their data again. The other fields go back
        // to the values used here for no selection and no automatic action.
        MainActivity.quranData = null;
        MainActivity.chapterScrollPosition = -1;
        MainActivity.suraScrollPosition = 0;
        MainActivity.selectedPara = -1;
        MainActivity.scrollToToday = false;
        MainActivity.autoOpenItem = false;
    }

    /**
     * Waits until the list view exists and has an adapter. Both can be missing right after the
     * container starts.
     */
    private static ListView list(ContainerActivity activity) {
        TestSupport.waitFor(() -> activity.findViewById(R.id.listView) != null
                && ((ListView) activity.findViewById(R.id.listView)).getAdapter() != null);
        return activity.findViewById(R.id.listView);
    }

    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row for every position, so the result does
            // not depend on view recycling.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static Fragment page(ContainerActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Returns the fragment for the tab, creating it if needed. Its view can still be null, so
        // callers wait before reading it.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static String loadedUrl(ContainerActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void quranSuraAndParaListsOpenTheirVerses() {
        ContainerActivity quran = container("Quran", R.drawable.quran);
        ViewPager pager = quran.findViewById(R.id.pager);
        assertEquals("सूरा", pager.getAdapter().getPageTitle(0));
        assertEquals("पारा", pager.getAdapter().getPageTitle(1));
        TestSupport.waitFor(() -> ((ListView) page(quran, 0).getView().findViewById(R.id.listView)).getAdapter() != null
                && ((ListView) page(quran, 1).getView().findViewById(R.id.listView)).getAdapter() != null);
        ListView suras = page(quran, 0).getView().findViewById(R.id.listView);
        ListView paras = page(quran, 1).getView().findViewById(R.id.listView);
        // every verse of a sura is counted, the first too, across chapter files
        assertEquals(Arrays.asList("1. अल-फ़ातिहा (Al-Fatiha)", "2. अल-बक़रह (Al-Baqarah)", "3. आले इमरान (Aal-e-Imran)"), column(suras, R.id.name));
        // Sura sublabels give verse counts of 2, 5 and 2. Para sublabels give per-para counts of
        // 4, 2 and 3.
        assertEquals(Arrays.asList("2", "5", "2"), column(suras, R.id.sublabel));
        assertEquals(Arrays.asList("4", "2", "3"), column(paras, R.id.sublabel));

        // Clicking the second sura must open its five verses, matching its sublabel. Clicking the
        // third para must open verses that are all tagged para number 3.
        suras.getAdapter().getView(1, null, suras).performClick();
        ContainerActivity baqarah = TestSupport.next(quran, ContainerActivity.class);
        assertEquals(5, list(baqarah).getAdapter().getCount());
        paras.getAdapter().getView(2, null, paras).performClick();
        ContainerActivity para3 = TestSupport.next(quran, ContainerActivity.class);
        assertEquals(Arrays.asList("3", "3", "3"), column(list(para3), R.id.para_no));
    }

    @Test
    public void quraniList() {
        assertEquals(Arrays.asList("या हय्यु", "या क़य्यूमु"), column(list(container("Q", R.drawable.qurani)), R.id.hindi_word));
    }

    @Test
    public void hadeesList() {
        assertEquals(Arrays.asList("अमल का दारोमदार नीयत पर है।", "पाकी आधा ईमान है।"), column(list(container("H", R.drawable.hadis)), R.id.meaning));
    }

    @Test
    public void duaList() {
        assertEquals(Arrays.asList("सोने की दुआ", "सुबह की दुआ", "खाने से पहले की दुआ", "सफ़र की दुआ"), column(list(container("D", R.drawable.dua)), R.id.name));
    }

    @Test
    public void kalmaList() {
        ListView kalmas = list(container("K", R.drawable.kalma));
        assertEquals(Arrays.asList("1", "2"), column(kalmas, R.id.sno));
        assertEquals(Arrays.asList("पहला कलमा तय्यब", "दूसरा कलमा शहादत"), column(kalmas, R.id.name));
    }

    @Test
    public void ninetyNineNamesOfAllahAndProphet() {
        ContainerActivity names = container("99", R.drawable.names_99);
        TestSupport.waitFor(() -> page(names, 1).getView() != null);
        assertEquals(Arrays.asList("अर-रहमान", "अर-रहीम", "अल-मलिक"), column(page(names, 0).getView().findViewById(R.id.listView), R.id.nameHindi));
        assertEquals(Arrays.asList("मुहम्मद", "अहमद", "अल-अमीन"), column(page(names, 1).getView().findViewById(R.id.listView), R.id.nameHindi));
    }

    @Test
    public void guslListOpensGuslPage() {
        ContainerActivity gusl = container("G", R.drawable.gusl);
        ListView rows = list(gusl);
        assertEquals(6, rows.getAdapter().getCount());
        rows.getAdapter().getView(2, null, rows).performClick();
        ContainerActivity page = TestSupport.next(gusl, ContainerActivity.class);
        // Row index 2 opens a web page titled for that row, backed by gusl_3.html. The file number
        // is the row index plus one.
        assertEquals("\u095a\u0941\u0938\u094d\u0932-\u090f-\u091c\u0928\u093e\u092c\u0924", page.getSupportActionBar().getTitle());
        assertEquals("file:///android_asset/gusl_3.html", loadedUrl(page));
    }

    @Test
    public void guidePagesLoadTheirFiles() {
        int[] ids = {R.drawable.zakaat, R.drawable.sadaka, R.drawable.namaz_time_icon, R.drawable.noti_icon, 15, 16, 17, 18};
        String[] files = {"jakaat", "sadaka", "namaz_tareeka", "namaaz", "taraveeh", "isharak", "etkaaf", "shabekadr"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("file:///android_asset/" + files[i] + ".html", loadedUrl(container("G", ids[i])));
        }
        // Haj has two tabs, each with its own WebView; container 20 shows an image instead of a
        // page.
        ContainerActivity haj = container("Haj", R.drawable.haj);
        assertEquals("file:///android_asset/haj.html", shadowOf((WebView) page(haj, 0).getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("file:///android_asset/umraah.html", shadowOf((WebView) page(haj, 1).getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(R.drawable.salatut, shadowOf(((android.widget.ImageView) container("S", 20).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ramadanTimetablesPrayersAndDuas() {
        TestSupport.locateInDelhi();
        ListView sehri = list(container("Sehri", 12));
        // Container 12 lists 32 rows starting at 14-04-2020. Its time has a leading-zero AM hour,
        // while container 14 shows a PM time.
        assertEquals(32, sehri.getAdapter().getCount());
        assertEquals("14-04-2020", column(sehri, R.id.date).get(0));
        assertTrue(column(sehri, R.id.time).get(0).matches("0\\d:\\d\\d (AM|am)"));
        assertEquals(View.VISIBLE, container("Sehri", 12).findViewById(R.id.note).getVisibility());
        assertTrue(column(list(container("Iftar", 14)), R.id.time).get(0).matches("0\\d:\\d\\d (PM|pm)"));

        // With autoOpenItem set, the prayers list opens a row by itself. measure() and layout()
        // give the list a size so that happens, and the started container lists two duas.
        MainActivity.autoOpenItem = true;
        ContainerActivity prayers = container("Prayers", 13);
        ListView rows = list(prayers);
        assertEquals(6, rows.getAdapter().getCount());
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 5000);
        ContainerActivity duas = TestSupport.next(prayers, ContainerActivity.class);
        assertEquals(Arrays.asList("पहले अशरे की दुआ", "इफ़्तार की दुआ"), column(list(duas), R.id.name));
    }

    @Test
    public void afterFajrPageShowsTodaysWeekday() {
        // ContainerActivity shows the fragment set statically, so setFragment must come before the
        // build.
        ContainerActivity.setFragment(new AfterFajrFragment());
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        String[] days = {"रविवार", "सोमवार", "मंगलवार", "बुधवार", "गुरुवार", "शुक्रवार", "शनिवार"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting 1 indexes days, whose
        // first entry is therefore the Sunday name.
        assertEquals(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], ((TextView) page.findViewById(R.id.day)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.when)).getText().toString().startsWith("कब पढ़ें:\n"));
    }
}
