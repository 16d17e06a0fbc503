/*
 * Keeps parsed calendar events per year in a map; addYear fills it, and events are read back
 * either per year or all together.
 */
package app.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The events fetched so far, by year.
 */
public class EventStore {
    private final HashMap<String, YearEvents> years = new HashMap<>();

    /**
     * Stores the server's answer for a year: a JSON array of events. A broken answer stores
     * nothing.
     */
    public void addYear(String year, String json) {
        try {
            // The whole array is converted before anything is stored, so one bad element keeps the
            // year's previous events in place. Storing a year again replaces its events, and a
            // null json is caught as well.
            JSONArray array = new JSONArray(json);
            YearEvents yearEvents = new YearEvents();
            for (int i = 0; i < array.length(); i++) {
                yearEvents.events.add(new CalendarEvent(array.getJSONObject(i)));
            }
            years.put(year, yearEvents);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * All loaded events, or null before any year is loaded.
     */
    public ArrayList<CalendarEvent> getEvents() {
        // Events are merged in HashMap iteration order, not sorted by year or date.
        if (years.isEmpty()) return null;
        ArrayList<CalendarEvent> all = new ArrayList<>();
        for (YearEvents y : years.values()) all.addAll(y.events);
        return all;
    }

    public YearEvents getYear(String year) {
        // Null for a year that was never added.
        return years.get(year);
    }

    public static class YearEvents {
        private final ArrayList<CalendarEvent> events = new ArrayList<>();

        public ArrayList<CalendarEvent> getEvents() {
            return events;
        }
    }
}
