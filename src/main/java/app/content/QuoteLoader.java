/*
 * Loads quote strings from a bundled JSON array, choosing quotes_en.json when the boolean pref en
 * is true and quotes_hindi.json otherwise, including when the pref was never set. The constructor
 * reads the whole asset as UTF-8 text, parses it, and copies each element that getString accepts
 * into the list returned by getQuotes.
 */
package app.content;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class QuoteLoader {

    private ArrayList<String> quotes;
    private org.json.JSONArray quotesJson;

    public QuoteLoader(Activity activity){

        quotes = new ArrayList<String>();

        String jsonString = readQuotesFile(activity);

        try {
            quotesJson = new org.json.JSONArray(jsonString);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        // An element that getString rejects is printed and skipped, so the list can be shorter
        // than the array.
        for(int i = 0; i < quotesJson.length(); i++) {
            try {
                quotes.add(quotesJson.getString(i));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public ArrayList<String> getQuotes() {
        return quotes;
    }

    public String readQuotesFile(Activity activity) {
        String json = null;
        try {
            InputStream is;
            if (PrefsHelper.getBooleanPref("en", activity)) {
                is = activity.getAssets().open("quotes_en.json");
            } else {
                is = activity.getAssets().open("quotes_hindi.json");
            }

            // The buffer is sized from available() and filled by one read, taking the asset as a
            // single block.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // Null tells the constructor that opening or reading the asset failed.
            return null;
        }
        return json;

    }
}
