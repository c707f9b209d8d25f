/*
 * Draws a pan/tilt position indicator as stacked images in a frame: a border, a white marker and a
 * red marker over a background. initViews inflates the layout, decodes three bitmaps only to learn
 * their pixel sizes, and centers the border and both markers using top-left margins.
 * setPanTiltRange must be called before updateRedViewPosition, which maps a pan/tilt pair onto the
 * marker's travel area and does nothing while a span is zero. moveView shifts a marker by drag
 * deltas inside the background bounds, and getXMoveScale/getYMoveScale report the red marker's
 * margins as fractions of that area.
 */
package com.drarano.solsalix.fragment.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import lib.camera.app.res.DrawableRes;
import lib.camera.app.res.IdRes;
import lib.camera.app.res.LayoutRes;

public class PtzPositionViewer extends FrameLayout {
    private ImageView ptzBorderView;
    private ImageView whiteView;
    private ImageView redView;

    private Bitmap bigTransparentBitmap;
    private Bitmap bigWhiteBitmap;
    private Bitmap smallWhiteBitmap;

    private int bgWidth;
    private int bgHeight;

    private int smallWhiteWidth;
    private int smallWhiteHeight;

    private int bigWhiteWidth;
    private int bigWhiteHeight;

    /**
     * Holds Integer.MIN_VALUE until setPanTiltPosition or updateRedViewPosition stores a value.
     */
    private int panPosition = Integer.MIN_VALUE;
    private int tiltPosition =Integer.MIN_VALUE;
    private int panMax;
    private int panMin;
    private int tiltMax;
    private int tiltMin;
    private int panSpan;
    private int tiltSpan;
    private int redViewMoveX;
    private int redViewMoveY;

    /**
     * When true, updateRedViewPosition mirrors both axes, so the lowest pan or tilt maps to the
     * far end of the travel area.
     */
    private boolean cellingMode = false;

    private Context context;

    public PtzPositionViewer(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public PtzPositionViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.cam_liveview_ptzposition_viewer, this);

        ImageView bgView = (ImageView) findViewById(IdRes.ptz_position_bg);

        ptzBorderView = (ImageView) findViewById(IdRes.ptz_position_border);
        whiteView = (ImageView) findViewById(IdRes.ptz_position_white);
        redView = (ImageView) findViewById(IdRes.ptz_position_red);

        // The bitmaps are decoded only to read their widths and heights; the margins below and all
        // later placement math depend on these sizes.
        bigTransparentBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                DrawableRes.liveview_pt_edge_hint_big_transparent);
        bgWidth = bigTransparentBitmap.getWidth();
        bgHeight = bigTransparentBitmap.getHeight();

        bigWhiteBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                DrawableRes.liveview_pt_edge_hint_big_white);
        bigWhiteWidth = bigWhiteBitmap.getWidth();
        bigWhiteHeight = bigWhiteBitmap.getHeight();

        smallWhiteBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                DrawableRes.liveview_pt_edge_hint_small_white);
        smallWhiteWidth = smallWhiteBitmap.getWidth();
        smallWhiteHeight = smallWhiteBitmap.getHeight();

        // Position center
        LayoutParams borderLayout = (LayoutParams) ptzBorderView.getLayoutParams();
        borderLayout.gravity = Gravity.TOP | Gravity.LEFT;
        // Centering by margin: a 120 px wide background with a 100 px wide big white image gives a
        // left margin of 10.
        borderLayout.leftMargin = (bgWidth - bigWhiteWidth) / 2;
        borderLayout.topMargin = (bgHeight - bigWhiteHeight) / 2;
        ptzBorderView.setLayoutParams(borderLayout);

        LayoutParams whiteLayout = (LayoutParams) whiteView.getLayoutParams();
        whiteLayout.gravity = Gravity.TOP | Gravity.LEFT;
        whiteLayout.leftMargin = (bgWidth - smallWhiteWidth) / 2;
        whiteLayout.topMargin = (bgHeight - smallWhiteHeight) / 2;
        whiteView.setLayoutParams(whiteLayout);

        LayoutParams redLayout = (LayoutParams) redView.getLayoutParams();
        redLayout.gravity = Gravity.TOP | Gravity.LEFT;
        // The red marker is sized by the small white bitmap as well, so it starts exactly on top
        // of the white marker.
        redLayout.leftMargin = (bgWidth - smallWhiteWidth) / 2;
        redLayout.topMargin = (bgHeight - smallWhiteHeight) / 2;
        redView.setLayoutParams(redLayout);
    }

    /**
     * Clamps pan and tilt into the configured range, stores them, and turns each into a fraction
     * of its span before placing the given view. Example: range -100..100 (span 200), pan 50 gives
     * 0.75; with big white 100 px and small white 20 px wide that is 60 px, plus a 10 px centering
     * offset on a 120 px background, so x = 70. In ceiling mode the fraction becomes 0.25 and x =
     * 30.
     */
    public void updateRedViewPosition(int pan, int tilt, ImageView redView) {
        // Spans stay 0 until setPanTiltRange is called, and a zero span would divide by zero
        // below.
        if (panSpan == 0 || tiltSpan == 0) {
            return;
        }

        if (pan > panMax) {
            pan = panMax;
        }
        if (tilt > tiltMax) {
            tilt = tiltMax;
        }
        if (pan < panMin) {
            pan = panMin;
        }
        if (tilt < tiltMin) {
            tilt = tiltMin;
        }

        panPosition = pan;
        tiltPosition = tilt;

        float percent = cellingMode ? 1 - (float) (pan - panMin) / (float) (panSpan)
                : (float) (pan - panMin) / (float) (panSpan);
        int xPos = (int) (percent * (bigWhiteWidth - smallWhiteWidth));
        // Shifts from the big white area's origin into the frame's coordinates.
        xPos += (bgWidth - bigWhiteWidth) / 2;

        percent = cellingMode ? 1 - (float) (tilt - tiltMin) / (float) (tiltSpan)
                : (float) (tilt - tiltMin) / (float) (tiltSpan);
        int yPos = (int) (percent * (bigWhiteHeight - smallWhiteHeight));
        yPos += (bgHeight - bigWhiteHeight) / 2;

        placeViewAt(xPos, yPos, redView);
    }

    /**
     * x is used as the left margin directly, while y is measured upward from the bottom: the top
     * margin is bgHeight - smallWhiteHeight - y, so y = 0 puts the view on the bottom edge.
     */
    public void placeViewAt(int x, int y, ImageView view) {
        LayoutParams layout = (LayoutParams) view.getLayoutParams();
        layout.gravity = Gravity.TOP | Gravity.LEFT;
        layout.leftMargin = x;
        layout.topMargin = bgHeight - smallWhiteHeight - y;
        view.setLayoutParams(layout);
    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // Showing the panel also re-shows the red marker, which hideRedView may have hidden.
        showRedView();
    }

    public void hideRedView() {
        this.redView.setVisibility(View.INVISIBLE);
    }

    public void showRedView() {
        this.redView.setVisibility(View.VISIBLE);
    }

    /**
     * Spans are max minus min; equal bounds give a zero span, which makes updateRedViewPosition
     * ignore every call.
     */
    public void setPanTiltRange(int panMax, int panMin, int tiltMax, int tiltMin) {
        this.panMax = panMax;
        this.panMin = panMin;
        this.tiltMax = tiltMax;
        this.tiltMin = tiltMin;

        this.panSpan = panMax - panMin;
        this.tiltSpan = tiltMax - tiltMin;
    }

    /**
     * Only stores the values; no view is moved.
     */
    public void setPanTiltPosition(int pan, int tilt) {
        this.panPosition = pan;
        this.tiltPosition = tilt;
    }

    /**
     * Moves a view by a delta relative to its current margins and keeps it inside the background,
     * 2 px in from the far edges.
     */
    public void moveView(int x, int y, ImageView view) {
        LayoutParams previousLayout = (LayoutParams) view.getLayoutParams();

        int realX;
        int realY;

        SharedPreferences preferences =
                context.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE);

        // The direction flag is read from the CAMDATA preferences on every call and defaults to
        // true, in which case the delta is subtracted from the margins.
        boolean flipped = preferences.getBoolean("ptzreversed", true);

        if (flipped) {
            realX = previousLayout.leftMargin - x;
            realY = previousLayout.topMargin - y;
        } else {
            realX = previousLayout.leftMargin + x;
            realY = previousLayout.topMargin + y;
        }

        // define boundary
        if (realX < 0) realX = 2;
        // A negative margin snaps to 2, and one past the far edge snaps to the background size
        // minus the marker size minus 2. Example: bgWidth 120 and small white 20 turn realX 105
        // into 98.
        if (realX > (bgWidth - smallWhiteWidth - 2)) realX = bgWidth - smallWhiteWidth - 2;
        if (realY < 0) realY = 2;
        if (realY > (bgHeight - smallWhiteHeight - 2)) realY = bgHeight - smallWhiteHeight - 2;

        LayoutParams currentLayout = (LayoutParams) view.getLayoutParams();

        currentLayout.gravity = Gravity.TOP | Gravity.LEFT;
        currentLayout.leftMargin = realX;
        currentLayout.topMargin = realY;
        view.setLayoutParams(currentLayout);
    }

    /**
     * Copies only the gravity and the two margins from src; the size and other params of dst stay
     * as they were.
     */
    public void copyMargins(ImageView dst, ImageView src) {
        LayoutParams src_l = (LayoutParams) src.getLayoutParams();
        LayoutParams dst_l = (LayoutParams) dst.getLayoutParams();
        dst_l.gravity = Gravity.TOP | Gravity.LEFT;
        dst_l.leftMargin = src_l.leftMargin;
        dst_l.topMargin = src_l.topMargin;
        dst.setLayoutParams(dst_l);
    }

    /* Getter and Setter */
    public float getXMoveScale() {
        LayoutParams layout = (LayoutParams) redView.getLayoutParams();
        // The divisor is the same largest margin moveView allows, so a marker at its right limit
        // gives 1.0 and one at margin 2 gives about 0.02 (2/98 with the sizes above).
        return (float) layout.leftMargin / (float) (bgWidth - smallWhiteWidth - 2);
    }

    public float getYMoveScale() {
        LayoutParams layout = (LayoutParams) redView.getLayoutParams();
        // Works like getXMoveScale for the vertical margin, which is counted from the top.
        return (float) layout.topMargin / (float) (bgHeight - smallWhiteHeight - 2);
    }

    public int getPanPosition() {
        return panPosition;
    }

    public int getTiltPosition() {
        return tiltPosition;
    }

    public int getPanSpan() {
        return panSpan;
    }

    public int getTiltSpan() {
        return tiltSpan;
    }

    public int getRedViewMoveX() {
        return redViewMoveX;
    }

    public void setRedViewMoveX(int redViewMoveX) {
        this.redViewMoveX = redViewMoveX;
    }

    public int getRedViewMoveY() {
        return redViewMoveY;
    }

    public void setRedViewMoveY(int redViewMoveY) {
        this.redViewMoveY = redViewMoveY;
    }

    public void setCellingMode(boolean cellingMode) {
        this.cellingMode = cellingMode;
    }

    public ImageView getWhiteView() {
        return whiteView;
    }

    public ImageView getRedView() {
        return redView;
    }
}
