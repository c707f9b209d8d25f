/*
 * Drives a camera's lullaby player from a panel of buttons and a volume slider. bindView must run
 * first: it inflates the controls, sets every field, reads the cached state in
 * config.features.lullaby and, where the list, volume or play state is missing, asks the
 * LullabyClient for it through callbacks that receive this panel. Clicks either call the player
 * directly or post index messages to ActionHandler. ActionHandler dispatches by EventType to
 * static helpers, and those helpers update the views and the same shared lullaby state object. The
 * chosen track index is persisted in shared preferences.
 */
package com.drarano.solsalix.fragment.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.build.outline.support.OutlineSupport;
import app.sdk.core.camera.client.lullaby.LullabyClient;
import app.sdk.core.camera.client.lullaby.ResponseKeys;
import app.sdk.core.camera.device.FirmwareType;
import app.sdk.core.camera.stream.StreamConnection;
import app.sdk.core.util.log.AppLog;
import app.sdk.main.model.CameraConfig;
import app.sdk.main.model.CameraDevice;
import app.sdk.main.model.CameraFeatures;
import app.sdk.main.model.EventType;
import app.sdk.main.model.LullabyState;
import app.sdk.main.panel.callback.MusicListCallback;
import app.sdk.main.panel.callback.PlayCallback;
import app.sdk.main.panel.callback.PlayerStateCallback;
import app.sdk.main.panel.callback.SetVolumeCallback;
import app.sdk.main.panel.callback.VolumeCallback;
import app.sdk.main.res.DrawableRes;
import app.sdk.main.res.IdRes;
import app.sdk.main.res.LayoutRes;
import app.sdk.main.res.StringRes;
import app.sdk.player.manager.PlayerManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LullabyPanel extends FrameLayout implements View.OnClickListener{
    public static String TAG = "LullabyPanel";
    /**
     * Track index restored from preferences in bindView and written by changeMusic;
     * refreshPlaylist uses it to pick the current track once a fetched list arrives.
     */
    public int musicIndex = 0;
    public Context context;
    public ProgressBar progressBar;
    public TextView nameText;
    public ImageView previousButton;
    public ImageView playButton;
    public ImageView nextButton;
    public ImageView timerButton;
    public ImageView loopButton;
    public SeekBar volumeBar;
    public ImageView volumeOffView;
    public ImageView volumeOnView;

    /**
     * Looked up by device id in bindView and may be null, so every player call below is guarded.
     */
    public LullabyClient player;
    /**
     * Holds the lullaby state (list, current track, timer, loop mode, volume, playing flag) that
     * the click paths and the handler paths both read and overwrite.
     */
    public CameraFeatures lullabyData;
    public CameraConfig config;
    public CameraDevice deviceInfo;
    public StreamConnection.Mode protocolMode;
    public SharedPreferences prefs;

    /**
     * Created in the field initializer, so it binds to the looper of the thread that constructs
     * the panel.
     */
    public final ActionHandler mActionHandler = new ActionHandler(this);

    public LullabyPanel(Context context) {
        super(context);
        this.context = context;

    }

    public LullabyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Rebuilds the panel from scratch and must precede any click or handler message, since the
     * views, prefs, player and lullabyData are only assigned here.
     */
    public void bindView(CameraConfig config, StreamConnection.Mode protocolMode) {

        this.config = config;
        this.protocolMode = protocolMode;

        // Clears earlier children so a repeated bindView does not stack a second inflated layout.
        this.removeAllViewsInLayout();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.view_lullabypanel, this);

        progressBar = (ProgressBar) findViewById(IdRes.spinner);
        nameText = (TextView) findViewById(IdRes.textName);
        previousButton = (ImageView) findViewById(IdRes.imgLullabyPrevious);
        playButton = (ImageView) findViewById(IdRes.imgLullabyPlay);
        nextButton = (ImageView) findViewById(IdRes.imgLullabyNext);
        timerButton = (ImageView) findViewById(IdRes.imgLullabyTimer);
        loopButton = (ImageView) findViewById(IdRes.imgLullabyLoop);
        volumeBar = (SeekBar) findViewById(IdRes.seekbarVolume);
        volumeOffView = (ImageView) findViewById(IdRes.imgVolumeOff);
        volumeOnView = (ImageView) findViewById(IdRes.imgVolumeOn);

        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        volumeBar.setOnSeekBarChangeListener(new VolumeChangeListener());

        prefs = context.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE);
        musicIndex = prefs.getInt("lullabyindex", 0);

        deviceInfo = config.device;
        lullabyData = config.features;
        player = PlayerManager.getInstance().getPlayer(deviceInfo.id);
        // Everything starts disabled behind the spinner; each block below re-enables only the
        // controls whose data is already cached.
        progressBar.setVisibility(View.VISIBLE);
        setControlEnabled(previousButton, false);
        setControlEnabled(playButton, false);
        setControlEnabled(nextButton, false);
        setControlEnabled(timerButton, false);
        setControlEnabled(loopButton, false);
        setControlEnabled(volumeBar, false);

        if (lullabyData != null && lullabyData.lullaby != null) {
            List<String> res = lullabyData.lullaby.musicList;
            if (res == null || res.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
                setControlEnabled(previousButton, false);
                setControlEnabled(nextButton, false);
                setControlEnabled(loopButton, false);
                if (player != null) {
                    // get the music list from the camera
                    player.getMusicList(new MusicListCallback(this));
                }
            } else {
                progressBar.setVisibility(View.GONE);
                setControlEnabled(previousButton, true);
                setControlEnabled(nextButton, true);
                setControlEnabled(loopButton, true);
                int size = lullabyData.lullaby.musicList.size();
                int rindex = 0;
                // Finds the position of currentMusic for the "n/size" label; the last match wins,
                // and if nothing matches rindex stays 0, so 5 tracks show "1/5".
                for (int i = 0; i < size; i++) {
                    if (lullabyData.lullaby.musicList.get(i).equals(lullabyData.lullaby.currentMusic)) {
                        rindex = i;
                    }
                }
                nameText.setText(String.format("%d/%d", (rindex + 1), size));
            }

            Map<String, String> volumeData = lullabyData.lullaby.volumeData;
            if (volumeData != null && volumeData.size() != 0) {
                setControlEnabled(volumeBar, true);
                // Cached volume data lets the slider show the stored level at once; otherwise the
                // slider stays disabled until the fetch result comes back through the handler.
                volumeBar.setProgress(lullabyData.lullaby.volume);
            } else {
                setControlEnabled(volumeBar, false);
                if (player != null) {
                    // get the volume data from the camera
                    player.getVolume(new VolumeCallback(this));
                }
            }

            if (!lullabyData.lullaby.playerStateKnown) {
                setControlEnabled(playButton, false);
                if (player != null) {
                    AppLog.d(TAG, "getNotificationStream", "start");
                    // NIPCA and APPRO firmware request an HTTPS-only stream and all other firmware
                    // HTTP-only, before the state callback is attached and the stream is requested
                    // again with protocolMode.
                    if (deviceInfo != null &&
                            (deviceInfo.firmwareType == FirmwareType.NIPCA || deviceInfo.firmwareType == FirmwareType.APPRO))
                        player.requestStream(StreamConnection.Mode.ONLY_HTTPS);
                    else
                        player.requestStream(StreamConnection.Mode.ONLY_HTTP);
                    player.setPlayerCallback(new PlayerStateCallback(this));
                    player.requestStream(protocolMode);
                }
            } else {
                setControlEnabled(playButton, true);
                if (lullabyData.lullaby.playing)
                    playButton.setBackgroundResource(DrawableRes.btn_lullaby_stop);
                else
                    playButton.setBackgroundResource(DrawableRes.btn_lullaby_play);
            }

            // The timer and loop icons are applied by posting to the handler, so they run after
            // bindView returns; a value not found in the arrays gives -1, which the apply switches
            // ignore.
            int tindex = Arrays.asList(LullabyState.TIMERS).indexOf(lullabyData.lullaby.timer);
            mActionHandler.sendMessage(mActionHandler.obtainMessage(tindex, EventType.LULLABY_TIMER));
            int lindex = Arrays.asList(LullabyState.LOOP_MODES).indexOf(lullabyData.lullaby.loopMode);
            mActionHandler.sendMessage(mActionHandler.obtainMessage(lindex, EventType.LULLABY_LOOP));
        }
    }

    /**
     * Drops every queued message and runnable so pending timer, loop or fetch results no longer
     * touch this panel; call it when the panel goes away.
     */
    public void releaseHandler() {
        if(mActionHandler != null)
            mActionHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The play button toggles on the cached playing flag, and the UI is switched before the player
     * is told, so the icon changes even when player is null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.imgLullabyPlay) {
            if (lullabyData.lullaby.playing){  // stop
                setPlaying(false);
                if(player != null) player.stop();
            }else{                  // play
                startPlayback();
            }
        } else if (id == IdRes.imgLullabyNext) {
            List<String> res = lullabyData.lullaby.musicList;
            if (res == null || res.size() == 0) {
                AppLog.d(TAG, "getMusicList", "empty");
            } else {
                int size = res.size();
                // Wraps forward: with 5 tracks and the current one at index 4, 5 % 5 gives 0; an
                // unknown current track gives -1 + 1 = 0, the first track.
                int current = res.indexOf(lullabyData.lullaby.currentMusic) + 1;
                current = current % size;
                changeMusic(current);
            }
        } else if (id == IdRes.imgLullabyPrevious) {
            List<String> res = lullabyData.lullaby.musicList;
            if (res == null || res.size() == 0) {
                AppLog.d(TAG, "getMusicList", "empty");
            } else {
                int size = res.size();
                // Java's % keeps the sign, so the check after it wraps backward: index 0 gives -1
                // and then size - 1, and an unknown track gives -2 % 5 = -2, also mapped to the
                // last track.
                int current = res.indexOf(lullabyData.lullaby.currentMusic) - 1;
                current = current % size;
                current = (current < 0) ? (size - 1) : current;
                changeMusic(current);
            }
        } else if (id == IdRes.imgLullabyTimer) {
            // Cycles to the next timer entry and lets the handler apply it; an unknown timer gives
            // -1 + 1 = 0, the first entry.
            int index = (Arrays.asList(LullabyState.TIMERS).indexOf(lullabyData.lullaby.timer) + 1) % LullabyState.TIMERS.length;
            mActionHandler.sendMessage(mActionHandler.obtainMessage(index, EventType.LULLABY_TIMER));
        } else if (id == IdRes.imgLullabyLoop) {
            // Cycles loop modes the same way, starting from the first mode when the current one is
            // not in LOOP_MODES.
            int index = (Arrays.asList(LullabyState.LOOP_MODES).indexOf(lullabyData.lullaby.loopMode) + 1) % LullabyState.LOOP_MODES.length;
            mActionHandler.sendMessage(mActionHandler.obtainMessage(index, EventType.LULLABY_LOOP));
        }
    }

    // UI control
    public final void setPlaying(boolean playing) {
        // Sets the icon, the cached playing flag and playerStateKnown together, so a later
        // bindView shows the play button as enabled with the right icon.
        if (playing)
            playButton.setBackgroundResource(DrawableRes.btn_lullaby_stop);
        else
            playButton.setBackgroundResource(DrawableRes.btn_lullaby_play);
        lullabyData.lullaby.playing = playing;
        lullabyData.lullaby.playerStateKnown = true;
        setControlEnabled(playButton, true);
    }

    /**
     * Accepts any view and handles only ImageView and SeekBar; other types and null are ignored.
     */
    public final void setControlEnabled(Object controller, Boolean enabled) {

        if (controller == null) {
            return;
        }

        if (controller instanceof ImageView) {
            ImageView button = (ImageView) controller;
            // Dims a disabled icon to 102 of 255 alpha through its background drawable, which
            // therefore must be non-null.
            button.getBackground().setAlpha(enabled ? 255 : 102);
            button.setEnabled(enabled);
        } else if (controller instanceof SeekBar) {
            SeekBar sbar = (SeekBar) controller;
            // View alpha ranges from 0 to 1; 0.4 matches the 102/255 used for the icons
            sbar.setAlpha(enabled ? 1.0f : 0.4f);
            sbar.setEnabled(enabled);
            // The volume icons are dimmed with the slider, so disabling the bar also greys both
            // speaker icons.
            volumeOffView.getBackground().setAlpha(enabled ? 255 : 102);
            volumeOnView.getBackground().setAlpha(enabled ? 255 : 102);
        }
    }

    /**
     * Marks the panel as playing before the request is sent, then builds the request from the loop
     * mode: modes ending in "once" send timer "00:00:00" and ignore the chosen timer, "all" modes
     * send an empty file name and single modes send currentMusic. A mode that matches none of
     * these sends an empty map.
     */
    public final void startPlayback() {
        setPlaying(true);
        Map<String, Object> param = new HashMap<>();
        String mode = lullabyData.lullaby.loopMode;
        if (mode.equals("loop_allonce")) {
            param.put("file", "");
            param.put("timer", "00:00:00");
        } else if (mode.equals("loop_singleonce")) {
            param.put("file", lullabyData.lullaby.currentMusic);
            param.put("timer", "00:00:00");
        } else if (mode.equals("loop_all")) {
            param.put("file", "");
            param.put("timer", lullabyData.lullaby.timer);
        } else if (mode.equals("loop_single")) {
            param.put("file", lullabyData.lullaby.currentMusic);
            param.put("timer", lullabyData.lullaby.timer);
        }
        if (player != null) {
            player.play(param, new PlayCallback(this));
        }
    }

    /**
     * Persists the index with a blocking commit before changing the track, so the choice survives
     * even if the panel is torn down right after.
     */
    public final void changeMusic(int index) {
        prefs.edit().putInt("lullabyindex", index).commit();
        String name = lullabyData.lullaby.musicList.get(index);
        lullabyData.lullaby.currentMusic = name;
        nameText.setText(String.format("%d/%d", (index + 1), lullabyData.lullaby.musicList.size()));
        AppLog.d(TAG, "performChangeMusic", "index " + index + ", " + name);

        // A running track is stopped and restarted so the new file name reaches the player; a
        // paused panel only updates the label.
        if (lullabyData.lullaby.playing) {
            if (player != null)
                player.stop();
            startPlayback();
        }
    }

    /**
     * Ignores a repeat of the current timer; otherwise a playing session is restarted so the new
     * timer value is sent.
     */
    public final void setTimer(String time) {
        if (time.equals(lullabyData.lullaby.timer))
            return;
        lullabyData.lullaby.timer = time;
        if (lullabyData.lullaby.playing)
            startPlayback();
    }

    /**
     * Same rule as setTimer: no-op when unchanged, restart while playing so the new file and timer
     * choice take effect.
     */
    public final void setLoopMode(String mode) {
        if (mode.equals(lullabyData.lullaby.loopMode))
            return;
        lullabyData.lullaby.loopMode = mode;
        if (lullabyData.lullaby.playing)
            startPlayback();
    }

    /**
     * Only the end of a drag is handled, so one volume request is sent per gesture instead of one
     * per progress step.
     */
    public class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            Map<String, String> volumeData = lullabyData.lullaby.volumeData;
            // Skips the request when the slider ends on the level already reported by the camera.
            if (volumeData != null && Integer.parseInt(volumeData.get(ResponseKeys.VOLUME_LEVEL)) == progress)
                return;

            int vol = 0;
            // Values between the ends snap to the nearest ten: 47 becomes round(4.7) * 10 = 50, 44
            // becomes 40 and 5 becomes 10, while 0 and 100 pass through unchanged.
            if (progress == 0 || progress == 100)
                vol = progress;
            else
                vol = Math.round(progress / 10f) * 10;

            if (player != null) {
                player.setVolume(vol, new SetVolumeCallback(this));
            }

            // The slider stays disabled until the volume-set result reaches the handler: success
            // re-enables it, and failure restores the reported level through refreshVolume.
            seekBar.setEnabled(false);
        }
    }

    /**
     * Indices 0 to 3 map to all-once, single-once, all and single. Previous and next are enabled
     * only in the single modes, and the timer only in the repeating modes, because startPlayback
     * sends a zero timer for the once modes.
     */
    public final void applyLoopMode(int which) {
        switch (which) {
            case 0: // all once
                loopButton.setBackgroundResource(DrawableRes.btn_lullaby_loop_allonce);
                setControlEnabled(previousButton, false);
                setControlEnabled(nextButton, false);
                setControlEnabled(timerButton, false);
                setLoopMode("loop_allonce");
                break;
            case 1: // single once
                loopButton.setBackgroundResource(DrawableRes.btn_lullaby_loop_singleonce);
                setControlEnabled(previousButton, true);
                setControlEnabled(nextButton, true);
                setControlEnabled(timerButton, false);
                setLoopMode("loop_singleonce");
                break;
            case 2: // all
                loopButton.setBackgroundResource(DrawableRes.btn_lullaby_loop_all);
                setControlEnabled(previousButton, false);
                setControlEnabled(nextButton, false);
                setControlEnabled(timerButton, true);
                setLoopMode("loop_all");
                break;
            case 3: // single
                loopButton.setBackgroundResource(DrawableRes.btn_lullaby_loop_single);
                setControlEnabled(previousButton, true);
                setControlEnabled(nextButton, true);
                setControlEnabled(timerButton, true);
                setLoopMode("loop_single");
                break;
            default:
                break;
        }
    }

    /**
     * Indices 0 to 4 pick the 15, 30, 45 and 60 minute icons and a full-length value; any other
     * index, including -1 from a failed lookup, leaves the timer untouched.
     */
    public final void applyTimerMode(int which) {
        switch (which) {
            case 0:
                timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_15);
                setTimer("00:15:00");
                break;
            case 1:
                timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_30);
                setTimer("00:30:00");
                break;
            case 2:
                timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_45);
                setTimer("00:45:00");
                break;
            case 3:
                timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_60);
                setTimer("00:60:00");
                break;
            case 4:
                timerButton.setBackgroundResource(DrawableRes.btn_lullaby_timer_full);
                setTimer("99:59:59");
                break;
            default:
                break;
        }
    }

    // UI handler
    public static class ActionHandler extends Handler {
        /**
         * A weak reference lets a queued message outlive the panel without keeping it in memory;
         * messages for a collected panel are dropped.
         */
        public final WeakReference<LullabyPanel> mPanelReference;

        public ActionHandler(LullabyPanel panel) {
            mPanelReference = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Every message must carry its EventType in obj, while what carries the index, or
                // a 1/other flag for success or playing.
                if (msg.obj == null)
                    return;

                LullabyPanel panel = mPanelReference.get();
                if (panel != null) {
                    // The case labels compare enum ordinals, so they depend on the declaration
                    // order of EventType.
                    switch (((EventType) msg.obj).ordinal()) {
                        case 91: // music list received
                            LullabyPanel.refreshPlaylist(panel);
                            break;
                        case 92: // player state received
                            if(msg.what == 1) {
                                LullabyPanel.setPanelPlaying(panel, true);
                            } else {
                                LullabyPanel.setPanelPlaying(panel, false);
                            }
                            break;
                        case 93: // volume data received
                            LullabyPanel.refreshVolume(panel);
                            break;
                        case 94: // volume set result
                            if (msg.what == 1) {
                                LullabyPanel.setPanelControlEnabled(panel, LullabyPanel.getVolumeBar(panel), true);
                            } else {
                                Toast.makeText(LullabyPanel.getAppContext(panel), StringRes.push_notification_error_msg, Toast.LENGTH_SHORT).show();
                                LullabyPanel.refreshVolume(panel);
                            }
                            break;
                        case 95: // timer selection
                            LullabyPanel.applyTimerSetting(panel, msg.what);
                            break;
                        case 96: // loop mode selection
                            LullabyPanel.applyLoopSetting(panel, msg.what);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                OutlineSupport.logException(e, OutlineSupport.prefix("Exception: "), TAG, "mActionHandler");
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Applies a fetched track list. A saved index beyond the list falls back to the first track:
     * with musicIndex 7 and 5 tracks it plays index 0 and shows "1/5".
     */
    public static void refreshPlaylist(LullabyPanel panel) {
        List<String> res = getPlaylistData(panel).lullaby.musicList;
        if(res == null || res.size() == 0) return;

        String name;
        int size = res.size();
        if (panel.musicIndex < size)
            name = res.get(panel.musicIndex);
        else
            name = res.get(0);
        getPlaylistData(panel).lullaby.setCurrentMusic(name);
        panel.nameText.setText(String.format("%d/%d", (panel.musicIndex < size ? panel.musicIndex + 1 : 1), size));
        // The loop mode is forced to single-once and the controls are set to match applyLoopMode
        // case 1, with previous and next on and the timer off.
        getPlaylistData(panel).lullaby.setLoopMode("loop_singleonce"); // default
        panel.loopButton.setBackgroundResource(DrawableRes.btn_lullaby_loop_singleonce);
        panel.progressBar.setVisibility(View.GONE);
        panel.setControlEnabled(panel.previousButton, true);
        panel.setControlEnabled(panel.nextButton, true);
        panel.setControlEnabled(panel.loopButton, true);
        panel.setControlEnabled(panel.timerButton, false);
    }

    public static void setPanelPlaying(LullabyPanel panel, boolean isPlaying) {
        panel.setPlaying(isPlaying);
    }

    /**
     * A camera that reports volume as anything other than "yes" shows 0. The level is written back
     * to the cached state and the slider is re-enabled; empty data only logs, so the slider keeps
     * its current state.
     */
    public static void refreshVolume(LullabyPanel panel) {
        Map<String, String> data = getPlaylistData(panel).lullaby.volumeData;
        if (data != null && data.size() != 0) {
            int vol = 0;
            if (data.get(ResponseKeys.VOLUME_ENABLED).equals("yes"))
                vol = Integer.parseInt(data.get(ResponseKeys.VOLUME_LEVEL));
            panel.volumeBar.setProgress(vol);
            getPlaylistData(panel).lullaby.setVolume(vol);
            panel.setControlEnabled(panel.volumeBar, true);
        } else {
            AppLog.d(TAG, "getVolumeData", "empty");
        }
    }

    public static void setPanelControlEnabled (LullabyPanel panel, Object controller, Boolean enabled) {
        panel.setControlEnabled(controller, enabled);
    }

    /**
     * The static accessors and forwarders below let the static ActionHandler reach panel members
     * through the instance it holds.
     */
    public static LullabyClient getPlayer (LullabyPanel panel) {
        return panel.player;
    }

    public static CameraFeatures getPlaylistData (LullabyPanel panel) {
        return panel.lullabyData;
    }

    public static SeekBar getVolumeBar(LullabyPanel panel) {
        return panel.volumeBar;
    }

    public static ActionHandler getActionHandler(LullabyPanel panel) {
        return panel.mActionHandler;
    }

    public static Context getAppContext(LullabyPanel panel) {
        return panel.context;
    }

    public static void applyTimerSetting(LullabyPanel panel, int which) {
        panel.applyTimerMode(which);
    }

    public static void applyLoopSetting(LullabyPanel panel, int which) {
        panel.applyLoopMode(which);
    }
}
