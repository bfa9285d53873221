package selector;

import kotlin.jvm.functions.Function1;

import java.util.Collection;

import parameter.PreviewResolution;

/**
 * Stand-in for the camera library's preset preview-size selector: picks the largest size by
 * area (the first of equal ones), or null when none is supported.
 */
public final class PresetSelector implements Function1<Collection<PreviewResolution>, PreviewResolution> {
    public static final PresetSelector INSTANCE = new PresetSelector();

    private PresetSelector() {}

    @Override
    public PreviewResolution invoke(Collection<PreviewResolution> supported) {
        PreviewResolution largest = null;
        for (PreviewResolution resolution : supported) {
            if (largest == null || resolution.width * resolution.height > largest.width * largest.height) {
                largest = resolution;
            }
        }
        return largest;
    }
}
