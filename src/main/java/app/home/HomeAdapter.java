/*
 * Builds the home screen as a vertical list of sections, each holding a horizontal row of tiles.
 * The constructor fills homeItems with fixed ContentPayload entries and derives the section titles
 * from their categories. Binding a section filters homeItems by its title and hands that subset to
 * an ItemGridAdapter, whose binder draws the tiles. Tapping a tile may first show the interstitial
 * held by MainActivity, then stores the payload on ContainerActivity and launches it through
 * HttpRequest. The public open methods take the same launch path for four kept entries.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;

import app.content.ItemBinder;

import app.model.ContentPayload;

import network.HttpRequest;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.SectionHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;

    /**
     * Distinct trimmed category strings in display order; their count is the number of sections,
     * and index i is the title bound to row i.
     */
    private ArrayList<String> sectionTitles;
    /**
     * Every tile in insertion order; the order inside each section follows the order of the add
     * calls below.
     */
    private final ArrayList<ContentPayload> homeItems;
    /**
     * These four entries are kept as fields, besides living in homeItems, so openQuran,
     * openQurani, openDua and openPrayerTimes can launch the same objects without searching the
     * list.
     */
    private final ContentPayload quranItem;
    private ContentPayload prayerTimesItem;
    private final ContentPayload quraniItem;
    private final ContentPayload duaItem;

    public HomeAdapter(Activity a) {
        sectionTitles = new ArrayList<>();

        this.activity = a;
        this.inflater = LayoutInflater.from(a);

        this.homeItems = new ArrayList<>();

        this.quranItem = new ContentPayload(a.getString(R.string.quran), R.drawable.quran)
                .withCategory(a.getString(R.string.read))
                .withIcon(R.drawable.quraan__icon);
        this.homeItems.add(this.quranItem);

        this.homeItems.add(new ContentPayload(a.getString(R.string.roze), R.drawable.roze)
                .withCategory(a.getString(R.string.know))
                .withIcon(R.drawable.roze_icon));

        this.quraniItem = new ContentPayload(a.getString(R.string.qurani), R.drawable.qurani)
                .withCategory(a.getString(R.string.read))
                .withIcon(R.drawable.quraani__icon);
        this.homeItems.add(this.quraniItem);

        this.homeItems.add(new ContentPayload(a.getString(R.string.kaba_disha), R.drawable.kaba_disha)
                .withCategory(a.getString(R.string.know))
                .withIcon(R.drawable.kaba_disha_icon));

        this.homeItems.add(new ContentPayload(a.getString(R.string.hadees), R.drawable.hadis)
                .withCategory(a.getString(R.string.read))
                .withIcon(R.drawable.hadees_icon));

        this.homeItems.add(new ContentPayload(a.getString(R.string.calendar), R.drawable.calendar)
                .withCategory(a.getString(R.string.know))
                .withIcon(R.drawable.calendar__icon));

        this.duaItem = new ContentPayload(a.getString(R.string.dua), R.drawable.dua)
                .withCategory(a.getString(R.string.read))
                .withIcon(R.drawable.dua_icon);
        this.homeItems.add(this.duaItem);

        homeItems.add(new ContentPayload(a.getString(R.string.gusl), R.drawable.gusl)
                .withCategory(a.getString(R.string.know))
                .withIcon(R.drawable.gusl_ka_tareeka_icon));

        String s = a.getString(R.string.jakat);
        homeItems.add(new ContentPayload(s + "\n", R.drawable.zakaat)
                .withCategory(a.getString(R.string.know))
                .withIcon(R.drawable.jakaat_icon));

        homeItems.add(new ContentPayload(a.getString(R.string.haj), R.drawable.haj)
                .withCategory(a.getString(R.string.know))
                .withIcon(R.drawable.hajumrah_arkan_icon));

        s = a.getString(R.string.names_99);
        homeItems.add(new ContentPayload(s + "\n", R.drawable.names_99)
                .withCategory(a.getString(R.string.read))
                .withIcon(R.drawable.name_icon_99));

        s = a.getString(R.string.kalme_6);
        homeItems.add(new ContentPayload(s + "\n", R.drawable.kalma)
                .withCategory(a.getString(R.string.read))
                .withIcon(R.drawable.kalme_6_icon));


        // First entry in the others category; its place among the adds decides where that category
        // lands in the first-met order used by buildSectionTitles.
        homeItems.add(new ContentPayload(a.getString(R.string.etihasik), R.drawable.icon2)
                .withCategory(a.getString(R.string.others))
                .withIcon(R.drawable.muslim_etihaasic_mukaam));

        s = a.getString(R.string.festivals);
        homeItems.add(new ContentPayload(s + "\n", R.drawable.tyohaar)
                .withCategory(a.getString(R.string.others))
                .withIcon(R.drawable.muslim_tyovhaar_icon));


        s = a.getString(R.string.makka_live);
        homeItems.add(new ContentPayload(s + "\n", R.drawable.makka_live)
                .withCategory(a.getString(R.string.others))
                .withIcon(R.drawable.makka_live_icon));


        s = a.getString(R.string.namaaz_ka_samay);
        prayerTimesItem = new ContentPayload(s + "\n", R.drawable.prayer_times)
                .withCategory(a.getString(R.string.know))
                .withIcon(R.drawable.namaaz_ka_samay_icon);
        homeItems.add(prayerTimesItem);

        homeItems.add(new ContentPayload(a.getString(R.string.sadaka), R.drawable.sadaka)
                .withCategory(a.getString(R.string.others))
                .withIcon(R.drawable.sadka_icon));

        homeItems.add(new ContentPayload(a.getString(R.string.namaz_ka_tareeka), R.drawable.namaz_time_icon)
                .withCategory(a.getString(R.string.others))
                .withIcon(R.drawable.namaaz_ka_tareeka_icon));

        // First entry in the shopping category, met after others, so before the swap in
        // buildSectionTitles shopping sits one slot after others.
        homeItems.add(new ContentPayload(a.getString(R.string.tasbih_cat), R.drawable.tasbih)
                .withCategory(a.getString(R.string.shopping))
                .withIcon(R.drawable.tasbih));

        homeItems.add(new ContentPayload(a.getString(R.string.Janamaz_cat), R.drawable.janamaz)
                .withCategory(a.getString(R.string.shopping))
                .withIcon(R.drawable.janamaz));

        homeItems.add(new ContentPayload(a.getString(R.string.tugre_cat), R.drawable.tugre)
                .withCategory(a.getString(R.string.shopping))
                .withIcon(R.drawable.tugre));

        homeItems.add(new ContentPayload(a.getString(R.string.caunter_tasbih_cat), R.drawable.counter_tasbih)
                .withCategory(a.getString(R.string.shopping))
                .withIcon(R.drawable.counter_tasbih));

        homeItems.add(new ContentPayload(a.getString(R.string.car_hanging_cat), R.drawable.car_hanging)
                .withCategory(a.getString(R.string.shopping))
                .withIcon(R.drawable.car_hanging));

        homeItems.add(new ContentPayload(a.getString(R.string.view_all), R.drawable.shopping)
                .withCategory(a.getString(R.string.shopping))
                .withIcon(R.drawable.cart_muslim2));

        //hindi

        homeItems.add(new ContentPayload("इस्लामिक लेख", R.drawable.islamic_lekh)
                .withCategory("खास जानकारी")
                .withIcon(R.drawable.islamic_lekh));

        // These entries use a literal category string rather than a resource, so they form a
        // further section after the resource-based ones, as long as that string differs from them.
        homeItems.add(new ContentPayload("आयतुल कुर्सी", R.drawable.aaytul_kursi)
                .withCategory("खास जानकारी")
                .withIcon(R.drawable.aaytul_kursi));

        homeItems.add(new ContentPayload("यासीन शरीफ", R.drawable.yasin_sharif)
                .withCategory("खास जानकारी")
                .withIcon(R.drawable.yasin_sharif));

        homeItems.add(new ContentPayload("एहदनामा", R.drawable.ehadnama)
                .withCategory("खास जानकारी")
                .withIcon(R.drawable.ehadnama));

        homeItems.add(new ContentPayload("40 दुरुद शरीफ", R.drawable.darud_sharif_40)
                .withCategory("खास जानकारी")
                .withIcon(R.drawable.darud_sharif_40));

        homeItems.add(new ContentPayload("ख्वाब की ताबीर", R.drawable.khwab_ki_tabir)
                .withCategory("खास जानकारी")
                .withIcon(R.drawable.khwab_ki_tabir));


        /**
         * add section titles to the array, skipping duplicated values
         * */
        buildSectionTitles();
    }

    /**
     * Sets MainActivity.itemOpened, stores the payload statically on ContainerActivity and hands
     * the intent to HttpRequest.launch; the intent carries no extras, so the payload reaches the
     * container only through that static setter.
     */
    private void openItem(ContentPayload contentPayload) {
        MainActivity.itemOpened = true;
        Intent intent = new Intent(activity, ContainerActivity.class);
        // setItem runs before launch so the stored item is already in place when the launch
        // begins.
        ContainerActivity.setItem(contentPayload);
        HttpRequest httpRequest = new HttpRequest(activity);
        httpRequest.launch(intent);
    }

    /**
     * Collects each category once, trimmed, in the order first met, then swaps positions 2 and 3.
     * With the entries above and distinct resource strings, the first-met order is read, know,
     * others, shopping, then the Hindi one; after the swap it is read, know, shopping, others,
     * Hindi.
     */
    private void buildSectionTitles() {
        for (ContentPayload payload : homeItems)
            if (!sectionTitles.contains(payload.getCategory().trim()))
                sectionTitles.add(payload.getCategory().trim());

        // Needs at least four distinct categories; with fewer, get(3) throws
        // IndexOutOfBoundsException.
        String temp = sectionTitles.get(2);
        String temp2 = sectionTitles.get(3);
        sectionTitles.set(3, temp);
        sectionTitles.set(2, temp2);
    }

    /**
     * Returns, in homeItems order, every payload whose category matches s ignoring case; a title
     * with no match yields an empty list and so an empty row.
     */
    private ArrayList<ContentPayload> itemsInSection(String s) {
        ArrayList<ContentPayload> items = new ArrayList<>();
        for (ContentPayload payload : homeItems)
            if (payload.getCategory().equalsIgnoreCase(s))
                items.add(payload);

        return items;
    }

    @Override
    public int getItemCount() {
        // One row per section, not per item.
        return sectionTitles.size();
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching; RecyclerView attaches the view itself.
        View v = inflater.inflate(R.layout.row_item, viewGroup, false);
        return new SectionHolder(v);
    }

    @Override
    public void onBindViewHolder(SectionHolder viewHolder, int i) {
        TextView titleView = viewHolder.itemView.findViewById(R.id.title);
        RecyclerView homeItemsRecyclerView = viewHolder.itemView.findViewById(R.id.recyclerView);
        titleView.setText(sectionTitles.get(i));

        // Each bind builds a fresh horizontal LinearLayoutManager and ItemGridAdapter for the
        // section, so the inner row is replaced whenever an outer holder is rebound.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        ArrayList<ContentPayload> payloads = itemsInSection(sectionTitles.get(i));
        // The same payloads list goes to the adapter for its count and to the binder for drawing,
        // so inner position i is always payloads.get(i).
        ItemGridAdapter adapter = new ItemGridAdapter(payloads,
                R.layout.home_item2, activity, binderFor(payloads));

        //setup recyclerView
        homeItemsRecyclerView.setLayoutManager(mLayoutManager);
        homeItemsRecyclerView.setAdapter(adapter);
        homeItemsRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The lambda captures this section's list, so a holder is bound from the section it belongs to
     * rather than from homeItems.
     */
    private ItemBinder binderFor(ArrayList<ContentPayload> payloads) {
        return (holder, position) -> bindItem(payloads, holder, position);
    }

    private void onItemClick(ContentPayload payload, View v){
        // If an ad object is held, its show(activity) runs first; the item opens either way.
        InterstitialAd interstitialAd = MainActivity.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
        openItem(payload);
    }

    /**
     * Sets the tile title, then either shows a scaled image or, for a non-positive image id, hides
     * the image and enlarges the title; finally it attaches the click handler.
     */
    private void bindItem(ArrayList payloads, ItemGridAdapter.ItemHolder holder, int position) {
        TextView t = holder.itemView.findViewById(R.id.title);
        ImageView i = holder.itemView.findViewById(R.id.img);
        ContentPayload payload = (ContentPayload) payloads.get(position);
        t.setText(payload.getTitle());

        // Image values above zero are treated as drawable ids; zero or below means no picture.
        if (payload.getImage() > 0) {
            int drawableId = payload.getImage();
            // decodeResource loads the drawable at full size and createScaledBitmap resizes it to
            // exactly 100 by 80 pixels with filtering, whatever its aspect ratio, on every bind.
            i.setImageBitmap(Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(activity.getResources(), drawableId),
                    100, 80, true));
        } else {
            i.setVisibility(View.GONE);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        //listeners
        holder.itemView.setOnClickListener(v -> onItemClick(payload, v));
    }

    /**
     * Launches duaItem like openItem but without setting MainActivity.itemOpened or showing an ad;
     * openPrayerTimes, openQuran and openQurani repeat this for their own entries.
     */
    public void openDua() {
        ContainerActivity.setItem(duaItem);
        Intent intent = new Intent(activity, ContainerActivity.class);
        HttpRequest httpRequest = new HttpRequest(activity);
        httpRequest.launch(intent);
    }

    public void openPrayerTimes() {
        ContainerActivity.setItem(prayerTimesItem);
        Intent intent = new Intent(activity, ContainerActivity.class);
        HttpRequest httpRequest = new HttpRequest(activity);
        httpRequest.launch(intent);
    }

    public void openQuran() {
        ContainerActivity.setItem(quranItem);
        Intent intent = new Intent(activity, ContainerActivity.class);
        HttpRequest httpRequest = new HttpRequest(activity);
        httpRequest.launch(intent);
    }

    public void openQurani() {
        ContainerActivity.setItem(quraniItem);
        Intent intent = new Intent(activity, ContainerActivity.class);
        HttpRequest httpRequest = new HttpRequest(activity);
        httpRequest.launch(intent);
    }

    /**
     * Wraps one row_item view; titleView and iconView are looked up once, when the holder is made.
     */
    class SectionHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;

        SectionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.img);
        }
    }
}
