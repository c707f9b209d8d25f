/*
 * Forwards TextureView surface events to one of two owner kinds chosen by kind. For kind 0 the
 * owner is a VideoPlayerView. When its surface goes away, the listener calls the player's release.
 * When its size changes, the listener either refits or re-zooms the player's two children, using
 * the alignment anchor size as the video size. For any other kind, only the destroy event does
 * work. It stops the session's capture decoder and empties its sample queue while holding the
 * frame-queue lock. Update events do nothing for every kind.
 */
package app.liveview;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import app.task.DispatchTask;

import app.media2.VideoSession;
import app.media2.VideoDecoder;

/**
 * Surface texture listener that forwards callbacks to its owner; {@code kind}
 * selects which type of owner it serves.
 */
public final class SurfaceListener implements TextureView.SurfaceTextureListener {
    /**
     * Kind 0 requires owner to be a VideoPlayerView; any other kind requires a DispatchTask whose
     * argument is a VideoSession (RtspStreamManager's type 6 task; its target is the view's context), or the casts throw.
     */
    private final int kind;
    private final Object owner;

    public SurfaceListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture) {
        switch (kind) {
            default:
                break;
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        switch (kind) {
            case 0: {
                VideoPlayerView playerView = (VideoPlayerView) owner;
                String recClipName = playerView.recClipName;

                Surface s = new Surface(texture);
                s.release();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        switch (kind) {
            case 0: {
                VideoPlayerView playerView = (VideoPlayerView) owner;
                String recClipName = playerView.recClipName;

                // Returning false tells TextureView that this listener keeps the SurfaceTexture,
                // so the framework does not release it at this point.
                playerView.release();

                return false;
            }
            default: {
                VideoSession session = (VideoSession) ((DispatchTask) owner).argument;

                VideoDecoder decoder = session.captureThread;
                // An already stopped decoder is simply detached from the session. A running one
                // keeps its reference but is flagged stopped, with the failure marked as reported.
                // The queue is cleared only when a decoder was present.
                if (decoder != null) {
                    if (decoder.stopped) {
                        session.captureThread = null;
                    } else {
                        session.failureReported = true;
                        decoder.stopped = true;
                    }
                    synchronized (session.frameQueue) {
                        VideoSession s = (VideoSession) ((DispatchTask) owner).argument;
                        s.sampleQueue.clear();
                    }
                }
                // Returning true lets the framework release the SurfaceTexture once this callback
                // returns.
                return true;
            }
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        switch (kind) {
            case 0: {
                VideoPlayerView playerView = (VideoPlayerView) owner;
                String recClipName = playerView.recClipName;

                // The anchor size is the video size. If either value is 0, layoutVideo returns
                // without doing anything.
                int w = playerView.alignment.anchorX;
                int h = playerView.alignment.anchorY;
                if (!playerView.useMatrix) {
                    float cs = playerView.currentScale;
                    // Outside matrix mode, a scale other than 1 means the user has zoomed. Both
                    // children are then re-laid out around the visible child's center at that
                    // scale instead of being refitted.
                    if (cs != 1) {
                        playerView.currentScale = cs;
                        playerView.zoomView(playerView.primaryView, cs);
                        playerView.zoomView(playerView.secondaryView, cs);
                    } else {
                        playerView.layoutVideo(w, h);
                    }
                } else {
                    playerView.layoutVideo(w, h);
                }
                break;
            }
            default:
                break;
        }
    }
}
