/*
 * Robolectric tests that launch ClinometerActivity with one back camera and press the camera
 * button to swap the shown fragment between ClinometerFragment and VisualFragment. The setup seeds
 * the camera and starts the androidx-startup provider before any launch. The helpers work in a
 * fixed order: launch builds the activity, clickCamera presses the button and reads the fragment
 * once the main looper is idle, surface plays the device's part for the TextureView, and await
 * blocks on the camera executor's queued work. Together the tests cover the roll animation, the
 * camera parameter chains, cancelling a start on stop, the permission flow, and the equality and
 * formatting of a few helpers.
 */
package app.visual;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Transformation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.startup.InitializationProvider;

import app.camera.RenderTarget;
import app.util.FpsRangeComparator;
import app.util.LogFormatKt;

import camera.FpsRange;

import concurrent.CameraExecutor;

import io.fotoapparat.view.CameraView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import net.peltetix.clinometer.ClinometerActivity;
import net.peltetix.clinometer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

/** The camera button swaps in VisualFragment, whose session drives the back camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraSightTest {
    /**
     * Set by launch; every other helper reads the activity through it, so launch must run first in
     * each test.
     */
    private ActivityController<ClinometerActivity> controller;

    @Before
    public void backCamera() {
        // Camera 0 faces back, which is the camera the session is expected to open.
        final Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // ShadowCamera keeps camera info in static state, so it is cleared first and each test
        // sees only camera 0.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Runs the app's initializers before any activity is built, as the platform would at
        // start.
        Robolectric.setupContentProvider(InitializationProvider.class, "net.peltetix.clinometer.androidx-startup");
    }

    /**
     * With granted false no permission is recorded, so the activity has to ask for it when the
     * button is pressed.
     */
    private void launch(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(ClinometerActivity.class).setup();
    }

    private Fragment shown() {
        // Fragment transactions are committed on the main looper, so it is idled first or the
        // previous fragment would still be found.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private Fragment clickCamera() {
        // Calling onClick with the button's view stands in for a tap on it.
        controller.get().onClick(controller.get().findViewById(R.id.fab));
        return shown();
    }

    /** The device's part: the TextureView gets its surface. */
    private static CameraExecutor surface(VisualFragment visual) {
        // The CameraView's first child is its TextureView; calling its listener with a 480x640
        // texture is what the device would do once the surface exists, and the camera work is
        // queued on the executor returned here.
        final CameraView view = visual.requireView().findViewById(R.id.camera_view);
        ((TextureView) view.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        return visual.cameraController.executor;
    }

    private static void await(CameraExecutor executor) throws Exception {
        // Iterates a copy, so entries the executor adds or removes meanwhile do not disturb the
        // loop.
        for (Future<?> future : new ArrayList<>(executor.pendingFutures)) {
            // Cancelled futures are skipped, since get on them throws CancellationException
            // instead of waiting.
            if (!future.isCancelled()) {
                // The 10 second bound makes a stuck camera operation fail the test rather than
                // hang it.
                future.get(10, TimeUnit.SECONDS);
            }
        }
    }

    @Test
    public void cameraButtonRunsBackCameraPreviewUntilSwitchedBack() throws Exception {
        launch(true);
        final VisualFragment visual = (VisualFragment) clickCamera();
        // From a roll of 179, -179 is 2 degrees on: 100 ms turns the cross 1.2 the short way.
        visual.rollAngle = 179;
        visual.onAnglesChanged(0, -179);
        // The cross's animation is fetched so it can be stepped by hand instead of by the frame
        // clock.
        final VisualFragment.CrossRotateAnimation cross = (VisualFragment.CrossRotateAnimation) visual.crossView.getAnimation();
        // Moving lastTime 100 ms back makes the next step see 100 ms elapsed, so 179 becomes about
        // 180.2 rather than wrapping to -179.
        cross.lastTime = System.currentTimeMillis() - 100;
        cross.applyTransformation(0, new Transformation());
        // The 0.5 tolerance absorbs the few milliseconds that pass between setting lastTime and
        // applying the step.
        assertEquals(180.2f, visual.rollAngle, 0.5f);
        // The start must finish on the executor before the camera and its parameters are read.
        await(surface(visual));
        final Camera camera = visual.cameraController.camera;

        // ShadowCamera supports focus "auto"; flash "auto,on,off"; sizes 320x240, 640x480; fps
        // (15000,15000), (10000,30000). The chains take the first supported of their order.
        assertTrue(shadowOf(camera).isPreviewing());
        final Camera.Parameters parameters = camera.getParameters();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getFocusMode());
        // Off is chosen though auto, on and off are all supported, so off comes first in the flash
        // chain.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
        // Of 320x240 and 640x480 the 640 wide size is picked.
        assertEquals(640, parameters.getPreviewSize().width);
        final int[] fps = new int[2];
        parameters.getPreviewFpsRange(fps);
        // (15000,15000) is picked over (10000,30000); the comparator checked below ranks it higher
        // by its larger minimum.
        assertArrayEquals(new int[]{15000, 15000}, fps);

        // A second press switches back, and the session's release work is queued on the same
        // executor.
        assertTrue(clickCamera() instanceof ClinometerFragment);
        await(visual.cameraController.executor);
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void cameraWithoutFlashKeepsItAndFallsBackToFixedFocus() throws Exception {
        // ShadowCamera keeps one Parameters per camera id, so the next open sees these.
        final Camera seeding = Camera.open(0);
        // Only infinity and fixed focus are offered, so auto is unavailable and the focus chain
        // must fall back.
        shadowOf(seeding.getParameters()).setSupportedFocusModes("infinity", "fixed");
        // Removing both flash keys makes the camera report no flash support at all.
        seeding.getParameters().remove("flash-mode-values");
        seeding.getParameters().remove("flash-mode");
        // Released so the session can open camera 0 again with these seeded parameters.
        seeding.release();
        launch(true);
        final VisualFragment visual = (VisualFragment) clickCamera();
        await(surface(visual));
        // Fixed wins over infinity, so fixed comes first in the focus chain after auto.
        assertEquals("fixed", visual.cameraController.camera.getParameters().getFocusMode());
        // A null flash mode shows the session left flash unset when the camera has none.
        assertNull(visual.cameraController.camera.getParameters().getFlashMode());
    }

    @Test
    public void stopCancelsPendingStartAndLogsTheCallers() throws Exception {
        launch(true);
        // Holds the session's executor until the fragment has stopped again.
        final Semaphore gate = new Semaphore(0);
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        // This hook runs when VisualFragment's view is created, before its surface
                        // arrives, so the blocking task sits first in the executor's queue.
                        if (f instanceof VisualFragment) {
                            ((VisualFragment) f).cameraController.executor.execute(new CameraExecutor.Operation<>(
                                    false, () -> { gate.acquireUninterruptibly(); return null; }));
                        }
                    }
                }, false);
        // The executor's thread now waits on the gate, so everything queued after the blocking
        // task stays pending.
        final VisualFragment visual = (VisualFragment) clickCamera();
        final CameraExecutor executor = surface(visual);
        // Index 0 holds the blocking task and index 1 the start that the surface queued.
        final Future<?> start = executor.pendingFutures.get(1);
        // Switching back stops the fragment while its start is still waiting behind the gate.
        clickCamera();
        // Releasing the gate lets the executor go on only after the stop has already cancelled the
        // start.
        gate.release();
        await(executor);

        assertTrue(start.isCancelled());
        assertEquals(1, executor.pendingFutures.size());
        // The start never ran: it would have logged the camera's capabilities.
        final List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fotoapparat")) {
            messages.add(item.msg);
        }
        // Only the lifecycle lines appear, in order, so the cancelled start never logged anything.
        assertEquals(List.of("VisualFragment: onStart", "VisualFragment: onStop"), messages);
    }

    @Test
    public void cameraButtonAsksPermissionAndSwitchesOnlyOnceGranted() {
        launch(false);
        // Without the permission the press keeps ClinometerFragment and asks for the camera
        // permission instead.
        assertTrue(clickCamera() instanceof ClinometerFragment);
        final ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Code 1 is the request code the activity's result handler is called back with below.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        controller.get().onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Pause and resume stand in for the permission dialog covering the activity; after a
        // denial the clinometer stays.
        controller.pause().resume();
        assertTrue(shown() instanceof ClinometerFragment);
        // The permission is also granted in the shadow, so any later check of it agrees with the
        // granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.get().onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        // Only after a granted result and a resume does VisualFragment appear.
        assertTrue(shown() instanceof VisualFragment);
    }

    @Test
    public void fpsRangesOrderByMinimumThenMaximumAndTexturesCompareByTexture() {
        final FpsRangeComparator comparator = FpsRangeComparator.INSTANCE;
        // A higher minimum ranks higher whatever the maximum, so (15000,15000) is above
        // (10000,30000).
        assertTrue(comparator.compare(new FpsRange(15000, 15000), new FpsRange(10000, 30000)) > 0);
        // With equal minimums the lower maximum orders first.
        assertTrue(comparator.compare(new FpsRange(15000, 20000), new FpsRange(15000, 30000)) < 0);
        // Comparing with null throws rather than ordering null first or last.
        assertThrows(NullPointerException.class, () -> comparator.compare(new FpsRange(7, 9), null));

        final SurfaceTexture texture = new SurfaceTexture(0);
        final RenderTarget target = new RenderTarget.Texture(texture);
        // Texture targets are equal when they wrap the same texture instance, and the hash is the
        // texture's own.
        assertEquals(target, new RenderTarget.Texture(texture));
        assertEquals(texture.hashCode(), target.hashCode());
        // A different texture instance makes the targets unequal even though both were built
        // alike.
        assertNotEquals(target, new RenderTarget.Texture(new SurfaceTexture(0)));
        assertEquals("Texture(surfaceTexture=" + texture + ")", target.toString());

        final String line = LogFormatKt.LINE_SEPARATOR;
        // formatSet puts each element on its own line indented by two tabs, joined by ", " and
        // ending with a separator: a and b give "[", line, two tabs, "a, ", line, two tabs, "b]",
        // line.
        assertEquals("[" + line + "\t\ta, " + line + "\t\tb]" + line,
                LogFormatKt.formatSet(new java.util.LinkedHashSet<>(List.of("a", "b"))));
    }
}
