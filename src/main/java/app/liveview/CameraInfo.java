package app.liveview;

/**
 * The media configuration of a VideoPlayerView's stream; the view tells it apart from its other
 * events' data when it dispatches EV_MEDIA_CONFIG.
 */
public class CameraInfo {
}
