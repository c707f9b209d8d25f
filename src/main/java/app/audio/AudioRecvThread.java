package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.liveview2.LiveViewPlayer;
import app.model.ViewModelState;
import billing.BufferPool;
import com.drarano.unify.model.CameraModel;

import java.util.concurrent.TimeUnit;

/**
 * Plays the audio packets AudioSendThread queues: 16-bit mono PCM at 8 kHz (16 kHz for ALPHA
 * cameras, as the talk-back recorder uses). Every packet is first handed to the owner as event
 * 201503 (the recording copy), then played unless muted or suspended, and returned to the pool.
 */
public class AudioRecvThread extends Thread {
    public static int frameCounter;

    public volatile boolean active;
    public volatile boolean playing;
    public volatile boolean muted;
    public volatile boolean suspended;
    public boolean enabled;
    public boolean started;
    public boolean duplex;
    public ViewModelState config;
    public BufferPool bufferPool;
    public LiveViewPlayer owner;

    @Override
    public void run() {
        int rate = (config != null && config.mode == CameraModel.ALPHA) ? 16000 : 8000;
        int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096), AudioTrack.MODE_STREAM);
        track.play();
        try {
            while (active && !isInterrupted()) {
                DataPacket packet = bufferPool.usedQueue.poll(100, TimeUnit.MILLISECONDS);
                if (packet == null) {
                    continue;
                }
                frameCounter++;
                int len = packet.buffer.position();
                if (owner != null) {
                    owner.onAudioEvent(201503, packet.buffer);
                }
                if (playing && !muted && !suspended && len > 0) {
                    track.write(packet.buffer.array(), 0, len);
                }
                packet.buffer.clear();
                bufferPool.recycle(packet);
            }
        } catch (InterruptedException e) {
            // stop() interrupts the thread after clearing active
        } finally {
            track.stop();
            track.release();
        }
    }
}
