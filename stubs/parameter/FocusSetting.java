package parameter;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the camera library's focus modes, each standing for one
 * android.hardware.Camera.Parameters focus mode: continuous focus first, then auto, then fixed.
 */
public abstract class FocusSetting {
    /** The Camera.Parameters focus mode. */
    public final String mode;

    FocusSetting(String mode) {
        this.mode = mode;
    }

    /** The settings whose mode is in {@code modes}, in Primary, Secondary, Tertiary order. */
    public static List<FocusSetting> supported(Collection<String> modes) {
        final List<FocusSetting> settings = new ArrayList<>();
        for (FocusSetting setting : new FocusSetting[]{Primary.INSTANCE, Secondary.INSTANCE, Tertiary.INSTANCE}) {
            if (modes.contains(setting.mode)) {
                settings.add(setting);
            }
        }
        return settings;
    }

    @Override
    public String toString() {
        return "FocusSetting(" + mode + ")";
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
