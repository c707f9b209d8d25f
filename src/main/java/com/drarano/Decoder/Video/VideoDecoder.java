package com.drarano.Decoder.Video;

import android.view.TextureView;

/**
 * A video decoder that renders frames onto a TextureView: MediaCodecDecoder (H.264 through
 * MediaCodec), MjpegDecoder (JPEG frames) and NtDecoder (native library).
 */
public abstract class VideoDecoder {
  public final DecoderConfig config;

  public VideoDecoder(DecoderConfig config) {
    this.config = config;
  }

  /** Prepares rendering onto the view at the given size; 0 means success. */
  public abstract int init(TextureView textureView, int width, int height);

  /** Decodes one frame of length bytes from data at offset. */
  public abstract int setData(byte[] data, int offset, int length);

  public abstract String getDecoderName();

  public abstract void close();
}
