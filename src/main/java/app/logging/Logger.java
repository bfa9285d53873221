/*
 * Defines a two-method logging contract plus a static helper that names the method which called
 * logCaller. The helper reads the current stack trace, keeps only the last dot-separated part of
 * the caller's class name, and passes "Class: method" to the given logger's log method, so each
 * logger decides where the text goes.
 */
package app.logging;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Simple logger.
 */
public interface Logger {

    /**
     * Logs message.
     *
     * @param message message
     */
    public void log(String message);

    /**
     * Logs method and class name.
     */
    public void logCaller();

    public final static class LoggerDefaults {

        /**
         * Logs the caller's simple class name and method name.
         */
        public static void logWithCaller(Logger logger) {
            // Frame 0 is this helper and frame 1 is the logger's logCaller, so frame 2 is the code
            // that called logCaller; calling the helper directly would report one frame further
            // up.
            StackTraceElement lastStacktrace = new Exception().getStackTrace()[2];

            StringBuilder sb = new StringBuilder();
            Intrinsics.checkNotNullExpressionValue(lastStacktrace, "lastStacktrace");
            String className = lastStacktrace.getClassName();
            Intrinsics.checkNotNullExpressionValue(className, "lastStacktrace.className");
            // Split the class name on '.' to get its last segment
            String delimiter = ".";
            StringsKt.requireNonNegativeLimit(0);
            // For "a.b.Foo" the loop adds "a" and "b" and the add after the loop adds "Foo"; a
            // name with no dot becomes a one-element list.
            int index = StringsKt.indexOf(className, delimiter, 0, false);
            List parts;
            if (index != -1) {
                ArrayList found = new ArrayList<>(10);
                parts = found;
                int start = 0;
                do {
                    found.add(className.subSequence(start, index).toString());
                    start = delimiter.length() + index;
                    index = StringsKt.indexOf(className, delimiter, start, false);
                } while (index != -1);
                found.add(className.subSequence(start, className.length()).toString());
            } else {
                parts = CollectionsKt.listOf(className.toString());
            }
            if (parts.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            // Nested classes keep their "$" part, so a call from run in "x.y.Outer$Inner" logs
            // "Outer$Inner: run".
            String last = (String) parts.get(CollectionsKt.getLastIndex(parts));
            logger.log(sb.append(last)
                    .append(": ")
                    .append(lastStacktrace.getMethodName())
                    .toString());
        }
    }
}
