/*
 * Draws three dots in a row whose sizes pulse in turn. The animators write each dot's scale into a
 * shared array and request a redraw, and draw reads that array.
 */
package ui.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import indicator.IndicatorBase;

public class ThreeDotsIndicator extends IndicatorBase {

    private float[] scales = new float[]{1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The radius leaves 8 px for the two 4 px gaps and splits the rest over six radii: a 56×56
        // view gives radius 8, spacing 20 and centres at 8, 28 and 48.
        float radius = (Math.min(getWidth(), getHeight()) - 8f) / 6;
        float centerX = getWidth() / 2;
        float distance = 4 + radius * 2;
        float initialX = centerX - distance;
        float centerY = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(initialX + distance * i, centerY);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Start delays of 120, 240 and 360 ms offset the dots so the shrink runs across them from
        // left to right.
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Each dot shrinks to 30% and grows back over 750 ms, repeating without end.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    // postInvalidate can be called off the UI thread and schedules a draw with the
                    // updated scale.
                    ThreeDotsIndicator.this.postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
