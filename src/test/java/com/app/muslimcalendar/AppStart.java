/*
 * Runs the app start end to end: it points requests at the server, starts the application and
 * MainActivity, and waits for this year's events. It then prints every home section with its item
 * titles and draws the whole window into target/home.png. It asserts nothing; the output is for a
 * person to read.
 */
package com.app.muslimcalendar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.muslimcalendar.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: the app under Robolectric, pointed at stubs/server (run by tools/start.sh). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called before the application and activity start, since onCreate already sends the
        // events request.
        TestSupport.useServer();
        // The application's onCreate is invoked by hand before the activity is built.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The events arrive through a background request, so the test polls until the store holds
        // them.
        TestSupport.waitFor(() -> MainActivity.eventStore.getEvents() != null);
        View screen = main.getWindow().getDecorView();
        RecyclerView home = main.findViewById(R.id.recyclerView);
        for (int s = 0; s < home.getAdapter().getItemCount(); s++) {
            // Every section and item uses view type 0, and each holder is created and bound by
            // hand rather than through layout.
            RecyclerView.ViewHolder section = home.getAdapter().createViewHolder(home, 0);
            home.getAdapter().bindViewHolder(section, s);
            RecyclerView row = section.itemView.findViewById(R.id.recyclerView);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder item = row.getAdapter().createViewHolder(row, 0);
                row.getAdapter().bindViewHolder(item, i);
                // Item titles are joined with " | " after the section title, giving one printed
                // line per section.
                items.append(" | ").append(((TextView) item.itemView.findViewById(R.id.title)).getText().toString().trim());
            }
            System.out.println(((TextView) section.itemView.findViewById(R.id.title)).getText() + ":" + items);
        }
        // Runs whatever is still posted to the main thread before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap takes the decor view's size, which follows the Config qualifiers on the
        // class.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/home.png");
    }
}
