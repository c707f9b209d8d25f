/*
 * Plain mutable holder for a response code, a request type and message text.
 */
package com.solsalix.sa;

public class SA_INFO_RSP {
    public int code;
    public int req_type;
    public String msg;

    public SA_INFO_RSP(int code, int req_type, String msg) {
        this.code = code;
        this.req_type = req_type;
        this.msg = msg;
    }
}
