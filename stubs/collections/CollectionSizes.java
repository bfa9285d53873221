package collections;

import java.util.Collection;

/** Stand-in for the Kotlin standard library's collection-size helper. */
public final class CollectionSizes {
    private CollectionSizes() {}

    /** The size of a collection, or {@code defaultSize} for another iterable. */
    public static int sizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
