// Stand-in for the compass library's listener: the orientation sensor's two callbacks.
package edu.arbelkilani.compass;

import android.hardware.SensorEventListener;

public interface CompassListener extends SensorEventListener {
}
