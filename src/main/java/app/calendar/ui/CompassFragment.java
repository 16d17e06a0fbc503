/*
 * Turns a compass dial with the device heading and points a marker toward the Kaaba from
 * MainActivity.location. Without a stored location it finishes the host activity. Without a
 * compass sensor feature it shows the warning view but still sets everything up. The Compass
 * view's listener rotates compassHolder on each reading, while the pointer gets a single animation
 * to the bearing when the view is created.
 */
package app.calendar.ui;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.muslimcalendar.R;
import com.app.muslimcalendar.activities.MainActivity;

import edu.arbelkilani.compass.Compass;
import edu.arbelkilani.compass.CompassListener;

import base.BaseFragment;

public class CompassFragment extends BaseFragment {

    private View root;
    private TextView warning;
    private ImageView compassImage;
    private View compassHolder;

    private void showWarning(){
        warning.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_compass, container, false);
        warning = root.findViewById(R.id.warning);
        compassImage = root.findViewById(R.id.compass_img);
        compassHolder = root.findViewById(R.id.compass_holder);

        final Location kaaba =new Location("");
        View pointer;

        // finish() does not end this method, so root is still returned, with none of the compass
        // setup done.
        if(MainActivity.location ==null){
            getActivity().finish();
        }else {
            PackageManager packageManager = getActivity().getPackageManager();
            boolean compassExists = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);

            if (!compassExists) {
                showWarning();
            }

            Compass compass = root.findViewById(R.id.compass_view);
            compass.setListener(new CompassListener() {
                // Holds the last rotation applied, so each animation starts where the previous one
                // ended; it starts at 0.
                private float currentDegree;

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    Log.d("Constraints","onAccuracyChanged : sensor : " + sensor);
                    Log.d("Constraints","onAccuracyChanged : accuracy : " + accuracy);
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    Log.d("Constraints","onSensorChanged : " + event);
                    // Rounded to the nearest whole number but kept as a float; for example, 123.6
                    // becomes 124.0.
                    float degree = Math.round(event.values[0]);

                    // The current degree is written into the warning view on every reading, but
                    // that text is only seen if showWarning made the view visible.
                    warning.setText("" + degree);

                    // The rotation goes to the negative heading around the view's center, so the
                    // dial turns against the device; a heading of 90 ends at -90.
                    Animation rotateAnimation = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // A short 210 ms turn, and fillAfter keeps the end angle instead of snapping
                    // back to the layout rotation.
                    rotateAnimation.setDuration(210);
                    rotateAnimation.setFillAfter(true);

                    compassHolder.startAnimation(rotateAnimation);
                    currentDegree = -degree;
                }

            });

            // Kaaba, Mecca
            kaaba.setLatitude(21.4225);
            kaaba.setLongitude(39.8262);

            // bearingTo gives the initial bearing in degrees east of true north, from -180 to 180.
            float bearing = MainActivity.location.bearingTo(kaaba);
            pointer = root.findViewById(R.id.pointer);

            // Going from 0 to 360+bearing spins one full turn before stopping; a bearing of -45
            // ends at 315, which points the same way.
            RotateAnimation rotate = new RotateAnimation(0,360+bearing
                    , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            rotate.setFillAfter(true);

            // The shared decelerate interpolator slows the spin toward its end. The fill flags
            // keep the pointer at its final angle.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setFillAfter(true);
            animationSet.setFillEnabled(true);
            animationSet.addAnimation(rotate);
            pointer.startAnimation(animationSet);

        }
        return root;
    }

}
