package capture;

import android.hardware.Camera;

import callback.NullaryFunction;

import result.VoidResult;

import runtime.FunctionBase;

/** Stand-in for the camera library's stop operation: stops the preview and releases the camera. */
public final class StopAction extends FunctionBase implements NullaryFunction<VoidResult> {
    public final CameraSession session;

    public StopAction(CameraSession session) {
        super(0);
        this.session = session;
    }

    @Override
    public VoidResult create() {
        final Camera camera = session.camera;
        // No camera when the StartAction before it was cancelled while pending, or failed.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            session.camera = null;
        }
        return VoidResult.INSTANCE;
    }
}
