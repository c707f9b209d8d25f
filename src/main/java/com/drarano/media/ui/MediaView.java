/*
 * Hosts two AspectTextureViews and plays video through one of three engines chosen by
 * videoConfig.playbackMode: Android's MediaPlayer for FILE, ExFilePlayer for FILE_EX, and
 * StreamPlayer for STREAMING and INPUTSTREAM. Playback starts either from startPlayback, which
 * dispatches on the mode, or from setStreams, which posts a delayed msgPrepare so that
 * MediaHandler builds a StreamPlayer and draws into the primary view for H264 or the secondary
 * view for MJPEG. Callbacks from MediaPlayer, StreamPlayer and both texture views become integer
 * events on a single EventListener through notifyListener. View sizing goes through setViewSize,
 * which either lays the views out to fit the container or hands the video size to the views'
 * matrix mode. The fitted size it records in videoViewWidth and videoViewHeight is later the base
 * for zooming in scaleView.
 */
package com.drarano.media.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import app.media.codec.core.VideoCodec.CodecType;
import app.media.common.debug.log.AppLog;
import app.media.player.engine.ExFilePlayer;
import app.media.player.engine.StreamPlayer;
import app.media.player.res.Messages;
import app.media.player.view.AspectTextureView;
import app.media.player.view.ExFileCallback;
import app.media.player.view.RecordingCallback;
import app.media.player.view.StreamRunnable;
import app.media.player.view.VideoConfig;
import app.media.player.view.VideoConfig.ImageFormat;
import app.media.player.view.VideoConfig.PlaybackMode;
import app.media.player.view.VideoConfig.SourceType;
import app.support.text.log.LogUtil;

import com.drarano.solsalix.util.HttpClientHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * The view registers itself as the MediaPlayer listener for prepare, completion, error and size
 * changes, and as the StreamPlayer listener. It also serves as the surface listener for the
 * secondary view only; the primary view gets a separate SurfaceCallback.
 */
public class MediaView extends RelativeLayout
        implements
        StreamPlayer.StreamListener,
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Draws file playback (FILE and FILE_EX) and H264 streams. Its SurfaceTexture feeds the
     * surface field that MediaPlayer renders into.
     */
    public AspectTextureView primaryView;
    /**
     * Draws MJPEG streams. It starts INVISIBLE and is stacked above primaryView because initViews
     * adds it second.
     */
    public AspectTextureView secondaryView;

    /**
     * May be null; notifyListener and startPlayback check it before delivering events.
     */
    public EventListener eventListener;

    public Context context;
    public StreamPlayer streamer;
    public ExFilePlayer exFilePlayer;
    /**
     * Created lazily by playFile and set back to null only by releaseMediaPlayer. Whether it is
     * non-null is part of the isFilePlayback test.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Wraps primaryView's SurfaceTexture and is set in SurfaceCallback.onSurfaceTextureAvailable.
     * It can still be null when playFile runs; in that case the texture callback attaches it to
     * the player later. releaseMediaPlayer releases it and clears it.
     */
    public Surface surface;
    /**
     * Set by setStreams and passed to StreamPlayer.start in the msgPrepare handler. stopVideo
     * closes it only in INPUTSTREAM mode.
     */
    public InputStream inputStream;
    public OutputStream outputStream;
    public OutputStream auxOutputStream;

    /**
     * Thread running a StreamRunnable for STREAMING mode. It is replaced on every startStreaming
     * call.
     */
    public Thread streamThread;
    public String currentPath;
    /**
     * A value of 1 means no zoom. The surface size-change callbacks refit the views with
     * setViewSize only at 1; any other value is reapplied with applyScale instead.
     */
    public float currentScale;

    public String recClipName;
    /**
     * Passed to the StreamPlayer when the msgPrepare handler creates it. This keeps a recording
     * that was started before the stream came up.
     */
    public boolean recording = false;
    public String recordPath;

    /**
     * A single reused instance. Each onMediaInfo call overwrites both fields before sending it, so
     * a listener holding the reference sees later updates.
     */
    public StringPair pairInfo;

    /**
     * Written only by onMeasure in non-matrix mode. SurfaceCallback reads it when
     * videoConfig.useMeasuredSize is set.
     */
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Fallback sizes that getDefaultSize returns when a measure spec is UNSPECIFIED.
     */
    public int defaultWidth;
    public int defaultHeight;
    /**
     * Last size computed by layoutAspect. scaleView multiplies it by the zoom factor, and it is
     * not updated in matrix mode.
     */
    public int videoViewWidth;
    public int videoViewHeight;

    public RecordListener recListener;

    public String tag = "MediaView";
    /**
     * Built during field initialisation, so the no-argument Handler binds to the looper of the
     * thread that constructs the view. All msgPrepare work, including StreamPlayer creation, runs
     * there.
     */
    public MediaHandler handler = new MediaHandler();
    /**
     * Field initialisers run before each constructor body, so the constructors' setVideoConfig
     * call receives this non-null default.
     */
    public VideoConfig videoConfig = new VideoConfig();

    /**
     * What values msgSetup, msgPrepare and msgError carry is defined only here. MediaHandler
     * compares msg.what against these fields, not against constants.
     */
    public int msgSetup = 1799;
    public int msgPrepare = 1800;
    public int msgError = 1901;
    /**
     * Chooses how the views are sized. When false, onMeasure and layoutAspect size them; when
     * true, AspectTextureView's own matrix handling does, via setVideoSize.
     */
    public boolean useMatrix = false;
    /**
     * Read by layoutAspect. True fills the container and crops the overflow; false fits the whole
     * frame inside with bars.
     */
    public boolean fullScreen = false;

    /**
     * Each constructor builds both texture views first and then installs the default config.
     * setVideoConfig dereferences the handler, which is already initialised at this point.
     */
    public MediaView(Context context) {
        super(context);
        initViews(context);
        setVideoConfig(videoConfig);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setVideoConfig(videoConfig);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setVideoConfig(videoConfig);
    }

    /**
     * Static accessors that read fields of the given instance. SurfaceCallback uses releasePlayer,
     * and the handler uses isRecording.
     */
    public static boolean isRecording(MediaView view) {
        return view.recording;
    }

    public static boolean isUseMatrix(MediaView view) {
        return view.useMatrix;
    }

    public static void releasePlayer(MediaView view) {
        view.releaseMediaPlayer();
    }

    public static RecordListener getRecListener(MediaView view) {
        return view.recListener;
    }

    /**
     * In non-matrix mode, getDefaultSize returns the spec size for EXACTLY and AT_MOST and the
     * default size for UNSPECIFIED. The result is stored for SurfaceCallback before being set as
     * this view's measured size. In matrix mode RelativeLayout measures normally.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.useMatrix) {
            int width = RelativeLayout.getDefaultSize(this.defaultWidth, widthMeasureSpec);
            int height = RelativeLayout.getDefaultSize(this.defaultHeight, heightMeasureSpec);
            LogUtil.log("width=", width, this.tag, "onMeasure");
            LogUtil.log("height=", height, this.tag, "onMeasure");
            this.measuredWidth = width;
            this.measuredHeight = height;
            setMeasuredDimension(this.measuredWidth, this.measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }

    public void setSpeed(float speed) {
    }

    public void setUseMatrix(boolean useMatrix) {
        this.useMatrix = useMatrix;
        this.primaryView.setUseMatrix(useMatrix);
        this.secondaryView.setUseMatrix(useMatrix);
    }

    /**
     * Has no effect until a StreamPlayer exists, which is only after the msgPrepare handler has
     * run.
     */
    public void setReadingTimeout(int milliseconds) {
        if (this.streamer != null) {
            this.streamer.setReadingTimeout(milliseconds);
        }
    }

    /**
     * The center is in this layout's coordinates. File playback always uses primaryView; otherwise
     * the visible one is used, preferring primary. For example, left 100 and width 400 give cx =
     * 100 + 200 = 300.
     */
    public Point getVideoViewCenter() {
        Point center = new Point(0, 0);

        AspectTextureView currentView = this.primaryView;
        if (isFilePlayback()) {
            currentView = this.primaryView;
        } else if (this.primaryView.getVisibility() == VISIBLE) {
            currentView = this.primaryView;
        } else {
            currentView = this.secondaryView;
        }

        int cx = currentView.getLeft() + (currentView.getWidth() / 2);
        int cy = currentView.getTop() + (currentView.getHeight() / 2);
        center.set(cx, cy);
        return center;
    }

    //////////////////////////////////////////
    // PrimaryView / SecondaryView
    ///////////////////////////////////////////

    private AspectTextureView getCurrentView() {
        return (primaryView.getVisibility() == VISIBLE) ? primaryView : secondaryView;
    }

    public void zoomView(float relScale, float centerX, float centerY) {
        getCurrentView().zoom(relScale, centerX, centerY);
    }

    public void dragView(float distX, float distY) {
        getCurrentView().drag(distX, distY);
    }

    public void moveView(float x, float y) {
        getCurrentView().move(x, y);
    }

    public void resetView() {
        getCurrentView().reset();
    }

    ///////////////////////////////////////////
    // Callback Videoview
    ///////////////////////////////////////////

    public int getResW() {
        return this.streamer.resolutionWidth;
    }

    public int getResH() {
        return this.streamer.resolutionHeight;
    }

    /**
     * Returns milliseconds from MediaPlayer. It returns 0 when not in file playback or when the
     * player throws, for example in a state where duration is not available.
     */
    public int getVideoDuration() {
        int ret = 0;
        if (isFilePlayback()) {
            try {
                AppLog.d(tag, "getVideoDuration", "getDuration");
                ret = mediaPlayer.getDuration();
            } catch (Exception ex) {

            }

        }

        return ret;
    }

    /**
     * Returns -1 as the "unknown" value, both outside file playback and when MediaPlayer throws.
     */
    public int getVideoCurrentPosition() {
        int ret = -1;
        if (isFilePlayback()) {
            try {
                ret = mediaPlayer.getCurrentPosition();
            } catch (Exception ex) {

            }

        }

        return ret;
    }

    /**
     * Delivers on the caller's thread. The same code, 1892, is used for errors from the streamer,
     * MediaPlayer, the handler and startPlayback, so obj can be a String or an Integer.
     */
    public void notifyListener(int type, Object obj) {
        if (this.eventListener != null) {
            this.eventListener.onEvent(type, obj);
        }
    }

    /**
     * Negative positions are ignored. MediaPlayer exceptions are swallowed, so a seek in the wrong
     * player state fails silently.
     */
    public void seekTo(int msec) {
        if (isFilePlayback() && msec >= 0) {
            try {
                AppLog.d(tag, "seekVideo", "seekTo");
                mediaPlayer.seekTo(msec);
            } catch (Exception ex) {
            }
        }
    }

    //////////////////////////////////////////
    // Get Info
    ///////////////////////////////////////////

    public boolean isFilePlayback() {
        if (this.videoConfig == null) {
            return false;
        }

        return this.videoConfig.playbackMode == PlaybackMode.FILE && mediaPlayer != null;
    }

    /**
     * The first branch is file playback with a live MediaPlayer. FILE_EX reads the ExFilePlayer
     * flag that pause and resume toggle. Everything else, including FILE mode with no player yet,
     * reports the streamer's flag when a streamer exists.
     */
    public boolean isPlaying() {
        boolean playing = false;
        if (isFilePlayback()) {
            try {
                playing = this.mediaPlayer.isPlaying();
            } catch (Exception ex) {

            }
        } else if (this.videoConfig.playbackMode == PlaybackMode.FILE_EX) {
            int version = android.os.Build.VERSION.SDK_INT;
            if (this.exFilePlayer != null) {
                playing = this.exFilePlayer.isPlaying();
            }
        } else if (this.streamer != null) {
            playing = this.streamer.playing;
        }

        return playing;
    }

    public String getRecordName() {
        return this.streamer.recordName;
    }

    /**
     * Configures the client from HttpClientHelper with 60 * 1000 ms connection and socket timeouts
     * and stale-connection checking. It supplies the configured username and password for any
     * host, port and realm.
     */
    public DefaultHttpClient getHttpClient() {
        DefaultHttpClient httpclient = HttpClientHelper.getClient("http");
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 60 * 1000);
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 60 * 1000);
        HttpConnectionParams.setStaleCheckingEnabled(httpclient.getParams(), true);
        httpclient.getCredentialsProvider().setCredentials(AuthScope.ANY,
                new UsernamePasswordCredentials(this.videoConfig.username, this.videoConfig.password));
        return httpclient;
    }

    /**
     * Stays at its last non-matrix value while useMatrix is true, because only layoutAspect writes
     * it.
     */
    public int getVideoViewWidth() {
        return videoViewWidth;
    }

    public int getVideoViewHeight() {
        return videoViewHeight;
    }

    ///////////////////////////////////////////
    // Listener For Streamer
    ///////////////////////////////////////////

    @Override
    public void onMediaInfo(String videoInfo, String audioInfo) {
        // Sent as event 1890 with the shared pairInfo object, first holding the video text and
        // second the audio text.
        this.pairInfo.first = videoInfo;
        this.pairInfo.second = audioInfo;
        notifyListener(1890, this.pairInfo);
    }

    @Override
    public void onStreamError(String error) {
        // Error text from StreamPlayer is forwarded as event 1892.
        notifyListener(1892, error);
    }

    @Override
    public void onRecordStarted() {
        // StreamPlayer's start and finish of recording map to events 1896 and 1895, with no
        // payload.
        notifyListener(1896, null);
    }

    @Override
    public void onRecordFinished() {
        notifyListener(1895, null);
    }

    ///////////////////////////////////////////
    // Listener from surface Changed/ Video Completion/ Video Prepared
    ///////////////////////////////////////////

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Stops whatever is playing when the secondary surface goes away. Returning true lets
     * TextureView release the SurfaceTexture itself, unlike the primary view's callback, which
     * returns false.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopVideo();
        return true;
    }

    /**
     * Unlike SurfaceCallback, this never uses the measured size. It takes the MediaPlayer's frame
     * size if a player exists in any mode, otherwise the configured size.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int width, int height) {
        int w = 0;
        int h = 0;

        if (mediaPlayer != null) {
            w = mediaPlayer.getVideoWidth();
            h = mediaPlayer.getVideoHeight();
        } else {
            w = videoConfig.videoWidth;
            h = videoConfig.videoHeight;
        }

        // While zoomed in non-matrix mode, the current zoom is reapplied around the existing
        // center rather than refitting. Matrix mode always refits.
        if (!this.useMatrix) {
            if (this.currentScale == 1) {
                setViewSize(w, h);
            } else {
                applyScale(this.currentScale);
            }
        } else {
            setViewSize(w, h);
        }
    }

    /**
     * Sent as event 1893 when MediaPlayer finishes the file.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        notifyListener(1893, null);
    }

    /**
     * Reports event 1892 with the what code. Returning false makes MediaPlayer also call
     * onCompletion, so the listener then receives 1893 as well.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AppLog.d(this.tag, "onError", "MediaPlayer - what = " + what + ", extra = " + extra);
        notifyListener(1892, Integer.valueOf(what));
        return false;
    }

    /**
     * Reached after playFile's prepareAsync. It fits the views to the decoded frame size before
     * starting, then reports event 1891.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LogUtil.log("MediaPlayer = ", mediaPlayer, this.tag, "onPrepared");
        if (this.mediaPlayer != null) {
            AppLog.d(this.tag, "onPrepared", "setViewSize ");
            setViewSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        }

        AppLog.d(this.tag, "startVideoPlayback", "MediaPlayer - start ");
        this.mediaPlayer.start();
        notifyListener(1891, null);
    }

    /**
     * MediaPlayer can report 0 for width and height when the size is not yet known or there is no
     * video track. Those calls are skipped, and setViewSize would reject them anyway.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mediaPlayer != null) {
            if (width != 0 && height != 0) {
                AppLog.d(this.tag, "onVideoSizeChanged", "setViewSize ");
                setViewSize(width, height);
            }
        }
    }

    ///////////////////////////////////////////
    // Audio
    ///////////////////////////////////////////

    @SuppressWarnings("deprecation")
    public void setMuted(boolean muted) {
        if (mediaPlayer != null) {
            if (muted) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            } else {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
    }

    ///////////////////////////////////////////
    // Setup for View
    ///////////////////////////////////////////

    public void setListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void setOnRecListener(RecordListener listener) {
        this.recListener = listener;
    }

    /**
     * Resets the current path and zoom. It also posts msgSetup, which MediaHandler receives but
     * takes no action on.
     */
    public void setVideoConfig(VideoConfig config) {
        this.videoConfig = config;
        this.currentPath = "";
        this.currentScale = 1;
        this.handler.sendMessage(this.handler.obtainMessage(this.msgSetup, null));
    }

    /**
     * Both views share one LayoutParams object, so layoutAspect's width and height changes through
     * either view land on the same instance. The primary view gets SurfaceCallback, which owns the
     * MediaPlayer surface, while the secondary view reports to this class.
     */
    public void initViews(Context context) {
        this.context = context;
        this.pairInfo = new StringPair();
        this.primaryView = new AspectTextureView(this.context);
        this.secondaryView = new AspectTextureView(this.context);

        LayoutParams param = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.primaryView.setLayoutParams(param);
        this.secondaryView.setLayoutParams(param);

        addView(this.primaryView);
        addView(this.secondaryView);

        this.secondaryView.setVisibility(INVISIBLE);

        this.primaryView.setSurfaceTextureListener(new SurfaceCallback());
        this.secondaryView.setSurfaceTextureListener(this);
    }

    /**
     * After this, methods that dereference the views without a check throw, such as setUseMatrix,
     * getCurrentView and captureBitmap. centerView, scaleView, layoutAspect and the matrix branch
     * of setViewSize skip null views.
     */
    public void clearViews() {
        this.primaryView = null;
        this.secondaryView = null;
    }

    /**
     * A null input is ignored and nothing is scheduled. Otherwise msgPrepare fires 1000 ms later,
     * and the handler builds and starts the StreamPlayer with these streams. The mode is not
     * changed here, and stopVideo closes the streams only when the mode is INPUTSTREAM.
     */
    public void setStreams(InputStream input, OutputStream output) {
        this.currentScale = 1;
        if (input != null) {
            this.inputStream = input;
            this.outputStream = output;

            this.handler.sendMessageDelayed(this.handler.obtainMessage(this.msgPrepare, null), 1000L);
        }
    }

    ///////////////////////////////////////////
    // Video Playback
    ///////////////////////////////////////////

    public void startPlayback(String path) {
        if (this.videoConfig != null) {
            if (path != null) {
                this.currentPath = path;
                this.currentScale = 1;
                try {
                    if (this.videoConfig.playbackMode == PlaybackMode.STREAMING) {
                        startStreaming(path);
                    } else {
                        this.secondaryView.setVisibility(INVISIBLE);
                        this.primaryView.setVisibility(VISIBLE);
                        if (this.videoConfig.playbackMode == PlaybackMode.FILE_EX) {
                            int version = android.os.Build.VERSION.SDK_INT;
                            playFileEx(path);
                        } else {
                            playFile(path);
                        }
                    }
                } catch (Exception ex) {
                    if (this.eventListener != null) {
                        this.eventListener.onEvent(1892,
                                ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The previous thread is interrupted but not joined, so it may still be running when the new
     * StreamRunnable starts. The runnable receives this view.
     */
    public void startStreaming(String szCMD) {
        if (this.streamThread != null) {
            this.streamThread.interrupt();
            this.streamThread = null;
        }

        this.streamThread = new Thread(new StreamRunnable(this));
        this.streamThread.start();
    }

    /**
     * Each branch is independent and keyed on the mode. FILE_EX flips flags on an existing decode
     * thread; stream modes resume the decoder; FILE calls start on the MediaPlayer.
     */
    public void resumeVideo() {
        if (this.videoConfig == null) {
            return;
        }

        if (this.videoConfig.playbackMode == PlaybackMode.FILE_EX) {
            int version = android.os.Build.VERSION.SDK_INT;
            if (this.exFilePlayer != null) {
                if (this.exFilePlayer.decodeThread != null) {
                    this.exFilePlayer.decodeThread.paused = false;
                    this.exFilePlayer.playing = true;
                }
            }
        }

        if (this.videoConfig.playbackMode == PlaybackMode.STREAMING
                || this.videoConfig.playbackMode == PlaybackMode.INPUTSTREAM) {
            if (this.streamer != null) {
                if (this.streamer.decoder != null) {
                    this.streamer.decoder.resume();
                }
            }
        }

        if (this.videoConfig.playbackMode == PlaybackMode.FILE) {
            if (this.mediaPlayer != null) {
                AppLog.d(this.tag, "resumeVideo", "start");
                this.mediaPlayer.start();
            }
        }
    }

    public float getCurrentScale() {
        return this.currentScale;
    }

    /**
     * Both views are sized from the fitted videoViewWidth and videoViewHeight, not from their
     * current bounds. This makes the scale absolute: applying 2 twice leaves the views at twice
     * the fitted size.
     */
    public void applyScale(float zoomScale) {
        this.currentScale = zoomScale;
        scaleView(this.primaryView, this.currentScale);
        scaleView(this.secondaryView, this.currentScale);
    }

    public float getMatrixScale() {
        return getCurrentView().getCurrentScale();
    }

    /**
     * Returns an empty string when there is no streamer or decoder yet.
     */
    public String getDecoderName() {
        String value = "";
        if (this.streamer != null) {
            if (this.streamer.decoder != null) {
                value = this.streamer.decoder.getDecoderName();
            }
        }
        return value;
    }

    /**
     * Moves both views so that their centers sit on the point, keeping their current sizes. A null
     * point is ignored.
     */
    public void setViewPosition(Point point) {
        if (point == null) {
            return;
        }

        centerView(this.primaryView, point);
        centerView(this.secondaryView, point);
    }

    /**
     * Mirrors resumeVideo. FILE_EX sets the decode thread's paused flag and clears playing, stream
     * modes pause the decoder, and FILE pauses the MediaPlayer.
     */
    public void pauseVideo() {
        if (this.videoConfig == null) {
            return;
        }

        if (this.videoConfig.playbackMode == PlaybackMode.FILE_EX) {
            int version = android.os.Build.VERSION.SDK_INT;
            if (this.exFilePlayer != null) {
                if (this.exFilePlayer.decodeThread != null) {
                    this.exFilePlayer.decodeThread.paused = true;
                    this.exFilePlayer.playing = false;
                }
            }
        }

        if (this.videoConfig.playbackMode == PlaybackMode.STREAMING
                || this.videoConfig.playbackMode == PlaybackMode.INPUTSTREAM) {
            if (this.streamer != null) {
                if (this.streamer.decoder != null) {
                    this.streamer.decoder.pause();
                }
            }
        }

        if (this.videoConfig.playbackMode == PlaybackMode.FILE) {
            if (this.mediaPlayer != null) {
                AppLog.d(this.tag, "pauseVideo", "pause");
                this.mediaPlayer.pause();
            }
        }
    }

    /**
     * Width and height are halved with integer division. For a 400×300 view centered on (500,
     * 400), l = 300 and t = 250, giving bounds (300, 250, 700, 550).
     */
    public final void centerView(AspectTextureView view, Point point) {
        if (view == null) {
            return;
        }

        int width = view.getWidth();
        int height = view.getHeight();
        int l = point.x - width / 2;
        int t = point.y - height / 2;

        view.setBounds(l, t,
                l + view.getWidth(),
                t + view.getHeight()
        );
    }

    /**
     * For a fitted size of 640×360, scale 1.5 and center (500, 300): new size 960×540, l = 500 −
     * 480 = 20, t = 300 − 270 = 30, r = 980, b = 570.
     */
    public final void scaleView(AspectTextureView view, float scale) {
        if (view == null) {
            return;
        }

        int w = videoViewWidth;
        int h = videoViewHeight;
        float new_w = w * scale;
        float new_h = h * scale;

        Point point = getVideoViewCenter();
        int cx = point.x;
        int cy = point.y;
        int l = cx - (int) (new_w / 2);
        int t = cy - (int) (new_h / 2);
        int r = l + (int) new_w;
        int b = t + (int) new_h;

        view.setBounds(l, t, r, b);
    }

    /**
     * STREAMING and INPUTSTREAM stop the streamer with 20000. FILE stops the MediaPlayer if it is
     * playing and then resets it to idle, keeping the instance for reuse by playFile; errors there
     * are swallowed. The mode checks are separate ifs, so exactly one branch runs for a given
     * mode.
     */
    public void stopVideo() {
        if (this.videoConfig == null) {
            return;
        }

        if (this.videoConfig.playbackMode == PlaybackMode.FILE_EX) {
            int version = android.os.Build.VERSION.SDK_INT;
            if (this.exFilePlayer != null) {
                this.exFilePlayer.stop();
            }
        }

        if (this.videoConfig.playbackMode == PlaybackMode.STREAMING) {
            if (this.streamer != null) {
                this.streamer.stop(20000);
            }
        }

        if (this.videoConfig.playbackMode == PlaybackMode.FILE) {
            if (this.mediaPlayer != null) {
                try {
                    if (this.mediaPlayer.isPlaying()) {
                        AppLog.d(this.tag, "stopVideo", "mMediaPlayer stop");
                        this.mediaPlayer.stop();
                    }
                    if (!this.mediaPlayer.isPlaying()) {
                        AppLog.d(this.tag, "stopVideo", "mMediaPlayer reset");
                        this.mediaPlayer.reset();
                        AppLog.d(this.tag, "stopVideo", "mMediaPlayer reset finish");
                    }
                } catch (Exception ex) {

                }
            }
        }

        // In INPUTSTREAM mode the two streams are closed in separate try blocks, so a failure
        // closing the input, or a null output, still lets the other close be attempted.
        if (this.videoConfig.playbackMode == PlaybackMode.INPUTSTREAM) {
            if (this.streamer != null) {
                this.streamer.stop(20000);
                try {
                    this.inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    this.outputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Captures from the primary view if it is visible, else the secondary if visible. Returns null
     * when neither is visible.
     */
    public Bitmap captureBitmap(String filepath, ImageFormat format) {
        if (primaryView.getVisibility() == VISIBLE) {
            return captureFromView(primaryView, filepath, format);
        } else if (secondaryView.getVisibility() == VISIBLE) {
            return captureFromView(secondaryView, filepath, format);
        }
        return null;
    }

    /**
     * Only H264 frames go through the black-row check and the rescaling. Other codecs return the
     * raw TextureView bitmap. The file is written only for a non-empty path, and the bitmap is
     * returned even if writing fails.
     */
    public final Bitmap captureFromView(TextureView textureView, String filepath, ImageFormat format) {
        Bitmap bitmap = null;
        if (textureView != null) {
            if (videoConfig.codecType == CodecType.H264) {
                bitmap = textureView.getBitmap();

                boolean trimmed = false;

                // Checks whether the top and the bottom pixel rows are both completely black
                try {
                    // A null bitmap makes these calls throw. The catch then treats the frame as
                    // not having both rows black.
                    int width = bitmap.getWidth(), height = bitmap.getHeight();
                    for (int i = 0; i < width; i++) {
                        int red = Color.red(bitmap.getPixel(i, 0));
                        int blue = Color.blue(bitmap.getPixel(i, 0));
                        int green = Color.green(bitmap.getPixel(i, 0));
                        if (red != 0 || blue != 0 || green != 0) {
                            trimmed = false;
                            break;
                        } else {
                            trimmed = true;
                        }
                    }
                    if (trimmed == true) {
                        for (int i = 0; i < width; i++) {
                            int red = Color.red(bitmap.getPixel(i, height - 1));
                            int blue = Color.blue(bitmap.getPixel(i, height - 1));
                            int green = Color.green(bitmap.getPixel(i, height - 1));
                            if (red != 0 || blue != 0 || green != 0) {
                                trimmed = false;
                                break;
                            } else {
                                trimmed = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    trimmed = false;
                }

                // Flips the flag so that from here it means "rescale". It is true when either edge
                // row had a non-black pixel or the check threw.
                if (trimmed == true) {
                    trimmed = false;
                } else {
                    trimmed = true;
                }

                // Unless both rows are black, the frame height is scaled to 10/16 of its width
                if (trimmed) {
                    bitmap = textureView.getBitmap();
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Integer division floors width/16 first: width 1280 gives 80 × 10 = 800, and
                    // width 1000 gives 62 × 10 = 620. scaleWidth is always 1, so only the height
                    // changes.
                    int new_height = (width / 16) * 10;

                    float scaleWidth = ((float) width / width);
                    float scaleHeight = ((float) new_height / height);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                } else {
                    bitmap = ((TextureView) textureView).getBitmap();
                }
            } else {
                bitmap = ((TextureView) textureView).getBitmap();
            }

            if (bitmap != null) {
                if (videoConfig.codecType == CodecType.H264) {
                    // With a configured size, the bitmap is stretched to exactly videoWidth ×
                    // videoHeight. For example, 1280×800 with 1920×1080 configured scales by 1.5
                    // and 1.35. This replaces any height set in the step above.
                    if (videoConfig.videoWidth > 0 && videoConfig.videoHeight > 0) {
                        float scaleWidth = ((float) videoConfig.videoWidth / bitmap.getWidth());
                        float scaleHeight = ((float) videoConfig.videoHeight / bitmap.getHeight());
                        Matrix matrix = new Matrix();
                        matrix.setScale(scaleWidth, scaleHeight);

                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    }
                }
            }

            if (filepath != null && filepath.length() > 0) {
                try {
                    // The parent directory is everything before the last "/". A path without "/"
                    // makes lastIndexOf return -1, the substring call throws, and the error is
                    // logged.
                    String filepathDirectory = filepath.substring(0, filepath.lastIndexOf("/"));
                    File directory = new File(filepathDirectory);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    File outputFile = null;
                    outputFile = new File(filepath);

                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    // Only JPEG and PNG are encoded, at quality 100 (which PNG ignores). Any other
                    // format leaves an empty file, and a null bitmap throws inside the try and is
                    // logged.
                    if (format == ImageFormat.JPEG) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    } else if (format == ImageFormat.PNG) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    }
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    Log.e(MediaView.class.getSimpleName(), "Error writing bitmap", e);
                }
            }
        }
        return bitmap;
    }

    //////////////////////////////////////////////
    // File
    //////////////////////////////////////////////

    public void playFile(String path) {
        // A new player gets listeners, the music stream and the current surface. A reused one is
        // first returned to the idle state so setDataSource is legal again.
        if (mediaPlayer == null) {
            AppLog.d(this.tag, "playfile", "new MediaPlayer");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                if (surface == null) {
                    AppLog.d(this.tag, "playfile", "new MediaPlayer mSurface == null");
                } else {
                    AppLog.d(this.tag, "playfile", "new MediaPlayer mSurface != null");
                }
                mediaPlayer.setSurface(surface);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // Stop and then reset, in that order. The second check is effectively always true
            // after stop, so reset clears any earlier data source and looping.
            if (mediaPlayer.isPlaying()) {
                AppLog.d(this.tag, "playfile", "old MediaPlayer : stop");
                mediaPlayer.stop();
            }

            if (!mediaPlayer.isPlaying()) {
                AppLog.d(this.tag, "playfile", "old MediaPlayer : reset");
                mediaPlayer.reset();
            }

            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        }

        try {
            // Headers take precedence over sourceType. With no headers and a sourceType that is
            // neither LOCAL_FILE nor RESOURCE_ASSET, no data source is set, so prepareAsync throws
            // IllegalStateException. That exception is reported below as event 1892.
            if (videoConfig.headers != null && videoConfig.headers.size() > 0) {
                AppLog.d(this.tag, "playfile", "setDataSource mHeaderMap != null");
                mediaPlayer.setDataSource(context, Uri.parse(path), videoConfig.headers);
            } else if (videoConfig.sourceType == SourceType.LOCAL_FILE) {
                AppLog.d(this.tag, "playfile", "setDataSource mHeaderMap = null");
                mediaPlayer.setDataSource(context, Uri.parse(path));
            } else if (videoConfig.sourceType == SourceType.RESOURCE_ASSET) {
                AppLog.d(this.tag, "playfile", "setDataSource RESOURCE_ASSET");
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
            }

            // Looping is set only when enabled. A reused player relies on reset to turn looping
            // off.
            if (videoConfig.looping) {
                mediaPlayer.setLooping(videoConfig.looping);
            }

            AppLog.d(this.tag, "playfile", "MediaPlayer : prepareAsync");
            // Start happens in onPrepared, not here. Failures in this block are sent as event
            // 1892 below; later errors arrive through onError.
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            notifyListener(1892, ex.getMessage());
        }
    }

    /**
     * Releases any MediaPlayer (and the shared surface) and stops a previous ExFilePlayer before
     * building a fresh one. For frameRate 30, frameIntervalUs = 1000000 / 30 = 33333 microseconds.
     */
    public void playFileEx(String path) {
        releaseMediaPlayer();
        if (this.exFilePlayer != null) {
            this.exFilePlayer.stop();
        }

        this.exFilePlayer = new ExFilePlayer();
        this.exFilePlayer.frameRate = this.videoConfig.frameRate;
        this.exFilePlayer.frameIntervalUs = ((long) 1000000 / this.exFilePlayer.frameRate);
        this.exFilePlayer.textureView = this.primaryView;
        this.exFilePlayer.playing = false;
        this.exFilePlayer.controller = this.exFilePlayer.new Controller();
        this.exFilePlayer.callback = new ExFileCallback(this);
        this.exFilePlayer.completed = false;
        this.exFilePlayer.path = path;

        // With no decode thread, it waits 100 ms, wraps primaryView's current SurfaceTexture in a
        // new Surface and starts decoding the path. An existing thread is asked to stop,
        // interrupted, given 500 ms and then dropped, without a new one being started.
        if (this.exFilePlayer.decodeThread == null) {
            if (this.exFilePlayer.textureView != null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Surface surface = new Surface(this.exFilePlayer.textureView.getSurfaceTexture());
                this.exFilePlayer.decodeThread = this.exFilePlayer.new ExFileDecodeThread(surface, this.exFilePlayer.path);
                this.exFilePlayer.decodeThread.start();
            }
        } else {
            this.exFilePlayer.decodeThread.stopRequested = true;
            this.exFilePlayer.decodeThread.interrupt();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.exFilePlayer.decodeThread = null;
        }
    }

    ///////////////////////////////////////////////
    // Record
    //////////////////////////////////////////////

    public void setRecClipName(String name) {
        this.recClipName = name;
    }

    /**
     * The clip name is recClipName + "_yyyy-MM-dd_HH-mm-ss", formatted in the default locale and
     * time zone; a null recClipName yields "null_…". It requires an existing streamer, which
     * receives the path, name and callback before recording is switched on.
     */
    public void startRecording(String path) {
        this.recordPath = path;
        this.recording = true;
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String stringDate = dateFormat.format(currentDate);
        dateFormat = new SimpleDateFormat("HH-mm-ss");
        String stringTime = dateFormat.format(currentDate);
        String clipName = recClipName + "_" + stringDate + "_" + stringTime;
        this.streamer.recordPath = this.recordPath;
        this.streamer.recordName = clipName;
        this.streamer.recordCallback = new RecordingCallback(this);
        this.streamer.setRecording(this.recording);
    }

    /**
     * The flag is always cleared. The streamer is told only outside file playback, and only if it
     * exists.
     */
    public void stopRecording() {
        this.recording = false;
        if (!isFilePlayback()) {
            if (this.streamer != null) {
                this.streamer.setRecording(false);
            }
        }
    }

    /**
     * Fits or covers the container while keeping the w:h ratio. For a 1080×1920 container and
     * 1920×1080 video, the ratios are 0.5625 and 1.78. Fit gives 1080×607 at t = 656. Fullscreen
     * gives 3413×1920 at l = (1080 − 3413) / 2 = −1166. The result is also stored for scaleView.
     */
    public final void layoutAspect(AspectTextureView textureView, int w, int h) {
        if (textureView == null) return;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        double aspectRatio = (double) w / h;
        double aspectRatio2 = (double) h / w;
        // Uses this layout's current size, so a call before the first layout pass produces a 0×0
        // view.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        double scaleWidth = viewWidth;
        double scaleHeight = viewHeight;
        double scaleWidth2 = scaleWidth / w;
        double scaleHeight2 = scaleHeight / h;
        double displayHeight = 0.0, displayWidth = 0.0;
        if (fullScreen) {
            if (scaleWidth2 > scaleHeight2) {
                displayWidth = scaleWidth;
                displayHeight = displayWidth * aspectRatio2;
            } else {
                displayHeight = scaleHeight;
                displayWidth = displayHeight * aspectRatio;
            }
        } else {
            if (scaleWidth2 < scaleHeight2) {
                displayWidth = scaleWidth;
                displayHeight = displayWidth * aspectRatio2;
            } else {
                displayHeight = scaleHeight;
                displayWidth = displayHeight * aspectRatio;
            }
        }

        int new_h = (int) displayHeight;
        int new_w = (int) displayWidth;
        lp.height = new_h;
        lp.width = new_w;
        int t = (viewHeight - new_h) / 2;
        int l = (viewWidth - new_w) / 2;
        textureView.setBounds(l, t, l + new_w, t + new_h);

        this.videoViewWidth = new_w;
        this.videoViewHeight = new_h;
    }

    /**
     * A zero width or height is rejected, which also keeps layoutAspect from dividing by zero. In
     * matrix mode the size goes to each view with true for primary and false for secondary.
     */
    public void setViewSize(int w, int h) {

        if (h == 0) {

            return;
        }

        if (w == 0) {

            return;
        }

        if (!this.useMatrix) {
            layoutAspect(this.primaryView, w, h);
            layoutAspect(this.secondaryView, w, h);
        } else {
            if (this.primaryView != null) {
                this.primaryView.setVideoSize(true, w, h);
            }

            if (this.secondaryView != null) {
                this.secondaryView.setVideoSize(false, w, h);
            }
        }
    }

    /**
     * Surface listener for primaryView. It creates and owns the surface used by MediaPlayer and
     * tears playback down when the texture is destroyed.
     */
    class SurfaceCallback implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            AppLog.d(MediaView.this.tag, "onSurfaceTextureSizeChanged", "start");
            int w = 0;
            int h = 0;
            // The size source, in order: the MediaPlayer's frame in FILE mode; otherwise the
            // measured layout size if useMeasuredSize is set; otherwise the configured video size.
            if (mediaPlayer != null && videoConfig.playbackMode == PlaybackMode.FILE) {
                w = mediaPlayer.getVideoWidth();
                h = mediaPlayer.getVideoHeight();
            } else {
                if (videoConfig.useMeasuredSize) {
                    w = measuredWidth;
                    h = measuredHeight;
                } else {
                    w = videoConfig.videoWidth;
                    h = videoConfig.videoHeight;
                }
                LogUtil.log("width=", w, MediaView.this.tag, "onSurfaceTextureSizeChanged");
                LogUtil.log("height=", h, MediaView.this.tag, "onSurfaceTextureSizeChanged");
            }
            if (!useMatrix) {
                if (currentScale == 1) {
                    setViewSize(w, h);
                } else {
                    applyScale(currentScale);
                }
            } else {
                setViewSize(w, h);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            AppLog.d(MediaView.this.tag, "onSurfaceTextureDestroyed", "releaseMediaPlayer ");
            stopVideo();
            releasePlayer(MediaView.this);
            return false;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            AppLog.d(MediaView.this.tag, "onSurfaceTextureAvailable", "entry ");
            // A new Surface is built on every availability callback. It is attached now only to an
            // existing player in FILE mode; otherwise playFile picks it up when the player is
            // created.
            MediaView.this.surface = new Surface(texture);
            if (mediaPlayer != null) {
                if (videoConfig == null) {
                    return;
                }
                if (videoConfig.playbackMode == PlaybackMode.FILE) {
                    try {
                        AppLog.d(MediaView.this.tag, "onSurfaceTextureAvailable", "setSurface ");
                        mediaPlayer.setSurface(MediaView.this.surface);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the looper thread the view was built on. msgPrepare fits the views to the configured
     * size, creates a StreamPlayer (H264, else MJPEG), shows the matching view and starts it. It
     * reports 1891 right after start, then syncs the recording flag and video size.
     */
    public class MediaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int messageID = msg.what;
            if (messageID == msgPrepare) {
                try {
                    setViewSize(videoConfig.videoWidth, videoConfig.videoHeight);
                    if (videoConfig.codecType == CodecType.H264) {
                        streamer = new StreamPlayer(context, CodecType.H264, MediaView.this);
                    } else {
                        streamer = new StreamPlayer(context, CodecType.MJPEG, MediaView.this);
                    }

                    if (streamer != null) {
                        if (videoConfig.codecType == CodecType.H264) {
                            AppLog.d(MediaView.this.tag, "ActionHandler", "CMD_PLAY_PF H264");
                            secondaryView.setVisibility(INVISIBLE);
                            primaryView.setVisibility(VISIBLE);
                            streamer.start(primaryView, inputStream, outputStream,
                                    videoConfig.streamOptions);

                        } else {
                            AppLog.d(MediaView.this.tag, "ActionHandler", "CMD_PLAY_PF MJPEG");
                            primaryView.setVisibility(INVISIBLE);
                            secondaryView.setVisibility(VISIBLE);
                            streamer.start(secondaryView, inputStream, outputStream,
                                    videoConfig.streamOptions);
                        }

                        notifyListener(1891, null);
                        streamer.setRecording(isRecording(MediaView.this));
                        streamer.setVideoSize(videoConfig.videoWidth, videoConfig.videoHeight);
                    }
                } catch (Exception ex) {
                    // Any exception while creating or starting the stream is reported as event
                    // 1892 with its message.
                    notifyListener(1892, ex.getMessage());
                }
            } else if (messageID == msgError) {
                notifyListener(1892,
                        Messages.get("CMD_ERROR"));
            } else if (messageID == msgSetup) {
            }
        }
    }

    /**
     * The surface is released and cleared before the player is stopped and released. Afterwards
     * mediaPlayer is null, so a repeat call does nothing and the next playFile builds a new
     * player.
     */
    public final void releaseMediaPlayer() {
        if (this.mediaPlayer != null) {
            AppLog.d(this.tag, "releaseMediaPlayer", "MediaPlayer - release ");
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }

            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }


    /**
     * Mutable holder passed with event 1890: first holds the video info text, second the audio
     * info text.
     */
    public static class StringPair {
        public String first;
        public String second;
    }

    /**
     * Declares no methods. Instances are only stored by setOnRecListener and returned by
     * getRecListener.
     */
    public interface RecordListener {
    }

    /**
     * Receives every event code this view sends, with either a String, an Integer, the shared
     * StringPair or null as the payload.
     */
    public interface EventListener {
        void onEvent(int type, Object obj);
    }

}
