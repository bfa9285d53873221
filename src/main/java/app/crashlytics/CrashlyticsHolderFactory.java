package app.crashlytics;

import callback.NullaryFunction;

import runtime.FunctionBase;

public final class CrashlyticsHolderFactory extends FunctionBase implements NullaryFunction {

    public static final CrashlyticsHolderFactory INSTANCE = new CrashlyticsHolderFactory();

    public CrashlyticsHolderFactory() {
        // 0 matches the no-argument create(); SurfaceTextureHandler passes 1 for its one-argument
        // invoke.
        super(0);
    }

    @Override
    public Object create() {
        return new CrashlyticsComponentHolder(null);
    }
}
