package util.random;

import checks.Checks;

import java.util.Random;

public final class ThreadLocalRandomProvider extends PlatformRandom {
    public final RandomThreadLocal storage = new RandomThreadLocal();

    @Override
    public Random getRandom() {
        // The value is checked before the cast to Random.
        Object value = storage.get();
        Checks.checkValue(value, "implStorage.get()");
        return (Random) value;
    }
}
