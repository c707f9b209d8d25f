/*
 * JNI binding whose static block loads the native library "rtsp" the first time the class is
 * initialized. That load throws UnsatisfiedLinkError if the library is missing. newPlayer returns
 * an int id, which startPlay, stopPlay, startPlayAuth and sendTwoWayAudio then take.
 */
package com.solsalix.rtsp;

public class rtsp {
    static {
        System.loadLibrary("rtsp");
    }

    public native void init();
    public native void unInit();
    public native void setCallback(ReportStatus rs, GetVideo gv, GetAudio ga);
    public native void startPlay(int playerId);
    public native void stopPlay(int playerId);
    public native int newPlayer(String url, int type);
    public native void sendTwoWayAudio(int playerId, byte[] data, long timeStamp);

    public native void startPlayAuth(int playerId, String user, String password, int transportType);
}
