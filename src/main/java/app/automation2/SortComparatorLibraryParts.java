package app.automation2;

import android.view.View;

import app.core.SortableItem;
import paging.PagingItem;
import paging.PagingLayoutParams;

/**
 * Library code merged into SortComparator: kinds 11 to 13 order a library's items and paged
 * layout children. Nothing in the app creates a SortComparator of these kinds, so they stay out
 * of the build.
 */
final class SortComparatorLibraryParts {
    public final int compare(Object first, Object second) {
        switch (11) {
        case 11:
            // Ascending by plain subtraction; orders 3 and 5 give -2, so 3 sorts first.
            return ((SortableItem)first).order - ((SortableItem)second).order;
        case 12:
            return ((PagingItem)first).indexInInnerList - ((PagingItem)second).indexInInnerList;
        case 13:
            // Both views must carry PagingLayoutParams. A non-full-span item sorts before a
            // full-span one; otherwise ascending position decides.
            PagingLayoutParams params = (PagingLayoutParams)((View)first).getLayoutParams();
            PagingLayoutParams otherParams = (PagingLayoutParams)((View)second).getLayoutParams();
            int result = 1;
            if (params.fullSpan != otherParams.fullSpan) {
                if (!params.fullSpan) {
                    result = -1;
                }

                return result;
            }

            return params.position - otherParams.position;
        }
        return 0;
    }
}
