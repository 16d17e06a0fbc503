/*
 * Loads a JSON array of dua records from an app asset, choosing the asset by the boolean "en"
 * preference, and turns each element into a Dua, all inside the constructor. getDuas and
 * findDuaById then only read that in-memory list. currentTimeCode reads no loaded data and maps
 * the current hour to a fixed code.
 */
package app.content;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuaLoader {


    private boolean isEnglish;
    private ArrayList<Dua> duas = new ArrayList<>();
    private JSONArray duasJson;

    public DuaLoader(Activity activity) {
        String duaString = readDuaFile(activity);

        try {
            // A parse failure is only logged and leaves duasJson null, so the loop below then
            // throws NullPointerException from length().
            duasJson = new JSONArray(duaString);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // An element missing any of the five keys throws JSONException inside Dua and is skipped,
        // so the list can be shorter than the array.
        for (int i = 0; i < duasJson.length(); i++) {
            try {
                Dua dua = new Dua(duasJson.getJSONObject(i));
                duas.add(dua);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        isEnglish = PrefsHelper.getBooleanPref("en", activity);


    }


    public int currentTimeCode() {
        Calendar calendar = Calendar.getInstance();

        //first case is the time ranges 4AM to 9Am
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // The hour is the 24-hour field: 4–8 give 2, 9–12 give 3, 13–17 give 130, 18–21 give 3,
        // and 22–3 fall to 1; for example, 14:30 gives 130.
        if (hour >= 4 && hour < 9) {
            return 2;
        } else if (hour >= 9 && hour < 13) {
            return 3;
        } else if (hour >= 13 && hour < 18) {
            return 130;
        } else if (hour >= 18 && hour < 22) {
            return 3;
        } else
            return 1;

    }


    public Dua findDuaById(int id) {

        for (Dua dua : duas
        ) {
            // Ids are stored as strings, so the int is turned into its decimal text and compared
            // ignoring case; id 7 matches "7".
            if (dua.getId().equalsIgnoreCase(id + "")) {
                return dua;
            }
        }
        // No match falls back to the first dua rather than null; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return duas.get(0);
    }


    public class Dua {
        private String id;
        private String name;
        private String arabic;
        private String meaning;
        private String pronunciation;

        public Dua(JSONObject object) throws JSONException {


            this.id = object.getString("id");
            this.name = object.getString("dua_name");
            this.arabic = object.getString("dua_arab");
            this.pronunciation = object.getString("dua_pronounce");
            this.meaning = object.getString("dua_meaning");
        }

        public String getArabic() {
            return arabic;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getName() {
            return name;
        }

        public String getPronunciation() {
            return pronunciation;
        }

        public String getId() {
            return id;
        }
    }

    public ArrayList<Dua> getDuas() {
        return duas;
    }

    public String readDuaFile(Activity activity) {


        String json = null;
        try {
            String fileName;
            if (PrefsHelper.getBooleanPref("en", activity)) {
                fileName = "dua_en.json";
            } else {
                fileName = "dua.json";
            }
            InputStream is = activity.getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8; any IOException yields null instead of text.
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
