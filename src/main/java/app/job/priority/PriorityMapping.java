/*
 * Two-way mapping between three datatransport Priority values and integer codes, built in a static
 * block. valueByPriority maps Priority to code, and priorityByValue is the SparseArray inverse
 * filled from it, so the two stay consistent as long as both are only filled here.
 */
package app.job.priority;

import android.util.SparseArray;

import app.base.StringUtilKt;

import com.google.android.datatransport.Priority;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    public static final HashMap valueByPriority = new HashMap();
    public static final SparseArray priorityByValue = new SparseArray();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // HashMap key order is not fixed, but SparseArray.append falls back to an ordinary insert
        // when a key arrives out of order, so the inverse is the same either way.
        for (Priority priority : (Set<Priority>) valueByPriority.keySet()) {
            priorityByValue.append(((Integer)valueByPriority.get(priority)).intValue(), priority);
        }
    }

    /**
     * For example, 2 gives HIGHEST, while 5 has no entry and raises IllegalArgumentException.
     */
    public static Priority fromValue(int value) {
        Priority priority = (Priority)priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException(StringUtilKt.concatIntString(value, "Unknown Priority for value "));
        }
        return priority;
    }

    /**
     * Any Priority not among the three mapped values raises IllegalStateException instead of
     * returning a default code.
     */
    public static int toValue(Priority priority) {
        Integer integerValue = (Integer)valueByPriority.get(priority);
        if (integerValue != null) {
            return integerValue.intValue();
        }
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }
}
