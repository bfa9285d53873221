package capture;

import android.content.Context;

import app.camera.CameraRenderer;
import app.logging.Logger;
import app.logging.NoOpLogger;

import kotlin.jvm.functions.Function1;

import configuration.CaptureConfiguration;

import java.util.Collection;

import parameter.PreviewScaleType;

import kotlin.Unit;

/**
 * Stand-in for the camera library's session builder: the caller fills the fields and passes them
 * to {@link CameraSession}'s constructor.
 */
public final class CameraSessionBuilder {
    public final Context context;
    public CameraRenderer renderer;
    public PreviewScaleType scaleType;
    public CaptureConfiguration configuration = new CaptureConfiguration();
    public Function1<Collection<Integer>, Integer> lensSelector;
    public Function1<Exception, Unit> errorCallback;
    public Logger logger = new NoOpLogger();

    public CameraSessionBuilder(Context context) {
        this.context = context;
    }
}
