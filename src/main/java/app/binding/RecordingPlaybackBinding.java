/*
 * Holds a RelativeLayout root and twenty-two child views as public final fields. Among them are a
 * SimpleExoPlayerView, a RecyclerView, a SwipeRefreshLayout, a ContinuesRecordingPickerView and a
 * set of image buttons. The constructor stores each argument unchanged and unchecked, so a null
 * passed in stays null. getView gives the root, and getProgressView is a second name for
 * durationText.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.ViewProvider;

import com.drarano.unify.view.coutinuesRecordingPickerView.ContinuesRecordingPickerView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public final class RecordingPlaybackBinding implements ViewProvider {
    public final RelativeLayout root;

    /**
     * header, divider and overlay are typed only as View, so callers need a cast to use anything
     * beyond View methods.
     */
    public final View header;
    public final View divider;
    public final ImageView backButton;
    public final ImageView playButton;
    public final ImageView pauseButton;
    public final ImageView muteButton;
    public final ImageView fullscreenButton;
    public final ImageView closeButton;
    public final ImageView shareButton;
    public final ImageView downloadButton;
    public final ConstraintLayout controls;
    public final ImageView thumbnail;
    public final ContinuesRecordingPickerView pickerView;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView titleText;
    public final TextView timeText;
    public final TextView durationText;
    public final TextView dateText;
    public final View overlay;
    public final ImageView emptyIcon;
    public final SimpleExoPlayerView playerView;

    /**
     * Many ImageView parameters sit next to each other here. Swapping two of them compiles and
     * binds the wrong buttons.
     */
    public RecordingPlaybackBinding(RelativeLayout root, View header, View divider,
            ImageView backButton, ImageView playButton, ImageView pauseButton, ImageView muteButton,
            ImageView fullscreenButton, ImageView closeButton, ImageView shareButton,
            ImageView downloadButton, ConstraintLayout controls, ImageView thumbnail,
            ContinuesRecordingPickerView pickerView, RecyclerView recyclerView,
            SwipeRefreshLayout refreshLayout, TextView titleText, TextView timeText,
            TextView durationText, TextView dateText, View overlay, ImageView emptyIcon,
            SimpleExoPlayerView playerView) {
        this.root = root;
        this.header = header;
        this.divider = divider;
        this.backButton = backButton;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.muteButton = muteButton;
        this.fullscreenButton = fullscreenButton;
        this.closeButton = closeButton;
        this.shareButton = shareButton;
        this.downloadButton = downloadButton;
        this.controls = controls;
        this.thumbnail = thumbnail;
        this.pickerView = pickerView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleText = titleText;
        this.timeText = timeText;
        this.durationText = durationText;
        this.dateText = dateText;
        this.overlay = overlay;
        this.emptyIcon = emptyIcon;
        this.playerView = playerView;
    }

    @Override
    public View getView() {
        // Returns the RelativeLayout root, which is the view to attach.
        return root;
    }

    // The seek time label under the name ThunkDispatcher's default kind hides it by, a second after
    // SeekTimeLambda shows it.
    public TextView getProgressView() {
        // Returns durationText itself, so showing or hiding it through either name affects the
        // same TextView.
        return durationText;
    }
}
