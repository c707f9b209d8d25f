/*
 * Mutable pair holding a sequence id and message text.
 */
package com.solsalix.sa;

public class SA_PEER_MSG {
    public int seq_id;
    public String msg;

    public SA_PEER_MSG(int seq_id, String msg) {
        this.seq_id = seq_id;
        this.msg = msg;
    }
}
