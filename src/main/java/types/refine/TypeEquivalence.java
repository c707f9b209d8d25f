/*
 * Contract for deciding whether two M_2 values count as equal.
 */
package types.refine;

import Hb.M_2;

public interface TypeEquivalence {
    boolean areEqual(M_2 first, M_2 second);
}
