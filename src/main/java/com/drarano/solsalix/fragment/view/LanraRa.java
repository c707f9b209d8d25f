/*
 * Shows a scrolling bar chart of sound levels streamed from a camera, with a draggable threshold
 * marker. setup must run first: it loads the marker bitmap, creates the sample list and paint, and
 * starts SoundPollingTask on its own thread. That task reads one byte per sample from an HTTP
 * stream into a window of at most 30 samples and posts a redraw for each. onDraw scales a 0-100 dB
 * axis and 30 columns to the view size and draws under the sample list's lock. onTouch moves the
 * marker, converts its position to a snapped dB threshold and writes that threshold into the
 * listener.
 */
package com.drarano.solsalix.fragment.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import lib.base.support.helper.AnimatorHelper;
import lib.core.app.model.CameraSettings;
import lib.core.app.model.DeviceInfo;
import lib.core.app.res.ColorRes;
import lib.core.app.res.DrawableRes;
import lib.core.app.res.StringRes;
import lib.core.sdk.network.device.DeviceSeries;
import lib.core.sdk.network.http.CameraHttpClient;
import lib.core.sdk.network.http.ConnectionConfig;
import lib.settings.camera.detection.sound.SoundDetectionController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class LanraRa extends ImageView implements View.OnTouchListener {
    public DbChangeListener dbListener;
    public float columnSpacing;
    public CameraSettings settings;
    public Paint paint;
    /**
     * Static, so every instance shares one threshold.
     */
    public static float dbThreshold = 70F;
    public ArrayList<Integer> samples = null;
    /**
     * Volatile because the polling thread reads it while the UI thread clears it.
     */
    public volatile boolean running = true;
    public InputStream stream = null;
    /**
     * While true, each draw reloads the threshold from settings; dragging or setNewDBValue clears
     * it so the local value is kept.
     */
    public boolean syncWithDevice = true;
    public String host;
    public int port;

    public DeviceInfo device;

    public float leftMargin = 100F;
    public float rightEdge = 700F;
    public float topMargin = 80F;
    public float bottomY = 520F;
    /**
     * Despite the name, holds the height of one 10 dB step, since positions are bottomY - dB *
     * pixelsPerDb / 10; it stays 0 until the first draw.
     */
    public float pixelsPerDb = 0F;

    public Rect thumbBounds = new Rect();
    public Bitmap thumbBitmap = null;
    public float thumbY;
    public boolean dragging;


    private void getTouchButtonIcon() {
        Resources res = getResources();
        thumbBitmap = BitmapFactory.decodeResource(res, DrawableRes.btn_db_control);
    }

    public void setup(CameraSettings _settings, DeviceInfo _device, String _host, int _port) {
        settings = _settings;
        device = _device;
        host = _host;
        port = _port;

        getTouchButtonIcon();
        setOnTouchListener(this);

        samples = new ArrayList<>(10);

        paint = new Paint();
        Paint chartLinePaint = new Paint();


        (new Thread(new SoundPollingTask())).start();
    }

    public int getNewDBValue() {
        // Rounds half up, e.g. 67.5 gives 68.
        return Math.round(dbThreshold);
    }

    public LanraRa(Context context) {
        super(context);
    }

    public LanraRa(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        try {
            rightEdge = this.getWidth() - 120;
            bottomY = this.getHeight() - 60;

            // A 600-pixel-high view gives bottomY 540 and 460 / 10 = 46 per 10 dB, so 70 dB sits
            // at y 540 - 322 = 218. An 820-pixel width gives columns of (700 - 100) / 30 = 20.
            pixelsPerDb = (bottomY - topMargin)/10;
            columnSpacing = (rightEdge - leftMargin)/30;

            if (syncWithDevice) {
                dbThreshold = (float) settings.soundDbLevel;
                thumbY = bottomY - (float) ((dbThreshold * pixelsPerDb)/10);
            }

            drawChart(c);
        }
        catch (Exception e)  {
            // Any exception while drawing is logged here instead of leaving onDraw.
            AnimatorHelper.logException(e, "LanraRa", "onDraw");
        }
    }

    public interface DbChangeListener {
    }

    public void setNewDBValue(int _db) {
        dbThreshold = (float) _db;
        // Uses the geometry of the last draw; before the first draw pixelsPerDb is 0, so this puts
        // the marker at bottomY.
        thumbY = bottomY - (float) ((dbThreshold * pixelsPerDb)/10);
        syncWithDevice = false;
        postInvalidate();
    }

    public void setOndBLevelListener(DbChangeListener l) {
        dbListener = l;
    }

    class SoundPollingTask implements Runnable {
        public void run() {
            DeviceInfo d = device;

            String url = "http://" + host + ":" + port;
            String f = "";

            // The endpoint path depends on the device series.
            if (d.series == DeviceSeries.ALPHA)
                f = "/dgsounddb.cgi";
            else
                f = "/dev2/dgsounddb.cgi";

            CameraHttpClient client = new CameraHttpClient();

            // local plain HTTP connection with the device's admin credential
            String password = d.password;
            client.useConnectionConfig = true;
            ConnectionConfig config = client.connectionConfig;
            // Fills the client's connection settings for an HTTP-only loopback connection, using
            // credentials from the device record; this is skipped when the client has no config
            // object.
            if (config != null) {
                config.host = "127.0.0.1";
                config.httpPort = 80;
                config.httpsPort = 443;
                config.username = "admin";
                config.password = password;
                config.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
                config.authToken = "";
                config.sessionId = "";
                config.cookie = "";
                config.timeout = 30000;
                config.callback = null;
            }

            HttpURLConnection response = null;
            try {
                response = client.getUrl(url + f, null, null, CameraHttpClient.JPG);

                // Only an HTTP 200 response is read; any other status ends the task without adding
                // samples.
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK)  {
                   stream = client.getInputStream(response);

                    while (true){
                        // Each byte of the body is one sample from 0 to 255, plotted against the
                        // 0-100 axis.
                        int c = stream.read();
                        if (c == -1) {
                            break;
                        }
                        synchronized (samples) {
                        // Keeps a sliding window of the 30 newest samples by dropping the oldest,
                        // at index 0. The lock matches drawChart, so a draw never sees the list
                        // mid-change.
                        if (samples.size() < 30) {
                            samples.add(c);
                        }
                        else if (samples.size() >= 30){
                            samples.remove(0);
                            samples.add(c);
                        }
                        }
                        postInvalidate();

                        // The running flag is checked only after a byte arrives, so a stream that
                        // sends nothing keeps the thread inside read until data or the
                        // connection's timeout.
                        if (!running && stream != null) {
                            stream.close();
                            return;
                        }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            AnimatorHelper.logExceptionWithPrefix(e, new StringBuilder().append("Exception: "), "LanraRa", "DrawGetter");
        }
        finally {
            // Runs on success, failure or early return: closes the stream and disconnects the
            // connection.
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null)
                response.disconnect();
        }

        synchronized (samples) {
        // When nothing was read, a single sample of 60 is added so the chart is not empty.
        if (samples.size() == 0) {
            samples.add(60);
            postInvalidate();
        }
        }
      }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaving the screen stops the polling loop.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            running = false;
        return super.onKeyDown(keyCode, event);
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture; ACTION_UP releases this
                // again.
                getParent().requestDisallowInterceptTouchEvent(true);

                // Dragging starts only when the touch lands inside the marker bounds computed by
                // the last drawChart.
                if (thumbBounds.contains((int) event.getX(), (int) event.getY())) {
                    dragging = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;
                postInvalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int topLmt = 50;
                    int lowLmt = 90;

                    // yTop is the screen y of 50 dB and yLow the y of 90 dB, which is smaller
                    // because y grows downward; the marker is kept between them.
                    float yTop = bottomY - pixelsPerDb * topLmt / 10;
                    float yLow = bottomY - pixelsPerDb * lowLmt / 10;

                    thumbY = (int) event.getY();

                    // limit the thumb to the display range
                    if (thumbY < yLow)
                        thumbY = yLow;
                    else if (thumbY > yTop)
                        thumbY = yTop;

                    dbThreshold = (((bottomY - thumbY) * 10) / pixelsPerDb);

                    // snap to 5 dB steps from 50 to 90
                    dbThreshold = ((((int) dbThreshold - 50) / 5 ) * 5) + 50;
                    syncWithDevice = false;

                    postInvalidate();
                    int db = (int) dbThreshold;
                    // dbListener must be a SoundDetectionController set through
                    // setOndBLevelListener, or this cast fails; the chosen level and its text are
                    // written straight into it.
                    SoundDetectionController controller = (SoundDetectionController) dbListener;
                    controller.selectedDbLevel = db;
                    controller.dbLevelText.setText(db + "dB");
                }
        }

        // Every event is consumed, so this view receives the rest of the gesture.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setRunning(boolean _r) {
        running = _r;
    }

    public void drawChart(Canvas c) {
        c.drawColor(Color.WHITE);

        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(26);

        c.drawLine(leftMargin, bottomY, rightEdge,        bottomY, paint);     // X
        c.drawLine(leftMargin, topMargin, leftMargin, bottomY,        paint);     // Y

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);

        // i counts 10 dB steps, two for each 20 dB label, so the labels 0, 20, up to 100 land at
        // their scaled heights.
        for (int i=0, db=0; db<=100; db+=20, i+=2) {
            float y = bottomY - (i*pixelsPerDb);
            c.drawText(db + "", 50, y, paint);
            c.drawLine(leftMargin, y, leftMargin - 5, y, paint);

            if (db == 100)
                c.drawText(getContext().getString(StringRes.camera_sd_threshold_db), 50, bottomY - (i*pixelsPerDb) - 40, paint);
        }

        for (int sec=0; sec<=30; sec+=5) {
            if (sec == 0)
                continue;

            // Ticks every 5 seconds sit half a column left of the column boundary, at the middle
            // of that second's bar column; 0 gets no tick.
            float x = leftMargin + (sec*columnSpacing) - (columnSpacing/2);
            c.drawLine(x, bottomY,     x, bottomY + 5, paint);
            c.drawText(sec + "", x, bottomY + 30,      paint);

            if (sec == 30)
                c.drawText(getContext().getString(StringRes.camera_sd_threshold_sec), leftMargin + ((sec + 1)*columnSpacing) - (columnSpacing/2) + 15, bottomY + 30, paint);
        }

        // Draw the DB Level icon

        thumbBounds.left = (int) rightEdge;
        // The marker bitmap sits just right of the plot, vertically centered on thumbY; these
        // bounds also serve as the hit test in onTouch.
        thumbBounds.right = thumbBounds.left + thumbBitmap.getWidth();

        thumbBounds.top = (int) (thumbY - thumbBitmap.getHeight()/2);
        thumbBounds.bottom = thumbBounds.top + thumbBitmap.getHeight();

        c.drawBitmap(thumbBitmap, null, thumbBounds, paint);

        float colLeft = leftMargin;
        float colRight = leftMargin + columnSpacing - 1;
        float rowBottom = bottomY;

        paint.setStyle(Paint.Style.FILL);

        synchronized (samples) {
        // With no samples the method returns before drawing any bars or the threshold line.
        if (samples.size() == 0)
            return;

        for (int col=samples.size() - 1; col>=0; col--) {
            float rowTop = bottomY - (((int) samples.get(col) * pixelsPerDb)/10);

            // Samples above the threshold get a fixed ARGB color, and the rest get the button_blue
            // resource.
            if ((int) samples.get(col) > dbThreshold)
                paint.setColor(Color.argb(255, 255, 157, 0));
            else
                paint.setColor(getResources().getColor(ColorRes.button_blue));

            // The newest sample, at the end of the list, fills the leftmost column, and older ones
            // move right. With 3 samples and 20-pixel columns, the oldest bar spans 100 + 5 + 40 =
            // 145 to 119 - 5 + 40 = 154.
            c.drawRect(colLeft + (columnSpacing/4) + ((samples.size() - 1 - col) * columnSpacing), rowTop, colRight - (columnSpacing/4) + ((samples.size() - 1 - col) * columnSpacing), rowBottom, paint);

            paint.setColor(getResources().getColor(ColorRes.gray));
            // The threshold line is drawn after each bar, so it stays on top of all of them.
            c.drawLine(leftMargin, thumbY, rightEdge - 10, thumbY, paint);
        }
        }
   }
}
