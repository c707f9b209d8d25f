/*
 * Immutable link pairing a C_2 value with the node after it.
 */
package types.refine;

import Hb.C_2;

public final class ChainNode {
    public final C_2 type;
    public final ChainNode next;

    public ChainNode(C_2 type, ChainNode next) {
        this.type = type;
        this.next = next;
    }
}
