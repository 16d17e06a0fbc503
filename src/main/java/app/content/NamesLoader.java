/*
 * Loads two sets of Name records, a general list and a prophet list, from two JSON assets. The
 * "en" preference picks the English or default variant of both files together. The constructor
 * reads both files through readAssetFile, parses both arrays, then fills each list in turn. The
 * getters return those lists as built.
 */
package app.content;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NamesLoader {

    private ArrayList<Name> names = new ArrayList<>();
    private ArrayList<Name> prophetNames = new ArrayList<>();
    private JSONArray namesJson;
    private JSONArray prophetsJson;

    public NamesLoader(Activity activity) {
        String namesFile, prophetFile;
        if (PrefsHelper.getBooleanPref("en", activity)) {
            namesFile = "names_en.json";
            prophetFile = "names_prophet_en.json";
        } else {
            namesFile = "names.json";
            prophetFile = "names_prophet.json";
        }
        String nameString = readAssetFile(activity, namesFile);
        String prophetString = readAssetFile(activity, prophetFile);

        // Both arrays share one try, so if the first fails the second is not parsed either; a
        // field left null makes its loop below throw NullPointerException.
        try {
            namesJson = new JSONArray(nameString);
            prophetsJson = new JSONArray(prophetString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each element needs id, urdu_name, hindi_name and meaning; a missing key drops just that
        // element.
        for (int i = 0; i < namesJson.length(); i++) {
            try {
                Name name = new Name(namesJson.getJSONObject(i));
                names.add(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < prophetsJson.length(); i++) {
            try {
                Name name = new Name(prophetsJson.getJSONObject(i));
                prophetNames.add(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<Name> getNames() {
        return names;
    }

    public ArrayList<Name> getProphetNames() {
        return prophetNames;
    }

    public class Name {

        private String id;
        private String urduName;
        private String hindiName;
        private String meaning;

        public String getId() {
            return id;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getUrduName() {
            return urduName;
        }

        public String getHindiName() {
            return hindiName;
        }

        public Name(JSONObject object) throws JSONException {
            this.id = object.getString("id");
            this.urduName = object.getString("urdu_name");
            this.hindiName = object.getString("hindi_name");
            this.meaning = object.getString("meaning");
        }
    }

    /**
     * The file name is passed in, so one reader serves both assets. It reads the whole asset into
     * one buffer sized by available() and returns null on IOException.
     */
    public String readAssetFile(Activity activity, String fileName) {
        String json;
        try {
            InputStream is = activity.getAssets().open(fileName);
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
