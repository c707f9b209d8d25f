/*
 * Plays a camera stream and drives recording for it. The constructor builds a pool of ten
 * 20480-byte frame buffers and reusable header buffers. start2 then picks a frame parser from the
 * stream type and stores the stream and view, and resize starts the video and audio worker
 * threads. readPacket parses a 4-byte little-endian length prefix, a fixed 28- or 32-byte packet,
 * and then either a 64-byte header or a 12-byte payload header with its payload. setRecording
 * binds the record service and later sends it the clip details; unbindRecordService, stop and
 * release tear down the service link and the workers.
 */
package app.recording;

import B5.HeartbeatTask;
import app.background2.StreamWorker;
import app.device.util.DeviceUtils;
import app.dispatch.DispatchHandler;
import app.util.ActionKindArrays;
import app.mjpeg.FrameBuffer;
import app.mjpeg.FrameInfo;
import app.mjpeg.FrameParser;
import app.mjpeg.StreamReader;
import app.liveview.MediaViewListener;
import com.drarano.Decoder.Video.DecoderConfig;
import com.drarano.Decoder.Video.MediaCodecDecoder;
import com.drarano.Decoder.Video.MjpegDecoder;
import com.drarano.Decoder.Video.VideoDecoder;
import com.drarano.solsalix.recordLib.RecordService;
import media.frame.FrameHeader;
import media.frame.PacketHeader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Plays a camera stream: reads packets from the input stream, hands them to
 * decoder threads and talks to the record service while recording.
 */

public final class VideoStreamPlayer {

    /**
     * Wraps a DispatchHandler and is set as replyTo on the messages this class sends to the record
     * service, so replies come back to this player.
     */
    public final Messenger replyMessenger;
    public boolean recording = false;
    public InputStream inputStream;
    public OutputStream outputStream;
    public final int cameraId;
    /**
     * fileName and recordPath go into the stop-recording message and are also used to build the
     * paths of files deleted when recording is turned off with no bound service.
     */
    public String fileName = "";
    public String recordPath;
    /**
     * Default recording size 320x480; resize overwrites both values, and they are sent as
     * record_fw and record_fh.
     */
    public int recordWidth = 320;
    public int recordHeight = 480;
    public int frameRate = 30;
    /**
     * Chosen by createDecoder in start2; when it is null, start2 returns before setting ready.
     */
    public DeviceUtils frameDecoder;
    public VideoDecoder videoDecoder;
    public TextureView videoView;
    public MediaViewListener listener;

    /**
     * pcmMode is true only when createDecoder returned a StreamReader (stream type 10); mjpegMode
     * is true for stream types 8 and 9 and makes resize start a StreamWorker.
     */
    public boolean pcmMode;
    public boolean mjpegMode;
    /**
     * Set only at the end of start2 and cleared by release; resize starts no threads while it is
     * false.
     */
    public boolean ready = false;
    public final Semaphore permit = new Semaphore(1, true);
    /**
     * Makes stop run its teardown at most once.
     */
    public boolean stopped = false;

    /**
     * Both workers are asked to end by setting their stopped flag, in resize and in release.
     */
    public FrameReader frameWriter;
    public RecordingTask audioWriter;

    public Thread videoThread;
    public Thread audioThread;
    /**
     * Volatile because it is written here and the workers run on other threads; it is set true
     * before each new video worker starts and false in release.
     */
    public volatile boolean running;

    /**
     * Holds the 4-byte length prefix of each packet. packetLength first takes the prefix value,
     * then the int at offset 4 of the packet, which later serves as the payload length.
     */
    public final byte[] headerBytes = new byte[4];
    public int packetLength;

    /**
     * Replaced with a new buffer for every packet read.
     */
    public ByteBuffer packetBuffer;
    public final LoaderHandler handler = new LoaderHandler(0);
    /**
     * The HeartbeatTask posted by release; release removes the previous one before posting again.
     */
    public HeartbeatTask stopTask;
    public boolean restartAudio = false;

    public Messenger serviceMessenger;
    /**
     * Set true as soon as bindService is called, not when the connection completes, and reset in
     * unbindRecordService.
     */
    public boolean serviceBound = false;
    public RecordConnection serviceConnection;

    public final DcpHandler clientCallback;
    public final FrameInfo packetPool;
    public final byte[] readBuffer;
    public final FrameQueues packetQueues;
    public final FrameHeader packetHeader;
    public final PacketHeader payloadHeader;
    /**
     * Scratch space through which media payloads are copied into a frame buffer, at most 16384
     * bytes per read.
     */
    public final byte[] chunkBuffer;
    public final Context context;

    public VideoStreamPlayer(Context ctx, int camId, StreamSource streamSrc) {
        replyMessenger = new Messenger(new DispatchHandler(this, 1));
        cameraId = camId;
        context = ctx;
        clientCallback = new DcpHandler(this, streamSrc);

        FrameInfo pool = new FrameInfo();
        pool.reset();
        packetPool = pool;

        readBuffer = new byte[1024];

        FrameQueues queues = new FrameQueues();
        // Both queues are fair and hold 10 entries. freeBuffers starts with the 10 free 20480-byte frame
        // buffers, while filledBuffers starts empty.
        queues.freeBuffers = new ArrayBlockingQueue(10, true);
        queues.filledBuffers = new ArrayBlockingQueue(10, true);
        for (int i = 0; i < 10; ++i) {
            ByteBuffer frameData = ByteBuffer.allocate(20480);
            FrameBuffer frame = new FrameBuffer();
            frame.buffer = frameData;
            queues.freeBuffers.add(frame);
        }
        packetQueues = queues;

        // Camera id 1 gets an MJPEG decoder with retryCount 0; any other id gets a MediaCodec
        // decoder.
        if (camId == 1) {
            DecoderConfig decCfgA = new DecoderConfig();
            MjpegDecoder decoder = new MjpegDecoder(decCfgA);
            videoDecoder = decoder;
            decoder.retryCount = 0;
        } else {
            videoDecoder = new MediaCodecDecoder(new DecoderConfig());
        }

        // 64-byte little-endian header, filled only when a packet's payload type is 128.
        byte[] hdrBytes = new byte[64];
        FrameHeader frameHdr = new FrameHeader(0);
        frameHdr.buffer = ByteBuffer.wrap(hdrBytes);
        frameHdr.buffer.order(ByteOrder.LITTLE_ENDIAN);
        frameHdr.buffer.limit(64);
        packetHeader = frameHdr;

        // 12-byte little-endian payload header, read before each non-128 payload; its short at
        // offset 2 selects what happens next.
        PacketHeader payloadHdr = new PacketHeader(0);
        byte[] hdrPayload = new byte[12];
        payloadHdr.buffer = ByteBuffer.wrap(hdrPayload);
        payloadHdr.buffer.order(ByteOrder.LITTLE_ENDIAN);
        payloadHeader = payloadHdr;

        chunkBuffer = new byte[16384];
    }

    public static VideoDecoder getVideoDecoder(VideoStreamPlayer player) {
        return player.videoDecoder;
    }

    public static InputStream getInputStream(VideoStreamPlayer player) {
        return player.inputStream;
    }

    public static FrameInfo getPacketPool(VideoStreamPlayer player) {
        return player.packetPool;
    }

    public static byte[] getReadBuffer(VideoStreamPlayer player) {
        return player.readBuffer;
    }

    public static DcpHandler getCallback(VideoStreamPlayer player) {
        return player.clientCallback;
    }

    /**
     * Reads one packet from the stream. Returns a filled frame buffer for media
     * payloads, or null when the packet was a header, a control packet or had to be skipped.
     */
    public static FrameBuffer readPacket(VideoStreamPlayer player) throws IOException, InterruptedException {
        // Stays -1 only at end of stream, and that case is turned into the IOException below.
        int packetCmd = -1;

        // The first read may return fewer than 4 bytes; readFully completes the prefix from offset
        // got.
        int got = player.inputStream.read(player.headerBytes, 0, player.headerBytes.length);
        if (got == -1) {
            packetCmd = -1;
        } else {
            readFully(player.inputStream, player.headerBytes, got, player.headerBytes.length - got);
            // Adding 256 and taking the remainder turns each signed byte into 0..255, and the
            // prefix is read little-endian. For example, bytes {28, 0, 0, 0} give 28.
            int b1 = (player.headerBytes[3] + 256) % 256;
            int b2 = (player.headerBytes[2] + 256) % 256;
            int b3 = (player.headerBytes[1] + 256) % 256;
            int b4 = (player.headerBytes[0] + 256) % 256;
            player.packetLength = (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;

            // Only 28- or 32-byte packets are accepted; any other prefix ends the read with an
            // exception.
            if (player.packetLength != 32 && player.packetLength != 28) {
                throw new IOException("Packet length is bad. (" + player.packetLength + " )" + " [" + Arrays.toString(player.headerBytes) + "]");
            } else {
                player.packetBuffer = ByteBuffer.wrap(new byte[player.packetLength]);
                player.packetBuffer.order(ByteOrder.LITTLE_ENDIAN);
                readFully(player.inputStream, player.packetBuffer.array(), 0, player.packetBuffer.array().length);
                // The int at offset 4 replaces packetLength, so from here packetLength is the
                // length of header plus payload that follows.
                player.packetBuffer.position(4);
                packetCmd = player.packetBuffer.getInt();
                player.packetLength = packetCmd;
            }
        }

        if (packetCmd == -1) {
            throw new IOException("IO Error");
        }

        // Payload type is the short at offset 18, which lies inside both allowed packet sizes.
        player.packetBuffer.position(18);
        short payloadType = player.packetBuffer.getShort();
        FrameBuffer result = null;

        // Type 128 reads only the 64-byte header, and null is returned.
        if (payloadType == 128) {
            readFully(player.inputStream, player.packetHeader.buffer.array(), 0, player.packetHeader.buffer.array().length);
        } else {
            // Zeroing first means a short read at end of stream leaves zeros instead of the
            // previous packet's header bytes.
            Arrays.fill(player.payloadHeader.buffer.array(), (byte) 0);
            readFully(player.inputStream, player.payloadHeader.buffer.array(), 0, player.payloadHeader.buffer.array().length);

            // Lengths above 262144 (256 KiB) or below zero are rejected.
            if (player.packetLength < 0 || player.packetLength > 262144) {
                throw new IOException("Packet length is bad. (" + player.packetLength + " )" + " [" + Arrays.toString(player.headerBytes) + "]");
            } else {
                player.payloadHeader.buffer.position(2);
                short subType = player.payloadHeader.buffer.getShort();

                // For these sub-types nothing more is read and null is returned.
                if (subType == 4097 || subType == 4109 || subType == 16384 || subType == 16387 || subType == 4102 || subType == 4103) {
                } else {
                    // Waits at most 5 ns, so this returns null almost at once when all ten pooled
                    // buffers are taken.
                    result = (FrameBuffer) player.packetQueues.freeBuffers.poll(5L, TimeUnit.NANOSECONDS);

                    if (result != null) {
                        // The length includes the 12-byte payload header. For packetLength 40000,
                        // 39988 bytes remain; if every read is full, the reads are 16384, 16384,
                        // then 39988 - 32768 = 7220.
                        int remaining = player.packetLength - 12;
                        while (remaining > 0) {
                            int readLen = remaining / 16384 > 0
                                    ? player.inputStream.read(player.chunkBuffer, 0, 16384)
                                    : player.inputStream.read(player.chunkBuffer, 0, remaining % 16384);
                            // End of stream stops the copy early, leaving the frame shorter than
                            // the packet said.
                            if (readLen < 0) break;
                            remaining -= readLen;
                            result.append(player.chunkBuffer, 0, readLen);
                        }
                        player.payloadHeader.buffer.position(4);
                        player.payloadHeader.buffer.getInt();
                    } else {
                        // no free buffer: read the payload away
                        byte[] skipBuf = new byte[player.packetLength - 12];
                        int skipLen = skipBuf.length;
                        readFully(player.inputStream, skipBuf, 0, skipLen);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Reads until len bytes arrive or the stream ends; at end of stream it returns quietly with
     * the buffer partly filled, so callers get no error for short data.
     */
    private static void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(buf, off, len);
            if (n < 0) {
                break;
            }
            off += n;
            len -= n;
        }
    }

    /**
     * Stream types 1 to 9, 160 and 161 give a FrameParser with a mode argument, and several types
     * share one (2 and 7 give 2; 5 and 160 give 1). Type 10 gives a StreamReader with a 4096-byte
     * buffer and pending set to -1. Any other value gives null.
     */
    public static DeviceUtils createDecoder(int decoderType) {
        if (decoderType == 160) {
            return new FrameParser(1);
        } else if (decoderType == 161) {
            return new FrameParser(6);
        } else {
            switch (decoderType) {
                case 1:
                    return new FrameParser(7);
                case 2:
                    return new FrameParser(2);
                case 3:
                    return new FrameParser(0);
                case 4:
                    return new FrameParser(3);
                case 5:
                    return new FrameParser(1);
                case 6:
                    return new FrameParser(4);
                case 7:
                    return new FrameParser(2);
                case 8:
                    return new FrameParser(5);
                case 9:
                    return new FrameParser(8);
                case 10:
                    StreamReader reader = new StreamReader();
                    reader.readBuffer = new byte[4096];
                    reader.pending = -1;
                    return reader;
                default:
                    return null;
            }
        }
    }

    /**
     * Unbinds from the service before release so the service gets its message while this player
     * still has its state. The decoder is then closed and nulled.
     */
    public final void stop() {
        if (stopped) {
            return;
        }

        unbindRecordService();

        stopped = true;
        release();

        if (videoDecoder != null) {
            videoDecoder.close();
            videoDecoder = null;
        }
    }

    public final void unbindRecordService() {
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    // Message code 2 is sent with replyTo set, before unbinding. A RemoteException
                    // is ignored so the unbind still happens.
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }

            // Clearing serviceBound and serviceConnection makes a second call a no-op.
            context.unbindService(serviceConnection);
            serviceBound = false;
            serviceConnection = null;
            // The record service is done with the clip.
            if (onFinished != null) {
                onFinished.run();
            }
        }
    }

    /** What runs once the record service has finished the clip (set by the gen 1 player). */
    public Runnable onFinished;

    /** The recording directory, under the name the gen 1 player sets it by. */
    public String getOutputDir() {
        // getOutputDir and setOutputDir read and write recordPath, the same directory used by
        // setRecording.
        return recordPath;
    }

    public void setOutputDir(String dir) {
        recordPath = dir;
    }

    /**
     * Types 8 and 9 set mjpegMode but still get a FrameParser from createDecoder, so pcmMode stays
     * false for them.
     */
    public final void start2(TextureView videoView, InputStream inputStream, int streamType) {
        try {
            if (streamType == 8 || streamType == 9) {
                mjpegMode = true;
            } else {
                mjpegMode = false;
            }

            // An unknown type returns here, leaving inputStream, videoView and ready as they were.
            this.frameDecoder = createDecoder(streamType);
            if (this.frameDecoder == null) {
                return;
            }

            if (this.frameDecoder instanceof StreamReader) {
                pcmMode = true;
            } else {
                pcmMode = false;
            }

            outputStream = null;

            this.inputStream = inputStream;
            this.videoView = videoView;

            String.format("%s%s", Environment.getExternalStorageDirectory(), "/snapshot.png");
            // ready is set only after the stream and view are stored, so resize never starts
            // workers without an input stream.
            ready = true;
        } catch (Exception e) {
        }
    }

    /**
     * There are three cases. Enabling binds the record service (flag 1 is BIND_AUTO_CREATE).
     * Disabling with a live connection sends the stop message with the clip details. Disabling
     * with no connection deletes the partial files. Disabling does not unbind; unbindRecordService
     * does that.
     */
    public final void setRecording(boolean enabled) {
        recording = enabled;

        if (enabled) {
            serviceConnection = new RecordConnection(this);
            Context ctx = context;
            ctx.bindService(new Intent(ctx, RecordService.class), serviceConnection, 1);
            serviceBound = true;
        } else if (serviceConnection != null && serviceBound) {
            Message msg = new Message();
            msg.replyTo = replyMessenger;
            msg.what = 5;

            Bundle extras = new Bundle();
            // The type is 1 only when ActionKindArrays.ordinalOf returns 1 for this camera id;
            // otherwise it is 0.
            int camType = (ActionKindArrays.ordinalOf(cameraId) == 1) ? 1 : 0;
            extras.putInt("type", camType);
            extras.putString("filename", fileName);
            extras.putString("pathrec", recordPath);
            extras.putInt("record_fw", recordWidth);
            extras.putInt("record_fh", recordHeight);
            msg.setData(extras);

            try {
                RecordConnection connection = serviceConnection;
                // Sent only once the connection reports bound, through the owning player's
                // serviceMessenger.
                if (connection.bound) {
                    ((VideoStreamPlayer) connection.owner).serviceMessenger.send(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                e.getMessage();
            }
        } else {
            try {
                if (recordPath != null) {
                    // With recordPath "/rec" and fileName "clip", this deletes /rec/clip.h264,
                    // /rec/audio.wav and /rec/audio.txt when they exist.
                    String videoPath = recordPath + "/" + fileName + ".h264";
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }

                    String audioPath = recordPath + "/audio.wav";
                    File audioFile = new File(audioPath);
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }

                    String txtPath = recordPath + "/audio.txt";
                    File txtFile = new File(txtPath);
                    if (txtFile.exists()) {
                        txtFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The size is stored even before start2, but workers start only once ready is set. Each call
     * starts a new video thread and a new audio thread after flagging or interrupting the previous
     * ones.
     */
    public final void resize(int width, int height) {
        recordWidth = width;
        recordHeight = height;

        if (!ready) {
            return;
        }

        if (mjpegMode) {
            if (videoThread != null && !videoThread.isInterrupted()) {
                videoThread.interrupt();
            }
            running = true;
            // The StreamWorker receives the new size and a 4-byte array of 0xFF bytes.
            videoThread = new Thread(new StreamWorker(this, width, height, new byte[]{-1, -1, -1, -1}));
            videoThread.start();
        } else {
            if (frameWriter != null && !frameWriter.stopped) {
                frameWriter.stopped = true;
            }
            running = true;
            frameWriter = new FrameReader(this, width, height);
            videoThread = new Thread(frameWriter);
            videoThread.start();
        }

        // The previous RecordingTask is flagged stopped, and restartAudio is cleared before its
        // replacement starts.
        if (audioWriter != null) {
            restartAudio = false;
            audioWriter.stopped = true;
        }

        audioWriter = new RecordingTask(this);
        audioThread = new Thread(audioWriter);
        audioThread.start();
    }

    /**
     * Clears running and ready, replaces any pending stopTask with a new HeartbeatTask due in
     * 20000 ms (20 s), flags both workers stopped, then interrupts their threads.
     */
    public final void release() {
        running = false;
        ready = false;

        if (handler != null && stopTask != null) {
            handler.removeCallbacks(stopTask);
        }

        // Each call adds one permit to the fair semaphore.
        permit.release();
        stopTask = new HeartbeatTask(this, 2);
        handler.postDelayed(stopTask, 20000);

        if (frameWriter != null) {
            frameWriter.stopped = true;
        }

        if (audioWriter != null) {
            audioWriter.stopped = true;
        }

        try {
            // The 50 ms pause comes between setting the stopped flags and interrupting the
            // threads.
            Thread.sleep(50L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if (videoThread != null && !videoThread.isInterrupted()) {
            videoThread.interrupt();
        }

        if (audioThread != null && !audioThread.isInterrupted()) {
            audioThread.interrupt();
        }
    }
}
