/*
 * Adds offset to the long's hash, then multiplies; int overflow wraps silently.
 */
package com.drarano.uaprepository.model;

public abstract class LongHashMix {
    public static int hashCombine(long value, int offset, int multiplier) {
        return (Long.hashCode(value) + offset) * multiplier;
    }
}
