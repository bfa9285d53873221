package parameter;

import android.hardware.Camera;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the camera library's focus modes, each standing for one
 * android.hardware.Camera.Parameters focus mode: continuous focus first, then auto, then fixed.
 */
public abstract class FocusSetting extends ModeSetting {
    FocusSetting(String mode) {
        super(mode);
    }

    /** The settings whose mode is in {@code modes}, in Primary, Secondary, Tertiary order. */
    public static List<FocusSetting> supported(Collection<String> modes) {
        return supported(modes, Primary.INSTANCE, Secondary.INSTANCE, Tertiary.INSTANCE);
    }

    public static final class Primary extends FocusSetting {
        public static final Primary INSTANCE = new Primary();

        private Primary() {
            super(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    public static final class Secondary extends FocusSetting {
        public static final Secondary INSTANCE = new Secondary();

        private Secondary() {
            super(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    public static final class Tertiary extends FocusSetting {
        public static final Tertiary INSTANCE = new Tertiary();

        private Tertiary() {
            super(Camera.Parameters.FOCUS_MODE_FIXED);
        }
    }
}
