package selector;

import kotlin.jvm.functions.Function1;

import java.util.Collection;

/**
 * Stand-in for the camera library's selector chain: asks its selectors in array order and gives
 * the first non-null choice, or null when none chooses.
 */
public final class SelectorChain<T> implements Function1<Collection<T>, T> {
    public final Function1[] selectors;

    public SelectorChain(Function1[] selectors) {
        this.selectors = selectors;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T invoke(Collection<T> supported) {
        for (Function1 selector : selectors) {
            final T choice = (T) selector.invoke(supported);
            if (choice != null) {
                return choice;
            }
        }
        return null;
    }
}
