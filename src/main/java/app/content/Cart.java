/*
 * Counts the products in a shopping cart as CountedItem entries in one static list, keyed by
 * product id. increment and decrement change a count and move the entry to the end of the list.
 * findEntry locates an entry by id, and getTotal and getEntryCount sum prices and quantities over
 * the list. Every member is static; the private constructor allows only the one shared instance.
 */
package app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import java.util.ArrayList;

import model.Product;

/**
 * The shop's cart and favourites. All state lives in static lists, so the singleton instance
 * carries nothing of its own.
 */
public class Cart {
    private static final Cart ourInstance = new Cart();
    /**
     * Holds at most one entry per product id, because increment adds a new entry only when
     * findEntry finds none.
     */
    public static ArrayList<CountedItem> counts = new ArrayList<>();
    public static ArrayList<Pair<Product, Integer>> favourites = new ArrayList<>();

    /**
     * guslUrls and guslNames are parallel arrays that GuslCatalog reads by index 0 to 5. Keep both
     * the same length, at least 6.
     */
    static final String[] guslUrls = {"file:///android_asset/gusl_1.html", "file:///android_asset/gusl_2.html", "file:///android_asset/gusl_3.html", "file:///android_asset/gusl_4.html", "file:///android_asset/gusl_5.html", "file:///android_asset/gusl_6.html"};
    static final String[] guslNames = {"\u095a\u0941\u0938\u094d\u0932-\u090f-\u0939\u0948\u095b", "\u095a\u0941\u0938\u094d\u0932-\u090f-\u0907\u0938\u094d\u0924\u0947\u0939\u093e\u091c\u093c\u093e", "\u095a\u0941\u0938\u094d\u0932-\u090f-\u091c\u0928\u093e\u092c\u0924", "\u0917\u093c\u0941\u0938\u094d\u0932-\u090f-\u092e\u0938\u0947 \u092e\u0948\u092f\u093f\u0924 ", "\u0917\u093c\u0941\u0938\u094d\u0932-\u090f-\u092e\u0948\u092f\u093f\u0924", "\u095a\u0941\u0938\u094d\u0932-\u090f-\u0928\u093f\u092b\u093c\u093e\u0938"};

    private Cart() {

    }

    /**
     * A new product starts at 1. An existing one rises only up to 10, and further calls are
     * ignored.
     */
    public static void increment(Product product) {

        CountedItem item = findEntry(product);
        if (item == null) {

            counts.add(new CountedItem(product, 1));
        } else {
            if (item.getCount() < 10) {

                // Removing and re-adding moves the changed entry to the end, so counts is ordered
                // by most recent change.
                counts.remove(item);
                item.setCount(item.getCount() + 1);
                counts.add(item);

            }

        }


    }

    /**
     * A product with no entry is left untouched. For example, a count of 2 becomes 1 and moves to
     * the end, and the next call removes the entry.
     */
    public static void decrement(Product product) {
        CountedItem item = findEntry(product);
        if (item != null) {
            //counter can't go lower than 1
            if (item.getCount() > 1) {

                counts.remove(item);
                item.setCount(item.getCount() - 1);
                counts.add(item);
            } else {
                // At a count of 1 the entry is dropped entirely instead of going to 0.
                counts.remove(item);
            }
        }

    }

    public static Cart getInstance() {
        return ourInstance;
    }

    /**
     * Linear scan that returns the first entry whose product id equals the given one, or null.
     * Every stored id must be non-null, since equals is called on it.
     */
    private static CountedItem findEntry(Product product) {
        for (CountedItem item:counts
             ) {

// Matches by product id using equals, so two Product objects with the same id share one entry.
if (item.getItem().getId().equals(product.getId())){
    return item;
}

        }

        return null;
    }

    /**
     * An empty cart gives 0; the sum uses plain int arithmetic.
     */
    public static int getTotal() {

        int sum=0;
        for (CountedItem item:counts
        ) {
            Integer count=item.getCount();
            // Price is a string and must parse as an integer, or NumberFormatException aborts the
            // whole sum. For example, counts 2 and 3 at prices "10" and "5" give 35.
            Integer value=Integer.parseInt(item.getItem().getPrice());
            sum=sum+(count*value);
        }
        return sum;
    }

    /**
     * Adds up quantities rather than entries, so counts 2 and 3 give 5, not 2; an empty cart gives
     * 0.
     */
    public static int getEntryCount() {

        int sum=0;
        for (CountedItem item:counts
        ) {

            // A count below 1 still adds 1 to the total.
            if (item.getCount() > 0) {
                sum = sum + item.getCount();
            } else {
                sum = sum + 1;
            }
        }
        return sum;
    }

    /**
     * Returns true only for the first call against these preferences, because the flag is cleared
     * within that same call.
     */
    public static boolean isFirstLaunch(Context context) {
        // Uses the default shared preferences. apply changes the in-memory value at once and
        // writes to disk later, so a second call in the same process already sees false.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean ifFirstTime = sharedPreferences.getBoolean("first", true);
        if(ifFirstTime) {
            sharedPreferences.edit().putBoolean("first", false).apply();
        }

        return ifFirstTime;
    }
}
