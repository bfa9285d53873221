/*
 * Writes each message to Android logcat at debug level under one fixed tag, and hands caller
 * logging to the shared stack-reading helper in Logger.
 */
package app.logging;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

/**
 * Android {@link Log}-based logger.
 */
public final class LogcatLogger implements Logger {

    @Override
    public void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Log.d("Fotoapparat", message);
    }

    @Override
    public void logCaller() {
        LoggerDefaults.logWithCaller(this);
    }
}
