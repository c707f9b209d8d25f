/*
 * Callbacks for the five player control buttons, called by ControlClickListener.
 */
package app.media;

public interface ControlsListener {
        void onPlayPauseClicked();

        void onSkipBackClicked();

        void onSkipForwardClicked();

        void onSettingsClicked();

        void onCloseClicked();
    }
