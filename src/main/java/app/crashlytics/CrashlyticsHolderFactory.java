/*
 * Zero-argument function that builds a new CrashlyticsComponentHolder on every invoke; the shared
 * INSTANCE is what CrashlyticsFactory receives as its creator.
 */
package app.crashlytics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CrashlyticsHolderFactory extends Lambda implements Function0 {

    public static final CrashlyticsHolderFactory INSTANCE = new CrashlyticsHolderFactory();

    public CrashlyticsHolderFactory() {
        // 0 matches the no-argument invoke(); SurfaceTextureHandler passes 1 for its one-argument
        // invoke.
        super(0);
    }

    @Override
    public Object invoke() {
        // Throws NullPointerException if the component is absent.
        return new CrashlyticsComponentHolder(null);
    }
}
