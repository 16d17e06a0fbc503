/*
 * Shared helpers for the Robolectric tests: pointing the app at the stub server, pumping the main
 * looper until an asynchronous answer shows, reading visible texts, and building the activity a
 * screen started. Static state must be set before screens are built: useServer before any screen
 * loads, and locateInDelhi and container before the activity they feed is created.
 */
package com.app.muslimcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;

import app.content.PrefsHelper;
import app.model.ContentPayload;

/** Helpers for the tests: the stub server, waiting for answers, finding texts on screen. */
final class TestSupport {
    /**
     * The stub server must listen on this loopback port, and tests build their expected URLs from
     * it.
     */
    static final String SERVER = "http://127.0.0.1:8089";

    private TestSupport() {
    }

    /** Points the app at the stub server; Robolectric doesn't create the manifest's providers itself. */
    static void useServer() {
        // The app reads its base URL from the "server" preference.
        PrefsHelper.putStringPref("server", SERVER, RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.app.muslimcalendar.com.squareup.picasso");
    }

    /** The app's known location: Delhi, as MainActivity would have stored it. */
    static void locateInDelhi() {
        Location delhi = new Location("gps");
        delhi.setLatitude(28.61);
        delhi.setLongitude(77.21);
        // This is a static field, so the location stays set for later tests in the same run.
        MainActivity.location = delhi;
    }

    /** Runs the main looper until the condition holds (background requests answer on it). */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 s; a condition still false by then fails the test with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs callbacks already posted by background threads, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background requests time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only a TextView's own visibility is checked; a hidden parent does not stop the walk into
        // its children. Buttons and EditTexts count as TextViews.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static boolean shows(Activity activity, String text) {
        // Matches any visible text that contains the given string, not only whole texts.
        return texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /** The activity that the given one started last, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // This removes the intent from the record. If nothing was started it is null, and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the started intent, and the idle lets work they
        // posted finish.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** Lays a list out large enough that every item has a holder. */
    static RecyclerView laidOut(RecyclerView view) {
        // An exact 8000-pixel size in both directions is large enough for every item to get a
        // holder.
        int size = View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 8000, 8000);
        return view;
    }

    static Fragment hosted(AppCompatActivity activity) {
        // Null when nothing is hosted in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The container as the home and the lists open it: the item handed over, then started. */
    static ContainerActivity container(String title, int id) {
        // The item is static and read when the activity is created, so it must be set before
        // building.
        ContainerActivity.setItem(new ContentPayload(title, id));
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }
}
