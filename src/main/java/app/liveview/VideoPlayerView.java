/*
 * A RelativeLayout that hosts two ScalableTextureView children and plays video in them. The
 * visible child (the primary one unless it is hidden) is the target of zoom, pan and center
 * queries. setUseMatrix switches between two sizing modes. In the first, the children's bounds are
 * changed directly by fitViewToVideo, zoomView and centerView. In the second, the children keep
 * their bounds and scale through their own transform matrices, set up by configure. The video size
 * comes from the alignment's anchorX/anchorY. Player events from the MediaPlayer callbacks pass
 * through dispatchEvent to the listener, which must be a LiveViewPlayer.
 */
package app.liveview;

import app.recording.VideoStreamPlayer;

import app.recording.StreamSource;

import media.parser.ExpiringFlag;

import app.text.StringUtils;

import app.liveview2.StreamErrorAction;
import app.liveview2.LiveViewPlayer;

import app.dispatch.DispatchHandler;

import app.audio.AudioPipeline;

import app.audio.AudioRecvThread;

import app.memoir.download.DispatchTask;

import com.drarano.Decoder.Video.VideoDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarano.unify.model.UiDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

/**
 * Live-view playback widget holding two {@link ScalableTextureView} children in a
 * {@link RelativeLayout}, with fit, zoom, pan and snapshot helpers.
 */
public final class VideoPlayerView extends RelativeLayout implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        TextureView.SurfaceTextureListener,
        StreamSource,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener
{

    /**
     * Event codes for dispatchEvent. onError sends EV_CONNECTION_ERR and onCompletion sends
     * EV_MEDIA_PLAY_COMPLETED. The latter has no case in dispatchEvent, so it reaches the default
     * branch and does nothing.
     */
    private static final int EV_CONNECTION_ERR = 1892;
    private static final int EV_MEDIA_CONFIG = 1890;
    private static final int EV_MEDIA_INFO = 1891;
    private static final int EV_MEDIA_PLAY_COMPLETED = 1893;
    private static final int EV_MEDIA_STOP = 1896;
    private static final int EV_VIDEO_ERROR = 1895;

    public CameraInfo mediaConfig;
    public MediaViewListener listener;
    public int timeoutTimer;
    public int pendingWidth;
    public int pendingHeight;
    public DispatchHandler trackingHelper;
    /**
     * The size set by the last fitViewToVideo call. zoomView multiplies it by the zoom factor, so
     * a fit must happen before zooming gives a sensible size.
     */
    public int videoViewWidth;
    public int videoViewHeight;
    /**
     * Read by fitViewToVideo: true makes the video fill the parent and crop, false makes it fit
     * inside with bars.
     */
    public boolean fullScreen;
    public Context context;
    public boolean playing;
    public boolean useMatrix;
    /**
     * Compared with exactly 1 on a surface size change. A value of 1 refits the video; any other
     * value re-zooms to that factor.
     */
    public float currentScale;
    public ScalableTextureView primaryView;
    public ScalableTextureView secondaryView;
    public VideoStreamPlayer stream;
    /**
     * anchorX/anchorY give the video size used for layout and snapshot scaling. valueX of 2
     * enables the black-row check in saveSnapshot. valueY of 1 or 3 selects what release frees.
     */
    public AlignmentRule alignment;
    public InputStream inputStream;
    public String recClipName;
    public AnimationCallback recListener;

    public void setRecClipName(String recFileName) {
    }

    /** Set while the gen 1 player records this view's stream. */
    public boolean recording;
    /** The tag the gen 1 player gives this view. */
    public String logTag;

    /** The view's context, under the name the gen 1 player sets it by. */
    public Context getViewContext() {
        return context;
    }

    public void setViewContext(Context viewContext) {
        context = viewContext;
    }

    /** The gen 1 player's names: reset after attaching the view, stop to release its stream. */
    public void reset() {
        resetZoom();
    }

    public void stop() {
        release();
    }

    public void setOnRecListener(AnimationCallback recListener) {
        this.recListener = recListener;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In non-matrix mode, RelativeLayout.onMeasure is skipped and the children are not
        // measured. They are positioned only by the explicit layout calls in this class.
        // getDefaultSize with 0 yields the spec size, or 0 for an UNSPECIFIED spec.
        if (!useMatrix) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Same logic as SurfaceListener's kind 0 size-change branch, for when this view itself is
     * registered as the texture listener.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int
            height) {

        int w = alignment.anchorX;
        int h = alignment.anchorY;

        if (!useMatrix) {

            if (currentScale == 1) {
                layoutVideo(w, h);
            } else {
                currentScale = currentScale;
                zoomView(primaryView, currentScale);
                zoomView(secondaryView, currentScale);
            }
        } else {
            layoutVideo(w, h);
        }
    }

    /**
     * Captures the given view's frame and returns it. When targetPathName is non-empty, it also
     * writes the frame as a JPEG. Returns null when imageView is null or no bitmap could be taken.
     */
    public final Bitmap saveSnapshot(TextureView imageView, String targetPathName) {

        int top = 0;
        int bottom = 0;

        Bitmap result = null;
        if (imageView == null) {
            return null;
        }

        // With valueX of 2, the frame's first row is checked for pure black (red, green and blue
        // all 0; alpha is ignored). Only when it is black is the last row checked too.
        if (alignment.valueX == 2) {
            Bitmap frame = imageView.getBitmap();

            try {
                int frameWidth = frame.getWidth();

                int frameHeight = frame.getHeight();
                int x;
                // check whether the top and bottom rows are fully black
                for (x = 0; x < frameWidth; x++) {
                    int pixel = frame.getPixel(x, 0);
                    if (Color.red(pixel) != 0 || Color.blue(pixel) != 0 || Color.green(pixel) != 0) {
                        top = 0;
                        break;
                    }
                    top = 1;
                }
                if (top == 1) {
                    for (x = 0; x < frameWidth; x++) {
                        int pixel = frame.getPixel(x, frameHeight - 1);
                        if (Color.red(pixel) != 0 || Color.blue(pixel) != 0 || Color.green(pixel) != 0) {
                            bottom = 0;
                            break;
                        }
                        bottom = 1;
                    }
                } else {
                    bottom = 0;
                }
            } catch (Exception e) {
                top = 0;
                bottom = 0;
                e.printStackTrace();
            }
            // When both edge rows are black, the frame is taken unchanged. Otherwise its height is
            // squeezed to a 16:10 shape.
            if (top == 1 && bottom == 1) {
                result = imageView.getBitmap();
            } else {
                Bitmap mapOriginal = imageView.getBitmap();
                if (mapOriginal != null && !mapOriginal.isRecycled()) {
                    // scale bitmap to the target aspect ratio
                    int width = mapOriginal.getWidth();
                    int height = mapOriginal.getHeight();
                    // The division is integer, so the width is first truncated to a multiple of
                    // 16. For example, 1920 gives 120*10 = 1200, and 1000 gives 62*10 = 620. The
                    // vertical scale for a 1920x1080 frame is 1200/1080.
                    int targetHeight = (width / 16) * 10;
                    float w2 = width;
                    float h3 = height;
                    Matrix m = new Matrix();
                    float newWidth = w2;
                    // The width factor is always 1; only the height changes.
                    float scaleWidth = newWidth / w2;
                    float scaleHeight = targetHeight / h3;
                    m.postScale(scaleWidth, scaleHeight);
                    result = Bitmap.createBitmap(mapOriginal, 0, 0, width, height, m, true);
                }
            }
        } else {
            result = imageView.getBitmap();
        }
        if (result != null) {
            if (alignment.valueX == 2) {
                // With a positive anchor size, the bitmap is stretched to exactly anchorX by
                // anchorY without keeping its aspect ratio. For example, a 1920x1200 bitmap with a
                // 1280x720 anchor uses factors 0.667 and 0.6.
                if (alignment.anchorX > 0 && alignment.anchorY > 0) {
                    float scaleWidth = (float) alignment.anchorX / result.getWidth();
                    float scaleHeight = (float) alignment.anchorY / result.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.setScale(scaleWidth, scaleHeight);
                    result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                }
            }
        }

        if (result != null && targetPathName != null && targetPathName.length() > 0) {
            try {
                // The folder is everything before the last '/'. A path with no '/' makes substring
                // throw; that is caught and logged below, so nothing is written but the bitmap is
                // still returned.
                File folderPath = new File(targetPathName.substring(0,
                        targetPathName.lastIndexOf("/")));
                if (!folderPath.exists()) {
                    folderPath.mkdirs();
                }

                OutputStream fout = null;
                File imageFile = new File(targetPathName);
                fout = new FileOutputStream(imageFile);
                try {
                    // JPEG at quality 100. The finally block closes the file even when compress or
                    // flush throws.
                    result.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                } finally {
                    fout.close();
                }

            } catch (Exception e) {
                Log.e(VideoPlayerView.class.getSimpleName(), "Error writing bitmap", e);
            }
        }
        return result;
    }

    /**
     * Moves the view so its center sits at the given point while keeping its current size. Integer
     * halving means a 101-pixel width centered at x 50 spans 0 to 101.
     */
    public static void centerView(ScalableTextureView view, Point centerPosition) {

        if (view == null) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();

        int l = centerPosition.x - width / 2;
        int t = centerPosition.y - height / 2;
        int r = l + view.getWidth();
        int b = t + view.getHeight();
        view.layout(l, t, r, b);
    }

    public VideoPlayerView(Context context) {
        super(context);
    }

    /**
     * Sizes the child to the last fitted size times the scale, centered on the visible child's
     * current center. For example, an 800x450 fit at scale 1.5 becomes 1200x675. Centered at
     * (400,225), its left is -200 and its top is -112.
     */
    public final void zoomView(ScalableTextureView view, float scale) {

        if (view == null) {
            return;
        }
        int defaultWidth = videoViewWidth;
        int defaultHeight = videoViewHeight;
        float width = ((float) defaultWidth) * scale;
        float height = ((float) defaultHeight) * scale;
        Point centerPoint = getVideoViewCenter();
        int centerX = centerPoint.x;
        int centerY = centerPoint.y;
        int l = centerX - ((int) (width / 2.0f));
        int t = centerY - ((int) (height / 2.0f));

        view.layout(l, t, l + ((int) width), t + ((int) height));
    }

    /**
     * Returns the primary child whenever it is VISIBLE. Otherwise it returns the secondary child,
     * whatever that child's visibility is.
     */
    private ScalableTextureView getCurrentView() {
        if (primaryView.getVisibility() == View.VISIBLE) {
            return primaryView;
        }
        return secondaryView;
    }

    /**
     * Works only in matrix mode, and does nothing until the larger axis scale exceeds the child's
     * minScale. Each axis moves only if the scaled content is wider or taller than the view on
     * that axis. The result is then clamped, so at scale 2 in a 1000-pixel-wide view the X
     * translation stays within -1000..0.
     */
    public final void panView(float mvX, float mvY) {

        ScalableTextureView view = getCurrentView();

        if (view.useMatrix) {
            Matrix imageMatrix = view.imageMatrix;
            imageMatrix.getValues(view.matrixValues);
            float scaleX = view.matrixValues[Matrix.MSCALE_X];
            float scaleY = view.matrixValues[Matrix.MSCALE_Y];

            float scale = scaleX > scaleY ? scaleX : scaleY;

            float minScale = view.minScale;
            if (scale <= minScale) {
                return;
            }


            float mvXAdd = scaleX * (float) view.viewWidth <= view.viewWidth ? 0 : mvX;
            float mvYAdd = scaleY * (float) view.viewHeight <= view.viewHeight ? 0 : mvY;
            imageMatrix.postTranslate(mvXAdd, mvYAdd);
            view.clampTranslation();

            view.setTransform(imageMatrix);
            view.invalidate();
        }
    }

    public float getMatrixScale() {

        ScalableTextureView view = getCurrentView();
        return view.getCurrentScale();
    }

    /**
     * The scale argument is an absolute target, clamped to the child's minScale..maxScale. It is
     * turned into a relative factor against the current larger axis scale: current 1.5 with target
     * 3 gives a factor of 2.
     */
    public final void zoomAt(float scale, float focusX, float focusY) {

        ScalableTextureView view = getCurrentView();

        if (view.useMatrix) {

            scale = Math.min(view.maxScale, Math.max(scale, view.minScale));
            final Matrix imageMatrix = view.imageMatrix;
            imageMatrix.getValues(view.matrixValues);
            float scaleX = view.matrixValues[Matrix.MSCALE_X];
            float scaleY = view.matrixValues[Matrix.MSCALE_Y];

            float newScale = scaleX > scaleY ? scale / scaleX : scale / scaleY;

            // zoom around the view center until the content overflows the view
            if (scaleX * view.viewWidth <= view.viewWidth) {
                imageMatrix.postScale(newScale, newScale, view.viewWidth / 2, view.viewHeight / 2);
            } else if (scaleY * view.viewHeight <= view.viewHeight) {
                imageMatrix.postScale(newScale, newScale, view.viewWidth / 2, view.viewHeight / 2);
            } else {
                imageMatrix.postScale(newScale, newScale, focusX, focusY);
            }

            view.clampTranslation();

            view.setTransform(imageMatrix);
            view.invalidate();
        }
    }

    /**
     * Sets both the layout params and the live bounds of the child. For a 1000x1000 parent and
     * 1920x1080 video, widthScale 0.52 is below heightScale 0.93. Fitting keeps the width 1000 and
     * gives height 562 at top 219. Full screen keeps the height 1000 and gives width 1777 at left
     * -388.
     */
    public final void fitViewToVideo(ScalableTextureView view, int videoSourceWidth, int
            videoSourceHeight) {

        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

        double aspectRatio = ((double) videoSourceWidth) / ((double) videoSourceHeight);
        double inverseAspectRatio = ((double) videoSourceHeight) / ((double) videoSourceWidth);


        int parentWidth = getWidth();
        int parentHeight = getHeight();
        double finalWidth = parentWidth;
        double finalHeight = parentHeight;
        double widthScale = finalWidth / ((double) videoSourceWidth);
        double heightScale = finalHeight / ((double) videoSourceHeight);
        // full screen fills the parent, otherwise the video fits inside it
        if (fullScreen ? widthScale > heightScale : widthScale < heightScale) {
            finalHeight = finalWidth * inverseAspectRatio;
        } else {
            finalWidth = finalHeight * aspectRatio;
        }

        // The casts truncate, and these truncated sizes become the base that zoomView scales
        // later.
        int layoutHeight = (int) finalHeight;
        params.height = layoutHeight;
        int layoutWidth = (int) finalWidth;
        params.width = layoutWidth;


        int finalTop = (parentHeight - layoutHeight) / 2;
        int finalLeft = (parentWidth - layoutWidth) / 2;
        int finalRight = finalLeft + layoutWidth;
        int finalBottom = finalTop + layoutHeight;

        view.layout(finalLeft, finalTop, finalRight, finalBottom);
        videoViewWidth = layoutWidth;
        videoViewHeight = layoutHeight;
    }

    /**
     * Returns an empty string when there is no stream or the stream has no decoder.
     */
    public String getDecoderName() {
        String decoderName = "";
        if (stream != null) {
            VideoDecoder videoDecoder = stream.videoDecoder;
            if (videoDecoder != null) {
                decoderName = videoDecoder.getDecoderName();
            }

        }
        return decoderName;
    }

    /**
     * Does nothing without a listener. Otherwise the listener is cast to LiveViewPlayer, which
     * throws for any other listener type.
     */
    public final void dispatchEvent(int eventCode, Object eventData) {
        if (listener != null) {
            LiveViewPlayer player = (LiveViewPlayer) listener;
            UiDevice device = player.getDevice();
            switch (eventCode) {
                case EV_MEDIA_CONFIG: {
                    boolean isConfig = eventData instanceof CameraInfo;
                    break;
                }
                case EV_MEDIA_INFO: {
                    device.getSolsaLixNo();
                    Log.d("LiveViewPlayerGen1",
                            "MediaViewListener GetLiveViewLog => start play "
                            + new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault())
                            .format(Long.valueOf(System.currentTimeMillis())));
                    break;
                }
                case EV_CONNECTION_ERR: {
                    device.getSolsaLixNo();
                    String message = "";
                    if (eventData instanceof String) {
                        message = Objects.toString(eventData);
                    }
                    // The first matching substring picks the StreamErrorAction code: "init decoder
                    // fail" gives 0, "IO Error" gives 1, and anything else gives 2. onError passes
                    // an Integer, which is not a String, so its message stays empty and always
                    // ends as code 2.
                    if (StringUtils.contains(message, "init decoder fail", false)) {
                        player.postAction(new StreamErrorAction(player, 0));
                        break;
                    }
                    if (StringUtils.contains(message, "IO Error", false)) {
                        player.postAction(new StreamErrorAction(player, 1));
                        break;
                    }
                    player.postAction(new StreamErrorAction(player, 2));
                    break;
                }
                case EV_VIDEO_ERROR: {
                    device.getSolsaLixNo();
                    // Copies the player's audio-enabled setting onto the pipeline and its receive
                    // thread and marks both started, before the error action is posted.
                    AudioPipeline audioPipeline = player.audioPipeline;
                    if (audioPipeline != null) {
                        boolean enabled = audioPipeline.enabled = player.audioEnabled;
                        AudioRecvThread recvThread = audioPipeline.recvThread;
                        if (recvThread != null) {
                            recvThread.enabled = enabled;
                        }
                        audioPipeline.started = true;
                        if (recvThread != null) {
                            recvThread.started = true;
                        }
                    }
                    ExpiringFlag expiringFlag = player.expiringFlag;
                    if (expiringFlag != null) {
                        expiringFlag.active = false;
                    }
                    player.postAction(new StreamErrorAction(player, 3));
                    // Cancelling the previous timer first leaves at most one pending timeout task.
                    // 300000 ms is five minutes. When timeouts are disabled, any existing timer is
                    // cancelled instead, but the field keeps the cancelled timer.
                    if (player.timeoutEnabled) {
                        // schedule the 5 minute timeout task
                        Timer previous = player.timeoutTimer;
                        if (previous != null) {
                            previous.cancel();
                        }
                        (player.timeoutTimer = new Timer()).schedule(new DispatchTask(player, 2), 300000L);
                        break;
                    }
                    Timer timer = player.timeoutTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
                }
                case EV_MEDIA_STOP: {
                    device.getSolsaLixNo();
                    break;
                }
                default:
                    break;
            }
        }


    }

    /**
     * Changes only the visible child's zoom bounds, to 1..2, which is narrower than the child's
     * default maximum of 4. The current matrix is not touched, so the new limits take effect on
     * the next zoomAt.
     */
    public final void resetZoom() {
        ScalableTextureView currentView = getCurrentView();
        currentView.minScale = 1;
        currentView.maxScale = 2;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    /**
     * Uses the same selection as getCurrentView and returns the center in this layout's
     * coordinates, with halves truncated.
     */
    public Point getVideoViewCenter() {

        Point p = new Point(0, 0);

        View currentView = primaryView;
        if (primaryView.getVisibility() == View.VISIBLE) {
            currentView = primaryView;
        } else {
            currentView = secondaryView;
        }

        int l = currentView.getLeft();
        int centerX = l + currentView.getWidth() / 2;
        int t = currentView.getTop();
        int centerY = t + currentView.getHeight() / 2;

        p.set(centerX, centerY);

        return p;
    }

    /**
     * A zero width or height is ignored, which also covers the case where the anchor size is still
     * unset. In matrix mode, only the primary child gets a scaled fit. The secondary child's fit
     * matrix, reset by configure, receives only the centering translation.
     */
    public final void layoutVideo(int videoWidth, int videoHeight) {

        if (videoHeight == 0 || videoWidth == 0) {
            return;
        }

        if (!useMatrix) {
            fitViewToVideo(primaryView, videoWidth, videoHeight);
            fitViewToVideo(secondaryView, videoWidth, videoHeight);
        } else {
            if (primaryView != null) {
                primaryView.configure(true, videoWidth, videoHeight);
            }

            if (secondaryView != null) {
                secondaryView.configure(false, videoWidth, videoHeight);
            }
        }
    }

    /**
     * A null point leaves both children where they are.
     */
    public void setViewPosition(Point point) {

        if (point == null) {
            return;
        }

        VideoPlayerView.centerView(primaryView, point);
        VideoPlayerView.centerView(secondaryView, point);
    }

    public int getVideoViewWidth() {
        return videoViewWidth;
    }

    public int getVideoViewHeight() {
        return videoViewHeight;
    }

    public void setListener(MediaViewListener videoPlayerListener) {
        this.listener = videoPlayerListener;
    }

    public void setFullScreen(boolean fillScreen) {
        fullScreen = fillScreen;
    }

    /**
     * These record getters read the stream without a null check, so a stream must be set first.
     */
    public int getResW() {
        return stream.recordWidth;
    }

    public int getResH() {
        return stream.recordHeight;
    }

    public String getRecordName() {
        return stream.fileName;
    }

    /**
     * Pushes the mode to both children, whose configure and onMeasure do nothing unless their own
     * flag is set. Both children must already exist.
     */
    public void setUseMatrix(boolean useMatrix) {
        this.useMatrix = useMatrix;

        primaryView.setUseMatrix(useMatrix);
        secondaryView.setUseMatrix(useMatrix);
    }

    /**
     * Without an alignment nothing is freed. valueY of 1 releases the stream. valueY of 3 also
     * closes inputStream, and any close failure is printed. Other values leave everything open.
     */
    public final void release() {
        if (alignment == null) {
            return;
        }

        if (alignment.valueY == 1) {
            if (stream != null) {
                stream.release();
            }
        }

        if (alignment.valueY == 3) {
            if (stream != null) {
                stream.release();
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    throw null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    public int getVideoCurrentPosition() {

        return -1;
    }

    public int getVideoDuration() {
        return 0;
    }

    public void setSpeed(float v) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Objects.toString(mp);
        throw null;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the framework release the SurfaceTexture after the stream is freed.
        release();
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        dispatchEvent(EV_CONNECTION_ERR, what);
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call
        // onCompletion as well.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        dispatchEvent(EV_MEDIA_PLAY_COMPLETED, null);
    }

    /**
     * Zero or negative intervals leave frameRate unchanged. Otherwise the interval is divided by
     * 1000 using integer division, so 1500 gives 1 and 999 gives 0.
     */
    public void setReadingTimeout(int interval) {
        if (stream != null) {
            if (interval > 0) {
                stream.frameRate = interval / 1000;

            }
        }
    }
}
