/*
 * Decodes an H.264 stream with the platform MediaCodec and renders the frames straight onto a
 * TextureView's surface. init must run first: it builds the surface, configures and starts the
 * codec, and caches its buffer arrays. After that, each setData call queues one chunk of input and
 * takes at most one decoded frame back out. close stops and releases the codec and releases the
 * surface.
 */
package com.drarano.Decoder.Video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;

public final class MediaCodecDecoder extends VideoDecoder
{
  public MediaCodec codec;
  public MediaCodec.BufferInfo bufferInfo;
  public ByteBuffer[] inputBuffers;
  public ByteBuffer[] outputBuffers;
  public Surface surface;
  public TextureView textureView;
  
  public MediaCodecDecoder(DecoderConfig decoderConfig)
  {
    super(decoderConfig);
  }
  
  @Override
  public final void close()
  {
    try
    {
      if (this.codec != null)
      {
        try
        {
          // stop sits in a try with release in finally, so the codec is released even if stop
          // throws.
          this.codec.stop();
        }
        finally
        {
          this.codec.release();
        }
      }
      return;
    }
    catch (Exception e) {}
    finally
    {
      // This runs whether or not the codec calls throw, so the surface is released on every close.
      if (this.surface != null)
      {
        this.surface.release();
        this.surface = null;
      }
    }
  }
  
  @Override
  public final String getDecoderName()
  {
    return "MediaCodec";
  }
  
  @Override
  public final int init(TextureView textureView, int width, int height)
  {
    try
    {
      this.textureView = textureView;
      // The decoder draws into a Surface wrapped around the view's SurfaceTexture, so the view
      // must already have its texture when init is called.
      this.surface = new Surface(this.textureView.getSurfaceTexture());
      this.codec = MediaCodec.createDecoderByType("video/avc");
      MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
      this.codec.configure(format, this.surface, null, 0);
      this.codec.start();
      this.inputBuffers = this.codec.getInputBuffers();
      this.outputBuffers = this.codec.getOutputBuffers();
      this.bufferInfo = new MediaCodec.BufferInfo();
      // 0 means ready and -1 means any step failed; a failure partway leaves the fields set so far
      // in place.
      return 0;
    }
    catch (Exception e) {}
    return -1;
  }
  
  @Override
  public final int setData(byte[] data, int offset, int length)
  {
    int inputIndex;
    try
    {
      // The timeout is in microseconds, so this waits up to 100 ms for a free input buffer; on
      // timeout or error the index is negative and the chunk is dropped.
      inputIndex = this.codec.dequeueInputBuffer(100000L);
    }
    catch (Exception e)
    {
      e.getMessage();
      inputIndex = -1;
    }
    if (inputIndex >= 0)
    {
      ByteBuffer inputBuffer = this.inputBuffers[inputIndex];
      inputBuffer.clear();
      inputBuffer.put(data, offset, length);
      inputBuffer.flip();
      // Each chunk is queued with presentation time 0 and no flags.
      this.codec.queueInputBuffer(inputIndex, 0, length, 0L, 0);
    }
    // Waits up to 10 ms for a decoded frame; the constants checked below are MediaCodec's
    // INFO_OUTPUT_BUFFERS_CHANGED (-3), INFO_OUTPUT_FORMAT_CHANGED (-2) and INFO_TRY_AGAIN_LATER
    // (-1).
    int outputIndex = this.codec.dequeueOutputBuffer(this.bufferInfo, 10000L);
    if (outputIndex == -3)
    {
      // Output buffers changed
      this.outputBuffers = this.codec.getOutputBuffers();
      return outputIndex;
    }
    if ((outputIndex == -2) || (outputIndex == -1)) {
      return outputIndex;
    }
    ByteBuffer outputBuffer = this.outputBuffers[outputIndex];
    // Passing true renders the frame to the configured surface as it is released.
    this.codec.releaseOutputBuffer(outputIndex, true);
    return outputIndex;
  }
}
