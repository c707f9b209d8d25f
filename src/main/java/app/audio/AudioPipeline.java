package app.audio;

import app.liveview2.LiveViewPlayer;
import app.model.ViewModelState;

import java.io.InputStream;

/**
 * The gen 1 live view's audio: the stream the device sends audio on, the thread that reads its
 * frames (sendThread, it sends them on to the pool) and the thread that plays them (recvThread).
 * muted and suspended are kept here too so that threads built later start with them.
 */
public class AudioPipeline {
    public boolean suspended;
    public boolean muted;
    public boolean enabled;
    public boolean started;
    public boolean duplex;
    public ViewModelState config;
    public LiveViewPlayer owner;
    public InputStream stream;
    public AudioSendThread sendThread;
    public AudioRecvThread recvThread;
}
