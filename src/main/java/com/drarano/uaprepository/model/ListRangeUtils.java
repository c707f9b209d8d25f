/*
 * Forwards the list and both bounds to HashUtils.combine and returns its int unchanged.
 */
package com.drarano.uaprepository.model;

import hashutil.HashUtils;

import java.util.List;

public abstract class ListRangeUtils {
    public static int indexInRange(List list, int start, int end) {
        return HashUtils.combine(list, start, end);
    }
}
