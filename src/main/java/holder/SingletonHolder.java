package holder;

import callback.NullaryFunction;

/**
 * Holds one instance, made by the creator on the first getInstance() call.
 */
public class SingletonHolder<T> {
    private final NullaryFunction<? extends T> creator;
    private T instance;

    public SingletonHolder(NullaryFunction<? extends T> creator) {
        this.creator = creator;
    }

    /** The instance; the first call creates it, later calls give the same one. */
    public synchronized T getInstance() {
        if (instance == null) {
            instance = creator.create();
        }
        return instance;
    }
}
