/*
 * Discards every message after its null check; logCaller still reads the stack and builds the
 * caller text before log drops it.
 */
package app.logging;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logger which does nothing.
 */
public final class NoOpLogger implements Logger {

    @Override
    public void log(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
    }

    @Override
    public void logCaller() {
        LoggerDefaults.logWithCaller(this);
    }
}
