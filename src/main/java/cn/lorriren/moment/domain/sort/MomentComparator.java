/*
 * Supplies two newest-first comparators for moments, one keyed on creation time and one on latest
 * content time. Both place a null moment after any non-null one.
 */
package cn.lorriren.moment.domain.sort;

import cn.lorriren.moment.domain.entity.Moment;

import java.util.Comparator;

final class MomentComparator {
    private MomentComparator() {

    }

    static Comparator<Moment> byMomentCreationDesc() {
        return (o1, o2) -> {
            if (o1 == null) {
                return 1;
            }
            if (o2 == null) {
                return -1;
            }
            // The arguments are swapped so larger times sort first: creation times 5 and 9 give
            // Float.compare(9, 5) = 1, which puts the moment at 9 ahead.
            return Float.compare(o2.getCreateTime(), o1.getCreateTime());
        };
    }

    static Comparator<Moment> byAssetTakenDesc() {
        return (o1, o2) -> {
            if (o1 == null) {
                return 1;
            }
            if (o2 == null) {
                return -1;
            }
            return Float.compare(o2.getLastedContentTime(), o1.getLastedContentTime());
        };
    }
}
