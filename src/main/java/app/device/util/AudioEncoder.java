/*
 * Turns a raw PCM file into either a WAV file, by writing a little-endian RIFF header before the
 * unchanged bytes, or an AAC track in an MPEG-4 file, by pushing the bytes through a MediaCodec
 * encoder into a MediaMuxer. Both paths read the sample rate, channel count and bits-per-sample
 * fields, so those must be set before either call. The AAC path alternates between filling every
 * free input buffer and draining every ready output buffer until an output carries the
 * end-of-stream flag.
 */
package app.device.util;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class AudioEncoder {
    public int sampleRate;
    public int channelCount;
    public int bitsPerSample;

    /**
     * Mode 3 keeps the arguments in order; for example mode 0 with (44100, 16, 2) gives
     * channelCount 2 and bitsPerSample 16.
     */
    public AudioEncoder(int sampleRate, int channelCount, int bitsPerSample, int mode) {
        switch (mode) {
            case 3:
                this.sampleRate = sampleRate;
                this.channelCount = channelCount;
                this.bitsPerSample = bitsPerSample;
                break;
            default:
                // Other modes take the last two values in swapped order.
                this.sampleRate = sampleRate;
                this.bitsPerSample = channelCount;
                this.channelCount = bitsPerSample;
                break;
        }
    }

    /**
     * Leaves all three format fields at zero; assign them before converting, since a zero channel
     * count or sample rate makes the timestamp division in encodeToAac throw.
     */
    public AudioEncoder() {
    }

    /**
     * Reads the whole file into one array sized from File.length(), in reads of at most 512 KiB; a
     * read returning -1 ends the loop early, and a short total then raises IOException.
     */
    public static byte[] readAllBytes(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        byte[] bytes = new byte[(int) file.length()];
        int offset = 0;
        for (int bytesRead = 0; offset < bytes.length; offset += bytesRead) {
            bytesRead = fis.read(bytes, offset, Math.min(bytes.length - offset, 1024 * 512));
            if (bytesRead < 0)
                break;
        }
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }
        fis.close();
        return bytes;
    }

    /**
     * Writes a RIFF header built from the format fields, then the PCM bytes of file, to wav;
     * exceptions are printed, not rethrown.
     */
    public void writeWavFile(File file, File wav) {
        DataOutputStream dos = null;
        try {
            byte[] audioData = readAllBytes(file);
            int sampleRateValue = sampleRate;
            short channelsValue = (short) channelCount;
            int bitsPerSample = this.bitsPerSample;
            // Example: 44100 Hz, 2 channels, 16 bits gives byteRate 176400 and blockAlign 4 bytes
            // per frame.
            int byteRate = sampleRateValue * channelsValue * bitsPerSample / 8;
            short blockAlign = (short) ((short) (bitsPerSample / 8) * channelsValue);
            int dataSize = audioData.length;
            int chunkDataSize = dataSize + 36;
            FileOutputStream fileOutputStream = new FileOutputStream(wav);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            dos = new DataOutputStream(bufferedOutputStream);
            // WAV headers are little-endian, DataOutputStream writes big-endian.
            dos.writeBytes("RIFF");
            dos.writeInt(Integer.reverseBytes(chunkDataSize));
            dos.writeBytes("WAVE");
            dos.writeBytes("");
            // 16 is the format-block length and 1 the PCM format code in the WAV layout.
            dos.writeInt(Integer.reverseBytes(16));
            dos.writeShort(Short.reverseBytes((short) 1));
            dos.writeShort(Short.reverseBytes(channelsValue));
            dos.writeInt(Integer.reverseBytes(sampleRateValue));
            dos.writeInt(Integer.reverseBytes(byteRate));
            dos.writeShort(Short.reverseBytes(blockAlign));
            dos.writeShort(Short.reverseBytes((short) bitsPerSample));
            dos.writeBytes("data");
            dos.writeInt(Integer.reverseBytes(dataSize));
            dos.write(audioData);
            dos.flush();
            dos.close();
        } catch (Exception e) {
            if (dos != null) {
                try {
                    dos.flush();
                    dos.close();
                } catch (Exception clsEx) {
                    clsEx.printStackTrace();
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Encodes pcmInputFile to AAC in an MPEG-4 file; the timestamp math counts 2 bytes per sample
     * per channel, so the input is taken as 16-bit PCM.
     */
    public void encodeToAac(File pcmInputFile, String outputAacFilePath) {
        int sampleRateValue = this.sampleRate;
        FileInputStream fis = null;
        MediaMuxer mediaMuxer = null;
        MediaCodec codec = null;
        try {
            ArrayList arrayList = new ArrayList();
            fis = new FileInputStream(pcmInputFile);
            // 0 selects MPEG-4 output.
            mediaMuxer = new MediaMuxer(outputAacFilePath, 0);
            MediaFormat outputFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRateValue, this.channelCount);
            // Profile 2 is AAC LC; the bitsPerSample field is passed as the bitrate value.
            outputFormat.setInteger("aac-profile", 2);
            outputFormat.setInteger("bitrate", this.bitsPerSample);
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            boolean hasMoreData = true;
            // Flag 1 configures the codec as an encoder; configure must precede start, and the
            // buffer arrays are fetched only after start.
            codec.configure(outputFormat, null, null, 1);
            codec.start();
            ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
            ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo outBuffInfo = new MediaCodec.BufferInfo();
            byte[] buf2 = new byte[(sampleRateValue * 2)];
            double presentationTimeUs = 0.0d;
            int ln = 0;
            int tracks = 0;
            do {
                int inputBufIndex = 0;
                // Feeds input until no buffer is free (index -1 from the zero timeout) or the file
                // is exhausted; after end of stream only draining continues.
                while (inputBufIndex != -1 && hasMoreData) {
                    inputBufIndex = codec.dequeueInputBuffer(0);
                    if (inputBufIndex >= 0) {
                        ByteBuffer buffer = codecInputBuffers[inputBufIndex];
                        buffer.clear();
                        // The read length is the input buffer's limit, and buf2 holds one such
                        // read.
                        int l = fis.read(buf2, 0, buffer.limit());
                        if (l == -1) {
                            // Flag 4 queues an empty end-of-stream buffer, which later makes the
                            // encoder emit an output with the same flag.
                            codec.queueInputBuffer(inputBufIndex, 0, 0, (long) presentationTimeUs, 4);
                            hasMoreData = false;
                        } else {
                            ln += l;
                            buffer.put(buf2, 0, l);
                            codec.queueInputBuffer(inputBufIndex, 0, l, (long) presentationTimeUs, 0);
                            // Timestamp for the next buffer from bytes fed so far: 88200 bytes in
                            // stereo at 44100 Hz gives 88200 / 4 * 1000000 / 44100 = 500000
                            // microseconds; the first buffer is queued at 0.
                            presentationTimeUs = ln / (2 * this.channelCount) * 1000000L / sampleRateValue;
                        }
                    }
                }
                int outputBufIndex = 0;
                // Drains until no output is ready; -2 reports the output format, which arrives
                // before any sample, so the track is added and the muxer started before the first
                // write.
                while (outputBufIndex != -1) {
                    outputBufIndex = codec.dequeueOutputBuffer(outBuffInfo, 0);
                    if (outputBufIndex >= 0) {
                        ByteBuffer outBuf = codecOutputBuffers[outputBufIndex];
                        outBuf.position(outBuffInfo.offset);
                        outBuf.limit(outBuffInfo.offset + outBuffInfo.size);
                        // Flag 2 marks codec-config data, which is released without muxing unless
                        // it is empty.
                        if ((outBuffInfo.flags & 2) == 0 || outBuffInfo.size == 0) {
                            mediaMuxer.writeSampleData(tracks, codecOutputBuffers[outputBufIndex], outBuffInfo);
                            codec.releaseOutputBuffer(outputBufIndex, false);
                        } else {
                            codec.releaseOutputBuffer(outputBufIndex, false);
                        }
                    } else if (outputBufIndex == -2) {
                        tracks = mediaMuxer.addTrack(codec.getOutputFormat());
                        mediaMuxer.start();
                    }
                }
                Math.round((float) ln / pcmInputFile.length() * 100.0);
            } while (outBuffInfo.flags != 4);
            // Stopping the muxer completes the file; codec and muxer are released only after the
            // loop.
            try {
                fis.close();
                codec.stop();
                codec.release();
                mediaMuxer.stop();
                mediaMuxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            try {
                if (fis != null) {
                    fis.close();
                }
                if (codec != null) {
                    codec.release();
                }
                if (mediaMuxer != null) {
                    mediaMuxer.stop();
                    mediaMuxer.release();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (codec != null) {
                    codec.release();
                }
                if (mediaMuxer != null) {
                    mediaMuxer.stop();
                    mediaMuxer.release();
                }
                return;
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            throw th;
        }
    }
}
