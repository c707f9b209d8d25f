/*
 * Sends a control button's click to the controller's ControlsListener, with kind choosing the
 * callback: 0 skip back, 1 play/pause, 2 skip forward, 3 settings, anything else close.
 */
package app.media;

import android.view.View;

public final class ControlClickListener implements View.OnClickListener {

    public final int kind;
    public final PlayerController controller;

    @Override
    public final void onClick(View view) {
        // The listener is read from the controller on each click, so one set by a later bindViews
        // call is used, and a null listener throws here.
        switch (this.kind) {
            case 0:
                this.controller.controlListener.onSkipBackClicked();
                return;
            case 1:
                this.controller.controlListener.onPlayPauseClicked();
                return;
            case 2:
                this.controller.controlListener.onSkipForwardClicked();
                return;
            case 3:
                this.controller.controlListener.onSettingsClicked();
                return;
            default:
                this.controller.controlListener.onCloseClicked();
                return;
        }
    }

    public ControlClickListener(PlayerController playerController, int kind) {
        this.kind = kind;
        this.controller = playerController;
    }
}
