package parameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the camera library's focus and flash settings' common part: each stands for one
 * android.hardware.Camera.Parameters mode.
 */
public abstract class ModeSetting {
    /** The Camera.Parameters mode. */
    public final String mode;

    ModeSetting(String mode) {
        this.mode = mode;
    }

    /** The settings whose mode is in {@code modes}, in the order given. */
    @SafeVarargs
    static <T extends ModeSetting> List<T> supported(Collection<String> modes, T... settings) {
        final List<T> supported = new ArrayList<>();
        for (T setting : settings) {
            if (modes.contains(setting.mode)) {
                supported.add(setting);
            }
        }
        return supported;
    }

    @Override
    public String toString() {
        return getClass().getSuperclass().getSimpleName() + "(" + mode + ")";
    }
}
