/*
 * Reads one Qurani asset, "qurani_en.json" when the "en" pref is on and "qurani.json" otherwise.
 * It parses the asset as a JSON array and keeps one QuraniItem per object, in array order. Objects
 * missing any of the four keys are logged and skipped.
 */
package com.app.muslimcalendar.others;

import android.content.Context;

import app.content.PrefsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuraniData {
    /**
     * Filled by the constructor; getItems returns this same list.
     */
    private ArrayList<QuraniItem> items = new ArrayList<>();
    private JSONArray json;

    public ArrayList<QuraniItem> getItems() {
        return items;
    }

    public QuraniData(Context context) {
        String json = readAssetJson(context);

        try {
            // A parse error is only logged, and the loop below then uses the json field as it
            // stands.
            this.json = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < this.json.length(); i++) {
            try {
                JSONObject o = this.json.getJSONObject(i);
                items.add(new QuraniItem(o));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String readAssetJson(Context context) {
        String json;
        try {
            String filename = "";
            if (PrefsHelper.getBooleanPref("en", context)) {
                filename = "qurani_en.json";
            }else{
                filename = "qurani.json";
            }
            InputStream is = context.getAssets().open(filename);
            // available() is taken as the whole asset size and read in one call; an IOException
            // gives null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public class QuraniItem
    {
        private String id;
        private String arabicText,hindiText,description;

        /**
         * Any missing key throws JSONException, which makes the constructor skip this object.
         */
        public QuraniItem(JSONObject o) throws JSONException {
            id = o.getString("id");
            arabicText = o.getString("qurani_arab");
            hindiText = o.getString("qurani_hindi");
            description= o.getString("desc");
        }

        public String getDescription() {
            return description;
        }

        public String getArabicText() {
            return arabicText;
        }

        public String getHindiText() {
            return hindiText;
        }
    }
}
