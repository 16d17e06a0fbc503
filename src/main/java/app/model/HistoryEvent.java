/*
 * Reads the same JSON keys as Festival and adds no behaviour of its own.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A historic place or event: the same shape as a festival.
 */
public class HistoryEvent extends Festival {
    public HistoryEvent(JSONObject o) throws JSONException {
        super(o);
    }
}
