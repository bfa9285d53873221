package capture;

import android.content.Context;
import android.hardware.Camera;

import app.camera.CameraEventSource;
import app.camera.CameraRenderer;
import app.logging.Logger;

import kotlin.jvm.functions.Function1;

import concurrent.CameraExecutor;

import configuration.CaptureConfiguration;

import java.util.Collection;

import parameter.PreviewScaleType;

import kotlin.Unit;

/**
 * Stand-in for the camera library's camera session: what {@link StartAction} and
 * {@link StopAction} need to open, configure, preview and release one android.hardware.Camera.
 */
public final class CameraSession {
    public final Context context;
    public final CameraRenderer renderer;
    /** Stored only; the stand-in sends no camera events. */
    public final CameraEventSource eventSource;
    public final Function1<Collection<Integer>, Integer> lensSelector;
    public final PreviewScaleType scaleType;
    public final CaptureConfiguration configuration;
    /** Stored only; the stand-in's errors end in the operation's future. */
    public final Function1<Exception, Unit> errorCallback;
    public final CameraExecutor executor;
    public final Logger logger;
    /** The open camera between StartAction and StopAction, used on the executor's thread. */
    public Camera camera;

    /**
     * Bit 7 of {@code defaults} set gives the executor its default, a new CameraExecutor; every
     * other argument is taken as given.
     */
    public CameraSession(Context context, CameraRenderer renderer, CameraEventSource eventSource,
            Function1<Collection<Integer>, Integer> lensSelector, PreviewScaleType scaleType,
            CaptureConfiguration configuration, Function1<Exception, Unit> errorCallback,
            CameraExecutor executor, Logger logger, int defaults) {
        this.context = context;
        this.renderer = renderer;
        this.eventSource = eventSource;
        this.lensSelector = lensSelector;
        this.scaleType = scaleType;
        this.configuration = configuration;
        this.errorCallback = errorCallback;
        this.executor = (defaults & 128) != 0 ? new CameraExecutor() : executor;
        this.logger = logger;
    }
}
