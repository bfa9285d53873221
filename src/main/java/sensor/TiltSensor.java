package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns accelerometer readings into pitch and roll. The activity registers it with the sensor
 * manager and sets itself as the listener while it is resumed.
 */
public class TiltSensor implements SensorEventListener {
    /** Sensor.TYPE_ACCELEROMETER when the device has an accelerometer, else null. */
    public final Integer sensorType;
    public TiltListener listener;
    public boolean registered;
    public SensorManager sensorManager;
    public Sensor sensor;

    public TiltSensor(Context context) {
        final SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorType = manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                ? Sensor.TYPE_ACCELEROMETER : null;
    }

    /**
     * Pitch is 0 with the screen upright and 90 lying face up; roll is the direction of gravity in
     * the screen plane, 0 upright in portrait.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        final TiltListener tiltListener = listener;
        if (tiltListener == null) {
            return;
        }
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];
        final float pitch = (float) Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y)));
        final float roll = (float) Math.toDegrees(Math.atan2(x, y));
        tiltListener.onAnglesChanged(pitch, roll);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Receives the angles of each reading. */
    public interface TiltListener {
        void onAnglesChanged(float pitch, float roll);
    }

    /** A shown fragment: receives the angles, and the locked pair or its reset. */
    public interface Listener extends TiltListener {
        void onOffsetChanged(float pitch, float roll);

        void onOffsetReset();
    }
}
