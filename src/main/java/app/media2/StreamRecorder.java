package app.media2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

import app.wifi.ConfirmActionState;

/** Writes H.264/H.265 video and AAC audio into an MP4 file through MediaMuxer. */
public final class StreamRecorder {

  /** Whether the video and audio tracks have been added to the muxer. */
  public boolean videoTrackAdded;
  public boolean audioTrackAdded;
  /** Whether the muxer has been started. */
  public boolean muxerStarted;
  /** Frames buffered until the muxer starts. */
  public ConfirmActionState videoBacklog;
  public ConfirmActionState audioBacklog;
  /** Actual MediaMuxer writing stream data to disk. */
  public MediaMuxer muxer;
  /** Muxer track index of the video track. */
  public int videoTrack;
  /** Muxer track index of the AAC audio track. */
  public int audioTrack;
  /** Encoder compressing the recorded audio to AAC. */
  public AacEncoder audioEncoder;
  /** MIME type of the video track. */
  public String mimeType;
  /** Codec name, "H264" or "H265", selecting the codec-specific data keys. */
  public String codecName;
  /** Video width. */
  public int videoWidth;
  /** Video height. */
  public int videoHeight;
  /** Sequence parameter set. */
  public byte[] sps;
  /** Picture parameter set. */
  public byte[] pps;
  /** Video parameter set (H.265). */
  public byte[] vps;

  /** Combines VPS, SPS and PPS buffers sequentially into a singular ByteBuffer for MediaFormat. */
  public final ByteBuffer buildCodecSpecificData() {
    // Order is VPS, SPS, PPS, joined into one buffer; each must be non-null or a
    // NullPointerException is thrown.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ArrayList<byte[]> csdList = new ArrayList<byte[]>();
    csdList.add(this.vps);
    csdList.add(this.sps);
    csdList.add(this.pps);
    for (byte[] currentBytes : csdList) {
      baos.write(currentBytes, 0, currentBytes.length);
    }
    return ByteBuffer.wrap(baos.toByteArray());
  }

  /** Adds the video track with its codec-specific data to the muxer. */
  public final void addVideoTrack() {
    String localCodecName = this.codecName;
    try {
      MediaFormat mediaFormat = MediaFormat.createVideoFormat(this.mimeType, this.videoWidth, this.videoHeight);
      // H.265 carries all parameter sets in csd-0; H.264 puts SPS in csd-0 and PPS in csd-1. Any
      // other name adds the track without codec-specific data.
      if (localCodecName.equals("H265")) {
        mediaFormat.setByteBuffer("csd-0", this.buildCodecSpecificData());
      } else if (localCodecName.equals("H264")) {
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(this.sps));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(this.pps));
      }
      // addTrack must run before muxer.start(); an exception leaves videoTrackAdded false.
      this.videoTrack = this.muxer.addTrack(mediaFormat);
      this.videoTrackAdded = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Starts the muxer and writes the buffered video and audio frames. */
  public final void startMuxer() {
    // Calls after the first start do nothing.
    if (this.muxer != null && !this.muxerStarted) {
      this.muxer.start();
      ConfirmActionState audioBacklog = this.audioBacklog;
      ConfirmActionState videoBacklog = this.videoBacklog;
      try {
        // The video backlog is written completely before any audio; its three vectors are removed
        // in step and must have equal lengths.
        while (((Vector) videoBacklog.frames).size() > 0) {
          byte[] frameBytes = (byte[]) ((Vector) videoBacklog.frames).remove(0);
          long frameTime = (Long) ((Vector) videoBacklog.timestamps).remove(0);
          boolean isKeyFrame = (Boolean) ((Vector) videoBacklog.keyFrames).remove(0);
          MediaCodec.BufferInfo vidInfo = new MediaCodec.BufferInfo();
          if (isKeyFrame) {
            // Flag 1 is BUFFER_FLAG_KEY_FRAME.
            vidInfo.set(0, frameBytes.length, frameTime, 1);
          } else {
            vidInfo.set(0, frameBytes.length, frameTime, 0);
          }
          this.muxer.writeSampleData(this.videoTrack, ByteBuffer.wrap(frameBytes), vidInfo);
        }
        while (((Vector) audioBacklog.frames).size() > 0) {
          byte[] audioBytes = (byte[]) ((Vector) audioBacklog.frames).remove(0);
          long audioTime = (Long) ((Vector) audioBacklog.timestamps).remove(0);
          MediaCodec.BufferInfo audInfo = new MediaCodec.BufferInfo();
          audInfo.set(0, audioBytes.length, audioTime, 0);
          this.muxer.writeSampleData(this.audioTrack, ByteBuffer.wrap(audioBytes), audInfo);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // muxerStarted is set even if writing the backlog threw, because start() has already run.
      this.muxerStarted = true;
    }
  }
}
