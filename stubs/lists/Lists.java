package lists;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Kotlin standard library's list helpers that the logger calls. */
public final class Lists {
    private Lists() {}

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    public static int lastIndex(List list) {
        return list.size() - 1;
    }
}
