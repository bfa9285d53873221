/*
 * Starts the clinometer activity under Robolectric on a device given one accelerometer, feeds it
 * hand-made gravity vectors and checks what follows: the pitch and roll readouts, the
 * ClinometerView's targets and eased angle, the renderer's mode, the lock button's saved readouts
 * and reference, and the beep played through the activity's SoundPool. Each test gets a fresh
 * activity from start(). read() hands a reading to the listeners registered at that moment, so the
 * assertions right after it see its effect. Tests that step the renderer create and size its
 * surface, pause it, then call run() themselves frame by frame.
 */
package net.peltetix.clinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import java.lang.reflect.Field;

import net.peltetix.clinometer.view.ClinometerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Live angles, lock and beep, from the app's start with an accelerometer. */
@RunWith(RobolectricTestRunner.class)
public class TiltTest {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ActivityController<ClinometerActivity> controller;
    private ClinometerActivity activity;

    @Before
    public void start() {
        final Context context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity is built, so it already exists when the
        // activity starts.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        // Runs the androidx.startup initializers under the app's provider authority, as the
        // platform would at launch, before the activity is created.
        Robolectric.setupContentProvider(InitializationProvider.class, "net.peltetix.clinometer.androidx-startup");
        controller = Robolectric.buildActivity(ClinometerActivity.class).setup();
        activity = controller.get();
        // Runs work that setup posted to the main thread, so each test begins with a settled
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void read(float x, float y, float z) {
        // Delivered at once to the listeners registered now; after pause there are none, so a
        // reading would reach nothing.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ClinometerView view() {
        return activity.findViewById(R.id.clinometer);
    }

    @Test
    public void readingsDriveReadoutsAndView() {
        // No camera on this device: no camera button.
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // Expected values: pitch atan(2/√(3²+9²)) = atan(2/9.487) ≈ 11.9°, roll atan(3/9) ≈ 18.4°,
        // shown with three digits and one decimal; the view's targets hold the same angles as
        // floats.
        read(3, 9, 2);
        assertEquals("011.9", text(R.id.pitch));
        assertEquals("018.4", text(R.id.roll));
        assertEquals(11.9f, view().targetTilt, 0.05f);
        assertEquals(18.4f, view().targetAngle, 0.05f);

        // Readouts are absolute; face up is a pitch of 90, gravity along x a roll of 90.
        read(-9.81f, 0, 0);
        assertEquals("090.0", text(R.id.roll));
        read(0, 0, -9.81f);
        assertEquals("090.0", text(R.id.pitch));

        // Pausing must unregister the sensor listener.
        controller.pause();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void rendererSwitchesModeAt45Degrees() throws Exception {
        final ClinometerView view = view();
        view.surfaceCreated(view.getHolder());
        // Gives the view a 300×500 surface so the renderer has a size to draw to.
        view.surfaceChanged(view.getHolder(), 0, 300, 500);
        view.renderer.setPaused(true);
        // Pitch atan(1/9.81) ≈ 5.8°, below the 45° line.
        read(0, 9.81f, 1);
        // Twenty frames 20 ms apart give the eased tilt real time to settle on its new target.
        for (int frame = 0; frame < 20; frame++) {
            view.renderer.run();
            Thread.sleep(20);
        }
        assertTrue(view.renderer.nearlyFlat);
        // Pitch atan(9.81/1) ≈ 84.2°, above 45°, so the mode must flip back.
        read(0, 1, 9.81f);
        for (int frame = 0; frame < 20; frame++) {
            view.renderer.run();
            Thread.sleep(20);
        }
        assertFalse(view.renderer.nearlyFlat);
    }

    @Test
    public void angleEasesTheShortWayAcrossTheHalfTurn() {
        final ClinometerView view = view();
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, 300, 500);
        view.renderer.setPaused(true);
        // Roll atan2(0.17, -9.81) ≈ 179.0°, just short of the half turn.
        read(0.17f, -9.81f, 0);
        for (int frame = 0; frame < 20; frame++) {
            // Each frame is made to look 100 ms after the last, so it closes 0.6 of the gap;
            // twenty frames leave 0.4^20 of it, well inside the tolerance.
            view.renderer.lastFrameTime = System.currentTimeMillis() - 100;
            view.renderer.run();
        }
        assertEquals(179f, view.angle, 0.5f);
        // A roll of -179 is 2 degrees on: 100 ms closes 0.6 of that, not a turn back through 0.
        read(-0.17f, -9.81f, 0);
        view.renderer.lastFrameTime = System.currentTimeMillis() - 100;
        view.renderer.run();
        assertEquals(180.2f, view.angle, 0.5f);
    }

    @Test
    public void lockTogglesSavedReadoutsAndReference() {
        read(3, 9, 2);
        // Locks on the reading just sent.
        activity.findViewById(R.id.lock).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.savedPitch).getVisibility());
        assertEquals("011.9", text(R.id.savedPitch));
        assertEquals("018.4", text(R.id.savedRoll));
        assertEquals(R.drawable.lock, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.lock))
                .getDrawable()).getCreatedFromResId());
        assertTrue(view().hasReference);
        assertEquals(11.9f, view().referenceTilt, 0.05f);
        assertEquals(18.4f, view().referenceAngle, 0.05f);

        // A second click unlocks: the saved readouts become INVISIBLE, not GONE, and the reference
        // is cleared.
        activity.findViewById(R.id.lock).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.savedPitch).getVisibility());
        assertFalse(view().hasReference);

        // Switching views releases the lock.
        activity.findViewById(R.id.lock).performClick();
        // The click above relocked; the activity's click handler is then called directly with the
        // fab as its source.
        activity.onClick(activity.findViewById(R.id.fab));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.savedPitch).getVisibility());
        assertFalse(view().hasReference);
    }

    @Test
    public void levelReadingBeepsOncePerInterval() throws Exception {
        // soundPool is private, so it is read by reflection to reach its Robolectric shadow.
        final Field field = ClinometerActivity.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        final SoundPool pool = (SoundPool) field.get(activity);
        // Pitch and roll are each about atan(0.1/9.81) ≈ 0.6°, which must not count as level.
        read(0.1f, 9.81f, 0.1f);
        assertEquals(0, shadowOf(pool).getResourcePlaybacks(R.raw.bip).size());
        // Two level readings in a row give one beep: the second falls within the bip_rate interval
        // of the first.
        read(0, 9.81f, 0);
        read(0, 9.81f, 0);
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.bip).size());

        // Locked, the reference is the locked pair: level no longer beeps, the locked reading does.
        read(3, 9, 2);
        activity.findViewById(R.id.lock).performClick();
        // Waits out bip_rate, so a missing beep below comes from the lock and not from the
        // interval.
        Thread.sleep(activity.getResources().getInteger(R.integer.bip_rate) + 10);
        read(0, 9.81f, 0);
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.bip).size());
        // Matches the locked pair, so it beeps.
        read(3, 9, 2);
        assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.bip).size());
    }

    @Test
    public void soundOffNeverBeeps() throws Exception {
        // Writes the default SharedPreferences file, named after the package plus "_preferences";
        // commit writes before returning.
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("pref_sound", false).commit();
        // Pause and resume so the activity picks up the changed setting.
        controller.pause().resume();
        final Field field = ClinometerActivity.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        read(0, 9.81f, 0);
        assertFalse(shadowOf((SoundPool) field.get(activity)).wasResourcePlayed(R.raw.bip));
    }
}
