/*
 * Checks the prayer-times list against times computed independently with the adhan library, along
 * with the per-prayer bell toggles, the prayer-guide link, the guard for a missing location and
 * the Qibla compass. The expected times use the Karachi method at 28.61, 77.21 and today's date.
 * They are formatted with MainActivity's own timeFormat, so they match only if the screen uses the
 * same location, date and method. Compass angles are read from RotateAnimation's private
 * mToDegrees field by reflection, since the class has no getter for it.
 */
package com.app.muslimcalendar;

import static com.app.muslimcalendar.TestSupport.container;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.app.muslimcalendar.activities.ContainerActivity;
import com.app.muslimcalendar.activities.MainActivity;
import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.data.DateComponents;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import app.content.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PrayerCompassTest {
    /**
     * Used both as a row label and as the preference key that the bell toggles.
     */
    private static final String FAJR = "\u092b\u093c\u091c\u094d\u0930";

    @Before
    public void delhi() {
        TestSupport.locateInDelhi();
    }

    /**
     * Reads the target angle the animation was built with. This depends on the framework keeping
     * the field name mToDegrees.
     */
    private static float toDegrees(RotateAnimation animation) throws Exception {
        Field field = RotateAnimation.class.getDeclaredField("mToDegrees");
        field.setAccessible(true);
        return field.getFloat(animation);
    }

    @Test
    public void prayerTimesBellsAndDutiesPage() {
        ContainerActivity screen = container("Namaz", R.drawable.prayer_times);
        ListView list = screen.findViewById(R.id.listView);
        com.batoulapps.adhan.PrayerTimes adhan = new com.batoulapps.adhan.PrayerTimes(new Coordinates(28.61, 77.21),
                DateComponents.from(new Date()), CalculationMethod.KARACHI.getParameters());
        List<String> expected = new ArrayList<>();
        // Expected order is fajr, dhuhr, asr, maghrib, isha, giving five rows that are compared
        // position by position.
        for (Date d : new Date[]{adhan.fajr, adhan.dhuhr, adhan.asr, adhan.maghrib, adhan.isha}) expected.add(MainActivity.timeFormat.format(d));
        List<String> times = new ArrayList<>(), names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            times.add(((TextView) row.findViewById(R.id.time)).getText().toString());
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        assertEquals(expected, times);
        assertEquals(FAJR, names.get(0));

        // The bell flips a boolean preference keyed by the prayer name: the first click stores
        // true, the second stores false.
        View bell = list.getAdapter().getView(0, null, list).findViewById(R.id.icon);
        bell.performClick();
        assertTrue(PrefsHelper.getBooleanPref(FAJR, screen));
        bell.performClick();
        assertFalse(PrefsHelper.getBooleanPref(FAJR, screen));

        // The guide button must open a container titled with R.string.namaz that loads namaaz.html
        // from assets.
        screen.findViewById(R.id.namaaz).performClick();
        ContainerActivity duties = TestSupport.next(screen, ContainerActivity.class);
        assertEquals(screen.getString(R.string.namaz), duties.getSupportActionBar().getTitle());
        assertEquals("file:///android_asset/namaaz.html", shadowOf((android.webkit.WebView) duties.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void prayerTimesNeedLocation() {
        // Clearing the static location after @Before makes the screen show a toast and finish
        // itself instead of listing times.
        MainActivity.location = null;
        ContainerActivity screen = container("Namaz", R.drawable.prayer_times);
        assertEquals("Location Required", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void compassPointsToKaabaAndFollowsSensor() throws Exception {
        // Registers a fake orientation sensor and declares the compass feature.
        // compassWarnsWithoutSensor does neither, which is why its warning stays visible.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        ContainerActivity compass = container("Qibla", R.drawable.kaba_disha);

        Location kaaba = new Location("");
        kaaba.setLatitude(21.4225);
        kaaba.setLongitude(39.8262);
        RotateAnimation pointer = (RotateAnimation) ((AnimationSet) compass.findViewById(R.id.pointer).getAnimation()).getAnimations().get(0);
        // The pointer's target is the bearing from the current location to the given coordinates
        // plus 360. bearingTo returns degrees east of true north, which may be negative.
        assertEquals(360 + MainActivity.location.bearingTo(kaaba), toDegrees(pointer), 0.01);
        assertEquals(View.GONE, compass.findViewById(R.id.warning).getVisibility());

        // An azimuth of 90.4 must turn the compass holder to -90 and show "90.0". The reading
        // loses its fraction and is negated for the rotation.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90.4f, 0, 0}).build());
        assertEquals(-90f, toDegrees((RotateAnimation) compass.findViewById(R.id.compass_holder).getAnimation()), 0.01);
        assertEquals("90.0", ((TextView) compass.findViewById(R.id.warning)).getText().toString());
    }

    @Test
    public void compassWarnsWithoutSensor() {
        ContainerActivity compass = container("Qibla", R.drawable.kaba_disha);
        assertEquals(View.VISIBLE, compass.findViewById(R.id.warning).getVisibility());
    }
}
