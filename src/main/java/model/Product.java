package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop product as the server sends it. The price is integer text.
 */
public class Product {
    private final String id, name, variant, price, originalPrice, description, categoryId, terms, secondaryName;
    private final JSONArray images;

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
        images = o.optJSONArray("images") != null ? o.getJSONArray("images") : new JSONArray();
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
        return images;
    }
}
