package startup;

/**
 * Start steps that the application runs once its services are up.
 */
public final class Initialization {

    /** Told once the application has started. */
    public interface Callback {
        void onInitialized();
    }

    private Initialization() {}

    /** Runs each callback once, in the given order. */
    public static void run(Callback... callbacks) {
        for (Callback callback : callbacks) {
            callback.onInitialized();
        }
    }
}
