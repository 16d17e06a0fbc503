/*
 * Holds four required text fields read from one JSON object. A missing key makes the constructor
 * throw JSONException, and date stays unparsed text.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RozaItem {
    private final String title, id, date, details;

    public RozaItem(JSONObject o) throws JSONException {
        title = o.getString("title");
        id = o.getString("id");
        date = o.getString("date");
        details = o.getString("details");
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getDetails() {
        return details;
    }
}
