/*
 * Sorts FpsRange values ascending by lower bound and then by upper bound, through one shared
 * instance.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

import camera.FpsRange;

public final class FpsRangeComparator implements Comparator {

    public static final FpsRangeComparator INSTANCE = new FpsRangeComparator();

    // Orders by the lower bound first, then by the upper bound
    @Override
    public int compare(Object obj, Object obj2) {
        // Casting throws for arguments that are not FpsRange and the checks throw for nulls; for
        // (15,30) against (15,24) the minimums tie, so the maximum comparison returns a positive
        // value.
        FpsRange range1 = (FpsRange) obj;
        FpsRange range2 = (FpsRange) obj2;
        Intrinsics.checkNotNullParameter(range1, "fpsRange1");
        Intrinsics.checkNotNullParameter(range2, "fpsRange2");
        int byMin = Intrinsics.compare(range1.min, range2.min);
        return byMin == 0 ? Intrinsics.compare(range1.max, range2.max) : byMin;
    }
}
