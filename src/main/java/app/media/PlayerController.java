/*
 * Drives one ExoPlayer instance and the custom controls inside its SimpleExoPlayerView. bindViews
 * finds the controls and sends their clicks to a ControlsListener. loadUrl posts a PlayerTask to
 * the handler, which creates the player if needed and prepares a media source, and the player's
 * state and error callbacks come back through this class to a PlaybackListener. A one-second
 * ticker is started by resume and notifyPlaybackStarted and stopped by pause, stop, release and
 * the ended state. release saves the position and play flag and sets released, after which loadUrl
 * does nothing.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.drarano.unify.view.coutinuesRecordingPickerView.ContinuesRecordingPickerView;
import app.geofence.MultiCallback;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class PlayerController implements Player.EventListener {

    /**
     * Auto-hide delay for the controller; the -1 passed elsewhere keeps the controller on screen
     * until something hides it.
     */
    public static final int TIMEOUT_MS = 5000;
    public RelativeLayout topBar;
    public TextView positionText;
    public DefaultTimeBar seekBar;
    public TextView durationText;
    public ImageView skipBackButton;
    public ImageView playPauseButton;
    public ImageView skipForwardButton;
    public ImageView settingsButton;
    public ImageView closeButton;
    public RelativeLayout bufferingLayout;
    public ContinuesRecordingPickerView recordingPicker;
    public ConstraintLayout fullControls;
    public ConstraintLayout compactControls;
    public ConstraintLayout errorPanel;
    public TextView labelText;
    /** The action beside the message over an idle player (PlaybackCallback shows it with the empty-list message). */
    public View messageAction;
    public ImageView saveFrameButton;
    public FrameLayout touchOverlay;
    public LinearLayout bottomBar;
    public SimpleExoPlayer player;
    public SimpleExoPlayerView playerView;
    public PlaybackListener playbackListener;
    public ControlsListener controlListener;
    /**
     * Starts true; release copies the player's flag here, and both PlayerTask and
     * applyPlayWhenReady apply it to the player.
     */
    public boolean playWhenReady = true;
    /**
     * Set by release and cleared by reset; PlayerTask seeks to these two values before it prepares
     * a source.
     */
    public int savedState = 0;
    public long savedPosition = 0L;
    public PlayerDataSourceFactory cacheFactory = null;
    /**
     * Set only by release, and nothing in this class sets it back, so every later loadUrl call is
     * ignored.
     */
    public boolean released = false;
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * isStateActive treats 5 as inactive, isStateEnded tests for 6 and isStatePaused tests for 4;
     * prepareClip puts the value back to 5.
     */
    public int playerState = 5;
    /**
     * Holds the last playback state the player reported, so onPlaybackEnded fires once on entering
     * state 4 rather than on every repeated report.
     */
    public int lastState = 1;
    /**
     * Set by showLoading and hideLoading and read again whenever controls are shown or hidden, so
     * the buffering indicator survives those changes.
     */
    public boolean showBuffering = false;
    /**
     * Holds the playing flag from the last updateControllerAutoShow call; the hide methods use it
     * to decide whether to bring back the 5000 ms auto-hide.
     */
    public boolean autoHideControls = true;
    public boolean progressPolling = false;
    public Disposable progressSubscription = null;
    public final Context context;
    public final Handler handler;

    public void startProgressUpdates() {
        // Disposes any running ticker first, so repeated calls leave a single subscription.
        stopProgressUpdates();
        progressPolling = true;
        // Ticks once per second and delivers each tick through the subscriber below.
        Flowable<Long> ticks = Flowable.interval(1000L, 1000L, TimeUnit.MILLISECONDS, Schedulers.computation()).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread());
        // The first tick comes one second after subscribing, ticks the main thread cannot take in
        // time are dropped, and errors are only printed.
        Disposable subscriber = ticks.subscribe(new MultiCallback(this, 5), Throwable::printStackTrace);
        progressSubscription = subscriber;
    }

    public void updateControllerAutoShow(Boolean isPlaying, Boolean showControls) {
        // Before bindViews has found these views, the call does nothing.
        if (bottomBar == null || topBar == null || bufferingLayout == null) {
            return;
        }
        boolean playing = isPlaying;
        autoHideControls = playing;
        // Only playing together with showControls gets the 5000 ms auto-hide. For example, (true,
        // false) shows the bottom bar but keeps the controller up with no timeout.
        if (playing && showControls) {
            playerView.setControllerShowTimeoutMs(TIMEOUT_MS);
        } else {
            playerView.setControllerShowTimeoutMs(-1);
            // Auto-show is only switched off here; no branch of this method switches it back on.
            playerView.setControllerAutoShow(false);
        }
        if (isPlaying) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        if (isPlaying && showBuffering) {
            bufferingLayout.setVisibility(View.VISIBLE);
        } else {
            bufferingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the player, then stops the ticker.
     */
    public void sendStopMessage() {
        if (this.player != null) {
            this.player.stop();
        }
        stopProgressUpdates();
    }

    public void pausePlayer() {
        // Stops the ticker and lets the screen sleep before pausing; the player is kept, so resume
        // continues from the same point.
        stopProgressUpdates();
        if (this.playerView != null) {
            this.playerView.setKeepScreenOn(false);
        }
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
    }

    public void stopProgressUpdates() {
        progressPolling = false;
        if (this.progressSubscription != null && !this.progressSubscription.isDisposed()) {
            this.progressSubscription.dispose();
        }
    }

    public void setSkipButtonsEnabled(Boolean enabled) {
        // closeButton is checked but never changed below, so close stays usable while the other
        // four buttons are dimmed to 0.3 alpha and disabled.
        if (skipBackButton == null || playPauseButton == null || skipForwardButton == null
                || settingsButton == null || closeButton == null) {
            return;
        }
        if (enabled) {
            skipBackButton.setAlpha(1.0f);
            skipBackButton.setEnabled(true);
            playPauseButton.setAlpha(1.0f);
            playPauseButton.setEnabled(true);
            skipForwardButton.setAlpha(1.0f);
            skipForwardButton.setEnabled(true);
            settingsButton.setAlpha(1.0f);
            settingsButton.setEnabled(true);
        } else {
            skipBackButton.setAlpha(0.3f);
            playPauseButton.setAlpha(0.3f);
            skipForwardButton.setAlpha(0.3f);
            settingsButton.setAlpha(0.3f);
            skipBackButton.setEnabled(false);
            playPauseButton.setEnabled(false);
            skipForwardButton.setEnabled(false);
            settingsButton.setEnabled(false);
        }
    }

    public boolean isStateActive() {
        return playerState != 5;
    }

    public boolean isStateEnded() {
        return playerState == 6;
    }

    public boolean isStatePaused() {
        return playerState == 4;
    }

    public void setBottomBarVisible(Boolean visible) {
        // There are no null checks here, so this must only be called after bindViews has found all
        // four views.
        if (visible) {
            bottomBar.setVisibility(View.VISIBLE);
            positionText.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            positionText.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        }
    }

    public void showFullControls() {
        errorPanel.setVisibility(View.GONE);
        fullControls.setVisibility(View.VISIBLE);
        this.playerView.showController();
        // -1 keeps the controller showing until hideFullControls restores a timeout.
        this.playerView.setControllerShowTimeoutMs(-1);
    }

    public void showCompactControls() {
        errorPanel.setVisibility(View.GONE);
        compactControls.setVisibility(View.VISIBLE);
        this.playerView.showController();
        this.playerView.setControllerShowTimeoutMs(-1);
        // errorPanel was hidden just above, so this call always runs, with showBuffering as the
        // playing flag and showControls false. The timeout therefore stays -1, and the bottom bar
        // and buffering indicator show only while showBuffering is true.
        if (errorPanel.getVisibility() == View.GONE) {
            updateControllerAutoShow(showBuffering, Boolean.FALSE);
        }
    }

    public
    void resume() {
        // The ticker starts first; with no player, initPlayer builds one, but no media is prepared
        // until loadUrl posts a task.
        startProgressUpdates();
        if (this.player != null) {
            this.player.setPlayWhenReady(true);
        } else {
            initPlayer();
        }
    }

    public void hideFullControls() {
        fullControls.setVisibility(View.GONE);
        // The 5000 ms timeout comes back only if the last auto-show update said playing.
        if (autoHideControls) {
            this.playerView.setControllerShowTimeoutMs(TIMEOUT_MS);
        } else {
            this.playerView.setControllerShowTimeoutMs(-1);
        }
    }

    public void loadUrl(String uri, String auth, int cacheMode, Boolean play) {
        // The old clip's size is cleared even when released, so a frame saved before the new size
        // is reported is taken at the view's own size.
        videoWidth = 0;
        videoHeight = 0;
        if (released) {
            return;
        }
        // Posted rather than run directly, so loading happens on the handler's thread, in call
        // order.
        handler.post(new PlayerTask(this, uri, auth, cacheMode, play));
    }

    public void saveFrameToFile(Context context, String filename, kotlin.jvm.functions.Function0 callback) {
        // Only a TextureView can hand back a bitmap; with any other surface nothing is saved and
        // callback is not called here.
        if (playerView.getVideoSurfaceView() instanceof TextureView) {
            TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
            Bitmap bitmap;
            // Uses the video's own size when it is known, so a 1920 × 1080 clip shown in a 960 ×
            // 540 view is saved at 1920 × 1080.
            if (videoWidth > 0 && videoHeight > 0) {
                bitmap = textureView.getBitmap(videoWidth, videoHeight);
            } else {
                bitmap = textureView.getBitmap();
            }
            MediaSaver.INSTANCE.saveImage(context, filename, bitmap, callback);
        }
    }

    public void bindViews(ControlsListener listener, String title) {
        // The listener is stored even when there is no view; in that case no control is found, and
        // the null-checked methods return early.
        this.controlListener = listener;
        if (this.playerView == null) {
            return;
        }
        TextView titleView = (TextView) playerView.findViewById(2131296531);
        topBar = (RelativeLayout) playerView.findViewById(2131296701);
        positionText = (TextView) playerView.findViewById(2131296863);
        seekBar = (DefaultTimeBar) playerView.findViewById(2131296865);
        durationText = (TextView) playerView.findViewById(2131296857);
        skipBackButton = (ImageView) playerView.findViewById(2131296849);
        playPauseButton = (ImageView) playerView.findViewById(2131296851);
        skipForwardButton = (ImageView) playerView.findViewById(2131296850);
        settingsButton = (ImageView) playerView.findViewById(2131296848);
        closeButton = (ImageView) playerView.findViewById(2131296852);
        recordingPicker = (ContinuesRecordingPickerView) playerView.findViewById(2131296699);
        bufferingLayout = (RelativeLayout) playerView.findViewById(2131297855);
        compactControls = (ConstraintLayout) playerView.findViewById(2131296663);
        errorPanel = (ConstraintLayout) playerView.findViewById(2131296615);
        labelText = (TextView) playerView.findViewById(2131298438);
        messageAction = playerView.findViewById(com.drarano.unify.R.id.message_action);
        saveFrameButton = (ImageView) playerView.findViewById(2131297065);
        fullControls = (ConstraintLayout) playerView.findViewById(2131297786);
        touchOverlay = (FrameLayout) playerView.findViewById(2131296901);
        bottomBar = (LinearLayout) playerView.findViewById(2131296702);
        titleView.setText(title);
        skipBackButton.setOnClickListener(new ControlClickListener(this, 0));
        playPauseButton.setOnClickListener(new ControlClickListener(this, 1));
        skipForwardButton.setOnClickListener(new ControlClickListener(this, 2));
        settingsButton.setOnClickListener(new ControlClickListener(this, 3));
        closeButton.setOnClickListener(new ControlClickListener(this, 4));
        // Each of these listeners returns true, so touches on these panels are consumed and do not
        // reach the player view beneath them.
        compactControls.setOnTouchListener(new ConsumeTouchListener(0));
        fullControls.setOnTouchListener(new ConsumeTouchListener(1));
        touchOverlay.setOnTouchListener(new ConsumeTouchListener(2));
        // Applies a loading state that was set before the views were bound.
        if (showBuffering) {
            bufferingLayout.setVisibility(View.VISIBLE);
        } else {
            bufferingLayout.setVisibility(View.GONE);
        }
    }

    public void setPlayerState(int state) {
        playerState = state;
        // Any state but 5 lets the screen sleep, while setting 5 leaves keep-screen-on as it was;
        // playerView must already be set.
        if (state != 5) {
            playerView.setKeepScreenOn(false);
        }
    }

    public void setFullControlsVisible(Boolean visible) {
        // topBar is not in this check, so it must be bound along with the buttons.
        if (this.skipBackButton == null || this.playPauseButton == null || this.skipForwardButton == null
                || this.settingsButton == null || this.closeButton == null) {
            return;
        }
        if (visible) {
            this.topBar.setVisibility(View.VISIBLE);
            this.skipBackButton.setVisibility(View.VISIBLE);
            this.playPauseButton.setVisibility(View.VISIBLE);
            this.skipForwardButton.setVisibility(View.VISIBLE);
            this.settingsButton.setVisibility(View.VISIBLE);
            this.closeButton.setVisibility(View.VISIBLE);
        } else {
            this.topBar.setVisibility(View.GONE);
            this.skipBackButton.setVisibility(View.GONE);
            this.playPauseButton.setVisibility(View.GONE);
            this.skipForwardButton.setVisibility(View.GONE);
            this.settingsButton.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.GONE);
        }
        // Showing the controls while buffering swaps the time row for the indicator; INVISIBLE
        // keeps the row's space, so the layout does not shift.
        if (visible && this.showBuffering) {
            this.bufferingLayout.setVisibility(View.VISIBLE);
            this.positionText.setVisibility(View.INVISIBLE);
            this.seekBar.setVisibility(View.INVISIBLE);
            this.durationText.setVisibility(View.INVISIBLE);
        } else {
            this.bufferingLayout.setVisibility(View.GONE);
            this.positionText.setVisibility(View.VISIBLE);
            this.seekBar.setVisibility(View.VISIBLE);
            this.durationText.setVisibility(View.VISIBLE);
        }
    }

    public PlayerController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public
    boolean isPlaying() {
        // Reports the play-when-ready flag, so a player that is buffering or ended but set to play
        // still counts as playing.
        return this.player != null && this.player.getPlayWhenReady();
    }

    public void hideCompactControls() {
        this.compactControls.setVisibility(View.GONE);
        // Unlike hideFullControls, this leaves the timeout untouched when auto-hide is off.
        if (this.autoHideControls) {
            this.playerView.setControllerShowTimeoutMs(TIMEOUT_MS);
        }
    }

    public void applyPlayWhenReady() {
        if (this.player != null) {
            // Has no effect before initPlayer or after release, when player is null.
            this.player.setPlayWhenReady(this.playWhenReady);
        }
    }

    // The local storage player screen drives the controller under these names; SdCardClipFragment
    // uses the ones they delegate to in the same places (stop and setControlsEnabled aside).
    public void pause() {
        pausePlayer();
    }

    public void play() {
        resume();
    }

    public void retry() {
        applyPlayWhenReady();
    }

    /**
     * These three give the same answers as isStateActive (state not 5), isStatePaused (state 4)
     * and isStateEnded (state 6).
     */
    public boolean isIdle() {
        return isStateActive();
    }

    public boolean isCompleted() {
        return isStatePaused();
    }

    public boolean isErrorShown() {
        return isStateEnded();
    }

    /**
     * Reads and writes the same playerState as setPlayerState, but without its keep-screen-on
     * change.
     */
    public int getNextAction() {
        return playerState;
    }

    public void setNextAction(int state) {
        playerState = state;
    }

    public void stop() {
        sendStopMessage();
    }

    public void setControlsEnabled(Boolean enabled) {
        setSkipButtonsEnabled(enabled);
    }

    /** Binds the controls, under the name the local storage player calls it by. */
    public void setup(ControlsListener listener, String title) {
        bindViews(listener, title);
    }

    /** The playback listener, under the name the local storage player sets it by. */
    public PlaybackListener getListener() {
        return playbackListener;
    }

    public void setListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    /** The auto-show update under the name the local storage player calls it by. */
    public void updateControls(Boolean isPlaying, Boolean showControls) {
        updateControllerAutoShow(isPlaying, showControls);
    }

    /** The volume button (SdCardClipFragment sets its icon from the media volume as here). */
    public ImageView getMuteButton() {
        return playPauseButton;
    }

    /** The panel shown over an idle player, from which the clip is played again. */
    public ConstraintLayout getReplayView() {
        return errorPanel;
    }

    public void setState(int state) {
        setPlayerState(state);
    }

    /** Forgets the saved position, so the next load starts the new clip from its beginning. */
    public void reset() {
        savedState = 0;
        savedPosition = 0L;
    }

    /** Marks the player inactive before a new clip is loaded, as each load does. */
    public void prepareClip() {
        playerState = 5;
    }

    /** Stops the clip on show and forgets its position; nothing plays until the next load. */
    public void clearClip() {
        sendStopMessage();
        reset();
    }

    /** The close button leaves full screen, so it shows only while the player may be full screen. */
    public void setIsShowFullscreen(boolean show) {
        if (closeButton != null) {
            closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Continuous mode (continuous recording in landscape) shows the player's own timeline picker. */
    public boolean continuousMode = false;

    public boolean isContinuousMode() {
        return continuousMode;
    }

    public void setContinuousMode(boolean mode) {
        continuousMode = mode;
        // Before bindViews the picker is null, so only the flag changes.
        if (recordingPicker != null) {
            recordingPicker.setVisibility(mode ? View.VISIBLE : View.GONE);
        }
    }

    /** The small control set with the timeline, as a list or timeline tab opens. */
    public void showTimelineControls() {
        showCompactControls();
    }

    /** Shows the buffering indicator and keeps it up while the controls change. */
    public void showLoading() {
        showBuffering = true;
        if (bufferingLayout != null) {
            bufferingLayout.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the buffering indicator and keeps it hidden while the controls change. */
    public void hideLoading() {
        showBuffering = false;
        if (bufferingLayout != null) {
            bufferingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this controller as the player's listener. release() removes it.
     */
    public void initPlayer() {
        // PlayerTask and resume call this only while player is null; adaptive track selection, fed
        // by the bandwidth meter, picks the stream variant.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(selectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this.context);
        this.player = ExoPlayerFactory.newSimpleInstance(this.context, renderersFactory, trackSelector, loadControl);
        this.player.addListener(this);
        // playerView must be set before this runs.
        this.playerView.setPlayer(this.player);
        this.playerView.setKeepScreenOn(true);
    }

    /**
     * Saves position, state and play flag for a later load. Then it detaches the listener and
     * releases the player.
     */
    public void release() {
        if (this.playerView != null) {
            this.playerView.setKeepScreenOn(false);
        }
        // The listener is dropped first, so no callbacks reach it while the player is torn down.
        this.playbackListener = null;
        this.released = true;
        stopProgressUpdates();
        if (this.player != null) {
            // Read while the player still exists, since the field is cleared below.
            this.savedPosition = this.player.getCurrentPosition();
            this.savedState = this.player.getPlaybackState();
            this.playWhenReady = this.player.getPlayWhenReady();
            this.player.removeListener(this);
            // Asks the player to release; it stops and drops its listeners.
            this.player.release();
            this.player = null;
        }
    }

    public void a() {
    }

    public void notifyPlaybackStarted() {
        // The listener hears first, then the ticker starts, whether or not a listener is set.
        if (this.playbackListener != null) {
            this.playbackListener.onPlaybackStarted();
        }
        startProgressUpdates();
    }

    public void c() {
    }

    public void e() {
    }

    public void recordVideoSize(float f2, int width, int height, int i3) {
        // Only the size is kept; saveFrameToFile reads it and loadUrl zeroes it.
        this.videoWidth = width;
        this.videoHeight = height;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        int prevLastState;
        // lastState is updated even when there is no listener, so the ended check always compares
        // against the true previous state.
        prevLastState = this.lastState;
        this.lastState = state;
        if (this.playbackListener != null) {
            if (prevLastState != state) {
                // State 4 is the player's ended state. Reaching it from another state stops the
                // ticker and reports the end once: 3 then 4 fires, but a further 4 does not.
                if (state == 4) {
                    stopProgressUpdates();
                    this.playbackListener.onPlaybackEnded();
                }
            }
            // When a listener is set, every report, repeated or not, is passed on.
            this.playbackListener.onStateChanged(state);
        }
    }

    /**
     * Maps the error to a listener code: 7 or 8 when an IO cause's message contains 404 or 429,
     * otherwise 3. Matching is by substring, so any message containing those digits counts.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        int errorCode = 3;
        // HTTP 404 and 429 responses get their own error codes.
        if (error.getCause() instanceof IOException) {
            String message = error.getCause().getMessage();
            if (message != null) {
                if (message.contains("404")) {
                    // The checks run in order, so a message containing both 404 and 429 yields 7.
                    errorCode = 7;
                } else if (message.contains("429")) {
                    errorCode = 8;
                }
            }
        }
        PlaybackListener listener = this.playbackListener;
        if (listener != null) {
            listener.onPlaybackError(errorCode);
        }
    }

    public void i(Object info) {
        info.toString();
    }

    public void j(Object trackSelectorResult) {
    }
}
