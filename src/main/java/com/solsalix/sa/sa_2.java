/*
 * JNI binding whose static block loads the native library "sa"; every method is native. sa_create
 * returns a long id that the connection methods take, and sa_set_event_cb registers the listener
 * that receives events for those ids. saObj forwards to each of these methods.
 */
package com.solsalix.sa;

public class sa_2 {
    static {
        System.loadLibrary("sa");
    }

    public native void sa_clear_cache();

    public native int sa_close_conn(long id);

    public native long sa_create(String device_id);

    public native void sa_init(String path);

    public native int sa_list_conn(long id);

    public native int sa_recv_command(String json_data, long id);

    public native int sa_set_event_cb(event_cb cb, Object userData);

    // set the role for current device.
    // @param role A SA_ROLE value.
    public native void sa_set_role(int role);

    public native int sa_set_stund_info(String host, int port);

    public native void sa_shutdown();

    public native int sa_start_conn(long id, int timeout);

    public native int sa_update_info(long id, String ice, String token);
}
