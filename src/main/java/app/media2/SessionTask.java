package app.media2;

import com.solsalix.rtsp.RTSP_LIB_EVENT;

/// Simple task wrapper used to post Runnables to the Handler.
public final class SessionTask implements Runnable {
  /** 0 applies the layout parameters to the video view; any other value reports the first video frame. */
  public final int mode;
  /** Enclosing video control session. */
  public final VideoSession owner;

  public SessionTask(VideoSession owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Posted through the session's Handler, so this runs on that handler's thread rather than the
    // caller's.
    switch (this.mode) {
    case 0:
      if (this.owner.zoomView != null) {
        this.owner.zoomView.setLayoutParams(this.owner.containerParams);
      }
      break;
    default:
      // Requires host to be a RtspStreamManager; the event is reported with this session's id.
      final StatusListener callback = ((RtspStreamManager) this.owner.host).statusListener;
      if (callback != null) {
        final int statusEvent = RTSP_LIB_EVENT.RTSP_EVENT_FIRST_VIDEO_FRAME.getValue();
        callback.onStatusChanged(this.owner.sessionId, statusEvent);
      }
      break;
    }
  }
}
