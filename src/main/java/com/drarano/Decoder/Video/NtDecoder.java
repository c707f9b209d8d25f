/*
 * Wraps a native decoder library behind the VideoDecoder interface, with each operation forwarded
 * to a native method. Constructing the object loads the library and creates the native decoder.
 * init then wraps the view's SurfaceTexture in a Surface for the native side to render into. close
 * tears down in reverse order: uninitialise, release the surface, destroy the native decoder.
 */
package com.drarano.Decoder.Video;

import android.view.Surface;
import android.view.TextureView;
import java.util.Arrays;

public class NtDecoder extends VideoDecoder
{
  // Used by the native decoder library
  private int mNativeDecoder = 0;
  
  private Surface mSurface;
  
  public NtDecoder()
  {
    super(new DecoderConfig());
    // The library must be loaded before CreateDecoder, because the native methods resolve against
    // it.
    load();
    CreateDecoder();
  }
  
  private native int CreateDecoder();
  
  private native int DecoderNal(byte[] data, int length);
  
  private native void DestroyDecoder();
  
  private native String GetName();
  
  private native String GetVersion();
  
  private native int InitDecoder(Surface surface, int width, int height);
  
  private native void PauseVideo();
  
  private native void ResumeVideo();
  
  private native void UninitDecoder();
  
  public int setData(byte[] data, int length)
  {
    return DecoderNal(data, length);
  }
  
  @Override
  public int setData(byte[] data, int offset, int length)
  {
    // When offset is nonzero the slice is copied so the native side always receives data starting
    // at index 0. When offset is 0 the array is passed whole, and length limits what is read.
    return setData(offset == 0 ? data : Arrays.copyOfRange(data, offset, offset + length), length);
  }
  
  @Override
  public void close()
  {
    // UninitDecoder runs before the surface is released, while the native side may still hold it.
    UninitDecoder();
    if (mSurface != null)
    {
      mSurface.release();
      mSurface = null;
    }
    DestroyDecoder();
  }
  
  @Override
  public void finalize()
    throws Throwable
  {
    super.finalize();
  }
  
  @Override
  public String getDecoderName()
  {
    return GetName();
  }
  
  public String getDecoderVersion()
  {
    return GetVersion();
  }
  
  @Override
  public int init(TextureView textureView, int width, int height)
  {
    mSurface = new Surface(textureView.getSurfaceTexture());
    return InitDecoder(mSurface, width, height);
  }

  // Loads the native library once per process, tracked through a system property
  public void load()
  {
    // The process-wide property acts as a flag: the first call sets it to "true" and loads the
    // library, and later calls in the same process skip loading.
    if (System.getProperty("decoder501", "false").equals("false") && !"decoder501".equals("DecoderNotSupport"))
    {
      System.setProperty("decoder501", "true");
      System.loadLibrary("decoder501");
    }
  }
  
  public void pause()
  {
    PauseVideo();
  }
  
  public void resume()
  {
    ResumeVideo();
  }
}
