/*
 * Bridges player events and button clicks to a DebounceClickListener. The player callbacks redraw
 * parts of the controller's UI, such as navigation, progress, timeline and mode buttons. onClick
 * finds which of the controller's buttons was tapped by comparing references, then drives the
 * controller's MediaPlayback or its seek and skip methods. Without an attached player a click
 * changes nothing in playback, yet every click restarts the controller's hide timeout.
 */
package app.player.controls;

import android.view.View;

import dispatch.DefaultPlayerModeController;
import playback.MediaPlayback;
import playback.PlayerListener;
import playback.PlayerModeController;
import playback.PlayerState;

public final class PlayerControlListener extends PlayerListener implements View.OnClickListener {
    public final DebounceClickListener controller;

    public PlayerControlListener(final DebounceClickListener controller) {
        this.controller = controller;
    }

    @Override
    public void onNext() {
        final DebounceClickListener controller = this.controller;
        controller.updateShuffleButton();
        controller.updateNavigation();
    }

    @Override
    public void onPrevious() {
        final DebounceClickListener controller = this.controller;
        controller.updateRepeatModeButton();
        controller.updateNavigation();
    }

    @Override
    public void onSpeedChange(final int n) {
        final DebounceClickListener controller = this.controller;
        controller.updatePlayPauseButton();
        controller.updateProgress();
    }

    @Override
    public void onStateChange(final PlayerState playerState) {
        final DebounceClickListener controller = this.controller;
        controller.updateNavigation();
        controller.updateTimeline();
        controller.updateProgress();
    }

    @Override
    public void onStop() {
        final DebounceClickListener controller = this.controller;
        controller.updateNavigation();
        controller.updateProgress();
    }

    public void onClick(final View view) {
        final DebounceClickListener albumGroupMediaView = this.controller;
        final MediaPlayback player = albumGroupMediaView.player;
        if (player != null) {
            // Buttons are matched by identity, and the first match wins, so a view that is none of
            // them falls through with no playback change.
            if (albumGroupMediaView.nextButton == view) {
                albumGroupMediaView.next();
            }
            else if (albumGroupMediaView.previousButton == view) {
                albumGroupMediaView.previous();
            }
            else if (albumGroupMediaView.fastForwardButton == view) {
                albumGroupMediaView.fastForward();
            }
            else if (albumGroupMediaView.rewindButton == view) {
                // A rewindMs of zero or less turns rewinding off.
                if (albumGroupMediaView.rewindMs > 0) {
                    // The target is clamped at 0: at position 3000 ms with rewindMs 5000 it seeks
                    // to 0, not -2000.
                    final long position = Math.max(player.getCurrentPosition() - albumGroupMediaView.rewindMs, 0L);
                    // Passing the current index keeps the same item, so only the position moves.
                    albumGroupMediaView.seekTo(albumGroupMediaView.player.getCurrentIndex(), position);
                }
            }
            else if (albumGroupMediaView.playButton == view) {
                ((DefaultPlayerModeController) albumGroupMediaView.modeController).getClass();
                // The cast before each player call throws ClassCastException unless modeController
                // is a DefaultPlayerModeController, so playback changes only in that case.
                player.setPlaying(true);
            }
            else if (albumGroupMediaView.pauseButton == view) {
                ((DefaultPlayerModeController) albumGroupMediaView.modeController).getClass();
                player.setPlaying(false);
            }
            else if (albumGroupMediaView.repeatToggleButton == view) {
                final PlayerModeController modeController = albumGroupMediaView.modeController;
                int repeatMode = player.getRepeatMode();
                final int repeatToggleModes = albumGroupMediaView.repeatToggleModes;
                // step to the next repeat mode allowed by repeatToggleModes; mode 0 is always allowed
                for (int offset = 1; offset <= 2; offset++) {
                    // From mode 0 with repeatToggleModes 2, offset 1 gives 1, which is rejected
                    // because bit 1 is clear, and offset 2 gives 2, which is accepted. From mode
                    // 2, offset 1 gives 0 at once.
                    int candidate = (repeatMode + offset) % 3;
                    // Candidate 1 needs bit 1 of repeatToggleModes and candidate 2 needs bit 2;
                    // from mode 0 with neither bit set both fail and the mode stays 0.
                    if (candidate == 0 || (candidate != 1 ? candidate == 2 && (repeatToggleModes & 2) != 0 : (repeatToggleModes & 1) != 0)) {
                        repeatMode = candidate;
                        break;
                    }
                }
                ((DefaultPlayerModeController) modeController).getClass();
                player.setRepeatMode(repeatMode);
            }
            else if (albumGroupMediaView.shuffleButton == view) {
                final PlayerModeController shuffleController = albumGroupMediaView.modeController;
                // The new value is the opposite of the player's current shuffle state, read fresh
                // on each click.
                final boolean b = !player.isShuffleEnabled();
                ((DefaultPlayerModeController) shuffleController).getClass();
                player.setShuffleEnabled(b);
            }
        }
        // Runs even when player is null, so any tap keeps the controls visible longer.
        albumGroupMediaView.hideAfterTimeout();
    }
}
