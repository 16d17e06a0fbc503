/*
 * Builds a shop product from one JSON object and exposes its fields through getters. The images
 * array is stored as text and parsed again on each getImages call.
 */
package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop product as the server sends it. The price is integer text. The images are kept as JSON
 * text, so that a screen can keep the product when it is recreated.
 */
public class Product implements java.io.Serializable {
    private final String id, name, variant, price, originalPrice, description, categoryId, terms, secondaryName;
    private final String images;

    /**
     * Throws JSONException when id, name, price or category_id is missing; the optional fields
     * become empty strings.
     */
    public Product(JSONObject o) throws JSONException {
        id = o.getString("id");
        name = o.getString("name");
        variant = o.optString("variant");
        price = o.getString("price");
        originalPrice = o.optString("original_price");
        description = o.optString("description");
        categoryId = o.getString("category_id");
        terms = o.optString("terms");
        secondaryName = o.optString("secondary_name");
        // A missing or non-array images value is stored as the text of an empty array.
        images = (o.optJSONArray("images") != null ? o.getJSONArray("images") : new JSONArray()).toString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVariant() {
        return variant;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTerms() {
        return terms;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public JSONArray getImages() {
        try {
            // Each call parses a new array, so a caller who changes the array leaves the product
            // unchanged; unparsable text yields an empty array.
            return new JSONArray(images);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
