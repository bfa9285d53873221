package util.random;

import java.util.Random;

/** A RandomSource that draws from the platform's java.util.Random. */
public abstract class PlatformRandom extends RandomSource {

    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
