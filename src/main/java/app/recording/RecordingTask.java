/*
 * Runs on a worker thread as a consumer of the player's shared packet queues. After a one-second
 * delay it repeatedly takes a filled frame buffer, sends a copy of its bytes to the bound
 * recording service while recording, passes the buffer to the video decoder, and returns it to the
 * free queue. It waits on the player's permit when nothing is queued and holds off until three
 * packets have queued. Once stopped, it drains leftover filled buffers back to the free queue and
 * posts message 3 to the client callback.
 */
package app.recording;

import android.os.Bundle;
import android.os.Message;

import app.mjpeg.FrameBuffer;

import app.util.ActionKindArrays;

import java.nio.Buffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One runnable with three behaviours picked by mode: 0 feeds queued packets to the decoder and
 * recorder; 1 (a crash reporter's data collection default) and the PinView cursor blink are
 * library code, in RecordingTaskLibraryParts.java. The owner is cast to the type each branch expects.
 */
public final class RecordingTask implements Runnable {
    /**
     * Only case 0 is handled in run, so any other value makes run return at once.
     */
    public final int mode; // A field to track which `run()` logic to execute

    // These fields are used by all tasks
    public final Object owner;
    /**
     * Volatile so that a write from another thread is seen by the loop, which checks it at the top
     * of each pass and again before decoding.
     */
    public volatile boolean stopped;

    // --- Constructor for feeding queued packets to the decoder ---
    public RecordingTask(VideoStreamPlayer playerThread) {
        this.mode = 0;
        this.owner = playerThread;
        this.stopped = false;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: // Feeds queued packets to the decoder and the recording service
                try {
                    // An interrupt during this delay is only printed, so the loop still starts.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // firstFrame gates the pcmMode offset, fileCount numbers chunks sent with what 4,
                // and frameCount counts decoded frames until the third one.
                boolean firstFrame = true;
                boolean prebuffering = true;
                int fileCount = 0;
                int frameCount = 0;

                while (true) {
                    VideoStreamPlayer player = (VideoStreamPlayer) this.owner;
                    // Leaves the loop when the task is stopped or the player is no longer running.
                    if ((this.stopped && player.audioThread.isInterrupted()) || !player.running || this.stopped) {
                        break;
                    }

                    FrameBuffer buffer;
                    try {
                        ArrayBlockingQueue filled = player.packetQueues.filledBuffers;
                        int size;
                        // A null queue counts as empty, so the thread still blocks on the permit.
                        if (filled != null) {
                            size = filled.size();
                        } else {
                            size = 0;
                        }

                        if (size < 1) {
                            // Blocks until a permit is released; an interrupt lands in the catch
                            // below and restarts the pass.
                            player.permit.acquire();
                        }

                        // Wait until a few packets are queued before starting
                        if (prebuffering) {
                            // With sizes 1 and 2 the loop keeps waiting; at 3 the flag clears, but
                            // this pass still continues, so the first buffer is taken on the next
                            // pass.
                            if (size >= 3) {
                                prebuffering = false;
                            }
                            continue;
                        }

                        FrameQueues queue = player.packetQueues;
                        synchronized (queue) {
                            // Locked on the queues object, as the drain below is; the poll waits
                            // up to five seconds and a timeout yields null, which simply retries.
                            buffer = (FrameBuffer) queue.filledBuffers.poll(5L, TimeUnit.SECONDS);
                        }

                        if (buffer == null) {
                            continue;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }

                    // Position is the count of bytes written, so an empty buffer is recycled
                    // without decoding; offer does not block and leaves the buffer out if the free
                    // queue is full.
                    if (buffer.buffer.position() <= 0) {
                        ((Buffer) buffer.buffer).clear();
                        player.packetQueues.freeBuffers.offer(buffer);
                        continue;
                    }

                    try {
                        if (player.videoDecoder != null) {
                            byte[] arr = buffer.buffer.array();
                            int pos = buffer.buffer.position();
                            // Copies only the written bytes, so a position of 500 sends 500 bytes
                            // and none of the stale tail of the backing array.
                            byte[] chunk = new byte[pos];
                            System.arraycopy(arr, 0, chunk, 0, pos);
                            if (player.recording) {
                                Message msg = new Message();
                                msg.replyTo = player.replyMessenger;
                                int type = ActionKindArrays.kindOf(player.cameraId) == 1 ? 1 : 0;
                                Bundle b = new Bundle();
                                b.putInt("type", type);
                                b.putByteArray("recordData", chunk);
                                // Camera 2 sends what 3 with name and path; others send what 4
                                // with a running count, 0 for the first chunk, then 1, 2 and so
                                // on.
                                if (player.cameraId == 2) {
                                    msg.what = 3;
                                    b.putString("filename", player.fileName);
                                    b.putString("pathrec", player.recordPath);
                                } else {
                                    msg.what = 4;
                                    b.putInt("file_count", Integer.parseInt(String.format("%d", Integer.valueOf(fileCount))));
                                    b.putString("filename", player.fileName);
                                    ++fileCount;
                                }

                                msg.setData(b);
                                RecordConnection conn = player.serviceConnection;
                                // When the service is not bound, the chunk is dropped.
                                if (conn.bound) {
                                    ((VideoStreamPlayer) conn.owner).serviceMessenger.send(msg);
                                }
                            }

                            if (player.running && !this.stopped) {
                                int offset;
                                // In pcmMode the first decoded frame starts 128 bytes in; every
                                // later frame starts at 0.
                                if (player.pcmMode && firstFrame) {
                                    firstFrame = false;
                                    Arrays.toString(buffer.buffer.array());
                                    offset = 128;
                                } else {
                                    offset = 0;
                                }

                                player.videoDecoder.setData(buffer.buffer.array(), offset, buffer.buffer.position());
                            }

                            // frameCount rises to 4 and then stops, so message 2 is posted exactly
                            // once, at the third decoded frame.
                            if (frameCount < 4 && ++frameCount == 3) {
                                player.clientCallback.obtainMessage(2, "").sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        // A failure while sending or decoding is printed, and the buffer is still
                        // recycled below.
                        e.printStackTrace();
                    }

                    // Return the buffer to the free queue
                    FrameQueues queue = player.packetQueues;
                    ((Buffer) buffer.buffer).clear();
                    try {
                        // add throws if the free queue is full; that is caught and printed, and
                        // the buffer is not returned.
                        queue.freeBuffers.add(buffer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Drain the remaining packets back to the free queue
                FrameQueues queue = ((VideoStreamPlayer) this.owner).packetQueues;
                FrameBuffer buffer;

                // Each poll waits up to five seconds, so the drain ends only after a poll times
                // out or is interrupted once the queue is empty.
                do {
                    try {
                        synchronized (queue) {
                            buffer = (FrameBuffer) queue.filledBuffers.poll(5L, TimeUnit.SECONDS);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        buffer = null;
                    }

                    if (buffer != null) {
                        ((Buffer) buffer.buffer).clear();

                        try {
                            queue.freeBuffers.add(buffer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (buffer != null);

                // Message 3 tells the client that the loop has ended.
                if (((VideoStreamPlayer) this.owner).clientCallback != null) {
                    ((VideoStreamPlayer) this.owner).clientCallback.obtainMessage(3, (Object) null).sendToTarget();
                }
                return; // Exit from the switch block

        }
    }
}
