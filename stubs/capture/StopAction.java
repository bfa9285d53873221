package capture;

import android.hardware.Camera;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

/** Stand-in for the camera library's stop operation: stops the preview and releases the camera. */
public final class StopAction extends Lambda<Unit> implements Function0<Unit> {
    public final CameraSession session;

    public StopAction(CameraSession session) {
        super(0);
        this.session = session;
    }

    @Override
    public Unit invoke() {
        final Camera camera = session.camera;
        // No camera when the StartAction before it was cancelled while pending, or failed.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            session.camera = null;
        }
        return Unit.INSTANCE;
    }
}
