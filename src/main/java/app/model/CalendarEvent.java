/*
 * Wraps one event object from JSON, keeping its date as text and parsing it only on request.
 */
package app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One calendar event; its date is "dd-MM-yyyy".
 */
public class CalendarEvent {
    private final String date, title, description;

    public CalendarEvent(JSONObject o) throws JSONException {
        date = o.getString("date");
        title = o.getString("title");
        // description is optional and becomes an empty string when absent; date and title are
        // required.
        description = o.optString("description");
    }

    public Date getDate() throws ParseException {
        // Parses in the default time zone on every call, throwing ParseException for text that
        // does not fit the pattern.
        return new SimpleDateFormat("dd-MM-yyyy").parse(date);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
