/*
 * Supplies a Random by reading storage on every call, so a null stored value fails the not-null
 * check.
 */
package util.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomProvider extends PlatformRandom {
    public final RandomThreadLocal storage = new RandomThreadLocal();

    @Override
    public Random getRandom() {
        Object value = storage.get();
        Intrinsics.checkNotNullExpressionValue(value, "implStorage.get()");
        return (Random) value;
    }
}
