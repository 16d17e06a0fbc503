/*
 * Clicks every item of every home section and records the fragment that the resulting
 * ContainerActivity shows. It then compares the section titles and fragment class names, in order,
 * with fixed lists. A last check confirms that an item click still starts ContainerActivity while
 * an interstitial ad is set. Adding, removing or reordering home items means updating both
 * expected lists.
 */
package com.app.muslimcalendar;

import static com.app.muslimcalendar.TestSupport.laidOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void everyHomeItemOpensItsScreen() {
        // Both lines run before the activity is built; "[]" gives the event store an empty list
        // for the current year.
        TestSupport.locateInDelhi();
        MainActivity.eventStore.addYear("" + Calendar.getInstance().get(Calendar.YEAR), "[]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Holders are later found by position, which needs the list laid out first.
        RecyclerView home = laidOut(main.findViewById(R.id.recyclerView));

        List<String> sections = new ArrayList<>();
        List<String> screens = new ArrayList<>();
        for (int s = 0; s < home.getAdapter().getItemCount(); s++) {
            RecyclerView.ViewHolder section = home.findViewHolderForAdapterPosition(s);
            sections.add(((TextView) section.itemView.findViewById(R.id.title)).getText().toString());
            RecyclerView row = laidOut(section.itemView.findViewById(R.id.recyclerView));
            for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
                row.findViewHolderForAdapterPosition(i).itemView.performClick();
                // Each click is expected to start one activity; its intent builds the container
                // screen, and the fragment is read after the looper idles.
                Intent next = shadowOf(main).getNextStartedActivity();
                ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                screens.add(container.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
            }
        }

        // Four section titles come from string resources and the last is a literal.
        assertEquals(Arrays.asList(main.getString(R.string.read), main.getString(R.string.know), main.getString(R.string.shopping),
                main.getString(R.string.others), "खास जानकारी"), sections);
        String list = "ContentListFragment", web = "WebContentFragment", shop = "ShopFragment";
        // One entry per item in section order, with the recurring names shortened to list, web and
        // shop.
        assertEquals(Arrays.asList("NamesFragment", list, list, list, "NinetyNineNamesFragment", list,
                list, "CompassFragment", "CalendarFragment", list, web, "HajUmrahFragment", "PrayerTimesFragment",
                shop, shop, shop, shop, shop, shop,
                list, list, "MakkahLiveFragment", web, web,
                web, web, web, web, web, web), screens);

        // An empty subclass is enough to make the field non-null during the click.
        MainActivity.interstitialAd = new InterstitialAd() {
        };
        laidOut(home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Reset straight after the click, since the field is static and would otherwise carry over
        // into later tests.
        MainActivity.interstitialAd = null;
        assertEquals(ContainerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
