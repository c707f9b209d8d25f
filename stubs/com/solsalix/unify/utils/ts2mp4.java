// Stand-in for the maker's MPEG-TS to MP4 converter (com.solsalix.unify.utils.ts2mp4), which no
// registry serves: it remuxes the samples of each input's tracks into one MP4 with Android's own
// MediaExtractor and MediaMuxer, the inputs one after another.
package com.solsalix.unify.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

public final class ts2mp4 {
    /** Writes inputs, in order, to output; false when a file can't be read or written. */
    public static boolean TStoMPEG4(String[] inputs, String output) {
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = null;
            long offset = 0;
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (String input : inputs) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(input);
                if (tracks == null) {
                    tracks = new int[extractor.getTrackCount()];
                    for (int i = 0; i < tracks.length; i++) {
                        tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
                    }
                    muxer.start();
                }
                long last = offset;
                for (int i = 0; i < Math.min(tracks.length, extractor.getTrackCount()); i++) {
                    extractor.selectTrack(i);
                }
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    int track = extractor.getSampleTrackIndex();
                    info.set(0, size, offset + extractor.getSampleTime(), extractor.getSampleFlags());
                    muxer.writeSampleData(tracks[track], buffer, info);
                    last = Math.max(last, info.presentationTimeUs);
                    extractor.advance();
                }
                extractor.release();
                offset = last + 1;
            }
            if (tracks != null) {
                muxer.stop();
            }
            return tracks != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
