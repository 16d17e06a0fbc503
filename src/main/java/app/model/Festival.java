/*
 * Holds a festival's name, description and image path, read from one JSON object.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A festival from the content server; image is a path relative to the content base.
 */
public class Festival {
    private final String name, description, imageUrl;

    /**
     * Name and description are required; a missing image gives an empty string.
     */
    public Festival(JSONObject o) throws JSONException {
        name = o.getString("name");
        description = o.getString("description");
        imageUrl = o.optString("image");
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * ContentActivity prefixes this path with a fixed base address.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
