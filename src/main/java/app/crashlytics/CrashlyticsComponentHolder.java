/*
 * Wraps the CrashReporter component looked up from the default FirebaseApp; FACTORY is a
 * SingletonHolder whose creator is CrashlyticsHolderFactory, which calls the marker constructor.
 */
package app.crashlytics;

import com.google.firebase.FirebaseApp;

import crash.CrashReporter;

import holder.SingletonHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Wrapper to Crashlytics component
 */
public final class CrashlyticsComponentHolder {
    public final CrashReporter crashlytics;
    public static final CrashlyticsFactory FACTORY = new CrashlyticsFactory(null);

    public CrashlyticsComponentHolder() {
        // getInstance returns the default app and throws IllegalStateException if Firebase has not
        // been initialized.
        final FirebaseApp app = FirebaseApp.getInstance();
        CrashReporter crashlytics = app.get(CrashReporter.class);
        if (crashlytics != null) {
            this.crashlytics = crashlytics;
            return;
        }
        // Reached only when the lookup returns null, so a built holder never has a null
        // crashlytics.
        throw new NullPointerException("FirebaseCrashlytics component is not present.");
    }

    public CrashlyticsComponentHolder(DefaultConstructorMarker marker) {
        this();
    }

    public static final class CrashlyticsFactory extends SingletonHolder<CrashlyticsComponentHolder> {

        public CrashlyticsFactory(DefaultConstructorMarker marker) {
            super(CrashlyticsHolderFactory.INSTANCE);
        }
    }
}
