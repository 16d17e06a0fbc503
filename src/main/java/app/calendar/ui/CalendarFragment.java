/*
 * Shows a ViewPager with one month page for every month from 2010 through the current year, and
 * provides a static helper that fetches one year's events over HTTP. onCreateView closes the
 * activity when MainActivity.eventStore holds no events. Otherwise it resets the shared selected
 * date, starts MonthsLoadTask and listens for page changes. The task builds the page list on a
 * background thread, then on the UI thread installs the adapter, hides the loading view and jumps
 * to the current month. Selecting a page makes that MonthFragment reset its label to today.
 */
package app.calendar.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.MainActivity;

import base.BaseFragment;
import callback.ResponseCallback;
import app.content.EventsCallback;
import app.content.PrayerAlarmHelper;
import app.content.PrefsHelper;
import app.home.TitledPagerAdapter;
import app.model.CalendarEvent;
import network.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarFragment extends BaseFragment {

    private ArrayList<Pair<String, BaseFragment>> monthPages;
    private int fromYear;
    private int toYear;
    public ViewPager pager;
    private TitledPagerAdapter adapter;
    private View loadingView;
    public ArrayList<CalendarEvent> events = new ArrayList<>();

    /**
     * Uses the English endpoint when the "en" preference is set and sends the year as the only
     * parameter. The raw response text goes straight to the callback; the error argument is not
     * inspected here.
     */
    public static void fetchEvents(String year, final Activity activity, final EventsCallback callback) {
        String url = "http://events.example/muslimapp/api/getEvents";
        boolean en = PrefsHelper.getBooleanPref("en", activity);
        if(en){
            url = "http://events.example/muslimapp/api/getEvents_en";
        }
        Map<String, String> data = new HashMap<>();
        data.put("year", year);
        if (PrayerAlarmHelper.isNetworkConnected(activity)) {
            new HttpRequest(activity).setUrl(url).setParams(data).send(new ResponseCallback() {
                @Override
                public void onResponse(String content, Throwable error) {
                    if (callback != null) {
                        callback.onResult(content);
                    }
                }
            });
        } else {
            // When offline it still calls back, with null, so callers must handle a null result as
            // well as a response.
            Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * The cast holds for every pager position, because MonthsLoadTask creates only MonthFragment
     * pages.
     */
    private void showMonthPage(int position) {
        MonthFragment monthFrag = (MonthFragment) (adapter.getItem(position));
        monthFrag.updateTodayLabel(events);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar2, container, false);
        // Month pages read their events from MainActivity.eventStore, so with none the screen
        // closes. The early return skips all pager setup.
        if (MainActivity.eventStore.getEvents() == null) {
            Toast.makeText(getActivity(), "Events not fetched", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return view;
        }
        // Resets the shared selection to now and drops any stale day view, so newly built month
        // grids highlight today. MonthFragment reads and writes both statics.
        MainActivity.selectedDate = Calendar.getInstance();
        MainActivity.selectedDayView = null;
        pager = view.findViewById(R.id.pager);
        // Page 0 is January of fromYear; the position arithmetic in onPostExecute relies on this
        // value.
        fromYear = 2010;
        toYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        loadingView = view.findViewById(R.id.address_looking_up);

        // Must start after pager and loadingView are assigned, since onPreExecute and
        // onPostExecute use them.
        new MonthsLoadTask().execute();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                showMonthPage(position);
            }
        });

        return view;
    }

    class MonthsLoadTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            monthPages = new ArrayList<>();
            // toYear is exclusive: in 2026 it is 2027, and 2010 to 2026 gives 17 × 12 = 204 pages.
            for (int i = fromYear; i < toYear; i++) {
                for (int j = 0; j < 12; j++) {
                    BaseFragment monthFragment = new MonthFragment();
                    Bundle b = new Bundle();
                    // Day 1 is set so the date is the first of month j. Keeping today's day, say
                    // 31, with February would roll over into March.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, i);
                    c.set(Calendar.MONTH, j);
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    // This string is both the tab title and the "date" argument that MonthFragment
                    // parses back with the same pageDateFormat.
                    String date = MainActivity.pageDateFormat.format(c.getTime());
                    b.putString("date", date);
                    monthFragment.setArguments(b);
                    monthPages.add(new Pair<String, BaseFragment>(date, monthFragment));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            adapter = new TitledPagerAdapter(monthPages, getChildFragmentManager());
            loadingView.setVisibility(View.GONE);
            pager.setAdapter(adapter);
            Calendar calendar = Calendar.getInstance();
            // Page index is 12 × (years since fromYear) + zero-based month. In June 2026 that is
            // 12 × 16 + 5 = 197, the June 2026 page.
            int pages = 12 * (calendar.get(Calendar.YEAR) - fromYear) + calendar.get(Calendar.MONTH);
            pager.setCurrentItem(pages);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

}
