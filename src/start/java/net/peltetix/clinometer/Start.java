package net.peltetix.clinometer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import java.io.File;
import java.io.FileOutputStream;

import net.peltetix.clinometer.view.ClinometerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start: Robolectric is the host. It runs the app as Android does (the Application, the
 * androidx-startup provider, then ClinometerActivity created, started and resumed), with a back
 * camera and an accelerometer standing in for the device, feeds the accelerometer readings of
 * -Dreadings ("x,y,z;x,y,z"), prints the readouts after each and writes target/clinometer.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);

        Robolectric.setupContentProvider(InitializationProvider.class, "net.peltetix.clinometer.androidx-startup");
        final ClinometerActivity activity = Robolectric.buildActivity(ClinometerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        final ClinometerView view = activity.findViewById(R.id.clinometer);
        // The device's compositor: it creates the surface, and the start draws the frames itself.
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
        view.renderer.setPaused(true);

        for (String reading : System.getProperty("readings", "0,9.81,0").split(";")) {
            final String[] xyz = reading.split(",");
            final float[] values = {Float.parseFloat(xyz[0].trim()), Float.parseFloat(xyz[1].trim()),
                    Float.parseFloat(xyz[2].trim())};
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, values).build());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("reading " + reading.trim() + ": pitch " + readout(activity, R.id.pitch, R.id.savedPitch)
                    + ", roll " + readout(activity, R.id.roll, R.id.savedRoll));
        }

        // Frames ease toward the last reading, as they would on the device's surface.
        for (int frame = 0; frame < 30; frame++) {
            view.renderer.run();
            Thread.sleep(20);
        }
        final View decor = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        canvas.save();
        canvas.translate(location[0], location[1]);
        view.renderer.drawFrame(canvas);
        canvas.restore();
        // The surface lies behind the window, which shows it through the view's place.
        decor.setBackground(null);
        view.setVisibility(View.INVISIBLE);
        decor.draw(canvas);
        final File png = new File("target/clinometer.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static String readout(ClinometerActivity activity, int id, int savedId) {
        final TextView saved = activity.findViewById(savedId);
        final String text = ((TextView) activity.findViewById(id)).getText().toString();
        return saved.getVisibility() == View.VISIBLE ? text + " (saved " + saved.getText() + ")" : text;
    }
}
