/*
 * Shows a camera information panel: device name, model, number, resolution, codec, frame rate, bit
 * rate and audio state in a set of text rows. Visibility changes go through InfoHandler:
 * setInfoVisible records the showing flag, posts SHOW_INFO or HIDE_INFO, and on show also starts a
 * thread running CamInfoUpdater with this view. The handler toggles visibility and, in Quad mode,
 * refills every row through updateInfo, while updateStatusInfo refreshes only the audio, frame
 * rate and bit rate rows. Callers set the device, mode, selection and frame-ready flags
 * beforehand, since both update methods read them and return at once without a device.
 */
package com.drarano.solsalix.fragment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.camera.app.live.LiveDevice;
import lib.camera.app.live.LiveViewConfig;
import lib.camera.app.res.IdRes;
import lib.camera.app.res.LayoutRes;
import lib.camera.app.res.StringRes;
import lib.camera.app.view.task.CamInfoUpdater;
import lib.camera.core.model.device.BaseDevice;
import lib.camera.core.model.device.VideoProfile;
import lib.support.util.log.LogHelper;

import java.lang.ref.WeakReference;

public class SolsalixCamInfo extends FrameLayout {

    private static String TAG = "SolsalixCamInfo";

    //
    // myHandler
    //
    private static final class InfoHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the panel reachable; once the panel is
         * collected, messages are ignored.
         */
        private final WeakReference<SolsalixCamInfo> mInfoWeakReference;

        private InfoHandler(SolsalixCamInfo info) {
            mInfoWeakReference = new WeakReference<>(info);
        }

        /**
         * Runs on the looper the handler was bound to when the view's constructor created it.
         * msg.what carries the InfoMessage ordinal sent by setInfoVisible; an unknown value fails
         * the array lookup and is logged by the catch.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                SolsalixCamInfo info = mInfoWeakReference.get();
                if (info != null) {
                    SolsalixCamInfo.InfoMessage m = SolsalixCamInfo.InfoMessage.values()[msg.what];

                    if (m == SolsalixCamInfo.InfoMessage.SHOW_INFO) {

                        if (info.getVisibility() != View.VISIBLE) {
                            info.setVisibility(View.VISIBLE);
                        }

                        // Rows are refilled here only in Quad mode; in other modes they keep
                        // whatever was last written.
                        if (SolsalixCamInfo.getIpcamMode(info) == LiveViewConfig.IpcamMode.Quad) {
                            SolsalixCamInfo.updateInfo(info);
                        }

                    } else if (m == SolsalixCamInfo.InfoMessage.HIDE_INFO) {
                        if (info.getVisibility() != View.INVISIBLE) {
                            info.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String tag = TAG;
                LogHelper.logException(e, LogHelper.message("Exception: "), tag, "myHandler");
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Ordinals travel as Message.what, so reordering the constants changes the meaning of messages
     * already queued.
     */
    private static enum InfoMessage {
        SHOW_INFO, HIDE_INFO;
    }



    /**
     * Starts as Live; only Quad enables the handler's refresh and the reduced placeholder branches
     * in updateInfo.
     */
    private LiveViewConfig.IpcamMode ipcamMode;
    private LiveViewConfig.IpcamMode getIpcamMode() { return ipcamMode; }
    private boolean selected;
    private boolean frameReady;
    /**
     * Set at once by setInfoVisible, before the handler changes the real visibility.
     */
    private boolean showing;
    private SolsalixCamInfo.InfoHandler myHandler;
    private boolean isShowing() { return showing; }
    private Context context;
    private TextView devNameView;
    private TextView modelView;
    private TextView solsalixNoView;
    private TextView resolutionView;
    private TextView typeView;
    private TextView frameRateView;
    private TextView bitRateView;
    private TextView audioView;
    private String lastStatus;
    private LiveDevice device;

    /**
     * Fills every row from the device. In Quad mode a disconnected device shows name, model and
     * number with N/A elsewhere, and a connected one without a first frame shows static data with
     * zero rates; other modes, or Quad with a frame, fall through to the full fill below. An
     * exception from the device is logged and leaves the rows partly updated.
     */
    private void updateInfo() {
        if (device == null) {
            return;
        }

        try {
            if (ipcamMode == LiveViewConfig.IpcamMode.Quad) {
                if (!device.isConnected()) {

                    String value = TextUtils.isEmpty(device.getDeviceName()) ? "" : device.getDeviceName();
                    devNameView.setText(": " + value);

                    value = TextUtils.isEmpty(device.getModelName()) ? "" : device.getModelName();
                    modelView.setText(": " + value);

                    // The number row shows the number when it is nonzero and is removed from
                    // layout (GONE) when it is 0.
                    value = TextUtils.isEmpty("" + device.getDeviceNumber()) || device.getDeviceNumber() == 0 ?
                            null : String.valueOf(device.getDeviceNumber());
                    if (value != null) {
                        solsalixNoView.setText(": " + value);
                        solsalixNoView.setVisibility(View.VISIBLE);
                    } else {
                        solsalixNoView.setVisibility(View.GONE);
                    }

                    resolutionView.setText(": N/A");
                    typeView.setText(": N/A");
                    frameRateView.setText(": N/A");
                    bitRateView.setText(": N/A");
                    audioView.setText(": N/A");

                    return;
                } else if (!frameReady) {

                    String value = TextUtils.isEmpty(device.getDeviceName()) ? "" : device.getDeviceName();
                    devNameView.setText(": " + value);

                    value = TextUtils.isEmpty(device.getModelName()) ? "" : device.getModelName();
                    modelView.setText(": " + value);

                    value = TextUtils.isEmpty("" + device.getDeviceNumber()) || device.getDeviceNumber() == 0 ?
                            null : String.valueOf(device.getDeviceNumber());
                    if (value != null) {
                        solsalixNoView.setText(": " + value);
                        solsalixNoView.setVisibility(View.VISIBLE);
                    } else {
                        solsalixNoView.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(device.getResolution())) {
                        resolutionView.setText(": ");
                    } else {
                        value = device.getResolution();
                        resolutionView.setText(": " + value);
                    }

                    // Only camera devices set the type row here; other types keep its previous
                    // text.
                    if (device.getDeviceType() == BaseDevice.DeviceType.CAMERA_DEVICE) {
                        VideoProfile extraCameraInfo = device.getVideoProfile();
                        if (extraCameraInfo != null) {
                            value = extraCameraInfo.getCodec();
                            typeView.setText(": " + value);
                        } else {
                            typeView.setText(": H264");
                        }
                    }

                    // Without a decoded frame the rates are shown as zero rather than read from
                    // the device.
                    frameRateView.setText(": 0.0" + "fps");
                    bitRateView.setText(": 0.0" + "kbps");
                    audioView.setText(": N/A");

                    return;
                }
            }

            String value = TextUtils.isEmpty(device.getDeviceName()) ? "" : device.getDeviceName();
            devNameView.setText(": " + value);

            value = TextUtils.isEmpty(device.getModelName()) ? "" : device.getModelName();
            modelView.setText(": " + value);

            value = TextUtils.isEmpty("" + device.getDeviceNumber()) || device.getDeviceNumber() == 0 ?
                    null : String.valueOf(device.getDeviceNumber());
            if (value != null) {
                solsalixNoView.setText(": " + value);
                solsalixNoView.setVisibility(View.VISIBLE);
            } else {
                solsalixNoView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(device.getResolution())) {
                resolutionView.setText(": ");
            } else {
                value = device.getResolution();
                resolutionView.setText(": " + value);
            }

            if (device.getDeviceType() == BaseDevice.DeviceType.CAMERA_DEVICE) {
                VideoProfile extraCameraInfo = device.getVideoProfile();
                if (extraCameraInfo != null) {
                    value = extraCameraInfo.getCodec();
                    typeView.setText(": " + value);
                } else {
                    typeView.setText(": H264");
                }
            } else if (device.getDeviceType() == BaseDevice.DeviceType.NVR_DEVICE) {
                // For NVR devices the listed codec type values are shown as H264 and any other
                // value as MJPEG; device types other than camera and NVR leave the type row
                // unchanged.
                if (device.getCodecType() == 5 || device.getCodecType() == 10 || device.getCodecType() == 3
                        || device.getCodecType() == 160) {
                    typeView.setText(": H264");
                } else {
                    typeView.setText(": MJPEG");
                }
            }

            // A normal connection shows ON or OFF by the global mute setting for the selected
            // panel and OFF for any other; a timeout shows the TimeOut string; any other state
            // shows N/A.
            BaseDevice.ConnectionState pairingResult = device.getConnectionState();
            if (pairingResult == BaseDevice.ConnectionState.STATE_NORMAL) {
                if (selected) {
                    value = LiveViewConfig.isAudioMuted() ? getResources().getString(StringRes.off_upper)
                            : getResources().getString(StringRes.on_upper);
                } else {
                    value = getResources().getString(StringRes.off_upper);
                }
                audioView.setText(": " + value);
            } else if (pairingResult == BaseDevice.ConnectionState.STATE_TIMEOUT) {
                value = getResources().getString(StringRes.TimeOut);
                audioView.setText(": " + value);
            } else {
                audioView.setText(": N/A");
            }

            frameRateView.setText(": " + device.getFrameRate() + "fps");
            bitRateView.setText(": " + device.getBitRate() + "kbps");
        } catch (Exception e) {
            e.printStackTrace();
            String tag = TAG;
            LogHelper.logException(e, LogHelper.message("Exception: "), tag, "updateInfo");
        }
    }

    /**
     * Lighter refresh for repeated calls: recomputes the audio state as updateInfo does, writes it
     * only when it changed, and always rewrites the two rate rows.
     */
    private void updateStatusInfo() {
        if (device == null) {
            return;
        }

        try {
            String status = "N/A";

            BaseDevice.ConnectionState pairingResult = device.getConnectionState();
            if (pairingResult == BaseDevice.ConnectionState.STATE_NORMAL) {
                if (selected) {
                    status = LiveViewConfig.audioMuted ? getResources().getString(StringRes.off_upper)
                            : getResources().getString(StringRes.on_upper);
                } else {
                    status = getResources().getString(StringRes.off_upper);
                }
            } else if (pairingResult == BaseDevice.ConnectionState.STATE_TIMEOUT) {
                status = getResources().getString(StringRes.TimeOut);
            }

            // lastStatus starts as an empty string, so the first call always writes the audio row;
            // later calls skip the write while the text stays the same.
            if (!lastStatus.equals(status)) {
                audioView.setText(": " + status);
                lastStatus = status;
            }

            frameRateView.setText(": " + device.getFrameRate() + "fps");
            bitRateView.setText(": " + device.getBitRate() + "kbps");
        } catch (Exception e) {
            e.printStackTrace();
            String tag = TAG;
            LogHelper.logException(e, LogHelper.message("Exception: "), tag, "updateInfo");
        }
    }

    /**
     * The handler is created here, so it binds to the looper of the thread that builds the view.
     * The mode defaults to Live, which keeps SHOW_INFO from refilling rows until setIpcamMode
     * switches to Quad.
     */
    public SolsalixCamInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        ipcamMode = LiveViewConfig.IpcamMode.Live;
        selected = false;
        frameReady = false;
        lastStatus = "";
        showing = false;
        myHandler = new SolsalixCamInfo.InfoHandler(this);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.cam_liveview_info, this);

        devNameView = (TextView) findViewById(IdRes.txtDevName);

        modelView = (TextView) findViewById(IdRes.txtModel);

        solsalixNoView = (TextView) findViewById(IdRes.txtSolsalixNo);

        resolutionView = (TextView) findViewById(IdRes.txtResolution);

        typeView = (TextView) findViewById(IdRes.txtType);

        frameRateView = (TextView) findViewById(IdRes.txtFrameRate);

        bitRateView = (TextView) findViewById(IdRes.txtBitRate);

        audioView = (TextView) findViewById(IdRes.txtAudio);
    }


    // static function
    public static void updateInfo(SolsalixCamInfo info) {
        // Static entry point that lets code outside the instance, such as the handler, run the
        // private refresh; it runs on the caller's thread and writes to the views directly.
        info.updateInfo();
    }

    public static LiveViewConfig.IpcamMode getIpcamMode(SolsalixCamInfo info) { return info.getIpcamMode(); }

    public void setDevice(LiveDevice device) {
        this.device = device;
    }

    public void setFrameReady(boolean frameReady) {
        this.frameReady = frameReady;
    }

    public void setIpcamMode(LiveViewConfig.IpcamMode ipcamMode) {
        this.ipcamMode = ipcamMode;
    }

    /**
     * Only records the flag read by the audio row; super is not called, so the view's own selected
     * state is left as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Visibility changes are queued rather than applied here, so they take effect on the handler's
     * looper in the order they were posted.
     */
    public void setInfoVisible(boolean isVisible) {

        this.showing = isVisible;

        if (!isVisible) {
            myHandler.sendMessage(myHandler.obtainMessage(SolsalixCamInfo.InfoMessage.HIDE_INFO.ordinal(), null));
        } else {
            myHandler.sendMessage(myHandler.obtainMessage(SolsalixCamInfo.InfoMessage.SHOW_INFO.ordinal(), null));
            // A new thread is started on every show request, each running a CamInfoUpdater built
            // with this view.
            new Thread(new CamInfoUpdater(this)).start();
        }

    }

    public static void updateStatusInfo(SolsalixCamInfo info) {
        // Refreshes the status rows on the calling thread.
        info.updateStatusInfo();
    }

    /**
     * Gives code that holds only the view access to the context it was built with.
     */
    public static Context getContextOf(SolsalixCamInfo info) { return info.context; }

    /**
     * Returns the flag from setInfoVisible, which can differ from the actual visibility until the
     * handler processes the queued message.
     */
    public static boolean isShowing(SolsalixCamInfo info) { return info.isShowing(); }
}
