/*
 * A single-method callback that hands back one text result.
 */
package app.content;

public interface EventsCallback {
    void onResult(String result);
}
