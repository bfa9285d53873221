package selector;

import callback.UnaryFunction;

import java.util.Collection;

/**
 * Stand-in for the camera library's selector chain: asks its selectors in array order and gives
 * the first non-null choice, or null when none chooses.
 */
public final class SelectorChain<T> implements UnaryFunction<Collection<T>, T> {
    public final UnaryFunction[] selectors;

    public SelectorChain(UnaryFunction[] selectors) {
        this.selectors = selectors;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T invoke(Collection<T> supported) {
        for (UnaryFunction selector : selectors) {
            final T choice = (T) selector.invoke(supported);
            if (choice != null) {
                return choice;
            }
        }
        return null;
    }
}
