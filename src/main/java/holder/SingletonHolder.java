package holder;

import kotlin.jvm.functions.Function0;

/**
 * Holds one instance, made by the creator on the first getInstance() call.
 */
public class SingletonHolder<T> {
    private final Function0<? extends T> creator;
    private T instance;

    public SingletonHolder(Function0<? extends T> creator) {
        this.creator = creator;
    }

    /** The instance; the first call creates it, later calls give the same one. */
    public synchronized T getInstance() {
        if (instance == null) {
            instance = creator.invoke();
        }
        return instance;
    }
}
