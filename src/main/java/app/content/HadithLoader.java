/*
 * Reads the hadith JSON asset chosen by the boolean "en" preference and turns each array element
 * into a Hadith, all inside the constructor. getHadiths then returns that list without reading the
 * asset again. readHadithFile is the only input step and returns null when the asset cannot be
 * opened or read.
 */
package app.content;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HadithLoader {

    private ArrayList<Hadith> hadiths = new ArrayList<>();
    private JSONArray hadithJson;

    public HadithLoader(Context context) {

        String hadithString = readHadithFile(context);

        try {
            // A JSONException here is only logged and leaves hadithJson null, which makes the
            // loop's length() call throw NullPointerException.
            hadithJson = new JSONArray(hadithString);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // An element lacking any of the four keys throws in the Hadith constructor and is left
        // out, while the others are kept.
        for (int i = 0; i < hadithJson.length(); i++) {
            try {
                Hadith hadith = new Hadith(hadithJson.getJSONObject(i));
                hadiths.add(hadith);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


    public class Hadith {
        private String id;
        private String arabic;
        private String meaning;
        private String pronunciation;

        public Hadith(JSONObject object) throws JSONException {


            this.id = object.getString("id");
            this.arabic = object.getString("hadis_arab");
            this.pronunciation = object.getString("hindi_pronounciation");
            this.meaning = object.getString("meaning");
        }

        public String getArabic() {
            return arabic;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getPronunciation() {
            return pronunciation;
        }


    }

    public ArrayList<Hadith> getHadiths() {
        return hadiths;
    }

    public String readHadithFile(Context context) {


        String json = null;
        try {
            String fileName;
            if (PrefsHelper.getBooleanPref("en", context)) {
                fileName = "hadis_en.json";
            } else {
                fileName = "hadis.json";
            }
            InputStream is = context.getAssets().open(fileName);
            // The buffer size comes from available(), and one read call fills it before UTF-8
            // decoding. The file name is picked on each call, so a changed preference takes effect
            // on the next loader.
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
}
