package lens;

import android.hardware.Camera;

import kotlin.jvm.functions.Function1;

import java.util.Collection;

import selector.ValueSelector;

/**
 * Stand-in for the camera library's lens selectors. A lens selector picks a facing
 * (Camera.CameraInfo.CAMERA_FACING_*) among those of the device's cameras.
 */
public final class LensSelectors {
    private LensSelectors() {}

    /** Picks the back camera, or null when there is none. */
    public static Function1<Collection<Integer>, Integer> standard() {
        return new ValueSelector<>(Camera.CameraInfo.CAMERA_FACING_BACK);
    }
}
