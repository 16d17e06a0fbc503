/*
 * Computes today's prayer times for MainActivity.location and lists them, with a bell toggle on
 * each row stored as a boolean preference keyed by the prayer name. PrayerTimes supplies parallel
 * lists of times and names, the entry at index 1 is dropped from both, and setupPrayerList binds
 * each row by position. Without a location it shows a toast and finishes. The namaaz text opens
 * ContainerActivity with a ContentPayload, either on a tap or once straight away when
 * MainActivity.openNamazOnStart is set.
 */
package app.calendar.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;

import app.content.PrayerTimes;
import app.content.PrefsHelper;
import app.content.RowViewFactory;
import app.home.CallbackListAdapter;

import app.model.ContentPayload;

import network.HttpRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import base.BaseFragment;

public class PrayerTimesFragment extends BaseFragment {

    /**
     * times and names are parallel lists: the same index is the same prayer, so any removal must
     * be made in both.
     */
    private ArrayList<String> times;
    private ArrayList<String> names;
    private ArrayList<Object> items = new ArrayList<>();
    private View root;

    /**
     * Returns an English name for each of the five listed strings and returns any other string
     * unchanged. Switching on null throws NullPointerException, which is caught, so null is
     * returned.
     */
    public static String translatePrayerName(String name){
        try{
            switch (name){
                case "\u092b\u093c\u091c\u094d\u0930": name ="Fajr"; break;
                case "\u091c\u093c\u0941\u0939\u0930": name ="Zuhr"; break;
                case "\u0905\u0938\u094d\u0930": name ="Asr"; break;
                case "\u0907\u0936\u093e": name ="Isha"; break;
                case "\u092e\u0917\u093c\u0930\u093f\u092c": name ="Maghrib"; break;
            } return name;
        }catch (Exception e){
            e.printStackTrace();
        } return name;
    }

    private void openPrayerDetails() {
        // setItem is a static handoff that ContainerActivity reads, so it is set before the intent
        // is launched.
        ContainerActivity.setItem(new ContentPayload(getResources().getString(R.string.namaz), R.drawable.noti_icon));
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        new HttpRequest(getActivity()).launch(intent);
        }

    private void setupPrayerList(){
        ListView listView = root.findViewById(R.id.listView);
        // The adapter is sized by times, while names is read at the same position, so both lists
        // must be the same length.
        listView.setAdapter(new CallbackListAdapter(this.times, new RowViewFactory() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.prayer_time_item,parent,false);
                TextView time = view.findViewById(R.id.time);
                TextView name = view.findViewById(R.id.name);
                final String timeStr = times.get(position);
                final String nameStr = names.get(position);
                if(PrefsHelper.getBooleanPref("en",getActivity())){
                    name.setText(PrayerTimesFragment.translatePrayerName(nameStr));
                }else{
                    name.setText(nameStr);
                }
                ImageView iconView = view.findViewById(R.id.icon);
                // The preference key is the untranslated name, so a toggle stays the same
                // whichever language is shown.
                boolean pref = PrefsHelper.getBooleanPref(nameStr, getActivity());
                iconView.setImageResource(pref?R.drawable.bell_on:R.drawable.bell_off);
                iconView.setOnClickListener(new View.OnClickListener() {
                    // on starts from the stored state; each tap flips it, swaps the icon and
                    // writes it back. For example, stored false becomes bell_on and true is saved.
                    private boolean on = pref;

                    @Override
                    public void onClick(View view) {
                        if(on){
                            iconView.setImageResource(R.drawable.bell_off);
                            on = false;
                        }else{
                            iconView.setImageResource(R.drawable.bell_on);
                            on = true;
                        }
                        PrefsHelper.putBooleanPref(nameStr,on,getActivity());
                    }
                });
                try {
                    // timeParser reads the computed string and timeFormat re-renders it; if
                    // parsing fails, the exception message is shown in place of the time.
                    time.setText(MainActivity.timeFormat.format(MainActivity.timeParser.parse(timeStr)));
                } catch (ParseException e) {
                    e.printStackTrace();
                    time.setText(e.getMessage());
                }
                return view;
            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_prayer_times, container, false);

        double timeZone = MainActivity.getTimeZoneOffset();
        Calendar cal = Calendar.getInstance();
        Location location = MainActivity.location;
        if(location!=null){
            times = new PrayerTimes().getPrayerTimes(cal, location.getLatitude(),location.getLongitude(),timeZone);
            names = new PrayerTimes().getPrayerNames();
            // Index 1 is removed from both lists so that they stay aligned.
            times.remove(1);
            names.remove(1);

            setupPrayerList();
        }else{
            Toast.makeText(getActivity(),"Location Required",Toast.LENGTH_SHORT).show();
            // finish() does not end this method, so the namaaz text is still wired up and root is
            // returned.
            getActivity().finish();
        }

        TextView namaaz = root.findViewById(R.id.namaaz);
        namaaz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrayerDetails();
            }
        });

        namaaz.setText(PrefsHelper.getBooleanPref("en",getContext())?"See duty for prayers":
                "\u0928\u092e\u093e\u091c\u093c \u0915\u0947 \u095e\u0930\u094d\u095b \u0926\u0947\u0916\u0947\u0902");

        // The flag is cleared after use, so later views do not open the details again on their
        // own.
        if(MainActivity.openNamazOnStart){
            openPrayerDetails();
            MainActivity.openNamazOnStart = false;
        }

        return root;
    }

}
