/*
 * Checks three drawing helpers on real graphics. DrawableDecoder wraps any drawable as a resource
 * with a byte size, and ThreeDotsIndicator draws three dots and pulses them with staggered delays.
 * GridRecyclerView gives each child a grid row and column in its layout animation parameters.
 */
package com.app.muslimcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.muslimcalendar.others.GridRecyclerView;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.drawable.DrawableDecoder;
import app.drawable.DrawableLoader;
import ui.spinner.ThreeDotsIndicator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

    @Test
    public void drawableDecoderWrapsAnyDrawable() {
        Context app = RuntimeEnvironment.getApplication();
        DrawableDecoder decoder = new DrawableDecoder();
        ShapeDrawable empty = new ShapeDrawable();
        // A shape with zero intrinsic width still reports a size of 1.
        empty.setIntrinsicWidth(0);
        assertTrue(decoder.handles(empty, new Options()));
        assertEquals(1, decoder.decode(empty, 0, 0, new Options()).getSize());
        Resource<Drawable> bitmap = decoder.decode(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888)), 0, 0, new Options());
        // 10 × 5 pixels at 4 bytes each in ARGB_8888 give 200.
        assertEquals(200, bitmap.getSize());
        // For a bitmap drawable, each get() returns a new drawable, while the stateless indicator
        // below comes back as the same object.
        assertNotSame(bitmap.get(), bitmap.get());
        assertEquals(BitmapDrawable.class, bitmap.getResourceClass());
        ThreeDotsIndicator stateless = new ThreeDotsIndicator();
        assertSame(stateless, decoder.decode(stateless, 0, 0, new Options()).get());
        assertNotNull(DrawableLoader.getDrawable(app, R.drawable.dua));
    }

    @Test
    public void threeDotsDrawAndPulseOneAfterAnother() {
        ThreeDotsIndicator dots = new ThreeDotsIndicator();
        // With bounds of 100 by 60, the dots sit on the middle line y = 30 at x 29, 50 and 71, and
        // x 39, between the first two, stays empty.
        dots.setBounds(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        for (int x : new int[]{29, 50, 71}) assertNotEquals(0, Color.alpha(bitmap.getPixel(x, 30)));
        assertEquals(0, Color.alpha(bitmap.getPixel(39, 30)));

        ArrayList<ValueAnimator> animators = dots.createAnimators();
        List<Long> delays = new ArrayList<>();
        for (ValueAnimator a : animators) delays.add(a.getStartDelay());
        // Each dot starts 120 ms after the previous one.
        assertEquals(List.of(120L, 240L, 360L), delays);
        // Only the middle animator moves, to half way. At y 24, six pixels above the centre, the
        // middle dot then leaves the pixel empty while the first dot still covers it.
        animators.get(1).setCurrentFraction(0.5f);
        Bitmap pulsed = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(pulsed));
        assertEquals(0, Color.alpha(pulsed.getPixel(50, 24)));
        assertNotEquals(0, Color.alpha(pulsed.getPixel(29, 24)));
    }

    @Test
    public void gridRecyclerGivesRowAndColumn() {
        Context app = RuntimeEnvironment.getApplication();
        List<int[]> cells = new ArrayList<>();
        // An anonymous subclass is used so its initializer can call the protected
        // attachLayoutAnimationParameters.
        GridRecyclerView grid = new GridRecyclerView(app, null) {
            {
                setLayoutManager(new GridLayoutManager(app, 3));
                // The adapter supplies only a count of 10; no holders are created here.
                setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                        return null;
                    }

                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    }

                    public int getItemCount() {
                        return 10;
                    }
                });
                for (int index : new int[]{9, 7, 3}) {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
                    // Each call fills the params with grid animation parameters for that index out
                    // of 10.
                    attachLayoutAnimationParameters(new View(app), params, index, 10);
                    GridLayoutAnimationController.AnimationParameters p = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
                    cells.add(new int[]{p.row, p.column, p.rowsCount, p.columnsCount});
                }
            }
        };
        assertNotNull(grid);
        // Three columns and 10 items give 4 rows. The expected cells match counting from the last
        // item and mirroring: index 9 is 0 from the end, so row 4-1-0 = 3 and column 3-1-0 = 2.
        // Index 7 is 2 from the end, giving row 3 and column 0; index 3 is 6 from the end, giving
        // row 1 and column 2.
        assertEquals(List.of("3,2,4,3", "3,0,4,3", "1,2,4,3"), cells.stream().map(c -> c[0] + "," + c[1] + "," + c[2] + "," + c[3]).toList());
    }
}
