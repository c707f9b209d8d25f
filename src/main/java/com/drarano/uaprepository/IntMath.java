/*
 * Passes a, b and c unchanged, in order, to bb.k_2.g.
 */
package com.drarano.uaprepository;

public abstract class IntMath {

    public static int mixThree(int a, int b, int c) {
        return bb.k_2.g(a, b, c);
    }
}
