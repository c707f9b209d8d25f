/*
 * Decodes each JPEG frame into a Bitmap and paints it, scaled to fit and centred, onto a
 * TextureView's canvas. init only records the view and creates the decode options, and it must run
 * before setData. Each setData picks a downsampling factor from the frame's byte size, decodes,
 * clears the canvas to black and draws the bitmap. Drawing failures caused by a null value count
 * as retries in a counter shared across calls, and close paints the view black.
 */
package com.drarano.Decoder.Video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.TextureView;

public final class MjpegDecoder extends VideoDecoder {
  public BitmapFactory.Options options;

  public int retryCount;

  public TextureView textureView;

  public MjpegDecoder(DecoderConfig decoderConfig) {
    super(decoderConfig);
  }

  // Scales the bitmap to fit the view while keeping its aspect ratio, centered
  public static Matrix fitMatrix(TextureView textureView, Bitmap bitmap) {
    Matrix matrix = null;
    if (textureView != null && bitmap != null) {
      float viewWidth = textureView.getWidth();
      float viewHeight = textureView.getHeight();
      float bitmapWidth = bitmap.getWidth();
      float bitmapHeight = bitmap.getHeight();
      if (viewWidth > 0.0F && viewHeight > 0.0F && bitmapWidth > 0 && bitmapHeight > 0) {
        matrix = new Matrix();
        float scaleX = viewWidth / bitmapWidth;
        float scaleY = viewHeight / bitmapHeight;
        // Uses the smaller factor so the whole bitmap fits. For a 1000x500 view and a 400x400
        // bitmap, scaleX is 2.5 and scaleY is 1.25. The image is scaled to 500x500 and shifted
        // right by (1000-500)/2 = 250.
        if (scaleX > scaleY) {
          matrix.postScale(scaleY, scaleY);
          matrix.postTranslate((viewWidth - scaleY * bitmapWidth) / 2.0F, 0.0F);
        } else {
          matrix.postScale(scaleX, scaleX);
          matrix.postTranslate(0.0F, (viewHeight - scaleX * bitmapHeight) / 2.0F);
        }
      }
    }
    // Null when either argument is null or any dimension is zero.
    return matrix;
  }

  @Override
  public final void close() {
    try {
      Canvas canvas = this.textureView.lockCanvas();
      // -16777216 is opaque black as an ARGB int.
      canvas.drawColor(-16777216);
      this.textureView.unlockCanvasAndPost(canvas);
      return;
    } catch (Exception exception) {
      return;
    }
  }

  @Override
  public final String getDecoderName() {
    return new String("MJPEG");
  }

  @Override
  public final int init(TextureView textureView, int width, int height) {
    this.options = new BitmapFactory.Options();
    this.textureView = textureView;
    return 0;
  }

  @Override
  public final int setData(byte[] data, int offset, int length) {
    Bitmap bitmap = null;
    Canvas canvas = null;
    int size = length;
    if (size <= 102400) {
      this.options.inSampleSize = 1;
    } else {
      // A sample size of N shrinks each dimension by N and the pixel count by N squared, so N is
      // the square root of the size ratio. For 409600 bytes that is ceil(sqrt(4)) = 2.
      double sampleSize = Math.ceil(Math.sqrt(size / 102400.0D));
      this.options.inSampleSize = (int)sampleSize;
    }
    try {
      bitmap = BitmapFactory.decodeByteArray(data, offset, size, this.options);
    } catch (Exception exception) {
      exception.printStackTrace();
      bitmap = null;
    } 
    try {
      Matrix matrix = fitMatrix(this.textureView, bitmap);
      // lockCanvas can return null while the view's surface is unavailable, and a failed decode
      // leaves bitmap null. Either way the NullPointerException handler below deals with it.
      canvas = this.textureView.lockCanvas();
      canvas.drawColor(-16777216);
      canvas.drawBitmap(bitmap, matrix, null);
      // Only a successful draw resets the counter, so the limit below counts consecutive failures.
      this.retryCount = 0;
    } catch (NullPointerException nullPointerException) {
      nullPointerException.printStackTrace();
      try {
        Thread.sleep(50L);
      } catch (InterruptedException interruptedException) {
        interruptedException.printStackTrace();
      } 
      this.retryCount++;
      // After more than 10 consecutive failures, each 50 ms apart, the exception reaches the
      // caller; the counter is not reset, so later failures keep throwing until a draw succeeds.
      if (this.retryCount > 10)
        throw new NullPointerException(); 
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      // The canvas is posted back whenever it was locked, including after a failed draw.
      if (canvas != null && this.textureView != null)
        this.textureView.unlockCanvasAndPost(canvas); 
    } 
    return 0;
  }
}
