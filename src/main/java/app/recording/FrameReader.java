/*
 * Runs on its own thread to move stream data from owner.inputStream into FrameBuffer objects for a
 * VideoStreamPlayer, measuring frame rate and bit rate as it goes. When a video view and a decoder
 * exist, run first initialises the decoder and then loops. Outside pcmMode it reads into
 * readBuffer and lets frameDecoder locate a payload; in pcmMode frameDecoder reads straight from
 * the stream. Each chunk goes into a buffer taken from packetQueues.freeBuffers, and buffers
 * holding data move to packetQueues.filledBuffers with a release of owner.permit. Status goes to
 * the owner's callback as messages with what 0 (fps text), 1 (error text) or 3 (stopped), and the
 * finally block stops the owner when a decoder exists.
 */
package app.recording;

import app.mjpeg.FrameBuffer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

public final class FrameReader implements java.lang.Runnable {
    /**
     * Declared volatile so that a write from another thread is seen by the thread running run. It
     * is checked on each pass and in the exception handlers, where it turns a failure into message
     * 3 instead of an error.
     */
    public volatile boolean   stopped;
    public final  VideoStreamPlayer owner;
    /**
     * Requested decoder size. When init runs, a zero width becomes 320 and a zero height becomes
     * 480, and these fields keep the defaults that are later passed to onPayloadRange.
     */
    public        int    width;
    public        int    height;

    public FrameReader(final VideoStreamPlayer owner, final int width, final int height) {
        this.owner = owner;
        stopped = false;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        final VideoStreamPlayer mp = owner;
        long startTime = System.currentTimeMillis();
        final NumberFormat df = new DecimalFormat("0.0");
        try {
            try {
                // Decoder set-up happens only when both a view and a decoder exist; otherwise the
                // loop starts at once with the given size, even if it is zero.
                if (mp.videoView != null && VideoStreamPlayer.getVideoDecoder(mp) != null) {
                    try {
                        // Pauses 100 ms before init; an interrupt here is only printed, and init
                        // still runs.
                        Thread.sleep(100);
                    } catch (InterruptedException e0) {
                        e0.printStackTrace();
                    }
                    final int w = width;
                    final int h = height;

                    if (width == 0) {
                        width = 320;
                    }
                    if (height == 0) {
                        height = 480;
                    }
                    final int code = VideoStreamPlayer.getVideoDecoder(mp).init(mp.videoView, width, height);
                    // A negative init code aborts: a permit is released, the owner is released,
                    // and the code is reported as message 1. The return still passes through the
                    // finally block, which calls stop and, if mp.running is still true, release
                    // once more.
                    if (code < 0) {
                        mp.permit.release();
                        mp.release();
                        final String msg = "Init decoder fail code=" + code;
                        VideoStreamPlayer.getCallback(mp).obtainMessage(1, msg).sendToTarget();
                        return;
                    }
                }

                // len is the number of valid bytes in readBuffer, carry-over included. count and
                // byteCount accumulate over the current window of just over one second.
                int len = 0;
                int count = 0;
                int lostReads = 0;
                int emptyReads = 0;
                int byteCount = 0;
                // The header alone exits only when stopped is set and the thread is interrupted.
                // The check below ends the loop as soon as stopped is set or mp.running is false,
                // so those two flags are what actually stop reading.
                while (!stopped || !mp.videoThread.isInterrupted()) {
                    if (!mp.running || stopped) {
                        break;
                    }
                    FrameBuffer fb = null;
                    try {
                        if (!mp.pcmMode) {
                            // Bytes left from the previous payload (extraLength of them in
                            // extraData) are put at the front of readBuffer so the new read
                            // appends after them. A negative extraLength is clamped to 0 so it can
                            // serve as an offset.
                            if (mp.packetPool.extraLength <= 0) {
                                mp.packetPool.extraLength = 0;
                            } else {
                                System.arraycopy(mp.packetPool.extraData, 0, mp.readBuffer, 0, mp.packetPool.extraLength);
                            }
                            len = mp.inputStream.read(mp.readBuffer, mp.packetPool.extraLength, mp.readBuffer.length - mp.packetPool.extraLength);
                            // read returns -1 at end of stream. Only a non-negative count is
                            // shifted by the carry-over, so -1 still signals the end. Example: 200
                            // bytes carried and 1300 read give len 1500.
                            if (len >= 0) {
                                len += mp.packetPool.extraLength;
                            }

                            if (len == -1) {
                                // lostReads counts consecutive failed reads and resets on success. Each
                                // failure sleeps 1 s. With frameRate 25 the loop gives up after 24
                                // waits with "Out of lost limit".
                                if (++lostReads < mp.frameRate) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e0) {
                                        e0.printStackTrace();
                                    }
                                } else {
                                    VideoStreamPlayer.getCallback(mp).obtainMessage(1, "Out of lost limit").sendToTarget();
                                    break;
                                }
                                continue;
                            }
                            lostReads = 0;
                            // After this call the loop takes packetPool.length as the payload size
                            // and packetPool.dataOffset as its start within readBuffer; a length
                            // of 0 or less means no payload was found.
                            mp.frameDecoder.onPayloadRange(mp.packetPool, mp.readBuffer, width, height);
                        }

                        if (mp.packetPool.length <= 0 && !mp.pcmMode) {
                            // emptyReads counts consecutive reads with no payload, under the same frameRate
                            // limit as lostReads. It is reset only after a payload is found.
                            if (++emptyReads < mp.frameRate) {
                                try {
                                    Thread.sleep(1000);
                                } catch (final InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                VideoStreamPlayer.getCallback(mp).obtainMessage(1, "Out of lost limit").sendToTarget();
                                break;
                            }
                            continue;
                        }

                        try {
                            // A 5 ns timeout makes this take almost non-blocking. When no free
                            // buffer is ready, the payload is dropped below rather than waiting
                            // for the consumer.
                            fb = (FrameBuffer) mp.packetQueues.freeBuffers.poll(5, TimeUnit.NANOSECONDS);
                        } catch (final Exception e0) {
                            e0.printStackTrace();
                            fb = null;
                        }
                        emptyReads = 0;

                        if (fb == null) {
                            // No free buffer: read and discard the rest of the current payload
                            final byte[] buffer = mp.readBuffer;
                            int remaining = mp.packetPool.length;
                            final InputStream stream = mp.inputStream;
                            // Counts the bytes of this payload already in readBuffer, from
                            // packetPool.dataOffset to len. Example: length 5000, len 1500,
                            // dataOffset 100 gives read 1400 and remaining 3600, so up to 3600 more
                            // bytes are drained. The drain stops early if read returns -1.
                            int read = len - mp.packetPool.dataOffset;
                            do {
                                remaining -= read;
                                if (remaining <= 0) {
                                    break;
                                }
                                if (remaining > buffer.length) {
                                    read = stream.read(buffer);
                                } else {
                                    read = stream.read(buffer, 0, remaining);
                                }
                            } while (read >= 0);
                            // A dropped payload produces no frame and leaves the statistics
                            // unchanged.
                            continue;
                        }

                        if (mp.pcmMode) {
                            try {
                                // In pcmMode frameDecoder reads from the stream itself, so null
                                // and zeros are passed in place of readBuffer and the payload
                                // range.
                                len = mp.frameDecoder.copyStream(fb, null, 0, 0, 0, mp.inputStream);
                            } catch (final Exception e) {
                                // A read failure after stopped was set is reported as message 3
                                // rather than as an error; either way the loop ends.
                                if (stopped) {
                                    VideoStreamPlayer.getCallback(mp).obtainMessage(3, null).sendToTarget();
                                } else {
                                    VideoStreamPlayer.getCallback(mp).obtainMessage(1, "mStreamParser.readFrame error").sendToTarget();
                                }
                                break;
                            }
                            // A negative result sends the buffer back to freeBuffers after clear()
                            // resets its position to 0, and it counts toward the same lostReads
                            // limit as the non-pcm path. The cast makes the call bind to
                            // Buffer.clear().
                            if (len < 0) {
                                ((Buffer) fb.buffer).clear();
                                mp.packetQueues.freeBuffers.offer(fb);
                                if (++lostReads < mp.frameRate) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (final InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    VideoStreamPlayer.getCallback(mp).obtainMessage(1, "Out of lost limit").sendToTarget();
                                    break;
                                }
                                continue;
                            }
                            lostReads = 0;
                        } else {
                            // copyStream gets the bytes already in readBuffer (len), the payload
                            // start and length, and the stream. Its return value overwrites len,
                            // which the next pass recomputes before using it.
                            len = mp.frameDecoder.copyStream(fb, mp.readBuffer, len, mp.packetPool.dataOffset, mp.packetPool.length, mp.inputStream);
                        }

                        // In pcmMode only buffers holding more than 1024 bytes count as frames.
                        // Every buffer's bytes still add to byteCount.
                        if (!mp.pcmMode || fb.buffer.position() > 1024) {
                            count++;
                        }
                        byteCount += fb.buffer.position();
                        final long endTime = System.currentTimeMillis();
                        // Statistics are emitted once more than 1000 ms have passed. Example: 30
                        // frames and 150000 bytes over 1200 ms give fps 25.0 and speed
                        // 150000*1000/1200/1024*8 = 976.6 kbit/s. Only the fps text is sent, as a
                        // Label in message 0.
                        if (endTime - startTime > 1000) {
                            final double fps = (count * 1000.0) / (endTime - startTime);
                            final double speed = (byteCount * 1000.0) / (endTime - startTime) / 1024 * 8;
                            count = 0;
                            startTime = endTime;
                            byteCount = 0;
                            final String fpsString = df.format(fps);
                            final String speedString = df.format(speed);

                            final Label LabelText = new Label();
                            LabelText.text = fpsString;
                            VideoStreamPlayer.getCallback(mp).obtainMessage(0, LabelText).sendToTarget();
                        }
                    } catch (final SocketTimeoutException e) {
                        final String msg = e.getMessage();
                        VideoStreamPlayer.getCallback(mp).obtainMessage(1, msg).sendToTarget();
                        break;
                    } catch (final SocketException e) {
                        final String msg = e.getMessage();
                        VideoStreamPlayer.getCallback(mp).obtainMessage(1, msg).sendToTarget();
                        break;
                    } catch (final InterruptedIOException e) {
                        final String msg = e.getMessage();
                        if (stopped) {
                            VideoStreamPlayer.getCallback(mp).obtainMessage(3, null).sendToTarget();
                        } else {
                            VideoStreamPlayer.getCallback(mp).obtainMessage(1, msg).sendToTarget();
                        }
                    } catch (final IOException e) {
                        final String msg = e.getMessage();
                        VideoStreamPlayer.getCallback(mp).obtainMessage(1, msg).sendToTarget();
                        e.printStackTrace();
                        break;
                    }

                    // Only buffers holding data are added to packetQueues.filledBuffers and signalled through
                    // frameSemaphore. Empty ones are not re-queued here.
                    if (fb != null && fb.buffer.position() > 0) {
                        try {
                            try {
                                mp.packetQueues.filledBuffers.add(fb);
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                            // The release follows the add, so a thread that acquires permit can
                            // find the buffer already queued.
                            mp.permit.release();
                        } catch (final Exception e) {
                            final String msg = e.getMessage();
                            VideoStreamPlayer.getCallback(mp).obtainMessage(1, msg).sendToTarget();
                        }
                    }
                }

                // Reached after any break from the loop. A runtime exception thrown inside the
                // loop skips the close and goes to the outer catch.
                try {
                    if (mp.inputStream != null) {
                        mp.inputStream.close();
                    }
                } catch (final IOException e) {
                    final String msg = e.getMessage();
                    VideoStreamPlayer.getCallback(mp).obtainMessage(1, msg).sendToTarget();
                }
            } catch (final Exception e) {
                final String msg = e.getMessage();
                VideoStreamPlayer.getCallback(mp).obtainMessage(1, msg).sendToTarget();
            }
        }  finally {
            // Runs after a normal end, an early return or an error. Without a decoder, neither
            // release nor stop is called here.
            if (VideoStreamPlayer.getVideoDecoder(mp) != null) {
                if (mp.running) {
                    mp.release();
                }
                mp.stop();
            }
        }
    }

}
