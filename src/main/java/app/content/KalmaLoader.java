/*
 * Turns a JSON array asset into a list of Kalma objects with five text fields each. The
 * constructor reads the file through readKalmaFile, parses it and converts each element in order,
 * and getKalmas then returns that same list. The language is fixed when the loader is built, so a
 * change to the "en" preference needs a new loader.
 */
package app.content;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads every kalma in the constructor from "kalma_en.json" or "kalma.json", chosen by the "en"
 * preference.
 */
public class KalmaLoader {

    private ArrayList<Kalma> kalmas = new ArrayList<>();
    private JSONArray kalmaJson;

    public KalmaLoader(Activity activity) {
        String kalmaString = readKalmaFile(activity);

        try {
            kalmaJson = new JSONArray(kalmaString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An element missing any of the five keys throws in the Kalma constructor and is skipped,
        // so the list may have fewer entries than the array.
        for (int i = 0; i < kalmaJson.length(); i++) {
            try {
                kalmas.add(new Kalma(kalmaJson.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class Kalma {
        private String key;
        private String kalma;
        private String arabic;
        private String pronunciation;
        private String meaning;

        /**
         * Every key is required, since getString throws JSONException for a missing one.
         */
        public Kalma(JSONObject object) throws JSONException {
            this.key = object.getString("key");
            this.kalma = object.getString("kalma");
            this.arabic = object.getString("arabic");
            this.pronunciation = object.getString("pronunciation");
            this.meaning = object.getString("meaning");
        }

        public String getKey() {
            return key;
        }

        public String getKalma() {
            return kalma;
        }

        public String getArabic() {
            return arabic;
        }

        public String getPronunciation() {
            return pronunciation;
        }

        public String getMeaning() {
            return meaning;
        }
    }

    public ArrayList<Kalma> getKalmas() {
        return kalmas;
    }

    public String readKalmaFile(Activity activity) {
        String json = null;
        try {
            // A true "en" preference selects kalma_en.json; otherwise kalma.json is read.
            String fileName = PrefsHelper.getBooleanPref("en", activity) ? "kalma_en.json" : "kalma.json";
            InputStream is = activity.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Returns null on any read error instead of throwing.
            return null;
        }
        return json;
    }
}
