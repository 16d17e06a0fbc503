/*
 * Shows one scrolling list of religious and calendar content, chosen by the integer "id" fragment
 * argument that loadCategory switches on. Each show method builds a CallbackListAdapter whose
 * RowViewFactory inflates a row per entry, and a null entry is drawn as an ad row. Most lists come
 * from local loaders. Festivals, history and roza start from the shared items list, which a GET
 * request fills later. Quran chapter and sura lists come from MainActivity.quranData, or from a
 * background DataLoadTask when that is null. A tapped chapter or sura is kept in a static field so
 * the verse list opened next in ContainerActivity can read it. onCreateView must set rootView and
 * swipeRefresh before loadCategory runs, because every show method uses them.
 */
package app.calendar.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.ContentActivity;
import com.app.muslimcalendar.activities.MainActivity;
import com.app.muslimcalendar.others.QuranData;
import com.app.muslimcalendar.others.QuraniData;

import app.content.DuaLoader;
import app.content.GuslCatalog;
import app.content.HadithLoader;
import app.content.KalmaLoader;
import app.content.NamesLoader;
import app.content.PrayerAlarmHelper;
import app.content.PrayerTimes;
import app.content.PrefsHelper;
import app.content.RamadanDuaLoader;
import app.content.RowViewFactory;

import app.home.CallbackListAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;

import app.model.ContentPayload;
import app.model.Festival;
import app.model.HistoryEvent;
import app.model.RozaItem;

import com.google.android.gms.ads.nativead.NativeAd;

import network.HttpRequest;

import callback.ResponseCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseFragment;

public class ContentListFragment extends BaseFragment {
    /**
     * Set by a chapter row click or by the auto-open step in showQuranChapters, and read by
     * showQuranParas. It is static, so the value outlives this fragment instance and reaches the
     * instance that shows the verses; showQuranParas dereferences it, so it must be set before the
     * bell_on category loads.
     */
    private static QuranData.QuranChapter selectedPara;
    /**
     * Set when a sura row is clicked in showQuranSuras and read by showSuraParas under the
     * bell_off id; the same static, set-before-read rule applies as for selectedPara.
     */
    private static QuranData.QuranSuraGroup selectedSura;
    private View rootView;
    private CallbackListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Created in the DataLoadTask constructor, shown in onPreExecute and dismissed in
     * onPostExecute, so it covers the whole Quran data load.
     */
    private ProgressDialog progressDialog;
    /**
     * Backing list for the network categories: showFestivals, showHistory and showRoza build their
     * adapters over this same list. That lets the fetch callbacks clear and refill it and then
     * just call notifyDataSetChanged. loadCategory clears it on each load.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private int category;
    /**
     * Set only by showQuranParas and showSuraParas, as the verse count divided by 10 and capped at
     * 10; ads are requested only when it is above zero. Example: 137 verses give 13, capped to 10;
     * 9 verses give 0, so no ads are requested.
     */
    public int pageCount = 0;
    /**
     * Kept as a field so the native-ad listener can ask isLoading() on the loader that delivered
     * the ad.
     */
    private AdLoader adLoader;
    /**
     * Ads received in the current batch; insertAdRows inserts one null row per element.
     */
    private List<NativeAd> ads = new ArrayList<>();

    /**
     * Chooses the _en endpoint when the "en" boolean pref is set, sends a GET and replaces items
     * with Festival objects. Only the response text is parsed; the exception argument is not read.
     */
    private void fetchFestivals() {
        swipeRefresh.setRefreshing(true);
        String url = PrefsHelper.getBooleanPref("en", getActivity())
                ? "http://content.example/app/api/getFestivals_en"
                : "http://content.example/app/api/getFestivals";
        // With no connection a toast is shown and getActivity() is finished before any request is made. The
        // spinner turned on above is not turned off on this path.
        if (!PrayerAlarmHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getContext(), getActivity().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        new HttpRequest(getActivity())
                .setUrl(url)
                .useGet()
                .send(
                        new ResponseCallback() {
                            @Override
                            public void onResponse(String response, Throwable exception) {
                                // Clearing before parsing means a response that fails to parse
                                // leaves the list empty rather than showing stale entries.
                                items.clear();
                                // The spinner is stopped before parsing, so it stops whatever the
                                // parse outcome.
                                swipeRefresh.setRefreshing(false);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // Each entry has its own try, so one malformed object is
                                        // dropped and the remaining festivals are still added.
                                        try {
                                            items.add(new Festival(jsonObject));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Works because showFestivals built the adapter over this same
                                    // items list before the request was sent.
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    // A response that is not a JSON array ends here: the parser
                                    // message is toasted and the list stays empty.
                                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Same flow as fetchFestivals, with the history endpoints and HistoryEvent objects; without a
     * connection the activity is finished before any request is made.
     */
    private void fetchHistory() {
        swipeRefresh.setRefreshing(true);
        String url = PrefsHelper.getBooleanPref("en", getActivity())
                ? "http://content.example/app/api/getHistory_en"
                : "http://content.example/app/api/getHistory";
        if (!PrayerAlarmHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getContext(), getActivity().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        new HttpRequest(getActivity())
                .setUrl(url)
                .useGet()
                .send(
                        new ResponseCallback() {
                            @Override
                            public void onResponse(String response, Throwable exception) {
                                items.clear();
                                try {
                                    // Runs first inside the try, so the spinner stops even when
                                    // the array parse below throws.
                                    swipeRefresh.setRefreshing(false);
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        try {
                                            items.add(new HistoryEvent(jsonObject));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Same flow as fetchFestivals, with the roza endpoints, filling items with RozaItem objects.
     */
    private void fetchRoza() {
        swipeRefresh.setRefreshing(true);
        String url = PrefsHelper.getBooleanPref("en", getActivity())
                ? "http://content.example/app/api/getRoza_en"
                : "http://content.example/app/api/getRoza";
        if (!PrayerAlarmHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getContext(), getActivity().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        new HttpRequest(getActivity())
                .setUrl(url)
                .useGet()
                .send(
                        new ResponseCallback() {
                            @Override
                            public void onResponse(String response, Throwable exception) {
                                items.clear();
                                swipeRefresh.setRefreshing(false);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        try {
                                            items.add(new RozaItem(jsonObject));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Inflates a fresh ad_unified row each time. position is not used, so every ad row gets the
     * same layout.
     */
    private View createAdRow(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.ad_unified, parent, false);
    }

    /**
     * Spreads one null ad row per loaded ad through the adapter's list. Example: 30 rows and 3 ads
     * give interval 30/3+1 = 11, so nulls go in at 1, 12 and 23, each index counted in the list as
     * it grows. Earlier nulls are removed first so repeated calls don't stack ad rows. Because the
     * count is read before that removal, old ad rows still widen the interval.
     */
    private void insertAdRows() {
        if (ads.size() <= 0) return;
        int interval = adapter.getCount() / ads.size() + 1;
        ArrayList list = adapter.getItems();
        list.removeAll(Collections.singleton(null));
        int index = 1;
        // a null entry marks a row that is drawn as an ad
        for (NativeAd ad : ads) {
            try {
                // With an empty list, add at index 1 throws and is caught; index then stays put,
                // so every later ad fails the same way and no ad rows appear.
                list.add(index, null);
                index += interval;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
        // Turns swipe-to-refresh on once ad rows are in place.
        swipeRefresh.setEnabled(true);
    }

    /**
     * Swipe-refresh handler. It rebuilds the current category with a new adapter and fresh data,
     * then requests ads only if pageCount, as left by the last verse list, is above zero.
     */
    private void reloadContent() {
        loadCategory();
        if (pageCount > 0) loadAds();
    }

    /**
     * Starts a fresh native ad load and drops earlier ads first. Each arriving ad is stored, and
     * rows are rebuilt only when adLoader.isLoading() returns false.
     */
    private void loadAds() {
        // Dropped before the new batch so ads from an earlier load are not inserted again beside
        // the new ones.
        ads.clear();
        adLoader = new AdLoader.Builder(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        ads.add(nativeAd);
                        if (!adLoader.isLoading()) insertAdRows();
                    }
                })
                .withAdListener(new AdListener() {
                })
                .build();
    }

    //let content be loaded here
    private void loadCategory() {
        // Cleared before dispatch so the network categories start from an empty list while their
        // request is pending.
        items.clear();
        // The "id" argument must be present: getArguments() is dereferenced, and the value picks
        // the case below.
        category = getArguments().getInt("id");

        // Cases mix drawable ids with small literal ints. The ints match values carried as
        // ContentPayload ids elsewhere: showPrayers' entry 19 pairs with case 19 here. An id that
        // matches no case leaves the list without an adapter.
        switch (category) {
            case R.drawable.hadis:
                showHadees();
                break;
            case R.drawable.kalma:
                showKalma();
                break;
            case R.drawable.dua:
                showDuas();
                break;
            case R.drawable.gusl:
                showGusl();
                break;
            case R.drawable.qurani:
                showQurani();
                break;
            case R.drawable.quran_para:
                // When the shared Quran data isn't loaded yet, DataLoadTask(true) loads it off the
                // main thread and then calls showQuranChapters itself; until then the list shows
                // nothing.
                QuranData data = MainActivity.quranData;
                if (data == null)
                    new DataLoadTask(true).execute();
                else
                    showQuranChapters(data.getChapters());
                break;
            case R.drawable.quran_sura:
                // Same path for suras: DataLoadTask(false) ends in showQuranSuras.
                data = MainActivity.quranData;
                if (data == null)
                    new DataLoadTask(false).execute();
                else
                    showQuranSuras(data.getSuraGroups());
                break;
            case R.drawable.bell_on:
                showQuranParas();
                break;
            case R.drawable.bell_off:
                showSuraParas();
                break;
            case R.drawable.names_99:
                showNames(false);
                break;
            case R.drawable.names_99_prophets:
                showNames(true);
                break;
            case 14:
                showDates(4);
                break;
            case 12:
                showDates(0);  //sahri
                break;
            case 13:
                showPrayers();
                break;
            case R.drawable.roze:
                // showRoza runs first so adapter is already set over items when the fetch callback
                // calls notifyDataSetChanged; the same order holds for history and festivals
                // below.
                showRoza();
                fetchRoza();
                break;
            case R.drawable.icon2:
                showHistory();
                fetchHistory();
                break;
            case 19:
                showDuaGroups();
                break;
            case R.drawable.tyohaar:
                showFestivals();
                fetchFestivals();
                break;
        }
    }

    /**
     * Lists 32 consecutive days, since the loop runs 0..31 inclusive, starting 14 April 2020
     * (Calendar months are zero-based, so 3 is April). Each row computes that day's prayer times
     * for MainActivity.location and shows the entry at index prayerType. For prayerType 0 the
     * shown time is moved 10 minutes earlier: a parsed 04:30 is shown as 04:20 in
     * MainActivity.timeFormat.
     */
    private void showDates(int prayerType) {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        final ArrayList dates = new ArrayList();

        // Only the date fields are set, so each Date keeps the current time of day; rows use only
        // the day part through PrayerTimes.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 14);
        calendar.set(Calendar.MONTH, 3);
        calendar.set(Calendar.YEAR, 2020);

        for (int i = 0; i <= 31; i++) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        adapter = new CallbackListAdapter(dates, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Date date = (Date) dates.get(position);
                View view;

                if (date != null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.date_item_row, parent, false);
                    TextView tvDate = view.findViewById(R.id.date);
                    TextView tvTime = view.findViewById(R.id.time);
                    tvDate.setText(MainActivity.dateFormat.format(date));

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);

                    // Recomputed each time the row view is built, because the adapter builds rows
                    // on demand and keeps no cached times.
                    List<String> prayerTimes = new PrayerTimes()
                            .getPrayerTimes(cal, MainActivity.location.getLatitude(), MainActivity.location.getLongitude(), MainActivity.getTimeZoneOffset());


                    try {
                        Date prayerTime = MainActivity.timeParser.parse(prayerTimes.get(prayerType));
                        if (prayerType == 0) {
                            Calendar c = Calendar.getInstance();
                            c.setTime(prayerTime);
                            c.add(Calendar.MINUTE, -10);
                            prayerTime = c.getTime();
                        }

                        tvTime.setText(MainActivity.timeFormat.format(prayerTime));
                    } catch (ParseException e) {
                        tvTime.setText(prayerTimes.get(prayerType));
                        e.printStackTrace();
                    }

                } else {
                    view = createAdRow(position, parent);
                }

                return view;
            }
        });

        listView.setAdapter(adapter);

        // One-shot flag: jumps to the row from PrayerAlarmHelper.ramadanDayOf for today, then
        // clears the flag so later rebuilds keep the user's scroll position.
        if (MainActivity.scrollToToday) {
            listView.setSelection(PrayerAlarmHelper.ramadanDayOf(Calendar.getInstance()));
            MainActivity.scrollToToday = false;
        }

        // The note is shown only with the zero-type list, matching the 10-minute shift applied to
        // those rows.
        if (prayerType == 0) {
            TextView note = rootView.findViewById(R.id.note);
            note.setVisibility(View.VISIBLE);
            note.setText(Html.fromHtml("<font color='red'>\u0928\u094b\u091f:</font> \u0938\u0941\u0935\u093f\u0927\u093e \u0915\u0947 \u0926\u0943\u0937\u094d\u091f\u093f \u0938\u0947 \u0938\u0947\u0939\u0930\u0940 \u0915\u093e \u0938\u092e\u092f \u092b\u093c\u091c\u093c\u094d\u0930 \u0915\u0940 \u0928\u092e\u093e\u095b \u0915\u0947 \u0967\u0966 \u092e\u093f\u0928\u091f \u092a\u0942\u0930\u094d\u0935 \u0915\u093e \u0932\u093f\u092f\u093e \u0917\u092f\u093e \u0939\u0948\u0964 "));
        }
    }

    /**
     * Lists the entries from DuaLoader, four text fields per row, and restores
     * MainActivity.duaScrollPosition when it is non-negative.
     */
    private void showDuas() {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        ArrayList duas = new DuaLoader(getActivity()).getDuas();

        adapter = new CallbackListAdapter(duas, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DuaLoader.Dua dua = (DuaLoader.Dua) duas.get(position);
                if (dua != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dua_item, parent, false);
                    TextView name = view.findViewById(R.id.name);
                    TextView duaArabic = view.findViewById(R.id.dua_arabic);
                    TextView pronounce = view.findViewById(R.id.pronounce);
                    TextView duaUrdu = view.findViewById(R.id.dua_meaning);
                    name.setText(dua.getName());
                    duaArabic.setText(dua.getArabic());
                    pronounce.setText(dua.getPronunciation());
                    duaUrdu.setText(dua.getMeaning());
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });
        listView.setAdapter(adapter);

        int position = MainActivity.duaScrollPosition;
        if (position >= 0) {
            listView.setSelection(position);
        }

    }

    /**
     * Same row layout as showDuas, fed by RamadanDuaLoader. Like showDates, it jumps once to
     * today's Ramadan day when MainActivity.scrollToToday is set.
     */
    private void showDuaGroups() {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        final ArrayList duas = new RamadanDuaLoader(getActivity()).getDuas();

        adapter = new CallbackListAdapter(duas, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RamadanDuaLoader.Dua dua = (RamadanDuaLoader.Dua) duas.get(position);
                if (dua != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dua_item, parent, false);
                    TextView title = view.findViewById(R.id.name);
                    TextView duaArabic = view.findViewById(R.id.dua_arabic);
                    TextView pronounce = view.findViewById(R.id.pronounce);
                    TextView hindiMeaning = view.findViewById(R.id.dua_meaning);
                    title.setText(dua.getDuaText());
                    duaArabic.setText(dua.getArabicText());
                    pronounce.setText(dua.getTransliteration());
                    hindiMeaning.setText(dua.getHindiMeaning());
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);

        if (MainActivity.scrollToToday) {
            listView.setSelection(PrayerAlarmHelper.ramadanDayOf(Calendar.getInstance()));
            MainActivity.scrollToToday = false;
        }
    }

    /**
     * Builds the adapter over the shared items list, which is still empty at this point;
     * fetchFestivals fills it afterwards.
     */
    private void showFestivals() {
        ListView listView = rootView.findViewById(R.id.listView);

        adapter = new CallbackListAdapter(items, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Festival festival = (Festival) items.get(position);
                if (festival != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.festival_item, parent, false);
                    TextView name = view.findViewById(R.id.name);
                    TextView desc = view.findViewById(R.id.desc);
                    ImageView image = view.findViewById(R.id.image);
                    name.setText(festival.getName());
                    desc.setText(festival.getDescription());
                    // A new helper is made for every row built; the relative image path from the
                    // festival is appended to the content base URL.
                    PrayerAlarmHelper helper = new PrayerAlarmHelper(getActivity());
                    helper.loadImage(image, "http://content.example/app/" + festival.getImageUrl());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The festival is handed over through a static setter before launch,
                            // so ContentActivity can read it once it starts.
                            ContentActivity.setItem(festival);
                            Intent intent = new Intent(getActivity(), ContentActivity.class);
                            new HttpRequest(getActivity()).launch(intent);
                        }
                    });
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Lists GuslCatalog entries. A click puts the item in WebContentFragment.currentSource and
     * opens ContainerActivity with a payload whose id is R.drawable.gusl_obj.
     */
    private void showGusl() {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        final ArrayList guslItems = new GuslCatalog().getGusls();

        adapter = new CallbackListAdapter(guslItems, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GuslCatalog.GuslItem item = (GuslCatalog.GuslItem) guslItems.get(position);
                if (item != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.gusl_item, parent, false);
                    TextView title = view.findViewById(R.id.title);
                    TextView desc = view.findViewById(R.id.desc);
                    title.setText(item.getName());
                    desc.setText(item.getDescription());

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebContentFragment.currentSource = item;

                            ContainerActivity.setItem(new ContentPayload(item.getName(), R.drawable.gusl_obj));
                            Intent intent = new Intent(getActivity(), ContainerActivity.class);
                            startActivity(intent);
                        }
                    });
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Row fields are filled by layout id: the views named urdu, hindi and meaning receive the
     * Arabic text, the pronunciation and the meaning.
     */
    private void showHadees() {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        ArrayList hadiths = new HadithLoader(getActivity()).getHadiths();

        adapter = new CallbackListAdapter(hadiths, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HadithLoader.Hadith hadees = (HadithLoader.Hadith) hadiths.get(position);
                if (hadees != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.hadees_item, parent, false);
                    TextView urdu = view.findViewById(R.id.urdu);
                    TextView hindi = view.findViewById(R.id.hindi);
                    TextView meaning = view.findViewById(R.id.meaning);
                    urdu.setText(hadees.getArabic());
                    hindi.setText(hadees.getPronunciation());
                    meaning.setText(hadees.getMeaning());
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Mirrors showFestivals for HistoryEvent rows: built over the shared items list, which
     * fetchHistory fills, with clicks opening ContentActivity.
     */
    private void showHistory() {
        ListView listView = rootView.findViewById(R.id.listView);

        adapter = new CallbackListAdapter(items, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HistoryEvent event = (HistoryEvent) items.get(position);
                if (event != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.history_item, parent, false);
                    TextView name = view.findViewById(R.id.name);
                    TextView desc = view.findViewById(R.id.desc);
                    ImageView image = view.findViewById(R.id.image);
                    name.setText(event.getName());
                    desc.setText(event.getDescription());
                    PrayerAlarmHelper helper = new PrayerAlarmHelper(getActivity());
                    helper.loadImage(image, "http://content.example/app/" + event.getImageUrl());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContentActivity.setItem(event);
                            Intent intent = new Intent(getActivity(), ContentActivity.class);
                            new HttpRequest(getActivity()).launch(intent);
                        }
                    });
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Lists KalmaLoader entries; the key string goes into the sno view as the row number.
     */
    private void showKalma() {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        ArrayList kalmas = new KalmaLoader(getActivity()).getKalmas();

        adapter = new CallbackListAdapter(kalmas, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                KalmaLoader.Kalma kalma = (KalmaLoader.Kalma) kalmas.get(position);
                if (kalma != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.kalma_item, parent, false);
                    TextView num = view.findViewById(R.id.sno);
                    TextView name = view.findViewById(R.id.name);
                    TextView urdu = view.findViewById(R.id.urdu);
                    TextView hindi = view.findViewById(R.id.hindi);
                    TextView meaning = view.findViewById(R.id.meaning);
                    num.setText(kalma.getKey());
                    name.setText(kalma.getKalma());
                    urdu.setText(kalma.getArabic());
                    hindi.setText(kalma.getPronunciation());
                    meaning.setText(kalma.getMeaning());
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Copies either the prophet names or the regular names into a new list, chosen by the flag, so
     * the adapter owns its own list.
     */
    private void showNames(boolean prophets) {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        final ArrayList names = new ArrayList(prophets ? new NamesLoader(getActivity()).getProphetNames() : new NamesLoader(getActivity()).getNames());

        adapter = new CallbackListAdapter(names, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                NamesLoader.Name name = (NamesLoader.Name) names.get(position);
                if (name != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.name_item, parent, false);
                    TextView num = view.findViewById(R.id.sno);
                    TextView nameArbi = view.findViewById(R.id.nameArabic);
                    TextView nameHindi = view.findViewById(R.id.nameHindi);
                    TextView meaning = view.findViewById(R.id.meaning);
                    num.setText(name.getId());
                    nameArbi.setText(name.getUrduName());
                    nameHindi.setText(name.getHindiName());
                    meaning.setText(name.getMeaning());
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Shows the verses of selectedPara, which must already be set by showQuranChapters. A null
     * entry here would draw as an ad row.
     */
    private void showQuranParas() {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        final ArrayList verses = selectedPara.getVerses();

        adapter = new CallbackListAdapter(verses, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                QuranData.QuranVerse verse = (QuranData.QuranVerse) verses.get(position);
                if (verse != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.quraan_para_item, parent, false);
                    TextView num = view.findViewById(R.id.para_no);
                    TextView paraNameHindi = view.findViewById(R.id.para_name_hindi);
                    TextView paraNameArabic = view.findViewById(R.id.para_name_arabic);
                    TextView ayatArabic = view.findViewById(R.id.ayat_arabic);
                    TextView ayatUrdu = view.findViewById(R.id.ayat_hindi);
                    TextView meaning = view.findViewById(R.id.meaning);
                    num.setText(verse.getParaNumber());
                    paraNameHindi.setText(verse.getParaNameHindi());
                    paraNameArabic.setText(verse.getParaName());
                    ayatArabic.setText(verse.getAyatArabic());
                    // Pronunciation is shown only when non-empty; otherwise the view keeps the
                    // visibility it has in the layout.
                    if (!verse.getPronunciationHindi().isEmpty()) {
                        ayatUrdu.setText(verse.getPronunciationHindi());
                        ayatUrdu.setVisibility(View.VISIBLE);
                    }
                    meaning.setText(verse.getMeaningHindi());
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        // Nulls are removed before the adapter is attached, so only verses are in the list when it
        // is drawn and when pageCount is computed.
        verses.removeAll(Collections.singleton(null));
        listView.setAdapter(adapter);

        // Restores the stored scroll position only when it is non-negative.
        int position = MainActivity.paraScrollPosition;
        if (position >= 0) {
            listView.setSelection(position);
        }

        pageCount = verses.size() / 10;
        if (pageCount > 10) pageCount = 10;
    }

    /**
     * Each row shows its 1-based position and the names taken from the chapter's first verse, so
     * every chapter needs at least one verse or get(0) throws. A click stores the chapter in
     * selectedPara and opens ContainerActivity with id R.drawable.bell_on, the same value
     * loadCategory maps to showQuranParas.
     */
    private void showQuranChapters(final ArrayList<QuranData.QuranChapter> chapters) {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);

        adapter = new CallbackListAdapter(chapters, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final QuranData.QuranChapter chapter = chapters.get(position);

                if (chapter != null) {
                    QuranData.QuranVerse verse = chapter.getVerses().get(0);
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.quraan_chap_item, parent, false);
                    TextView name = view.findViewById(R.id.name);
                    TextView sublabel = view.findViewById(R.id.sublabel);
                    final String title = (position + 1) + ". " + verse.getParaNameHindi() + " (" + verse.getParaName() + ")";

                    name.setText(title);
                    // The sublabel shows the chapter's verse count as text.
                    sublabel.setText(chapter.getVerses().size() + "");

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedPara = chapter;
                            ContainerActivity.setItem(new ContentPayload(title, R.drawable.bell_on));
                            Intent intent = new Intent(getActivity(), ContainerActivity.class);
                            startActivity(intent);
                        }
                    });
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);

        int index = MainActivity.chapterScrollPosition;
        // Auto-open: when a chapter index is stored and chapterOpened is false, that chapter opens
        // at once. Example: index 2 opens the third chapter, titled with its Hindi para name only,
        // without the number prefix that a click adds.
        if (index >= 0 && !MainActivity.chapterOpened) {
            selectedPara = chapters.get(index);
            QuranData.QuranVerse verse = selectedPara.getVerses().get(0);
            String title = verse.getParaNameHindi();
            ContainerActivity.setItem(new ContentPayload(title, R.drawable.bell_on));
            Intent intent = new Intent(getActivity(), ContainerActivity.class);
            startActivity(intent);
        }

        // Reset on every call, so the auto-open check depends only on what MainActivity sets
        // before the next build.
        MainActivity.chapterOpened = false;
    }


    /**
     * Removes sura groups with no verses from the list it is given. Blanks are collected first and
     * removed after the loop, because removing inside a for-each would throw
     * ConcurrentModificationException. Row positions, and so MainActivity.suraScrollPosition,
     * count only non-empty groups.
     */
    private void showQuranSuras(final ArrayList<QuranData.QuranSuraGroup> sgroups) {
        ArrayList blanks = new ArrayList();
        for (QuranData.QuranSuraGroup sg : sgroups) {
            if (sg.getVerses().size() == 0) blanks.add(sg);
        }
        sgroups.removeAll(blanks);

        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        adapter = new CallbackListAdapter(sgroups, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final QuranData.QuranSuraGroup sura = sgroups.get(position);

                if (sura != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.quraan_sura_item, parent, false);
                    TextView name = view.findViewById(R.id.name);
                    TextView sublabel = view.findViewById(R.id.sublabel);

                    // If building the title throws, the row is still returned, but without its
                    // text or click listener.
                    try {
                        final String title = sura.getSuraNameHindi() + " (" + sura.getSuraName() + ")";
                        name.setText((position + 1) + ". " + title);
                        sublabel.setText(sura.getVerses().size() + "");

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedSura = sura;
                                ContainerActivity.setItem(new ContentPayload(title, R.drawable.bell_off));
                                Intent intent = new Intent(getActivity(), ContainerActivity.class);
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
        listView.setSelection(MainActivity.suraScrollPosition);

        int index = MainActivity.suraScrollPosition;
        // Index 0 never auto-opens. A positive index builds that row directly through the adapter
        // and clicks it, which opens the sura. Example: 5 opens the sixth non-empty group. The
        // field is then reset to 0 so the next build does not open it again.
        if (index > 0) {
            adapter.getView(index, null, null).performClick();
            MainActivity.suraScrollPosition = 0;
        }
    }

    private void showQurani() {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        // This local list shadows the items field, so the Qurani list is not touched by
        // loadCategory's clear or by the fetch callbacks.
        final ArrayList items = new QuraniData(getActivity()).getItems();

        adapter = new CallbackListAdapter(items, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                QuraniData.QuraniItem item = (QuraniData.QuraniItem) items.get(position);
                if (item != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.qurani_item, parent, false);
                    TextView arabicWord = view.findViewById(R.id.arabic_word);
                    TextView hindiWord = view.findViewById(R.id.hindi_word);
                    TextView desc = view.findViewById(R.id.desc);
                    arabicWord.setText(item.getArabicText());
                    hindiWord.setText(item.getHindiText());
                    desc.setText(item.getDescription());
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
        // Jumps to MainActivity.quraniScrollPosition with no range check.
        listView.setSelection(MainActivity.quraniScrollPosition);
    }

    /**
     * Six fixed entries, each a title and an id. A click passes both into a ContentPayload for
     * ContainerActivity, and the id later selects a case in loadCategory, such as 19 for
     * showDuaGroups.
     */
    private void showPrayers() {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        final ArrayList prayers = new ArrayList();

        prayers.add(new Pair<>(" नमाज ए तरावीह", 15));
        prayers.add(new Pair<>("नफिल नमाजें ", 16));
        prayers.add(new Pair<>("सलातुत तस्बीह नमाज", 20));

        prayers.add(new Pair<>("\u0936\u092c\u0947 \u0915\u093c\u0926\u094d\u0930", 18));
        prayers.add(new Pair<>("एतकाफ", 17));
        prayers.add(new Pair<>("रमजान दुआ ", 19));

        adapter = new CallbackListAdapter(prayers, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Pair pair = (Pair) prayers.get(position);
                if (pair != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.gusl_item, parent, false);
                    TextView title = view.findViewById(R.id.title);
                    title.setText((CharSequence) pair.first);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContainerActivity.setItem(new ContentPayload((String) pair.first, (int) pair.second));
                            Intent intent = new Intent(getActivity(), ContainerActivity.class);
                            startActivity(intent);
                        }
                    });

                    // Auto-open happens when the row at position 5, the sixth entry with id 19, is
                    // built while autoOpenItem is set; the flag is then cleared so it fires once.
                    if (MainActivity.autoOpenItem && position == 5) {
                        view.performClick();
                        MainActivity.autoOpenItem = false;
                    }
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Like showFestivals: the adapter is built over the shared items list, which fetchRoza fills;
     * rows have no click action.
     */
    private void showRoza() {
        ListView listView = rootView.findViewById(R.id.listView);

        adapter = new CallbackListAdapter(items, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RozaItem roza = (RozaItem) items.get(position);
                if (roza != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.roza_item, parent, false);
                    TextView title = view.findViewById(R.id.title);
                    TextView id = view.findViewById(R.id.id);
                    TextView date = view.findViewById(R.id.date);
                    TextView details = view.findViewById(R.id.details);
                    title.setText(roza.getTitle());
                    id.setText(roza.getId());
                    date.setText(roza.getDate());
                    details.setText(roza.getDetails());
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Same as showQuranParas, but reads selectedSura and shows sura names, with no scroll restore.
     */
    private void showSuraParas() {
        swipeRefresh.setRefreshing(false);

        ListView listView = rootView.findViewById(R.id.listView);
        final ArrayList verses = selectedSura.getVerses();

        adapter = new CallbackListAdapter(verses, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                QuranData.QuranVerse verse = (QuranData.QuranVerse) verses.get(position);
                if (verse != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.quraan_para_item, parent, false);
                    TextView num = view.findViewById(R.id.para_no);
                    TextView paraNameHindi = view.findViewById(R.id.para_name_hindi);
                    TextView paraNameArabic = view.findViewById(R.id.para_name_arabic);
                    TextView ayatArabic = view.findViewById(R.id.ayat_arabic);
                    TextView ayatUrdu = view.findViewById(R.id.ayat_hindi);
                    TextView meaning = view.findViewById(R.id.meaning);
                    num.setText(verse.getParaNumber());
                    paraNameHindi.setText(verse.getSuraNameHindi());
                    paraNameArabic.setText(verse.getSuraName());
                    ayatArabic.setText(verse.getAyatArabic());
                    if (!verse.getPronunciationHindi().isEmpty()) {
                        ayatUrdu.setText(verse.getPronunciationHindi());
                        ayatUrdu.setVisibility(View.VISIBLE);
                    }
                    meaning.setText(verse.getMeaningHindi());
                    return view;
                }
                else return createAdRow(position, parent);
            }
        });

        verses.removeAll(Collections.singleton(null));
        listView.setAdapter(adapter);

        // Same pageCount rule as showQuranParas: verses/10, capped at 10.
        pageCount = verses.size() / 10;
        if (pageCount > 10) pageCount = 10;
    }

    /**
     * Sets rootView and swipeRefresh before loadCategory, since every show and fetch method reads
     * them. It then requests ads only when the category just built set pageCount above zero.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        swipeRefresh = rootView.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(() -> reloadContent());
        loadCategory();
        if (pageCount > 0) loadAds();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds QuranData off the main thread, then, on the main thread, shows either the chapter
     * list or the sura list, depending on paraMode.
     */
    class DataLoadTask extends AsyncTask<Void, Integer, QuranData> {
        String tag = getClass().getSimpleName();
        private final boolean paraMode;

        public DataLoadTask(boolean paraMode) {
            this.paraMode = paraMode;
            // The constructor runs on the thread that creates the task; here that is
            // loadCategory's, so the dialog is built before execute().
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading");
        }

        @Override
        protected QuranData doInBackground(Void... params) {
            // Reads getActivity() from the background thread to build the data.
            return new QuranData(getActivity());
        }

        @Override
        protected void onPostExecute(QuranData data) {
            super.onPostExecute(data);

            // The dialog is dismissed before the list is built, whichever mode is chosen.
            progressDialog.dismiss();

            if (paraMode) {
                ArrayList<QuranData.QuranChapter> chapters = data.getChapters();
                showQuranChapters(chapters);
            } else {
                ArrayList<QuranData.QuranSuraGroup> suraGroups = data.getSuraGroups();
                showQuranSuras(suraGroups);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown only if not already showing, so a second task started while one is loading
            // does not show it twice.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

}
