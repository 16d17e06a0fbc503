/*
 * Shows the after-Fajr prayer entry for the current weekday. onCreateView scans the loader's days
 * for the entry whose weekday string matches today's Calendar day number. It copies that entry's
 * day name, Arabic and Hindi text into the text views, and writes its meaning, timing and method
 * under a localized label and a newline.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.content.AfterFajrLoader;

import com.app.muslimcalendar.R;

import base.BaseFragment;

import java.util.Calendar;

public class AfterFajrFragment extends BaseFragment {

    /**
     * Filled only inside onCreateView's loop, and holds the last entry that matched.
     */
    private AfterFajrLoader.PrayerDay prayerDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_after_fazr, container, false);

        // pick the entry matching today's weekday
        for (AfterFajrLoader.PrayerDay prayer : new AfterFajrLoader(getActivity()).getDays()) {
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so on a Tuesday this
            // is "3" and only a weekday of "3" matches. The loop does not break, so if two entries
            // match, the later one is used.
            String day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + "";
            if (prayer.getWeekday().equalsIgnoreCase(day)) {
                prayerDay = prayer;
            }
        }

        TextView dayOfWeek = view.findViewById(R.id.day);
        TextView arab = view.findViewById(R.id.arab);
        TextView hindi = view.findViewById(R.id.hindi);
        TextView meaning = view.findViewById(R.id.meaning);
        TextView when = view.findViewById(R.id.when);
        TextView read = view.findViewById(R.id.read);

        dayOfWeek.setText(prayerDay.getDayName());
        arab.setText(prayerDay.getArabic());
        hindi.setText(prayerDay.getHindi());
        meaning.setText(getResources().getString(R.string.meaning) + ":\n" + prayerDay.getMeaning());
        when.setText(getResources().getString(R.string.when) + ":\n" + prayerDay.getWhen());
        read.setText(getResources().getString(R.string.tareeka) + ":\n" + prayerDay.getMethod());

        return view;
    }
}
