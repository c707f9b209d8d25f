/*
 * Captures microphone audio and streams it to a device over a long-lived HTTP POST, with control
 * frames written straight to the socket. Two WorkerThreads share one instance. The record thread
 * runs recordLoop, filling packets from bufferPool while state is 4. The service thread runs
 * runUploadSession, which waits for state 1, opens the upstream, then uses a selector loop to send
 * command frames and drain queued packets. The volatile state field coordinates both threads: this
 * class sets 1, 2 and 3, while 4 and 5 come from other callers of setState. Errors and state
 * changes reach the UI only as posts to uiHandler.
 */
package app.stream;

import app.dispatch.DispatchHandler;
import app.model.ViewModelState;
import app.net.protocol.HttpClient;
import billing.BufferPool;
import com.drarano.unify.model.CameraModel;
import app.camera.FeatureSet;
import codec.BodyWriter;
import app.background2.BackgroundTask;
import app.action.ActionType;
import app.task.HandlerTask;
import app.audio.ConnectionListener;
import app.audio.DataPacket;
import upload.Uploader;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;

public final class AudioStreamer {
    public static AudioStreamer instance;
    public ViewModelState config;
    public DispatchHandler handler;
    public String host;
    public ConnectionListener request;
    public int sampleRate;
    public Uploader uploader;
    public Handler uiHandler;
    public int bufferSize;
    public int port;
    /**
     * Shared by the record and service threads, so it is volatile; both loops re-read it on each
     * pass and stop streaming once it leaves 4.
     */
    public volatile int state;
    public AudioRecord recorder;
    public WorkerThread recordThread;
    public WorkerThread serviceThread;
    public Timer timer;
    /**
     * Set true once the state-2 handshake has sent its commands; cleared when the device's reply
     * contains 409.
     */
    public boolean streaming;
    /**
     * The upstream socket channel and its selector are opened in runUploadSession and closed and
     * nulled by closeResources.
     */
    public SocketChannel channel;
    public Selector selector;
    /**
     * Producer-consumer hand-off: recordLoop obtains, fills and submits packets; the upload loop
     * polls, sends and recycles them; recordLoop drains leftovers when it exits.
     */
    public BufferPool bufferPool;

    /** The device's host, under the name the gen 1 player sets it by. */
    public String getAddress() {
        return host;
    }

    public void setAddress(String address) {
        host = address;
    }

    /**
     * Record-thread body: opens the microphone and copies audio, at most 1024 bytes per read, into
     * pooled packets until the state leaves 4 or the thread is interrupted. It then releases the
     * recorder and hands every queued packet back to the pool. If AudioRecord fails to initialize,
     * it returns without recording.
     */
    public static void recordLoop(AudioStreamer streamer) {
        // ALPHA models force 16000 Hz; other models keep whatever sampleRate was set before the
        // call.
        if (streamer.config.mode == CameraModel.ALPHA) {
            streamer.sampleRate = 16000;
        }
        int min = AudioRecord.getMinBufferSize(streamer.sampleRate, 2, 2);
        // Any result at or below 1024, including the negative error codes getMinBufferSize
        // returns, becomes 1024, while a result of 3584 stays 3584. This keeps the recorder buffer
        // at least as large as the 1024-byte reads below.
        if (min <= 1024) {
            min = 1024;
        }
        streamer.bufferSize = min;
        streamer.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, streamer.sampleRate, 2, 2, streamer.bufferSize);
        // An uninitialized recorder cannot start recording, so it is released and the field nulled
        // before returning; state is left untouched.
        if (streamer.recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            streamer.recorder.release();
            streamer.recorder = null;
            return;
        }
        // One reused scratch array; each chunk is copied into a packet by fill before the next
        // read overwrites it.
        byte[] bArr = new byte[1024];
        streamer.recorder.startRecording();
        while (streamer.state == 4 && !Thread.currentThread().isInterrupted()) {
            int read = streamer.recorder.read(bArr, 0, 1024);
            if (read > 0) {
                // When the pool has no free packet, the chunk just read is dropped, so the
                // recorder keeps reading instead of waiting for the upload side.
                DataPacket obtain = streamer.bufferPool.obtain();
                Objects.toString(obtain);
                if (obtain != null) {
                    obtain.buffer.clear();
                    obtain.fill(bArr, 0, read);
                    streamer.bufferPool.submit(obtain);
                }
            }
        }
        // Reached when the state leaves 4 or the thread is interrupted. The recorder is stopped
        // and released before the drain, so nothing new is submitted while the queue empties.
        System.out.println("[record] release resource");
        streamer.recorder.stop();
        streamer.recorder.release();
        streamer.recorder = null;
        // Every packet still queued is cleared and recycled, so unsent audio is discarded and the
        // next session starts with an empty queue.
        while (true) {
            DataPacket poll = streamer.bufferPool.poll();
            if (poll != null) {
                poll.buffer.clear();
                streamer.bufferPool.recycle(poll);
            } else {
                return;
            }
        }
    }

    /**
     * Service-thread body. It moves from state 1 to 2 and makes a POST probe. It then reopens the
     * same client as an open-ended audio upstream and drives its socket channel through a selector
     * loop until this thread is interrupted. Probe results other than 200 or 401 are thrown for
     * the caller to report.
     */
    public static void runUploadSession(AudioStreamer streamer) throws Exception {
        String str;
        int i = 0;
        int state;
        // wait up to 3 seconds for the idle state
        while ((state = streamer.state) != 1 && i < 6) {
            Thread.sleep(500L);
            i++;
        }

        // If state 1 never arrives within the six polls, error 6 is reported and no connection is
        // opened.
        if (state != 1) {
            streamer.notifyError(6);
        } else {
            streamer.setState(2);
            // Makes the JVM prefer IPv4 addresses when resolving the device host.
            System.setProperty("java.net.preferIPv6Addresses", "false");

            ViewModelState config = streamer.config;
            Uploader uploader = null;
            // An Uploader is created only for APPRO or ALPHA models, or when config.visible is
            // true.
            if (config.mode == CameraModel.APPRO || config.visible || config.mode == CameraModel.ALPHA) {
                uploader = new Uploader();
            }
            streamer.uploader = uploader;
            uploader.host = streamer.host;
            uploader.port = streamer.port;
            // For host h and port 80, address becomes "h:80".
            uploader.address = uploader.host + ":" + uploader.port;
            HttpClient.sessionCache.clear();
            HttpClient.authCache.clear();
            uploader.config = config;
            uploader.url = ActionType.concat("http://", uploader.address, "/dev2/dgtalkie.cgi");
            HttpClient client = new HttpClient();
            uploader.client = client;
            String url = uploader.url;
            try {
                // Splits the URL into host, path and port on the client; a malformed URL is only
                // printed, which leaves those fields unset for the connect below.
                URL parsed = new URL(url);
                client.url = url;
                client.host = parsed.getHost();
                client.path = parsed.getFile();
                client.port = parsed.getPort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploader.client.method = "POST";
            // The probe is an empty POST (Content-Length 0) with a 15000 ms connect timeout.
            uploader.client.connectTimeout = 15000;
            uploader.client.setHeader("Content-Length", Long.toString(0L));
            uploader.client.connect(uploader.client.url);
            int responseCode = uploader.client.getStatusCode();
            // 200 and 401 both count as success. A 409 and a -1 each get their own message, and
            // any other code throws a generic one. Every throw escapes to WorkerThread, which
            // reports error 5.
            if (responseCode != 401 && responseCode != 200) {
                if (responseCode == 409) {
                    throw new Exception("DO NOT interfere with Other clients");
                }
                if (responseCode == -1) {
                    throw new Exception("responseCode is -1");
                }
                throw new Exception("responseCode exception");
            }
            // second request keeps the connection open for the audio upstream
            uploader.client.readTimeout = Integer.MAX_VALUE;
            uploader.client.setHeader("Connection", "Keep-Alive");
            uploader.client.setHeader("Content-Type", "audio/ACAS");
            // A Content-Length of 2000000000 combined with the unlimited read timeout lets audio
            // be written as one body with no practical end.
            uploader.client.setHeader("Content-Length", Long.toString(2000000000L));
            uploader.client.connect(uploader.url);
            BodyWriter writer = new BodyWriter();
            writer.state = null;
            writer.state = BodyWriter.INITIAL_STATE;
            uploader.bodyWriter = writer;
            // sendBuffer wraps sendBytes, so both refer to the same 2048 bytes of storage.
            uploader.sendBuffer = ByteBuffer.wrap(uploader.sendBytes = new byte[2048]);

            streamer.channel = streamer.uploader.client.socket.getChannel();
            // A channel must be non-blocking before it can be registered with a selector. The
            // selector then reports both when the device replies and when the socket can take more
            // data.
            streamer.channel.configureBlocking(false);
            streamer.selector = Selector.open();
            streamer.channel.register(streamer.selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            boolean first = true;
            while (!Thread.currentThread().isInterrupted()) {
                // select waits at most 10 ms, so the interrupt check in the loop condition runs at
                // least that often even when no key is ready.
                if (streamer.selector.select(10) > 0) {
                    Set<SelectionKey> selectedKeys = streamer.selector.selectedKeys();
                    Iterator<SelectionKey> itr = selectedKeys.iterator();
                    while (itr.hasNext()) {
                        SelectionKey key = itr.next();
                        // Readable means the device sent a reply. A reply
                        // containing 409 clears streaming and reports error 6; anything else
                        // reports error 5. Either way the thread interrupts itself to end the
                        // outer loop. End of stream (-1) is ignored.
                        if (key.isReadable()) {
                            try {
                                byte[] bufArray = new byte[4096];
                                int read = streamer.channel.read(ByteBuffer.wrap(bufArray));
                                if (-1 != read) {
                                    str = new String(bufArray, 0, read);
                                    if (str.contains("409")) {
                                        streamer.streaming = false;
                                        streamer.notifyError(6);
                                    } else {
                                        streamer.notifyError(5);
                                    }
                                    Thread.currentThread().interrupt();
                                }
                            } catch (Exception e3) {
                                e3.toString();
                                streamer.notifyError(5);
                            }
                            break;
                        } else if (key.isWritable()) {
                            // Handshake, done while state is 2: command 1, state 3, command 2,
                            // then streaming is marked true.
                            if (streamer.state == 2) {
                                streamer.sendCommand(1);
                                streamer.setState(3);
                                streamer.sendCommand(2);
                                streamer.streaming = true;
                            }

                            // While state is 4, this branch keeps control: it sends the mode frame
                            // on first entry, then drains packets until the state changes.
                            if (streamer.state == 4) {

                                // APPRO models send command 2 on every writable pass that finds
                                // state 4.
                                if (streamer.config.mode == CameraModel.APPRO) {
                                    streamer.sendCommand(2);
                                }

                                // The first writable pass in state 4 picks command 7 or 4. Speaker
                                // without full duplex gives 4, full duplex without speaker gives
                                // 7, and neither gives 4. When both are set, config.enabled gives
                                // 7, otherwise 4.
                                if (first) {
                                    first = false;
                                    FeatureSet source = streamer.config.source;
                                    if (source.speaker && !source.fullDuplex) {
                                        streamer.sendCommand(4);
                                    } else if (!source.speaker && source.fullDuplex) {
                                        streamer.sendCommand(7);
                                    } else if (!source.speaker || !source.fullDuplex) {
                                        streamer.sendCommand(4);
                                    } else if (!streamer.config.enabled) {
                                        streamer.sendCommand(4);
                                    } else {
                                        streamer.sendCommand(7);
                                    }
                                }
                                // Keeps polling until another thread changes the state; a failed
                                // send reports error 5 and leaves the loop. Only packets with data
                                // reach the finally block that clears and recycles them.
                                while (streamer.state == 4) {
                                    DataPacket packet = streamer.bufferPool.poll();
                                    Objects.toString(packet);
                                    // Missing or empty packets are skipped. Each packet, sent or
                                    // not, is cleared and recycled for the record loop.
                                    if (packet != null && packet.buffer.position() > 0) {
                                        try {
                                            streamer.uploader.sendPacket(packet);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            e.toString();
                                            streamer.notifyError(5);
                                            break;
                                        } finally {
                                            packet.buffer.clear();
                                            streamer.bufferPool.recycle(packet);
                                        }
                                    }
                                }
                            }
                            // State 5 ends the session: serviceThread is interrupted, commands 5
                            // then 3 are sent, and the state returns to 1. This thread then
                            // interrupts itself so the outer loop exits, and first is reset for a
                            // later session.
                            if (streamer.state == 5) {
                                try {
                                    if (streamer.serviceThread != null) {
                                        streamer.serviceThread.interrupt();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    e.getMessage();
                                }
                                streamer.sendCommand(5);
                                streamer.sendCommand(3);
                                streamer.setState(1);
                                Thread.currentThread().interrupt();
                                first = true;
                            }

                        }
                        itr.remove();
                    }
                }
            }
            // Normal exit after interruption; WorkerThread's finally block closes resources and
            // resets the state to 1 again afterwards.
            streamer.closeResources();
            streamer.setState(1);
        }
    }

    /**
     * Posts a BackgroundTask carrying the code to uiHandler; with no request listener or no
     * uiHandler the error is dropped. Codes used here are 4 from the record thread and 5 for
     * connection or send failures. Code 6 is used when state 1 never arrives or when a reply
     * contains 409.
     */
    public final synchronized void notifyError(final int error) {
        if (this.request != null) {
            Handler handler = this.uiHandler;
            if (handler != null) {
                handler.post(new BackgroundTask(error, 7, this));
            }
        }
    }

    /**
     * Writes the volatile field, then posts a HandlerTask when both a listener and uiHandler
     * exist. This method and notifyError both lock this object, so their posts from the two
     * threads never interleave.
     */
    public final synchronized void setState(final int state) {
        this.state = state;
        if (this.request != null && this.uiHandler != null) {
            this.uiHandler.post(new HandlerTask(this, 14));
        }
    }

    /**
     * Sends command 6, then stops the timer, channel, selector and HTTP client, nulling each one.
     * A failure of command 6 is logged and does not stop the rest; after that, the first exception
     * is logged and skips every remaining step.
     */
    public final void closeResources() {
        try {
            sendCommand(6);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer.purge();
                this.timer = null;
            }
            if (this.channel != null) {
                this.channel.close();
                this.channel = null;
            }
            if (this.selector != null) {
                this.selector.close();
                this.selector = null;
            }
            if (this.uploader != null) {
                if (this.uploader.client != null) {
                    System.out.println("[upload] upstream close");
                    this.uploader.client.close();
                    this.uploader.client = null;
                }
                this.uploader = null;
            }
        } catch (Exception e2) {
            e2.toString();
            e2.printStackTrace();
        }
    }

    /**
     * Writes one 32-byte little-endian frame of eight ints: six fixed header words, then command twice.
     * It goes straight to the socket channel, not through bodyWriter.
     */
    public final void sendCommand(int command) throws IOException {
        // Absolute putInt calls leave the position at 0, so write sends from byte 0 up to the
        // 32-byte limit. For command 4, bytes 24 to 31 are 04 00 00 00 twice, and the first word
        // appears on the wire as 00 00 01 F7.
        ByteBuffer _buff = ByteBuffer.wrap(new byte[32]);
        Arrays.fill(_buff.array(), (byte) 0);
        _buff.order(ByteOrder.LITTLE_ENDIAN);
        _buff.limit(32);
        int _splitPointer = 0;

        _buff.putInt(_splitPointer, 0xF7010000);
        _splitPointer += 4;
        _buff.putInt(_splitPointer, 0x20);
        _splitPointer += 4;
        _buff.putInt(_splitPointer, 4);
        _splitPointer += 4;
        _buff.putInt(_splitPointer, 0);
        _splitPointer += 4;
        _buff.putInt(_splitPointer, 0);
        _splitPointer += 4;
        _buff.putInt(_splitPointer, 0);
        _splitPointer += 4;
        _buff.putInt(_splitPointer, command);/*cmd value*/
        _splitPointer += 4;
        _buff.putInt(_splitPointer, command);
        _splitPointer += 4;
        // When there is no client, nothing is written and no error is raised.
        if (uploader.client != null) {
            SocketChannel channel = uploader.client.socket.getChannel();
            channel.write(_buff);
        }
    }
}
