/*
 * Opens the camera whose facing the session's lens selector picks from every camera's facing,
 * taking the lowest camera id with that facing, and stores it on the session, where StopAction
 * finds it to release it. It logs what the camera supports, applies the chosen focus, flash and
 * preview size plus the top frame-rate range, then passes the scale type and actual preview size
 * to the renderer before starting the preview on the renderer's texture.
 */
package capture;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import app.camera.RenderTarget;
import app.util.FpsRangeComparator;
import app.util.LogFormatKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import camera.FpsRange;

import configuration.CaptureConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import parameter.FlashSetting;
import parameter.FocusSetting;
import parameter.PreviewResolution;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

/**
 * Stand-in for the camera library's start operation: opens the camera the lens selector picks,
 * applies the configuration's choices among what it supports, and starts its preview on the
 * renderer's texture.
 */
public final class StartAction extends Lambda<Unit> implements Function0<Unit> {
    public final CameraSession session;

    public StartAction(CameraSession session) {
        super(0);
        this.session = session;
    }

    @Override
    public Unit invoke() {
        // Waits for the view's surface texture first, so no camera is held while there is none.
        final SurfaceTexture texture = ((RenderTarget.Texture) session.renderer.getPreview()).surfaceTexture;

        // The facing of each camera, at its camera id.
        final List<Integer> facings = new ArrayList<>();
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            facings.add(info.facing);
        }
        final Integer facing = session.lensSelector.invoke(facings);
        if (facing == null) {
            throw new IllegalStateException("No camera matches the lens selector among " + facings);
        }
        final Camera camera = Camera.open(facings.indexOf(facing));
        session.camera = camera;

        final Camera.Parameters parameters = camera.getParameters();
        final List<String> focusModes = parameters.getSupportedFocusModes();
        // Null when the camera has no flash.
        final List<String> flashModes = parameters.getSupportedFlashModes() == null
                ? Collections.emptyList() : parameters.getSupportedFlashModes();
        final List<PreviewResolution> resolutions = new ArrayList<>();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            resolutions.add(new PreviewResolution(size.width, size.height));
        }
        final List<FpsRange> fpsRanges = new ArrayList<>();
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            fpsRanges.add(new FpsRange(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]));
        }
        session.logger.log("Camera capabilities:" + LogFormatKt.LINE_SEPARATOR
                + "\tfocusModes:" + LogFormatKt.formatSet(new LinkedHashSet<>(focusModes))
                + "\tflashModes:" + LogFormatKt.formatSet(new LinkedHashSet<>(flashModes))
                + "\tpreviewResolutions:" + LogFormatKt.formatSet(new LinkedHashSet<>(resolutions))
                + "\tpreviewFpsRanges:" + LogFormatKt.formatSet(new LinkedHashSet<>(fpsRanges)));

        // A null slot or a null choice leaves the camera's own value.
        final CaptureConfiguration configuration = session.configuration;
        final FocusSetting focus = select(configuration.getFocusSelector(), FocusSetting.supported(focusModes));
        if (focus != null) {
            parameters.setFocusMode(focus.mode);
        }
        final FlashSetting flash = select(configuration.getFlashSelector(), FlashSetting.supported(flashModes));
        if (flash != null) {
            parameters.setFlashMode(flash.mode);
        }
        final PreviewResolution chosen = select(configuration.getPreviewResolutionSelector(), resolutions);
        if (chosen != null) {
            parameters.setPreviewSize(chosen.width, chosen.height);
        }
        // The range with the highest minimum rate, then the highest maximum.
        final FpsRange fpsRange = (FpsRange) Collections.max(fpsRanges, FpsRangeComparator.INSTANCE);
        parameters.setPreviewFpsRange(fpsRange.min, fpsRange.max);
        final Camera.Size size = parameters.getPreviewSize();
        final PreviewResolution resolution = new PreviewResolution(size.width, size.height);
        session.logger.log("Camera parameters:" + LogFormatKt.LINE_SEPARATOR
                + LogFormatKt.formatIndentedLine(focus) + LogFormatKt.formatIndentedLine(flash)
                + LogFormatKt.formatIndentedLine(resolution) + LogFormatKt.formatIndentedLine(fpsRange));
        camera.setParameters(parameters);

        session.renderer.setScaleType(session.scaleType);
        session.renderer.setPreviewResolution(resolution);
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            throw new RuntimeException("The preview texture could not be set", e);
        }
        camera.startPreview();
        return Unit.INSTANCE;
    }

    private static <T> T select(Function1<Collection<T>, T> selector, Collection<T> supported) {
        return selector == null ? null : selector.invoke(supported);
    }
}
