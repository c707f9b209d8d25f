package app.background2;

import app.mjpeg.FrameBuffer;
import app.recording.VideoStreamPlayer;

import java.io.IOException;

/**
 * The MJPEG-mode reader of a VideoStreamPlayer (stream types 8 and 9): it starts the decoder at
 * the given size, then takes packet after packet with VideoStreamPlayer.readPacket and queues each
 * frame buffer for the player's RecordingTask, until the player stops running or this thread is
 * interrupted. marker is put in the player's packet length bytes first, so no length of an earlier
 * stream is read. A read error reaches the player's callback as message 1, an interrupt as 3.
 */
public final class StreamWorker implements Runnable {
    public final VideoStreamPlayer owner;
    public final int width;
    public final int height;
    public final byte[] marker;

    public StreamWorker(VideoStreamPlayer owner, int width, int height, byte[] marker) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.marker = marker;
    }

    @Override
    public final void run() {
        final VideoStreamPlayer mp = owner;
        if (mp.videoView != null && VideoStreamPlayer.getVideoDecoder(mp) != null) {
            final int code = VideoStreamPlayer.getVideoDecoder(mp).init(mp.videoView, width == 0 ? 320 : width, height == 0 ? 480 : height);
            if (code < 0) {
                mp.release();
                VideoStreamPlayer.getCallback(mp).obtainMessage(1, "Init decoder fail code=" + code).sendToTarget();
                return;
            }
        }
        System.arraycopy(marker, 0, mp.headerBytes, 0, Math.min(marker.length, mp.headerBytes.length));
        try {
            while (mp.running && !Thread.currentThread().isInterrupted()) {
                final FrameBuffer fb = VideoStreamPlayer.readPacket(mp);
                if (fb != null && fb.buffer.position() > 0) {
                    mp.packetQueues.filledBuffers.add(fb);
                    mp.permit.release();
                }
            }
        } catch (InterruptedException e) {
            VideoStreamPlayer.getCallback(mp).obtainMessage(3, null).sendToTarget();
        } catch (IOException e) {
            VideoStreamPlayer.getCallback(mp).obtainMessage(1, e.getMessage()).sendToTarget();
        }
    }
}
