/*
 * Shows a prayer time, its name and a city in three text views. If all three values were given
 * through the setters before the view was built, those are shown; otherwise the last saved values
 * are read from preferences. showTimes catches any exception, so calling it before onCreateView
 * only prints a stack trace.
 */
package app.calendar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.muslimcalendar.R;

import app.content.PrefsHelper;

import base.BaseFragment;

public class TimeBannerFragment extends BaseFragment {

    private TextView timeView;
    private TextView timeName;
    private TextView cityView;
    private String time;
    private String timeNameText;
    private String city;
    private View rootView;

    public void loadSavedTimes() {
        // Reads the "time", "time_name" and "cityName" preferences.
        timeView.setText(PrefsHelper.getStringPref("time", getActivity()));
        String timeText = PrefsHelper.getStringPref("time_name", getActivity());
        if (PrefsHelper.getBooleanPref("en", getActivity())) {
            // With the "en" preference, the saved time name is passed through PrayerTimesFragment.translatePrayerName
            // before display.
            timeText = PrayerTimesFragment.translatePrayerName(timeText);
        }
        timeName.setText(timeText);
        cityView.setText(PrefsHelper.getStringPref("cityName", getActivity()));
    }

    /**
     * These setters only store values; they take effect when showTimes or onCreateView runs.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeName(String t) {
        this.timeNameText = t;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void showTimes() {
        try {
            // Before onCreateView the views are null; the resulting exception is caught below.
            timeView.setText(time);
            timeName.setText(timeNameText);
            cityView.setText(city);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_time_banner, container, false);

        timeView = rootView.findViewById(R.id.time);
        timeName = rootView.findViewById(R.id.timeName);
        cityView = rootView.findViewById(R.id.city);

        // Use explicitly set values when all are present, else the saved ones
        if (time != null && timeNameText != null && city != null) {
            showTimes();
        } else {
            loadSavedTimes();
        }

        return rootView;
    }

}
