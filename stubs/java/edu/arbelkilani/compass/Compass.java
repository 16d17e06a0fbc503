// Stand-in for the compass library's view: a View that feeds the device's orientation sensor to
// its CompassListener while it is attached. It draws no dial of its own.
package edu.arbelkilani.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

public class Compass extends View {
    private CompassListener listener;

    public Compass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CompassListener listener) {
        this.listener = listener;
        register();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) sensorManager().unregisterListener(listener);
    }

    private void register() {
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (listener != null && sensor != null && isAttachedToWindow()) {
            sensorManager().registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private SensorManager sensorManager() {
        return (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    }
}
