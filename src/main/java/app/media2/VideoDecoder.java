/*
 * Decodes a queue of encoded video units on its own thread into a MediaCodec that renders to a
 * Surface. run loops until stopped, taking EncodedFrame objects from frameQueue under its lock,
 * trimming the backlog and holding each frame back until it is bufferSeconds old. Parameter sets
 * found in the stream are stored in vps, sps and pps, and once the needed ones exist
 * configureDecoder builds the format, starts the codec and reports readiness. Units are fed only
 * after configuration and after isSyncReady is set, each input is followed by draining and
 * rendering the ready output, and the codec is stopped and released when the loop ends.
 */
package app.media2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import app.util.DeviceCommands;

import com.solsalix.rtsp.RTSP_LIB_EVENT;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public final class VideoDecoder implements Runnable {
    public byte[] sps;
    public byte[] pps;
    public int width;
    public int height;
    public String codecName;
    /**
     * Seconds of buffering, used twice: the queue target is 60 frames per second of it (60 when
     * zero or less), and a queued frame waits this long before decoding (no wait when zero).
     */
    public int bufferSeconds;
    public MediaCodec codec;
    public MediaFormat format;
    public String mimeType;
    public Surface surface;
    /**
     * Set by configureDecoder on failure or by any thread holding this object; volatile so a write
     * from another thread ends the decoding loop.
     */
    public volatile boolean stopped;
    /**
     * Holds EncodedFrame objects with the oldest at index 0; run reads and trims it only while
     * synchronized on it, so other writers need the same lock.
     */
    public Vector frameQueue;
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Receives reportCodecFailure calls, and its host, cast to RtspStreamManager, supplies the
     * status listener told when the codec is ready.
     */
    public VideoSession errorListener;
    public VideoSession startListener;
    public VideoSession endListener;
    public byte[] vps;

    // concatenates VPS, SPS and PPS into one codec-specific-data buffer
    public final ByteBuffer buildCodecConfig() {
        // Order matters: the parts are written VPS, then SPS, then PPS; a null part makes
        // part.length throw NullPointerException, so all three must be set first.
        ArrayList<byte[]> parts = new ArrayList<>();
        parts.add(this.vps);
        parts.add(this.sps);
        parts.add(this.pps);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return ByteBuffer.wrap(out.toByteArray());
    }

    // configures and starts the decoder; returns whether it succeeded
    public final boolean configureDecoder() {
        VideoSession owner = this.errorListener;
        boolean success = false;
        try {
            this.format = MediaFormat.createVideoFormat(
                    this.mimeType, this.width, this.height);
            // The codec-specific data depends on codecName: one value gets the combined buffer
            // from buildCodecConfig, another gets SPS and PPS as separate buffers, and any other
            // value sets none.
            if (this.codecName.equals("")) {
                this.format.setByteBuffer("", buildCodecConfig());
            } else if (this.codecName.equals("")) {
                this.format.setByteBuffer("", java.nio.ByteBuffer.wrap(this.sps));
                this.format.setByteBuffer("", java.nio.ByteBuffer.wrap(this.pps));
            }
            this.codec = MediaCodec.createDecoderByType(this.mimeType);
            this.codec.configure(this.format, this.surface, null, 0);
            if (this.codec.getName().startsWith("" + "OMX.google.")) {
                // software decoder detected
            }
            Log.d("videoPlayer", "" + "Codec name: " + this.codec.getName());
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("videoPlayer", "" + "IOException");
            owner.reportCodecFailure();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("videoPlayer", "" + "Exception");
            owner.reportCodecFailure();
        }
        // Setting stopped makes run leave its loop after the current pass, and the finally block
        // in run releases any codec that was created.
        if (this.codec == null || !success) {
            this.stopped = true;
        } else {
            // The codec is started only after configure succeeded, as MediaCodec requires
            // configure before start.
            this.codec.start();
            // The cast expects the owner's host to be an RtspStreamManager; without a listener the
            // ready event is simply not sent.
            StatusListener listener = ((RtspStreamManager) owner.host).statusListener;
            if (listener != null) {
                int evt = RTSP_LIB_EVENT.RTSP_EVENT_MEDIA_CODEC_READY_TO_PLAY.getValue();
                listener.onStatusChanged(owner.sessionId, evt);
            }
        }
        return success;
    }

    /**
     * Runs on the decoding thread; configured, isSyncReady and the other locals live only for this
     * call, so a second run parses again from scratch while keeping any vps, sps and pps already
     * set.
     */
    @Override
    public final void run() {
        try {
            bufferInfo = new MediaCodec.BufferInfo();
            long lastTs = 0L;
            boolean isSyncReady = false;
            boolean configured = false;
            ByteBuffer[] inputBufs = null;
            boolean firstFrameRendered = false;

            while (!stopped) {
                byte[] nalUnit = null;
                long currentTs = 0L;

                synchronized (frameQueue) {
                    long now = System.currentTimeMillis();
                    // drops the oldest frames once the backlog reaches twice the target size
                    if (isSyncReady && frameQueue.size() >= 2 * (bufferSeconds > 0 ? 60 * bufferSeconds : 60)) {
                        // Example: bufferSeconds 2 gives a target of 120 frames, so trimming
                        // starts at 240 queued frames and removes from the front until 120 remain;
                        // no trimming happens before isSyncReady is set.
                        int targetSize = bufferSeconds > 0 ? 60 * bufferSeconds : 60;
                        while (frameQueue.size() > targetSize) {
                            frameQueue.remove(0);
                        }
                    }
                    if (frameQueue.size() > 0) {
                        // Before configuration, frames are taken at once so parameter sets are
                        // reached quickly; afterwards the head frame waits until its timestamp,
                        // turned from microseconds into milliseconds, lies at least bufferSeconds
                        // behind the wall clock, e.g. with bufferSeconds 1 now minus that time
                        // must reach 1000.
                        if (!configured || now - ((EncodedFrame) frameQueue.get(0)).timestampUs / 1000L >= bufferSeconds * 1000) {
                            // Pulls next encoded NAL/frame from shared queue
                            EncodedFrame frame = (EncodedFrame) frameQueue.remove(0);
                            byte[] data = frame.data;
                            currentTs = frame.timestampUs;
                            // A frame stamped earlier than the last accepted one is discarded;
                            // continue goes straight to the next pass, skipping the notification,
                            // input and the one-millisecond sleep, and lastTs stays unchanged.
                            if (lastTs > currentTs) {
                                // skip frames older than the last one
                                continue;
                            } else {
                                // parse NAL unit type
                                if (codecName.equals("")) {
                                    // The mask keeps the low five bits of byte 4, the H.264 NAL
                                    // unit type after a four-byte start code; 1 and 5 are slices,
                                    // 5 being an IDR frame, and 7 and 8 are SPS and PPS.
                                    int nalType = data[4] & 31;
                                    int spsOffset = DeviceCommands.indexOfPattern(data, 0, data.length, new byte[]{});
                                    int ppsOffset = DeviceCommands.indexOfPattern(data, 0, data.length, new byte[]{});
                                    int frameOffset = DeviceCommands.indexOfPattern(data, 0, data.length, new byte[]{});
                                    if (spsOffset >= 0 && ppsOffset >= 0 && frameOffset >= 0) {
                                        // SPS, PPS and frame data arrived packed in one unit
                                        ByteBuffer buffer = ByteBuffer.wrap(data);
                                        byte[] spsBytes = new byte[ppsOffset - spsOffset];
                                        byte[] ppsBytes = new byte[frameOffset - ppsOffset];
                                        nalUnit = new byte[data.length - frameOffset];
                                        buffer.get(spsBytes, 0, spsBytes.length);
                                        buffer.get(ppsBytes, 0, ppsBytes.length);
                                        buffer.get(nalUnit, 0, nalUnit.length);
                                        sps = spsBytes;
                                        pps = ppsBytes;
                                        // the unit leads with the SPS: the frame's type is the one after the parameter sets
                                        nalType = nalUnit[4] & 31;
                                        if (nalType == 5 || nalType == 1) {
                                            if (nalType == 5) {
                                                isSyncReady = true;
                                            }
                                        } else {
                                            nalUnit = null;
                                        }
                                    } else if (sps != null && pps != null) {
                                        if (nalType == 5 || nalType == 1) {
                                            if (nalType == 5) {
                                                isSyncReady = true;
                                            }
                                            nalUnit = data;
                                        } else {
                                            nalUnit = null;
                                        }
                                    } else {
                                        // Only the first SPS and first PPS seen are kept; later
                                        // units of those types are dropped here.
                                        if (sps == null && nalType == 7) {
                                            sps = data;
                                        }
                                        if (pps == null && nalType == 8) {
                                            pps = data;
                                        }
                                        nalUnit = null;
                                    }
                                    // configured becomes true even when configureDecoder fails, so
                                    // configuration is tried once per run; on failure stopped is
                                    // already set and the loop ends.
                                    if (sps != null && pps != null && !configured) {
                                        if (configureDecoder()) {
                                            // inputBufs is indexed by the value dequeueInputBuffer
                                            // returns when input is filled below.
                                            inputBufs = codec.getInputBuffers();
                                            codec.getOutputBuffers();
                                        }
                                        configured = true;
                                    }
                                    lastTs = currentTs;
                                } else if (codecName.equals("")) {
                                    // HEVC keeps its NAL unit type in bits 1 to 6 of the first
                                    // header byte; 1 is a trailing slice, 19 an IDR picture, and
                                    // 32, 33 and 34 are VPS, SPS and PPS.
                                    int nalType = (data[4] & 126) >> 1;
                                    DeviceCommands.indexOfPattern(data, 0, data.length, new byte[]{});
                                    DeviceCommands.indexOfPattern(data, 0, data.length, new byte[]{});
                                    int ppsOffset = DeviceCommands.indexOfPattern(data, 0, data.length, new byte[]{});
                                    int frameOffset = DeviceCommands.indexOfPattern(data, 0, data.length, new byte[]{});
                                    // When both positions are found, the leading frameOffset minus
                                    // ppsOffset bytes replace pps, the last data.length minus
                                    // frameOffset bytes become the unit to decode, and feeding is
                                    // enabled.
                                    if (ppsOffset >= 0 && frameOffset >= 0) {
                                        ByteBuffer buffer = ByteBuffer.wrap(data);
                                        byte[] ppsBytes = new byte[frameOffset - ppsOffset];
                                        nalUnit = new byte[data.length - frameOffset];
                                        buffer.get(ppsBytes, 0, ppsBytes.length);
                                        buffer.get(nalUnit, 0, nalUnit.length);
                                        pps = ppsBytes;
                                        isSyncReady = true;
                                    } else {
                                        nalUnit = null;
                                    }
                                    // Once VPS, SPS and PPS are all held, types 19 and 1 replace
                                    // nalUnit with the whole unit; other types keep whatever the
                                    // split above produced.
                                    if (vps != null && sps != null && pps != null) {
                                        if (nalType == 19 || nalType == 1) {
                                            if (nalType == 19) {
                                                isSyncReady = true;
                                            }
                                            nalUnit = data;
                                        }
                                    } else {
                                        // Until all three are held, each unit may fill one missing
                                        // parameter set, and the first unit of each type wins.
                                        if (vps == null && nalType == 32) {
                                            vps = data;
                                        }
                                        if (sps == null && nalType == 33) {
                                            sps = data;
                                        }
                                        if (pps == null && nalType == 34) {
                                            pps = data;
                                        }
                                        // Configuration here also happens at most once per run, in
                                        // the same pass that completes the set.
                                        if (vps != null && sps != null && pps != null && !configured) {
                                            if (configureDecoder()) {
                                                inputBufs = codec.getInputBuffers();
                                                codec.getOutputBuffers();
                                            }
                                            configured = true;
                                        }
                                    }
                                    lastTs = currentTs;
                                } else {
                                    // Any other codecName consumes queued frames without decoding
                                    // them.
                                    lastTs = currentTs;
                                    nalUnit = null;
                                }
                            }
                        }
                    }
                }

                // posts a notification once the first key frame has arrived
                if (!firstFrameRendered && isSyncReady) {
                    // firstFrameRendered flips only when a listener exists, so without one the
                    // check repeats each pass; the task is posted to the listener's handler
                    // instead of running on this thread.
                    if (startListener != null) {
                        startListener.handler.post(new SessionTask(startListener, 1));
                        firstFrameRendered = true;
                    }
                }

                // Units are queued only after configuration and isSyncReady, so slices arriving
                // before that are discarded.
                if (nalUnit != null && configured && isSyncReady) {
                    // A negative timeout blocks until an input buffer is free; this happens
                    // outside the queue lock, so producers are not held up meanwhile.
                    int inputIndex = codec.dequeueInputBuffer(-1L);
                    ByteBuffer inputBuf = inputBufs[inputIndex];
                    inputBuf.clear();
                    inputBuf.put(nalUnit);
                    // Every unit is queued with presentation time 0 and no flags; timing comes
                    // from the queue delay above, not from these timestamps.
                    codec.queueInputBuffer(inputIndex, 0, nalUnit.length, 0L, 0);

                    // drains every output the decoder has ready, so that it keeps taking input
                    int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000L);
                    // Each dequeue waits up to 1000 microseconds, and the loop ends only when one
                    // returns INFO_TRY_AGAIN_LATER.
                    while (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                        if (outputIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            if (outputIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                                    && outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER && !stopped) {
                                // render output
                                codec.releaseOutputBuffer(outputIndex, true);
                            }
                        } else {
                            // The refreshed array is not kept, since output is used only by index
                            // through releaseOutputBuffer.
                            codec.getOutputBuffers();
                        }
                        outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000L);
                    }
                }

                // A one-millisecond pause each pass keeps the loop from spinning while the queue
                // is empty or the head frame is still being held back.
                SystemClock.sleep(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                // A failure in stop or release is only logged, so codec is still cleared and
                // endListener still receives stopWorker(1).
                try {
                    codec.stop();
                    codec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                codec = null;
            }
            if (endListener != null) {
                endListener.stopWorker(1);
            }
        }
    }
}
