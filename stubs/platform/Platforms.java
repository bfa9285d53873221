package platform;

import util.random.RandomSource;
import util.random.ThreadLocalRandomProvider;

/** Stand-in for the Kotlin runtime's platform implementations: here the random source. */
public final class Platforms {
    public static final Platforms current = new Platforms();

    private Platforms() {}

    public RandomSource defaultRandom() {
        return new ThreadLocalRandomProvider();
    }
}
