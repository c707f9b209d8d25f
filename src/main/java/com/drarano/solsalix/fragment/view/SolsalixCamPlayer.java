/*
 * A LinearLayout that hosts a shared MediaView and draws overlays on top of it: a PTZ position
 * viewer and point, status icons, a message or spinner panel and a countdown timer. It also routes
 * touches either to pan/tilt moves or to the Recorder. init must run first, because it inflates
 * the layout and assigns every view field. setDevice picks the stream config, and
 * setPlayerController links the stream controller back to this view. startLiveView installs
 * MediaEventListener, whose media events are turned into PlayerListener callbacks and into
 * PlayerHandler messages. Those messages do the visible UI changes on the handler's looper, so
 * callers on any thread go through sendMessage.
 */
package com.drarano.solsalix.fragment.view;

import a.b.i.a.D;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.camapp.app.R;
import com.camapp.app.model.AppConfig;
import com.camapp.app.model.CamDevice;
import com.camapp.app.model.ConnectState;
import com.camapp.app.player.listener.CaptureCompletionListener;
import com.camapp.app.player.listener.DoubleTapListener;
import com.camapp.app.player.listener.FlashAnimationListener;
import com.camapp.app.player.listener.MessageClickListener;
import com.camapp.app.player.listener.PlaybackCountDownTimer;
import com.camapp.app.player.listener.PlayThreadRunnable;
import com.camapp.app.player.listener.PtzMoveCallback;
import com.camapp.app.player.listener.ReconnectClickListener;
import com.camapp.app.player.listener.SpinnerCountDownTimer;
import com.camapp.app.playlist.manager.PlaylistManager;
import com.camapp.client.api.device.DeviceInfo;
import com.camapp.client.api.device.StreamInfo;
import com.camapp.client.api.device.ViewRect;
import com.camapp.client.api.media.MediaItem;
import com.camapp.client.api.ptz.command.PtzCommand;
import com.camapp.client.common.log.AppLog;
import com.camapp.stream.control.PlayThread;
import com.camapp.stream.control.PlayerController;
import com.camapp.stream.control.PtzManager;
import com.camapp.stream.record.Recorder;
import com.camapp.video.config.VideoConfig;

import com.drarano.media.ui.MediaView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * setPlayerController stores this view as the controller's playerView, which links the controller
 * back to this view as its Callback.
 */
public class SolsalixCamPlayer extends LinearLayout implements PlayerController.Callback {
    public static String TAG = "SolsalixCamPlayer";
    public PlayerListener listener;
    public MediaView mediaView;
    public CamDevice device;
    public Context context;
    public SolsalixCamInfo infoView;
    public LinearLayout videoLayout;
    public PtzPositionViewer ptzViewer;
    public ImageView ptzPoint;
    public boolean ptzViewEnabled = false;
    public FrameLayout flashLayout;
    public PlayerController controller;
    public boolean panning = false;
    public Recorder recorder;
    public LinearLayout messageLayout;
    public TextView messageText;
    public ProgressBar spinner;
    public RelativeLayout trickLayout;
    public GestureDetector gestureDetector;
    /**
     * Built when the field is initialised, but init attaches it to the GestureDetector only when
     * gesturesEnabled is true.
     */
    public GestureDetector.OnDoubleTapListener doubleTapListener = new DoubleTapListener(this);
    public SharedPreferences prefs;
    /**
     * touchX and touchY are recorded on ACTION_DOWN in handleTouch. onScroll later uses them to
     * place the PTZ point where the drag began.
     */
    public int touchX;
    public int touchY;
    /**
     * Quad enables the multi-view behaviour in setActive, stopPlayback and the MV_FRAME_READY
     * handling. Every other mode is treated as a single view.
     */
    public AppConfig.ViewMode viewMode = AppConfig.ViewMode.Live;
    /**
     * onFling needs a horizontal travel above 200 pixels and a horizontal velocity above 10 before
     * it counts a swipe.
     */
    public int swipeThreshold = 200;
    public int swipeVelocity = 10;
    public ViewFlipper viewFlipper;
    /**
     * markLiveStarted sets these three flags and resetItems clears all three.
     */
    public boolean messageShown = false;
    public boolean spinnerShown = false;
    public boolean timerShown = false;
    /**
     * startFilePlayback sets this. While it is set, stopPlayback also stops the video and reports
     * onStreamStopped, and MV_START_PLAY reports onFrameReady.
     */
    public boolean fileMode = false;
    /**
     * Chosen by setDevice. showPlayingView and hidePtzViewer return early while it is null, but
     * the touch path reads it without a check.
     */
    public DeviceInfo.StreamConfig streamConfig;
    public boolean active = false;
    /**
     * init reads this flag only once, so disablePtzGestures must be called before init for it to
     * take effect.
     */
    public boolean gesturesEnabled = true;
    public LinearLayout timerLayout;
    public TextView countDownText;
    public ImageView reconnectImage;
    public CountDownTimer countDownTimer;
    /**
     * When true, the next generic MV_ERROR is swallowed instead of reported, and the flag is
     * cleared, so it covers one error only.
     */
    public boolean retryPending = false;
    /**
     * 5 * 60 * 1000 = 300000 ms. showCountDown shows it as ": 300" and passes it as the length of
     * the timer it creates.
     */
    public long timerDurationMs = 5 * 60 * 1000;
    /**
     * Created during field initialisation, so Handler() binds to the looper of the thread that
     * constructs this view. All PlayerMessage work runs there.
     */
    public final PlayerHandler handler = new PlayerHandler(this);
    /**
     * Set when the resolution event arrives. Cleared on MV_ERROR and on a failed connect event,
     * and read by showInfo.
     */
    public boolean frameReady = false;
    /**
     * Only used to stamp the start-play log line in MediaEventListener.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault());
    public LinearLayout babycamStatusLayout;
    public TextView tempText;
    public ImageView tempIcon;
    public ImageView motionIcon;
    public ImageView soundIcon;
    /**
     * Created on demand by showSpinnerState, and cancelled and set to null when the spinner is
     * hidden.
     */
    public CountDownTimer spinnerTimer;
    public ImageView msgIcon;

    /**
     * Both constructors only keep the context. No child view exists until init inflates the
     * layout.
     */
    public SolsalixCamPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public SolsalixCamPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Stores the inputs and then builds the whole view tree. Every method that touches the child
     * views depends on this running first.
     */
    public void init(CamDevice device, MediaView mediaView, AppConfig.ViewMode viewMode) {
        this.device = device;
        this.mediaView = mediaView;
        this.viewMode = viewMode;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated children to this LinearLayout, so the
        // findViewById lookups below search inside it.
        View view = inflater.inflate(R.layout.cam_liveview_player, this);
        videoLayout = (LinearLayout) view.findViewById(R.id.videoView);
        ptzViewer = (PtzPositionViewer) view.findViewById(R.id.ptzPositionViewer);
        ptzPoint = (ImageView) view.findViewById(R.id.ptzPoint);
        flashLayout = (FrameLayout) view.findViewById(R.id.layoutFlash);
        infoView = (SolsalixCamInfo) view.findViewById(R.id.layoutInfo);

        babycamStatusLayout = (LinearLayout) view.findViewById(R.id.layoutBabycamStatus);

        // The status icon and text lookups are limited to babycamStatusLayout, so these ids must
        // live inside that layout.
        this.tempText = ((TextView) this.babycamStatusLayout.findViewById(R.id.textBabycamTemp));

        this.tempIcon = ((ImageView) this.babycamStatusLayout.findViewById(R.id.imgBabycamTempDetection));

        this.motionIcon = ((ImageView) this.babycamStatusLayout.findViewById(R.id.imgBabycamMotionDetection));

        this.soundIcon = ((ImageView) this.babycamStatusLayout.findViewById(R.id.imgBabycamLanraRa));

        this.messageLayout = (LinearLayout) view.findViewById(R.id.layoutMessage);
        this.messageLayout.setOnClickListener(new MessageClickListener(this));

        msgIcon = (ImageView) view.findViewById(R.id.msg_icon);
        this.messageText = (TextView) view.findViewById(R.id.textMessage);
        this.spinner = (ProgressBar) view.findViewById(R.id.spinner);

        this.trickLayout = (RelativeLayout) view.findViewById(R.id.layoutMyLittleTrick);

        this.viewFlipper = (ViewFlipper) view.findViewById(R.id.layoutMultiviewPanel);
        this.timerLayout = (LinearLayout) view.findViewById(R.id.layoutTimer);
        this.countDownText = (TextView) view.findViewById(R.id.txtCountDown);
        this.reconnectImage = (ImageView) view.findViewById(R.id.imgReconnect);
        this.reconnectImage.setOnClickListener(new ReconnectClickListener(this));

        // Timer, reconnect and multi-view panels start hidden. resetItems later puts them back
        // into this same state.
        this.viewFlipper.setVisibility(View.GONE);
        this.timerLayout.setVisibility(View.GONE);
        this.reconnectImage.setVisibility(View.GONE);

        // A View can have only one parent, so a shared MediaView is detached from its previous
        // parent before addView. The cast assumes that parent is a LinearLayout.
        if (this.mediaView != null) {
            ViewParent oldParent = this.mediaView.getParent();
            if (oldParent != null) {
                ((LinearLayout) oldParent).removeView(this.mediaView);
            }

            this.videoLayout.addView(this.mediaView);
            // Colour 0 is fully transparent, so the view's own background shows around the video.
            this.mediaView.setBackgroundColor(0);
        }

        // An existing Recorder is kept across repeated init calls, and is only re-pointed at the
        // current MediaView.
        if (this.recorder == null) {
            this.recorder = new Recorder();
        }
        this.recorder.view = this.mediaView;

        if (this.gesturesEnabled) {
            this.setOnTouchListener(new TouchListener());
            this.setLongClickable(true);
            // TouchListener passes every event to this detector at the end of onTouch. That is how
            // flings and scrolls reach GestureListener.
            this.gestureDetector = new GestureDetector(this.context, new GestureListener());
            this.gestureDetector.setOnDoubleTapListener(this.doubleTapListener);
        }
    }

    public MediaView getSurfaceView() {
        return this.mediaView;
    }

    /**
     * In Quad mode this follows the argument and switches to the selected background. In any other
     * mode the view is always marked active with the normal background. Either way infoView
     * mirrors the result.
     */
    public void setActive(boolean active) {
        if (this.viewMode == AppConfig.ViewMode.Quad) {
            this.active = active;
            this.setSelected(this.active);

            if (active) {
                this.setBackgroundResource(R.drawable.multiview_view_bg_selected);

            } else {

                this.setBackgroundResource(R.drawable.multiview_view_bg);
            }

        } else {
            this.active = true;
            this.setBackgroundResource(R.drawable.multiview_view_bg);
        }

        if (this.infoView != null) {
            this.infoView.setSelected(this.active);
        }
    }

    /**
     * Picks the pressed drawable when motion is detected and the normal one otherwise.
     * setBabycamLanraRa follows the same pattern for sound.
     */
    public void setBabycamMotionDetection(boolean isMotion) {
        Drawable motionDetectionIcon = getResources().getDrawable(R.drawable.liveview_indicator_motion_pressed);
        Drawable motionNoDetectionIcon = getResources().getDrawable(R.drawable.liveview_indicator_motion_normal);
        this.motionIcon.setImageDrawable(isMotion ? motionDetectionIcon : motionNoDetectionIcon);
    }

    public void setBabycamLanraRa(boolean isSound) {
        Drawable lanraRaIcon = getResources().getDrawable(R.drawable.liveview_indicator_sound_pressed);
        Drawable soundNoDetectionIcon = getResources().getDrawable(R.drawable.liveview_indicator_sound_normal);
        this.soundIcon.setImageDrawable(isSound ? lanraRaIcon : soundNoDetectionIcon);
    }

    /**
     * Status -1 shows the low icon, 1 normal and 2 high. Any other value, for example 0, clears
     * the icon.
     */
    public void setBabycamTempDectection(int status) {
        if (status == -1) {
            this.tempIcon.setImageDrawable(getResources().getDrawable(R.drawable.liveview_indicator_temperature_low));
        } else if (status == 1) {
            this.tempIcon.setImageDrawable(getResources().getDrawable(R.drawable.liveview_indicator_temperature_normal));
        } else if (status == 2) {
            this.tempIcon.setImageDrawable(getResources().getDrawable(R.drawable.liveview_indicator_temperature_high));
        } else {
            this.tempIcon.setImageDrawable(null);
        }
    }

    /**
     * Uses the main stream config unless the device is local, in which case the sub stream
     * replaces it. The device must be non-null.
     */
    public void setDevice(CamDevice device) {
        this.device = device;
        this.streamConfig = this.device.mainStream;
        if (this.device.local) {
            this.streamConfig = this.device.subStream;
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * A null controller is ignored and the previous one is kept. Otherwise this view becomes the
     * controller's playerView.
     */
    public void setPlayerController(PlayerController controller) {
        if (controller == null) {
            return;
        }
        this.controller = controller;
        this.controller.playerView = this;
    }

    public void setPtzViewEnable(boolean ptzViewEnable) {
        this.ptzViewEnabled = ptzViewEnable;
    }

    public void disablePtzGestures() {
        this.gesturesEnabled = false;
    }

    /**
     * Draws both the white and the red view at the device's current pan/tilt. This makes the red
     * target start on top of the current-position marker.
     */
    public void updatePtzPosition() {
        if (this.device == null) {
            return;
        }
        ViewRect r = this.device.viewRect;
        int p = r.panPosition;
        int tl = r.tiltPosition;
        this.ptzViewer.updateRedViewPosition(p, tl, this.ptzViewer.getWhiteView());
        this.ptzViewer.updateRedViewPosition(p, tl, this.ptzViewer.getRedView());
    }

    /**
     * Does nothing until the MediaView has been laid out, that is until width and height are not
     * both zero. Then it pins the viewer 20 px from the top-left corner.
     */
    public final void updatePtzLayout() {
        if (this.device == null) {
            return;
        }
        int w = this.mediaView.getWidth();
        int h = this.mediaView.getHeight();
        if ((w == 0) && (h == 0)) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.ptzViewer.getLayoutParams();
        params.leftMargin = 20;
        params.topMargin = 20;
        this.ptzViewer.setLayoutParams(params);

        ViewRect r = this.device.viewRect;
        int p = r.panPosition;
        int tl = r.tiltPosition;
        // Integer.MIN_VALUE in either axis is treated as no known position, so the margins are set
        // but nothing is drawn.
        if ((p == Integer.MIN_VALUE) || (tl == Integer.MIN_VALUE)) {
            return;
        }
        updatePtzPosition();
    }

    /**
     * Copies the white view's margins onto the red view and then hides the red one. The target
     * marker returns to the current position.
     */
    public void ptzAction() {
        this.ptzViewer.copyMargins(this.ptzViewer.getWhiteView(), this.ptzViewer.getRedView());
        this.ptzViewer.hideRedView();
    }

    public void removeListener() {
        if (this.mediaView != null) {
            AppLog.a(TAG, "removeListener", "start");
            this.mediaView.setListener(null);
        }
    }

    /**
     * Runs on the handler looper through SHOW_PLAYING. Resetting zoom to 1.0 re-enables the touch
     * PTZ path, which requires zoom 1.0, and re-attaches the recorder to the current device and
     * view.
     */
    public final void showPlayingView() {
        try {
            if ((this.streamConfig == null) || (this.device == null)) {
                return;
            }

            if ((this.streamConfig.enabled) && ((this.device.type == DeviceInfo.DeviceType.CAMERA_DEVICE))) {
                updatePtzLayout();
            }

            this.device.zoom = 1.0D;
            if (this.recorder != null) {
                this.recorder.view = this.mediaView;
                this.recorder.device = this.device;
                this.recorder.attach(this.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.d(TAG, "showPlaying", "Exception: " + e);
        }
    }

    /**
     * Posts SHOW_PLAYING instead of calling showPlayingView directly. The media callback thread
     * then never touches views itself.
     */
    public void sendShowPlaying() {
        this.handler.sendMessage(this.handler.obtainMessage(PlayerMessage.SHOW_PLAYING.ordinal(), null));
    }

    /**
     * Despite its name, this shows the PTZ viewer when the stream is enabled on a camera device
     * and the viewer is not already visible. onScroll calls it on the first drag step.
     */
    public void hidePtzViewer() {
        if (this.streamConfig == null) {
            return;
        }
        if (this.device == null) {
            return;
        }
        if ((this.streamConfig.enabled) && (this.device.type == DeviceInfo.DeviceType.CAMERA_DEVICE) && (this.ptzViewer.getVisibility() != View.VISIBLE)) {
            this.ptzViewer.show();
        }
    }

    public void markLiveStarted() {
        this.messageShown = true;
        this.spinnerShown = false;
        this.timerShown = true;
    }

    /**
     * The handler does no UI work for START_LIVEVIEW. The event listener is installed before the
     * PlayThread starts, so the first events of the new stream are received. The worker is paused
     * here, and MV_FRAME_READY sets it running again.
     */
    public void startLiveView() {
        if (this.mediaView != null) {
            this.handler.sendMessage(this.handler.obtainMessage(PlayerMessage.START_LIVEVIEW.ordinal(), null));
            this.mediaView.setListener(new MediaEventListener());

            if (this.controller != null) {
                if (this.controller.device != null) {
                    if (this.controller.device.type == DeviceInfo.DeviceType.CAMERA_DEVICE) {
                        this.controller.streamer.config = this.controller.streamConfig;
                        this.controller.worker.setRunning(false);
                        new PlayThread(this.controller).start();
                    }
                }
            }
        }
    }

    /**
     * Setting the timer to null makes the next showCountDown build a fresh timer from the current
     * timerDurationMs.
     */
    public final void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    public void stopLiveView() {
        if (this.infoView != null) {
            this.infoView.setInfoVisible(false);
        }
        if (this.mediaView != null) {
            this.mediaView.stopVideo();
        }
    }

    public void hidePtzPointIfVisible() {
        if ((this.ptzViewer != null) && (this.ptzViewer.getVisibility() == View.VISIBLE)) {
            this.ptzViewer.hide();
        }
    }

    /**
     * isChangeSrc is only passed on to the streamer's stopStream for camera devices.
     */
    public void stopPlayback(final boolean isChangeSrc) {
        if (this.mediaView != null) {
            if (this.infoView != null) {
                this.infoView.setInfoVisible(false);
            }

            // Read before any stop call, so it reflects the state on entry. onStreamStopped is
            // sent from this block only if the view was not playing then.
            boolean wasPlaying = this.mediaView.isPlaying();

            if (this.controller != null) {
                if (this.controller.worker != null) {
                    this.controller.worker.stop();
                }

                if (this.controller.mediaView != null) {
                    this.controller.mediaView.stopVideo();
                }

                // For cameras, the streamer's config is cleared before the stream stops.
                if (this.controller.device.type == DeviceInfo.DeviceType.CAMERA_DEVICE) {
                    this.controller.streamer.config = null;
                    this.controller.streamer.stopStream(isChangeSrc);
                }

            }

            if (!wasPlaying && this.listener != null) {
                this.listener.onStreamStopped(this, this.device);
            }

            // In Quad mode this posts STOP_LIVEVIEW, which the handler treats as a no-op, and
            // cancels the countdown the same way cancelCountDown does.
            if(this.viewMode == AppConfig.ViewMode.Quad){
                this.handler.sendMessage(this.handler.obtainMessage(PlayerMessage.STOP_LIVEVIEW.ordinal(), null));

                if(this.countDownTimer != null){
                    this.countDownTimer.cancel();
                    this.countDownTimer = null;
                }

            }

            if (this.fileMode) {
                this.mediaView.stopVideo();
                if (this.listener != null) {
                    this.listener.onStreamStopped(this, this.device);
                }
            }
        }

    }

    /**
     * PlayThreadRunnable gets this view and runs on a new plain thread, not on the handler looper.
     */
    public void playPlayerTask() {
        new Thread(new PlayThreadRunnable(this)).start();
    }

    /**
     * The flash overlay fades from opaque to transparent over 50 ms while the shutter sound plays.
     * Both completion listeners get this view, and the sound listener also gets the MediaPlayer so
     * it can act on it when playback ends.
     */
    public void playCaptureEffect() {
        this.flashLayout.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(50);
        alphaAnimation.setAnimationListener(new FlashAnimationListener(this));
        this.flashLayout.startAnimation(alphaAnimation);
        MediaPlayer mediaPlayer=MediaPlayer.create(this.context, R.raw.camera_click);
        mediaPlayer.setOnCompletionListener(new CaptureCompletionListener(this, mediaPlayer));
        mediaPlayer.start();
    }

    /**
     * Every call replaces the recorder with a new one. Because recorder.device is this.device, the
     * zoom reset applies to the shared device. The listener is set before startPlayback, so the
     * start events are delivered.
     */
    public void startFilePlayback(String file) {
        this.fileMode = true;
        VideoConfig videoConf = new VideoConfig();
        videoConf.playbackMode = VideoConfig.PlaybackMode.FILE;
        this.mediaView.setVideoConfig(videoConf);

        this.recorder = new Recorder();
        this.recorder.view = this.mediaView;
        this.recorder.device = this.device;
        this.recorder.device.zoom = 1.0D;
        this.recorder.attach(this.context);

        this.mediaView.setListener(new MediaEventListener());
        this.mediaView.startPlayback(file);
    }

    /**
     * Returns null when nothing is playing. Otherwise the MediaView writes the capture to path in
     * the given format and returns the bitmap.
     */
    public Bitmap captureFrame(String path, VideoConfig.ImageFormat format) {
        if (this.mediaView.isPlaying()) {
            return this.mediaView.captureBitmap(path, format);
        }

        return null;
    }

    public final void hidePtzPoint() {
        this.ptzPoint.setVisibility(View.GONE);
    }

    /**
     * Passes the device's pan and tilt limits, max before min, to the viewer. TouchListener calls
     * this lazily while both spans are still zero.
     */
    public void updatePtzPan() {
        if (this.device == null) {
            return;
        }
        ViewRect r = this.device.viewRect;
        int rp = r.panMax;
        int lp = r.panMin;
        int tr = r.tiltMax;
        int tl = r.tiltMin;
        this.ptzViewer.setPanTiltRange(rp, lp, tr, tl);
    }

    /**
     * Called for SHOW_INFO. Frame-ready is shown only while the flag is set and the MediaView is
     * actually playing. When info is disabled app-wide, the panel is just hidden.
     */
    public static void showInfo(SolsalixCamPlayer player) {
        if (player.infoView != null) {
            if (!AppConfig.infoEnabled) {
                player.infoView.setInfoVisible(false);
            } else {
                player.infoView.setDevice(player.device);
                player.infoView.setIpcamMode(player.viewMode);
                player.infoView.setSelected(player.active);
                if (player.frameReady && (player.mediaView != null) && player.mediaView.isPlaying()) {
                    player.infoView.setFrameReady(player.frameReady);
                } else {
                    player.infoView.setFrameReady(false);
                }
                player.infoView.setInfoVisible(true);
            }
        }
    }

    /**
     * With the default duration the label reads ": 300". An existing timer object is reused, so a
     * changed timerDurationMs affects the timer only after cancelCountDown has cleared it.
     */
    public static void showCountDown(SolsalixCamPlayer player) {
        player.countDownText.setText(": " + String.valueOf(player.timerDurationMs / 1000));
        player.reconnectImage.setVisibility(View.GONE);
        if (player.countDownTimer == null) {
            player.countDownTimer = new PlaybackCountDownTimer(player, player.timerDurationMs, 1000L);
        }
        player.countDownTimer.start();
    }

    /**
     * Puts the overlays back to their state after init, clears the three state flags and drops any
     * running countdown.
     */
    public static void resetItems(SolsalixCamPlayer player) {
        player.viewFlipper.setVisibility(GONE);
        player.timerLayout.setVisibility(GONE);
        player.reconnectImage.setVisibility(GONE);
        player.messageShown = false;
        player.spinnerShown = false;
        player.timerShown = false;
        player.cancelCountDown();
    }

    /**
     * Returns quietly if any of the three panel views is missing. Showing the spinner starts a
     * 180000 ms (three-minute) timer with one-second ticks. trickLayout is always set opposite to
     * the message panel.
     */
    public static void showSpinnerState(SolsalixCamPlayer player, boolean isVisible) {
        if (player.messageLayout == null) {
            return;
        }
        if (player.messageText == null) {
            return;
        }
        if (player.spinner == null) {
            return;
        }
        if (isVisible) {
            player.messageLayout.setVisibility(VISIBLE);
            player.spinner.setVisibility(VISIBLE);
            player.messageText.setVisibility(GONE);
            if (player.spinnerTimer == null) {
                player.spinnerTimer = new SpinnerCountDownTimer(player, 180000L, 1000L);
            }
            player.spinnerTimer.start();
            player.trickLayout.setVisibility(GONE);
        } else {
            player.messageLayout.setVisibility(GONE);
            player.spinner.setVisibility(GONE);
            player.messageText.setVisibility(GONE);
            if (player.spinnerTimer != null) {
                player.spinnerTimer.cancel();
                player.spinnerTimer = null;
            }
            player.trickLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * For an offline device, the offline string replaces the given message. As with the spinner,
     * trickLayout is hidden while the panel is shown.
     */
    public static void setMessageState(SolsalixCamPlayer player, boolean isVisible, String message) {
        if (player.messageLayout == null) {
            return;
        }
        if (player.messageText == null) {
            return;
        }
        if (player.spinner == null) {
            return;
        }
        if (isVisible) {
            player.messageLayout.setVisibility(VISIBLE);
            player.messageText.setVisibility(VISIBLE);
            player.spinner.setVisibility(GONE);
            if ((player.device != null) && (!player.device.online)) {
                player.messageText.setText(player.getResources().getString(R.string.offline));
            } else {
                player.messageText.setText(message);
            }

            player.trickLayout.setVisibility(GONE);
        } else {
            player.messageLayout.setVisibility(GONE);
            player.messageText.setVisibility(GONE);
            player.spinner.setVisibility(GONE);
            player.trickLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Local devices leave the countdown alone. For the rest, a host string containing the loopback
     * literal shows the countdown and any other host hides it. Both paths go through the handler.
     */
    public static void updateCountDownState(SolsalixCamPlayer player) {
        if (player.device.local) {
            return;
        }
        if (!player.device.host.contains("127.0.0.1")) {
            player.handler.sendMessage(player.handler.obtainMessage(SolsalixCamPlayer.PlayerMessage.HIDE_COUNTDOWN.ordinal(), null));
        } else {
            player.handler.sendMessage(player.handler.obtainMessage(SolsalixCamPlayer.PlayerMessage.SHOW_COUNTDOWN.ordinal(), null));
        }
    }

    /** Handles a single-finger PTZ touch: remembers the start point on down and moves the camera on up. */
    public static void handleTouch(SolsalixCamPlayer player, MotionEvent motionEvent) {
        if (player.device != null) {
            int m = motionEvent.getAction();
            // ACTION_DOWN records a start point only when the viewer or its red view is hidden.
            // Panning follows the device's main stream flag, not streamConfig.
            if (m == MotionEvent.ACTION_DOWN) {
                if ((player.ptzViewer.getVisibility() != View.VISIBLE) || (player.ptzViewer.getRedView().getVisibility() != View.VISIBLE)) {
                    if (!player.device.mainStream.enabled) {
                        player.panning = false;
                    } else {
                        player.panning = true;
                    }
                    player.touchX = (int) motionEvent.getX();
                    player.touchY = (int) motionEvent.getY();
                }
            } else if (m == MotionEvent.ACTION_UP) {
                // The PTZ point is hidden on every ACTION_UP. A move is sent only when a pan is
                // under way and the red target is visible.
                player.hidePtzPoint();
                if (player.panning && (player.ptzViewer.getRedView().getVisibility() == View.VISIBLE)) {
                    int rp = player.device.viewRect.panPosition;
                    int tl = player.device.viewRect.tiltPosition;
                    if ((rp == Integer.MIN_VALUE) || (tl == Integer.MIN_VALUE)) {
                        player.ptzViewer.hide();
                        return;
                    }
                    // For example, pan 0..360, tilt 0..90 and move scales 0.5 and 0.25 give rx =
                    // 180 and ry = 90 - 22 = 68. Adding the minimums gives the target (180, 68). A
                    // larger Y scale lowers the tilt target.
                    int rx = player.device.viewRect.panMax - player.device.viewRect.panMin;
                    int ry = player.device.viewRect.tiltMax - player.device.viewRect.tiltMin;
                    if ((rx == 0) && (ry == 0)) {
                        player.ptzViewer.hide();
                        return;
                    }
                    rx = (int) (player.ptzViewer.getXMoveScale() * rx);
                    ry -= (int) (player.ptzViewer.getYMoveScale() * ry);
                    rx += player.device.viewRect.panMin;
                    ry += player.device.viewRect.tiltMin;
                    // Clamps the target into the device's pan and tilt limits, so scales outside
                    // 0..1 cannot request a position out of range.
                    if (rx < player.device.viewRect.panMin) {
                        rx = player.device.viewRect.panMin;
                    }
                    if (rx > player.device.viewRect.panMax) {
                        rx = player.device.viewRect.panMax;
                    }
                    if (ry < player.device.viewRect.tiltMin) {
                        ry = player.device.viewRect.tiltMin;
                    }
                    if (ry > player.device.viewRect.tiltMax) {
                        ry = player.device.viewRect.tiltMax;
                    }
                    // If the target equals the current position, no command is sent and the viewer
                    // simply hides.
                    if ((rx == rp) && (ry == tl)) {
                        player.ptzViewer.hide();
                        return;
                    }
                    // When PtzManager holds no command for this uid, nothing is sent and the red
                    // view stays up. PtzMoveCallback receives this view for the reply.
                    PtzCommand command = PtzManager.getInstance().getCommand(player.device.uid);
                    if (command != null) {
                        command.move(rx, ry, new PtzMoveCallback(player));
                    }
                }
            }
        }
    }

    /**
     * Receives MediaView events, which may come from a non-UI thread. Any view work is posted
     * through the handler, except the infoView and device field updates made directly here.
     */
    public class MediaEventListener implements MediaView.EventListener {
        public MediaEventListener() {
        }

        @Override
        public void onEvent(int event, Object data) {
            if (event == 1890) {
                // video resolution
                if (data instanceof MediaView.StringPair) {
                    // The frame-ready flag is set even when not playing, but infoView is updated
                    // only while the view plays. The pair's two values become the device's video
                    // width and height.
                    SolsalixCamPlayer.this.frameReady = true;
                    if ((SolsalixCamPlayer.this.mediaView != null) && SolsalixCamPlayer.this.mediaView.isPlaying()) {
                        SolsalixCamPlayer.this.infoView.setFrameReady(frameReady);
                    }
                    MediaView.StringPair sp = (MediaView.StringPair) data;
                    SolsalixCamPlayer.this.device.videoWidth = sp.first;
                    SolsalixCamPlayer.this.device.videoHeight = sp.second;
                }
            } else if (event == 1895) {
                // MV_FRAME_READY
                AppLog.b(TAG, "MediaViewListener", "MV_FRAME_READY " + SolsalixCamPlayer.this.device.name);
                // SHOW_PLAYING is posted before the listener is told, so the PTZ layout and
                // recorder attach are queued first.
                SolsalixCamPlayer.this.sendShowPlaying();
                if (SolsalixCamPlayer.this.listener != null) {
                    SolsalixCamPlayer.this.listener.onFrameReady(SolsalixCamPlayer.this, SolsalixCamPlayer.this.device);
                }

                // In Quad mode the message and spinner are hidden through the handler, and the
                // controller's size string is reformatted. For example "1280x720" becomes "1280 x
                // 720" in device.resolution.
                if (SolsalixCamPlayer.this.viewMode == AppConfig.ViewMode.Quad) {
                    showMessage(false, "");
                    setSpinnerVisible(false);
                    updateCountDownState(SolsalixCamPlayer.this);
                    StreamInfo info = SolsalixCamPlayer.this.controller.device.streamInfo;
                    if (info != null) {
                        SolsalixCamPlayer.this.device.streamInfo = SolsalixCamPlayer.this.controller.device.streamInfo;
                        String[] token = info.size.split("x");
                        int w = Integer.parseInt(token[0]);
                        int h = Integer.parseInt(token[1]);
                        SolsalixCamPlayer.this.device.resolution = String.format("%d x %d", new Object[]{Integer.valueOf(w), Integer.valueOf(h)});
                    }
                }
                // Resumes the worker that startLiveView paused, now that frames are arriving.
                if (SolsalixCamPlayer.this.device.type == DeviceInfo.DeviceType.CAMERA_DEVICE) {
                    SolsalixCamPlayer.this.controller.worker.setRunning(true);
                }

            } else if (event == 1893) {
                // MV_COMPLETE
                AppLog.b(TAG, "MediaViewListener", "MV_COMPLETE");
            } else if (event == 1892) {
                // MV_ERROR
                String errorText = "";
                AppLog.b(TAG, "MediaViewListener", "MV_ERROR " + SolsalixCamPlayer.this.device.name);
                // Frame-ready is cleared before the error is classified, so the info panel stops
                // showing a live frame.
                SolsalixCamPlayer.this.frameReady = false;
                SolsalixCamPlayer.this.infoView.setFrameReady(frameReady);
                if (data != null) {
                    if (data instanceof String) {
                        errorText = (String) data;
                        AppLog.b(TAG, "MediaViewListener", "MV_ERROR " + errorText);
                    }
                }

                // The error text is matched by substring. Decoder init failures map to
                // Stream_Video_Init_Fail, IO errors to Stream_Video_Time_Out, and anything else,
                // including non-string data, to Stream_Video_Error.
                if (errorText.contains("init decoder fail")) {
                    if (SolsalixCamPlayer.this.listener != null) {
                        SolsalixCamPlayer.this.listener.onConnectFailed(SolsalixCamPlayer.this, SolsalixCamPlayer.this.device, ConnectState.Stream_Video_Init_Fail);
                    }
                } else if (errorText.contains("IO Error")) {
                    if (SolsalixCamPlayer.this.listener != null) {
                        SolsalixCamPlayer.this.listener.onConnectFailed(SolsalixCamPlayer.this, SolsalixCamPlayer.this.device, ConnectState.Stream_Video_Time_Out);
                    }
                } else if (SolsalixCamPlayer.this.listener != null) {
                    if (!SolsalixCamPlayer.this.retryPending) {
                        SolsalixCamPlayer.this.listener.onConnectFailed(SolsalixCamPlayer.this, SolsalixCamPlayer.this.device, ConnectState.Stream_Video_Error);
                    } else {
                        SolsalixCamPlayer.this.retryPending = false;
                    }
                }
            } else if (event == 1891) {
                // MV_START_PLAY
                AppLog.b(TAG, "MediaViewListener", "MV_START_PLAY " + SolsalixCamPlayer.this.device.name);
                AppLog.a(TAG, "MediaViewListener", " GetLiveViewLog => start play " + timeFormat.format(System.currentTimeMillis()));
                // For NVR devices the device field is reassigned here, so the listener and later
                // events get that new object.
                if (SolsalixCamPlayer.this.device.type == DeviceInfo.DeviceType.NVR_DEVICE) {
                    SolsalixCamPlayer.this.device = D.a(PlaylistManager.getInstance().current);
                }
                if (SolsalixCamPlayer.this.listener != null) {
                    // In file mode the frame-ready callback fires on start-play. The live path
                    // fires it on MV_FRAME_READY instead.
                    if (SolsalixCamPlayer.this.fileMode) {
                        SolsalixCamPlayer.this.listener.onFrameReady(SolsalixCamPlayer.this, SolsalixCamPlayer.this.device);
                    }
                }
            } else if (event == 1896) {
                // MV_STREAM_STOPED
                AppLog.b(TAG, "MediaViewListener", "MV_STREAM_STOPED " + SolsalixCamPlayer.this.device.name);
                if (SolsalixCamPlayer.this.listener != null) {
                    SolsalixCamPlayer.this.listener.onStreamStopped(SolsalixCamPlayer.this, SolsalixCamPlayer.this.device);
                }
            }
        }
    }

    /**
     * Messages carry ordinal() as their what, and the handler maps it back with values()[what].
     * Reordering these constants changes which action a queued message runs.
     */
    public enum PlayerMessage {
        INITSURFACE,
        START_LIVEVIEW,
        STOP_LIVEVIEW,
        SHOW_PLAYING,
        SHOW_INFO,
        PTZ_ACTION,
        SHOW_MESSAGE,
        HIDE_MESSAGE,
        SHOW_SPINNER,
        HIDE_SPINNER,
        SHOW_COUNTDOWN,
        HIDE_COUNTDOWN,
        RESET_ITEMS,
    }

    /**
     * Holds the view weakly, so pending messages do not keep a detached player alive. Messages
     * that arrive after the view has been collected are dropped.
     */
    public static class PlayerHandler extends Handler {
        public final WeakReference<SolsalixCamPlayer> playerRef;

        public PlayerHandler(SolsalixCamPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                SolsalixCamPlayer player = playerRef.get();
                if (player != null) {
                    // A what outside the enum range throws here and is caught below, so a bad
                    // message is logged, not fatal.
                    PlayerMessage pm = PlayerMessage.values()[msg.what];
                    // START_LIVEVIEW and STOP_LIVEVIEW need no UI work
                    if ((pm != PlayerMessage.START_LIVEVIEW) && (pm != PlayerMessage.STOP_LIVEVIEW)) {
                        if (pm == PlayerMessage.SHOW_PLAYING) {
                            player.showPlayingView();

                        } else if (pm == PlayerMessage.SHOW_INFO) {
                            showInfo(player);

                        } else if (pm == PlayerMessage.PTZ_ACTION) {
                            // obj must be an Integer. 32 resets the red target through ptzAction,
                            // 65 hides the viewer, and any other value does nothing.
                            int ptzEvent = (Integer) msg.obj;
                            if (ptzEvent == 32) {
                                player.ptzAction();
                            } else if (ptzEvent == 65) {
                                player.ptzViewer.hide();
                            }
                        } else if (pm == PlayerMessage.SHOW_MESSAGE) {
                            // A null message text becomes an empty string before it reaches
                            // setMessageState.
                            String data = (String) msg.obj;
                            if (data == null) {
                                data = "";
                            }
                            setMessageState(player, true, data);
                        } else if (pm == PlayerMessage.HIDE_MESSAGE) {
                            setMessageState(player, false, "");
                        } else if (pm == PlayerMessage.SHOW_SPINNER) {
                            showSpinnerState(player, true);
                        } else if (pm == PlayerMessage.HIDE_SPINNER) {
                            showSpinnerState(player, false);
                        } else if (pm == PlayerMessage.SHOW_COUNTDOWN) {
                            showCountDown(player);
                        } else if (pm == PlayerMessage.HIDE_COUNTDOWN) {
                            // Uses INVISIBLE, not GONE, so the timer keeps its layout space while
                            // hidden.
                            player.timerLayout.setVisibility(INVISIBLE);
                        } else if (pm == PlayerMessage.RESET_ITEMS) {
                            resetItems(player);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppLog.d(SolsalixCamPlayer.TAG, "myHandler", "Exception: " + e);
            }

            // The base Handler's handleMessage is also called for every message, including ones
            // that failed above.
            super.handleMessage(msg);
        }
    }

    /**
     * Acts only when a recorder exists and the app-wide view mode is not Quad. Note that it reads
     * AppConfig's mode, not this view's. Cameras with a controller go to PTZ handling or to the
     * recorder. Cameras without a controller are ignored, and other device types go straight to
     * the recorder.
     */
    private class TouchListener implements View.OnTouchListener {
        public TouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                if (SolsalixCamPlayer.this.recorder != null) {
                    if (AppConfig.getInstance().viewMode != AppConfig.ViewMode.Quad) {
                        if ((SolsalixCamPlayer.this.device != null) && (SolsalixCamPlayer.this.device.type == DeviceInfo.DeviceType.CAMERA_DEVICE)) {
                            if (SolsalixCamPlayer.this.controller != null) {
                                // The PTZ path needs zoom at exactly 1.0, a single pointer and the
                                // PTZ view enabled. Anything else cancels panning and hands the
                                // event to the recorder.
                                if ((SolsalixCamPlayer.this.device.zoom == 1.0d) && (motionEvent.getPointerCount() == 1) && (SolsalixCamPlayer.this.ptzViewEnabled)) {
                                    if (SolsalixCamPlayer.this.streamConfig.enabled) {
                                        // Pan/tilt limits are loaded on first use, while both
                                        // viewer spans are still zero.
                                        if ((SolsalixCamPlayer.this.ptzViewer.getPanSpan() == 0) && (SolsalixCamPlayer.this.ptzViewer.getTiltSpan() == 0)) {
                                            SolsalixCamPlayer.this.updatePtzPan();
                                        }
                                        int p = SolsalixCamPlayer.this.ptzViewer.getPanPosition();
                                        int tl = SolsalixCamPlayer.this.ptzViewer.getTiltPosition();
                                        // If the viewer has no position yet, it is seeded from the
                                        // device's current pan/tilt before the touch is handled.
                                        if ((p == Integer.MIN_VALUE) || (tl == Integer.MIN_VALUE)) {
                                            SolsalixCamPlayer.this.ptzViewer.setPanTiltPosition(SolsalixCamPlayer.this.device.viewRect.panPosition, SolsalixCamPlayer.this.device.viewRect.tiltPosition);
                                        }
                                        handleTouch(SolsalixCamPlayer.this, motionEvent);
                                    }
                                } else {
                                    SolsalixCamPlayer.this.panning = false;
                                    SolsalixCamPlayer.this.ptzViewer.hide();
                                    SolsalixCamPlayer.this.hidePtzPoint();
                                    SolsalixCamPlayer.this.recorder.dispatchTouch(motionEvent);
                                }
                            }
                        } else {
                            SolsalixCamPlayer.this.panning = false;
                            SolsalixCamPlayer.this.ptzViewer.hide();
                            SolsalixCamPlayer.this.hidePtzPoint();
                            SolsalixCamPlayer.this.recorder.dispatchTouch(motionEvent);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The detector always sees the event, even after an exception above, and its result
            // becomes the touch result.
            return SolsalixCamPlayer.this.gestureDetector.onTouchEvent(motionEvent);
        }
    }

    /**
     * Any state other than CONNECT_SUCCESS or AUDIO_CONNECTED counts as a failure. It clears
     * frame-ready and is forwarded to the listener.
     */
    public void onConnectEvent(ConnectState connectState) {
        if ((connectState != ConnectState.CONNECT_SUCCESS) && (connectState != ConnectState.AUDIO_CONNECTED)) {
            this.frameReady = false;
            this.infoView.setFrameReady(frameReady);
            if (this.listener != null) {
                this.listener.onConnectFailed(this, this.device, connectState);
            }
        }
    }

    /**
     * Posts to the handler instead of touching views, so it can be called from any thread. The
     * text travels as the message obj.
     */
    public void showMessage(boolean isShow, String msg) {
        if (isShow) {
            this.handler.sendMessage(this.handler.obtainMessage(PlayerMessage.SHOW_MESSAGE.ordinal(), msg));
        } else {
            this.handler.sendMessage(this.handler.obtainMessage(PlayerMessage.HIDE_MESSAGE.ordinal(), null));
        }
    }

    public void setSpinnerVisible(boolean isVisible) {
        if (isVisible) {
            this.handler.sendMessage(this.handler.obtainMessage(PlayerMessage.SHOW_SPINNER.ordinal(), null));
        } else {
            this.handler.sendMessage(this.handler.obtainMessage(PlayerMessage.HIDE_SPINNER.ordinal(), null));
        }
    }

    /**
     * Returning true from onDown makes the detector report the DOWN as consumed. TouchListener
     * returns that value, so the rest of the gesture is delivered to this view.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        /**
         * Swipes are handled only for NVR devices at scale 1.0. A left swipe picks the previous
         * playlist item and a right swipe the next, wrapping at both ends. For example, with three
         * items and the current one at index 0, a left swipe picks index 2.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            CamDevice device = SolsalixCamPlayer.this.device;
            if (device == null) {
                return false;
            }
            if ((device.type != DeviceInfo.DeviceType.NVR_DEVICE) || (SolsalixCamPlayer.this.mediaView.getCurrentScale() != 1.0D)) {
                return false;
            }
            MediaItem prevItem = null;
            if ((event1.getX() - event2.getX() > SolsalixCamPlayer.this.swipeThreshold) && (Math.abs(velocityX) > SolsalixCamPlayer.this.swipeVelocity)) {
                AppLog.d(SolsalixCamPlayer.TAG, "MyGesture", "Left");
                PlaylistManager pm = PlaylistManager.getInstance();
                MediaItem item = null;
                // The loop checks every item. If several share the current uid, the last match
                // decides the choice.
                for (int i = 0; i < pm.items.size(); ++i) {
                    if (pm.items.get(i).uid.equals(pm.current.uid)) {
                        if (i == 0) {
                            item = pm.items.get(pm.items.size() - 1);
                        } else {
                            item = pm.items.get(i - 1);
                        }
                    }
                }
                prevItem = item;
            } else if ((event2.getX() - event1.getX() > SolsalixCamPlayer.this.swipeThreshold) && (Math.abs(velocityX) > SolsalixCamPlayer.this.swipeVelocity)) {
                AppLog.d(SolsalixCamPlayer.TAG, "MyGesture", "Right");
                PlaylistManager pm = PlaylistManager.getInstance();
                MediaItem item = null;
                for (int i = 0; i < pm.items.size(); ++i) {
                    if (pm.items.get(i).uid.equals(pm.current.uid)) {
                        if (i == pm.items.size() - 1) {
                            item = pm.items.get(0);
                        } else {
                            item = pm.items.get(i + 1);
                        }
                    }
                }
                prevItem = item;
            }
            if (prevItem != null) {
                SolsalixCamPlayer.this.mediaView.stopVideo();
                PlaylistManager.getInstance().getListener();
                throw null;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            // Preferences are read on each scroll event. When arrow mode is on, drags are ignored
            // here entirely.
            SolsalixCamPlayer.this.prefs = SolsalixCamPlayer.this.getContext().getSharedPreferences("CAMDATA", Context.MODE_PRIVATE);
            boolean useArrowMode = SolsalixCamPlayer.this.prefs.getBoolean("arrowmode", false);
            if (!useArrowMode) {
                // panning is set only by ACTION_DOWN in handleTouch, so a drag that did not start
                // on the PTZ path does nothing. onPanStart fires on every scroll step.
                if (!SolsalixCamPlayer.this.panning) {
                    return false;
                }
                if (SolsalixCamPlayer.this.listener != null) {
                    SolsalixCamPlayer.this.listener.onPanStart();
                }
                // On the first drag step the viewer is shown and the point is placed where the
                // finger went down.
                if (SolsalixCamPlayer.this.ptzViewer.getVisibility() != View.VISIBLE) {
                    SolsalixCamPlayer.this.hidePtzViewer();
                    movePtzPoint(SolsalixCamPlayer.this, touchX, touchY);
                }
                // The red target moves by a fifth of each scroll delta. For example, a distanceX
                // of 50 moves it 10 pixels.
                SolsalixCamPlayer.this.ptzViewer.setRedViewMoveX((int) (distanceX * 0.2));
                SolsalixCamPlayer.this.ptzViewer.setRedViewMoveY((int) (distanceY * 0.2));
                SolsalixCamPlayer.this.ptzViewer.moveView(
                        SolsalixCamPlayer.this.ptzViewer.getRedViewMoveX(),
                        SolsalixCamPlayer.this.ptzViewer.getRedViewMoveY(),
                        SolsalixCamPlayer.this.ptzViewer.getRedView());
            }
            // Always returns false, so scrolls are never reported as consumed.
            return false;
        }
    }

    /**
     * Decodes the point bitmap on each call to learn its size. The point is centred on the touch
     * and clamped inside the MediaView. For example, a 40x40 bitmap in a 640x360 view at touch
     * (10, 350) gives x = -10, clamped to 0, and y = 330, clamped to 320.
     */
    public static void movePtzPoint(SolsalixCamPlayer player, int px, int py) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.ptzPoint.getLayoutParams();
        Context context = player.getContext();
        Resources resources = context.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.liveview_point_button);
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        int mw = player.mediaView.getWidth();
        int mh = player.mediaView.getHeight();
        int x = px - bw / 2;
        int y = py - bh / 2;
        if (x < 0) {
            x = 0;
        }
        if (x > mw - bw) {
            x = mw - bw;
        }
        if (y < 0) {
            y = 0;
        }
        if (y > mh - bh) {
            y = mh - bh;
        }
        // Left|top gravity makes the margins measure from the top-left corner of the frame.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = x;
        params.topMargin = y;
        player.ptzPoint.setLayoutParams(params);
        player.ptzPoint.setVisibility(VISIBLE);
    }

    /**
     * Draws the white view at the device's current position and the red view at the given
     * pan/tilt. The gap between them shows the pending move.
     */
    public void drawPtzRect(int px, int py) {
        if (this.device == null) {
            return;
        }
        int rp = this.device.viewRect.panPosition;
        int tl = this.device.viewRect.tiltPosition;
        this.ptzViewer.updateRedViewPosition(rp, tl, this.ptzViewer.getWhiteView());

        this.ptzViewer.updateRedViewPosition(px, py, this.ptzViewer.getRedView());
    }

    /**
     * The degree text is shown with the Celsius or Fahrenheit unit string appended.
     */
    public void setTempText(String degree, boolean isCelsius) {
        if (isCelsius) {
            this.tempText.setText(degree + this.context.getString(R.string.celsius));
        } else {
            this.tempText.setText(degree + this.context.getString(R.string.fahrenheit));
        }
    }

    /**
     * Works like setMessageState but also toggles msgIcon. It changes views directly on the
     * caller's thread instead of posting to the handler, so it must be called on the UI thread.
     * All four views must exist.
     */
    public void showMessageWithIcon(boolean isShow, String msg, int iconId) {
        if (!isShow) {
            if ((this.messageLayout != null)
                    && (this.messageText != null)
                    && (this.spinner != null)
                    && (this.msgIcon != null)) {
                this.messageLayout.setVisibility(View.GONE);
                this.messageText.setVisibility(View.GONE);
                this.spinner.setVisibility(View.GONE);
                this.msgIcon.setVisibility(View.GONE);

                this.trickLayout.setVisibility(View.VISIBLE);
            }
        } else if ((this.messageLayout != null)
                && (this.messageText != null)
                && (this.spinner != null)
                && (this.msgIcon != null)) {
            this.messageLayout.setVisibility(View.VISIBLE);
            this.messageText.setVisibility(View.VISIBLE);
            this.msgIcon.setVisibility(View.VISIBLE);
            this.spinner.setVisibility(View.GONE);

            if ((this.device != null) && (!this.device.online)) {
                this.messageText.setText(this.getResources().getString(R.string.offline));
            } else {
                this.messageText.setText(msg);
            }
            this.msgIcon.setImageResource(iconId);

            this.trickLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks this view raises for connection failures, stream stops, first frames and pan
     * starts.
     */
    public static interface PlayerListener {
        void onConnect(SolsalixCamPlayer player, CamDevice device);

        void onConnectFailed(SolsalixCamPlayer player, CamDevice device, ConnectState state);

        void onDisconnect(SolsalixCamPlayer player, CamDevice device);

        /**
         * Raised from onScroll on each drag step while panning.
         */
        void onPanStart();

        void onPanEnd();

        void onSelected(SolsalixCamPlayer player, CamDevice device);

        void onStreamStopped(SolsalixCamPlayer player, CamDevice device);

        void onFrameReady(SolsalixCamPlayer player, CamDevice device);
    }
}
