package configuration;

import kotlin.jvm.functions.Function1;

import java.util.Collection;

import parameter.FlashSetting;
import parameter.FocusSetting;
import parameter.PreviewResolution;

/**
 * Stand-in for the camera library's capture configuration: ten setting slots, each a selector or
 * null. A null slot leaves the camera's own value. This stand-in reads slot 0 (flash selector),
 * slot 1 (focus selector) and slot 8 (preview-size selector); the other slots are carried over
 * by copy and unused.
 */
public final class CaptureConfiguration {
    private final Object[] slots;

    public CaptureConfiguration() {
        this(new Object[10]);
    }

    private CaptureConfiguration(Object[] slots) {
        this.slots = slots;
    }

    /**
     * A copy of {@code config} where slot i takes argument pi when bit i of {@code mask} is
     * clear, and keeps config's value when it is set: mask 1022 takes only p0.
     */
    public static CaptureConfiguration copy(CaptureConfiguration config, Object p0, Object p1, Object p2,
            Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, int mask) {
        final Object[] arguments = {p0, p1, p2, p3, p4, p5, p6, p7, p8, p9};
        final Object[] slots = new Object[10];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = (mask & (1 << i)) != 0 ? config.slots[i] : arguments[i];
        }
        return new CaptureConfiguration(slots);
    }

    @SuppressWarnings("unchecked")
    public Function1<Collection<FlashSetting>, FlashSetting> getFlashSelector() {
        return (Function1<Collection<FlashSetting>, FlashSetting>) slots[0];
    }

    @SuppressWarnings("unchecked")
    public Function1<Collection<FocusSetting>, FocusSetting> getFocusSelector() {
        return (Function1<Collection<FocusSetting>, FocusSetting>) slots[1];
    }

    @SuppressWarnings("unchecked")
    public Function1<Collection<PreviewResolution>, PreviewResolution> getPreviewResolutionSelector() {
        return (Function1<Collection<PreviewResolution>, PreviewResolution>) slots[8];
    }
}
