/*
 * Builds a list of Dua objects, each with four text fields, from a JSON array asset. The
 * constructor reads the whole asset as UTF-8 text with readDuaFile, parses it, and converts each
 * element in turn. The list is complete when construction ends, and later calls to getDuas do no
 * further reading.
 */
package app.content;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads every dua from the asset "dua_ramdaan.json", a JSON array of objects, once at
 * construction.
 */
public class RamadanDuaLoader {

    /**
     * Keeps the file's order; only the constructor adds to it.
     */
    private ArrayList<Dua> duas;
    private org.json.JSONArray duaJson;

    public RamadanDuaLoader(Context context){
        duas = new ArrayList<Dua>();

        String jsonString = readDuaFile(context);


        try {
            duaJson = new org.json.JSONArray(jsonString);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        for(int i = 0; i < duaJson.length(); i++) {
            try {
                // An object that lacks one of the keys Dua reads makes its constructor throw. That
                // entry is skipped and the others still load.
                duas.add(new Dua(duaJson.getJSONObject(i)));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the held list itself, not a copy.
     */
    public ArrayList<Dua> getDuas() {
        return duas;
    }

    /**
     * Takes a Context, so either an activity or the application context can be passed. Returns
     * null on an IOException instead of throwing.
     */
    public String readDuaFile(Context context) {

        String json = null;
        try {
            InputStream is = context.getAssets().open("dua_ramdaan.json");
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

    /**
     * Inner, not static, so each Dua keeps a reference to its loader. All four keys are required,
     * since getString throws JSONException when a key is missing.
     */
    public class Dua{
        private String duaText;
        private String arabicText;
        private String transliteration;
        private String hindiMeaning;

        public Dua(JSONObject dua) throws JSONException {
            // The key names mix cases and must match exactly; for example, "dua" and
            // "Dua_in_Arabic" are different keys.
            duaText = dua.getString("dua");
            arabicText = dua.getString("Dua_in_Arabic");
            transliteration = dua.getString("English_Transcription");
            hindiMeaning = dua.getString("Hindi_Meaning");
        }

        public String getArabicText() {
            return arabicText;
        }

        public String getHindiMeaning() {
            return hindiMeaning;
        }

        public String getDuaText() {
            return duaText;
        }

        public String getTransliteration() {
            return transliteration;
        }


    }

}
