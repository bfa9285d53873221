/*
 * Abstract integer random source. Its shared default instance sends every nextInt call to the
 * platform-provided random, reading the static field only at call time, so the order in which the
 * fields are set does not matter.
 */
package util.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import platform.Platforms;

public abstract class RandomSource {

    public abstract int nextInt();

    public static final SerializedDefaultRandom defaultInstance = new SerializedDefaultRandom(null);
    public static final RandomSource platformRandom = Platforms.current.defaultRandom();

    /** Delegates to the platform's default random source. */
    public static final class SerializedDefaultRandom extends RandomSource implements Serializable {
        /**
         * The marker is ignored; callers pass null.
         */
        public SerializedDefaultRandom(DefaultConstructorMarker marker) {}

        @Override
        public int nextInt() {
            return RandomSource.platformRandom.nextInt();
        }
    }
}
