/*
 * Formats values as tab-indented text for multi-line log output, ending each result with the
 * platform line separator.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class LogFormatKt {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static final String formatIndentedLine(Object obj) {
        // A null value is printed as the text null.
        if (obj == null) {
            obj = "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\t\t");
        sb.append(obj);
        sb.append(LINE_SEPARATOR);
        return sb.toString();
    }

    public static final String formatSet(Set<? extends Object> set) {
        Intrinsics.checkNotNullParameter(set, "receiver$0");
        Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(set, 10));
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            StringBuilder sb = new StringBuilder();
            sb.append(LINE_SEPARATOR);
            sb.append("\t\t");
            sb.append(next);
            arrayList.add(sb.toString());
        }
        StringBuilder sb2 = new StringBuilder();
        // Appending the list uses its toString, which wraps entries in brackets with comma-space
        // separators, so a set iterating a then b gives [, separator, two tabs, a, comma-space,
        // separator, two tabs, b, ] and a final separator; an empty set gives [] and a separator.
        sb2.append(arrayList);
        sb2.append(LINE_SEPARATOR);
        return sb2.toString();
    }
}
