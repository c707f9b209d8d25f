package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.common.ViewProvider;
import com.drarano.unify.R;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Views of R.layout.fragment_sd_card_clip, read by CloudClipPlayerFragment, LiveViewActionCallback, SDCardVideoClipLambda, SdCardClipFragment and others.
 */
public final class SdCardClipBinding implements ViewProvider, ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView playStateIcon;

    public final SimpleExoPlayerView videoView;

    public final ImageView volumeIcon;

    public final ProgressBar rlProgress;

    public final View vFlash;

    public final ConstraintLayout loadingLayout;

    public final Button skipBackButton;

    public final Button markEndButton;

    public final Button skipForwardButton;

    public final Button markStartButton;

    public final View overlayView;

    public final TextView deviceNameText;

    public final TextView dateText;

    public final ImageView eventIconView;

    public final TextView eventText;

    public final ConstraintLayout clipPickerView;

    public final ImageView volumeButton;

    public final Button captureButton;

    public final View header;

    public final Button replayButton;

    public final Button backButton;

    public final ImageView playButton;

    public final Button favoriteButton;

    public final ImageView muteButton;

    public final TextView eventDescriptionText;

    public final ConstraintLayout layout;

    public final Button settingsButton;

    public final View partialClipNotice;

    public final Button noticeCloseButton;

    /** The clip player, under the name the SD card clip screen reads it by. */
    public SimpleExoPlayerView getPlayerView() {
        return videoView;
    }

    public SdCardClipBinding(ConstraintLayout rootView, ImageView playStateIcon, SimpleExoPlayerView videoView, ImageView volumeIcon, ProgressBar rlProgress, View vFlash, ConstraintLayout loadingLayout, Button skipBackButton, Button markEndButton, Button skipForwardButton, Button markStartButton, View overlayView, TextView deviceNameText, TextView dateText, ImageView eventIconView, TextView eventText, ConstraintLayout clipPickerView, ImageView volumeButton, Button captureButton, View header, Button replayButton, Button backButton, ImageView playButton, Button favoriteButton, ImageView muteButton, TextView eventDescriptionText, ConstraintLayout layout, Button settingsButton, View partialClipNotice, Button noticeCloseButton) {
        this.rootLayout = rootView;
        this.playStateIcon = playStateIcon;
        this.videoView = videoView;
        this.volumeIcon = volumeIcon;
        this.rlProgress = rlProgress;
        this.vFlash = vFlash;
        this.loadingLayout = loadingLayout;
        this.skipBackButton = skipBackButton;
        this.markEndButton = markEndButton;
        this.skipForwardButton = skipForwardButton;
        this.markStartButton = markStartButton;
        this.overlayView = overlayView;
        this.deviceNameText = deviceNameText;
        this.dateText = dateText;
        this.eventIconView = eventIconView;
        this.eventText = eventText;
        this.clipPickerView = clipPickerView;
        this.volumeButton = volumeButton;
        this.captureButton = captureButton;
        this.header = header;
        this.replayButton = replayButton;
        this.backButton = backButton;
        this.playButton = playButton;
        this.favoriteButton = favoriteButton;
        this.muteButton = muteButton;
        this.eventDescriptionText = eventDescriptionText;
        this.layout = layout;
        this.settingsButton = settingsButton;
        this.partialClipNotice = partialClipNotice;
        this.noticeCloseButton = noticeCloseButton;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    // The parent only supplies layout parameters; the caller attaches the view.
    public static SdCardClipBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.fragment_sd_card_clip, parent, false));
    }

    // Looks up every child; the first one missing is named in the exception.
    private static SdCardClipBinding bind(View root) {
        int id;
        missingId:
        {
            id = R.id.play_state_icon;
            ImageView playStateIcon = ViewBindings.findChildViewById(root, id);
            if (playStateIcon == null) {
                break missingId;
            }
            id = R.id.videoView;
            SimpleExoPlayerView videoView = ViewBindings.findChildViewById(root, id);
            if (videoView == null) {
                break missingId;
            }
            id = R.id.volume_icon;
            ImageView volumeIcon = ViewBindings.findChildViewById(root, id);
            if (volumeIcon == null) {
                break missingId;
            }
            id = R.id.rl_progress;
            ProgressBar rlProgress = ViewBindings.findChildViewById(root, id);
            if (rlProgress == null) {
                break missingId;
            }
            id = R.id.v_flash;
            View vFlash = ViewBindings.findChildViewById(root, id);
            if (vFlash == null) {
                break missingId;
            }
            id = R.id.loading_layout;
            ConstraintLayout loadingLayout = ViewBindings.findChildViewById(root, id);
            if (loadingLayout == null) {
                break missingId;
            }
            id = R.id.skip_back_button;
            Button skipBackButton = ViewBindings.findChildViewById(root, id);
            if (skipBackButton == null) {
                break missingId;
            }
            id = R.id.mark_end_button;
            Button markEndButton = ViewBindings.findChildViewById(root, id);
            if (markEndButton == null) {
                break missingId;
            }
            id = R.id.skip_forward_button;
            Button skipForwardButton = ViewBindings.findChildViewById(root, id);
            if (skipForwardButton == null) {
                break missingId;
            }
            id = R.id.mark_start_button;
            Button markStartButton = ViewBindings.findChildViewById(root, id);
            if (markStartButton == null) {
                break missingId;
            }
            id = R.id.overlay_view;
            View overlayView = ViewBindings.findChildViewById(root, id);
            if (overlayView == null) {
                break missingId;
            }
            id = R.id.deviceNameText;
            TextView deviceNameText = ViewBindings.findChildViewById(root, id);
            if (deviceNameText == null) {
                break missingId;
            }
            id = R.id.date_text;
            TextView dateText = ViewBindings.findChildViewById(root, id);
            if (dateText == null) {
                break missingId;
            }
            id = R.id.event_icon_view;
            ImageView eventIconView = ViewBindings.findChildViewById(root, id);
            if (eventIconView == null) {
                break missingId;
            }
            id = R.id.event_text;
            TextView eventText = ViewBindings.findChildViewById(root, id);
            if (eventText == null) {
                break missingId;
            }
            id = R.id.clip_picker_view;
            ConstraintLayout clipPickerView = ViewBindings.findChildViewById(root, id);
            if (clipPickerView == null) {
                break missingId;
            }
            id = R.id.volume_button;
            ImageView volumeButton = ViewBindings.findChildViewById(root, id);
            if (volumeButton == null) {
                break missingId;
            }
            id = R.id.capture_button;
            Button captureButton = ViewBindings.findChildViewById(root, id);
            if (captureButton == null) {
                break missingId;
            }
            id = R.id.header;
            View header = ViewBindings.findChildViewById(root, id);
            if (header == null) {
                break missingId;
            }
            id = R.id.replay_button;
            Button replayButton = ViewBindings.findChildViewById(root, id);
            if (replayButton == null) {
                break missingId;
            }
            id = R.id.backButton;
            Button backButton = ViewBindings.findChildViewById(root, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.play_button;
            ImageView playButton = ViewBindings.findChildViewById(root, id);
            if (playButton == null) {
                break missingId;
            }
            id = R.id.favorite_button;
            Button favoriteButton = ViewBindings.findChildViewById(root, id);
            if (favoriteButton == null) {
                break missingId;
            }
            id = R.id.mute_button;
            ImageView muteButton = ViewBindings.findChildViewById(root, id);
            if (muteButton == null) {
                break missingId;
            }
            id = R.id.event_description_text;
            TextView eventDescriptionText = ViewBindings.findChildViewById(root, id);
            if (eventDescriptionText == null) {
                break missingId;
            }
            id = R.id.layout;
            ConstraintLayout layout = ViewBindings.findChildViewById(root, id);
            if (layout == null) {
                break missingId;
            }
            id = R.id.settings_button;
            Button settingsButton = ViewBindings.findChildViewById(root, id);
            if (settingsButton == null) {
                break missingId;
            }
            id = R.id.partial_clip_notice;
            View partialClipNotice = ViewBindings.findChildViewById(root, id);
            if (partialClipNotice == null) {
                break missingId;
            }
            id = R.id.notice_close_button;
            Button noticeCloseButton = ViewBindings.findChildViewById(root, id);
            if (noticeCloseButton == null) {
                break missingId;
            }
            return new SdCardClipBinding((ConstraintLayout) root, playStateIcon, videoView, volumeIcon, rlProgress, vFlash, loadingLayout, skipBackButton, markEndButton, skipForwardButton, markStartButton, overlayView, deviceNameText, dateText, eventIconView, eventText, clipPickerView, volumeButton, captureButton, header, replayButton, backButton, playButton, favoriteButton, muteButton, eventDescriptionText, layout, settingsButton, partialClipNotice, noticeCloseButton);
        }
        String missingName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
