/*
 * Receives player events: state codes, error codes, start, end, reset and position changes.
 */
package app.media;

public interface PlaybackListener {
        void onStateChanged(int state);

        void onPlaybackError(int errorCode);

        void onPlaybackEnded();

        void onPlaybackStarted();

        void onPlayerReset();

        void onPositionChanged(long position);
    }
