/*
 * Reads a JSON array from an asset file and turns each object into a PrayerDay with seven text
 * fields. The constructor does all the work: readDaysFile returns the whole file as UTF-8 text,
 * the array is parsed, and each element is converted in file order. getDays is therefore ready as
 * soon as the object exists.
 */
package app.content;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the after-Fajr prayers from the asset "after_fajr.json", one entry per weekday, once at
 * construction.
 */
public class AfterFajrLoader {

    /**
     * Filled only by the constructor, in the order of the JSON array; getDays hands out this list
     * itself.
     */
    private ArrayList<PrayerDay> days;
    private org.json.JSONArray daysJson;

    public AfterFajrLoader(Activity activity) {
        days = new ArrayList<PrayerDay>();

        String jsonString = readDaysFile(activity);

        try {
            daysJson = new org.json.JSONArray(jsonString);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        // An element missing any of the seven keys throws in PrayerDay and is left out while the
        // rest still load, so the list can be shorter than the array.
        for (int i = 0; i < daysJson.length(); i++) {
            try {
                days.add(new PrayerDay(daysJson.getJSONObject(i)));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<PrayerDay> getDays() {
        return days;
    }

    public String readDaysFile(Activity activity) {
        String json = null;
        try {
            InputStream is = activity.getAssets().open("after_fajr.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // A read error is printed and null is returned instead of an exception.
            return null;
        }
        return json;
    }

    /**
     * weekday is Calendar.DAY_OF_WEEK as text, "1" (Sunday) to "7".
     */
    public class PrayerDay {
        private String weekday, dayName, arabic, hindi, meaning, when, method;

        /**
         * All seven keys must be present, since getString throws JSONException for a missing one;
         * a non-string value is converted to its text form.
         */
        public PrayerDay(JSONObject day) throws JSONException {
            weekday = day.getString("weekday");
            dayName = day.getString("day");
            arabic = day.getString("arabic");
            hindi = day.getString("hindi");
            meaning = day.getString("meaning");
            when = day.getString("when");
            method = day.getString("method");
        }

        public String getWeekday() {
            return weekday;
        }

        public String getDayName() {
            return dayName;
        }

        public String getArabic() {
            return arabic;
        }

        public String getHindi() {
            return hindi;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getWhen() {
            return when;
        }

        public String getMethod() {
            return method;
        }
    }
}
