package parameter;

import android.hardware.Camera;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the camera library's flash modes, each standing for one
 * android.hardware.Camera.Parameters flash mode: off first (a sight needs no flash), then auto,
 * then torch.
 */
public abstract class FlashSetting extends ModeSetting {
    FlashSetting(String mode) {
        super(mode);
    }

    /** The settings whose mode is in {@code modes}, in Primary, Secondary, Tertiary order. */
    public static List<FlashSetting> supported(Collection<String> modes) {
        return supported(modes, Primary.INSTANCE, Secondary.INSTANCE, Tertiary.INSTANCE);
    }

    public static final class Primary extends FlashSetting {
        public static final Primary INSTANCE = new Primary();

        private Primary() {
            super(Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    public static final class Secondary extends FlashSetting {
        public static final Secondary INSTANCE = new Secondary();

        private Secondary() {
            super(Camera.Parameters.FLASH_MODE_AUTO);
        }
    }

    public static final class Tertiary extends FlashSetting {
        public static final Tertiary INSTANCE = new Tertiary();

        private Tertiary() {
            super(Camera.Parameters.FLASH_MODE_TORCH);
        }
    }
}
