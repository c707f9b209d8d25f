// Stand-in for ExoPlayer 2's SimpleExoPlayerView (com.google.android.exoplayer:exoplayer-ui 2.x),
// which the registry does not serve. The controls are the view's own children from the layout;
// it keeps the player and the controller settings and shows no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends AspectRatioFrameLayout {
    private final TextureView surfaceView;
    private SimpleExoPlayer player;
    private boolean useController = true;
    private boolean controllerAutoShow = true;
    private int controllerShowTimeoutMs = 5000;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new TextureView(context);
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    /** The controls are the layout's own children, always shown here. */
    public void showController() {
        useController = true;
    }
}
