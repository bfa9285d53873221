package selector;

import kotlin.jvm.functions.Function1;

import java.util.Collection;

/**
 * Stand-in for the camera library's single-value selector: picks its value when the supported
 * values contain it, otherwise null.
 */
public final class ValueSelector<T> implements Function1<Collection<T>, T> {
    public final T value;

    public ValueSelector(T value) {
        this.value = value;
    }

    @Override
    public T invoke(Collection<T> supported) {
        return supported.contains(value) ? value : null;
    }
}
