/*
 * Runs firmware upgrades for cloud devices as a bound service, keeping one pool entry for each
 * device in progress. startUpgrade looks up the OpenApiController in the session data, registers
 * the service as its listener once, and adds a pool entry whose tick count may resume from a
 * stored time; for DoFW it also starts a worker thread. The worker re-sends the upgrade request
 * every 10 seconds for at most 90 rounds, posting an estimated percent to the handler and to the
 * FW_COUNTER preferences, and stops as soon as its device's entry leaves the pool. onResponse
 * removes an entry when the cloud reports the device upgraded or the upgrade no longer running,
 * and onUnbind clears the whole pool, so removal from the pool is how a worker is told to stop.
 */
package com.solsalix.unify.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import lib.app.common.data.AppData;
import lib.app.common.helper.UiHandler;
import lib.cloud.sdk.net.device.CloudDevice;
import lib.cloud.sdk.net.openapi.ApiCall;
import lib.cloud.sdk.net.openapi.ApiResponseListener;
import lib.cloud.sdk.net.openapi.OpenApiController;
import lib.cloud.sdk.net.openapi.model.DeviceStatus;
import lib.cloud.sdk.net.openapi.model.UpgradeProgress;
import lib.cloud.sdk.net.openapi.model.UpgradeRequest;
import lib.cloud.sdk.session.SessionStore;
import lib.cloud.sdk.session.UiCallbacks;
import lib.cloud.sdk.util.log.AppLog;
import lib.cloud.sdk.util.prefs.PreferenceStore;

import com.solsalix.unify.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FWService extends Service implements ApiResponseListener {
    private IBinder binder = new LocalBinder();

    /**
     * True while this service is added as a listener of apiController; it limits addListener to
     * one call and lets removeListener run only after a matching add.
     */
    private boolean registered = false;

    /**
     * One entry per device under upgrade; a worker keeps polling only while its device has an
     * entry here, so removing the entry is the stop signal.
     */
    private List<UpgradeEntry> upgradePool;
    private OpenApiController apiController;

    private PreferenceStore prefs;
    private SessionStore sessionData;
    private UiCallbacks.FirmwareListener uiListener;

    private Handler handler;

    /**
     * Pool record of a device id and the poll round its worker starts from.
     */
    private class UpgradeEntry {
        int deviceId;
        int tickCount;

        UpgradeEntry() {

            this.deviceId = 0;
            this.tickCount = 0;
        }
    }

    /**
     * Worker that drives one device's upgrade from the pool's tick count up to round 90, and marks
     * ABORTION when it ends.
     */
    private class UpgradeThread extends Thread {
        private CloudDevice device;

        UpgradeThread(CloudDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                int count = 0;
                // Picks up the tick count set by startUpgrade, so a restarted upgrade resumes
                // rather than starting over; with no entry the count stays 0.
                for (UpgradeEntry entry : FWService.this.getUpgradePool()) {
                    if (device.deviceId == entry.deviceId) {
                        count = entry.tickCount;
                    }
                }

                // Each round first confirms the entry is still in the pool, so onResponse or
                // onUnbind removing it ends the loop early.
                for ( ; count < 90; count++) {
                    boolean isExist4Pool = false;
                    for (UpgradeEntry entry : FWService.this.getUpgradePool()) {
                        if (device.deviceId == entry.deviceId) {
                            isExist4Pool = true;
                        }
                    }
                    if (!isExist4Pool) {
                        break;
                    }
                    List<UpgradeRequest> updators = new ArrayList<>();
                    UpgradeRequest updator = new UpgradeRequest();
                    updator.targetVersion = device.targetVersion;
                    updator.model = device.model;
                    updator.deviceId = String.valueOf(device.deviceId);
                    updators.add(updator);
                    // Request id 1006 is the one onResponse handles as upgrade progress, so each
                    // round's answer comes back there.
                    FWService.this.getApiController().upgradeFirmware(updator.deviceId, updator.targetVersion, Integer.valueOf(1006));

                    if (FWService.this.getUiListener() != null) {
                        // The estimate is the share of the 90 polls spent, e.g. count 9 gives 10. It
                        // is sent as the message's what, with the device id as obj.
                        int percent = (int) ((count*100.0f)/90.0f);
                        Message msg = FWService.this.getHandler().obtainMessage(percent, Integer.valueOf(device.deviceId));
                        FWService.this.getHandler().sendMessage(msg);
                        // The same percent is stored under FW_COUNTER, keyed by the device id, but
                        // only when a UI listener is set.
                        AppData.preferences.putValue("FW_COUNTER", String.format("%d", device.deviceId), String.format("%d", percent));
                    }

                    // Poll the upgrade status every 10 seconds
                    if (count + 1 != 96) {
                        Thread.sleep(10000L);
                    }
                }

                // Reaching here with the entry still present means all rounds ran out without a
                // final status from the cloud; from count 0 that takes about 90 × 10 s, or 15
                // minutes.
                boolean isExist4Pool = false;
                UpgradeEntry temp = null;
                for (UpgradeEntry entry : FWService.this.getUpgradePool()) {
                    if (device.deviceId == entry.deviceId) {
                        isExist4Pool = true;
                        temp = entry;
                    }
                }
                // The UI gets ABORTION (-1) as the message what, and the entry is removed so that
                // a later startUpgrade for the device is not skipped as a duplicate.
                if (isExist4Pool) {
                    if (FWService.this.getUiListener() != null) {
                        Message msg = FWService.this.getHandler().obtainMessage(FWService.ABORTION, Integer.valueOf(device.deviceId));
                        FWService.this.getHandler().sendMessage(msg);
                    }
                    AppData.preferences.putValue("FW_COUNTER", String.format("%d", device.deviceId), String.format("%d", FWService.ABORTION));
                    if (null != temp) {
                        FWService.this.getUpgradePool().remove(temp);
                    }
                } else {
                    // When the entry was already gone, FW_COUNTER is still set to ABORTION.
                    AppData.preferences.putValue("FW_COUNTER", String.format("%d", device.deviceId), String.format("%d", FWService.ABORTION));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The pool is a CopyOnWriteArrayList, so removing while iterating works on a
                // snapshot and does not throw ConcurrentModificationException.
                for (UpgradeEntry entry : FWService.this.getUpgradePool()) {
                    if (device.deviceId == entry.deviceId) {
                        FWService.this.getUpgradePool().remove(entry);
                    }
                }
                AppData.preferences.putValue("FW_COUNTER", String.format("%d", device.deviceId), String.format("%d", FWService.ABORTION));
            }
        }
    }

    public FWService() {
        // A copy-on-write list, because worker threads read the pool while startUpgrade,
        // onResponse and onUnbind change it.
        upgradePool = new CopyOnWriteArrayList<>();
        handler = new UiHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String name = FWService.class.getSimpleName();

        try {
            // Emptying the pool makes each running worker leave its loop at its next round and
            // write ABORTION.
            upgradePool.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppLog.info(name, "onUnbind", " FWUpgradePool.clear() ");

        // Unregisters so that responses stop arriving after unbind; the next startUpgrade
        // registers again.
        if (registered && null != apiController) {
            apiController.removeListener(this);
            registered = false;
        }

        return super.onUnbind(intent);
    }

    /**
     * Must be set before startUpgrade and before responses arrive, since both read the controller
     * or the device list from it.
     */
    public void setSessionData(SessionStore sData) {
        this.sessionData = sData;
    }

    /**
     * data must be a CloudDevice, and the session must hold the controller under OpenApiCtrl; if
     * no controller is found, nothing happens. A device that already has a pool entry is skipped,
     * so calling again while an upgrade runs does not start a second worker.
     */
    public void startUpgrade(int px, Object data) {
        CloudDevice device = (CloudDevice)data;

        if (null == apiController) {
            apiController = (OpenApiController)sessionData.values.get("OpenApiCtrl");
        }

        if (null != apiController) {
            if (!registered) {
                apiController.addListener(this);
                registered = true;
            }

            boolean isExist4Pool = false;
            for (int pool = 0; pool < upgradePool.size(); pool++) {
                if (upgradePool.get(pool).deviceId == device.deviceId) {
                    isExist4Pool = true;
                    break;
                }
            }

            if (isExist4Pool) {
                return;
            }

            UpgradeEntry thread = new UpgradeEntry();
            thread.deviceId = device.deviceId;

            prefs = AppData.preferences;
            if (null == prefs) {
                prefs = new PreferenceStore(this);
            }

            // FW_TICKCOUNT holds a stored time in milliseconds for the device; when it is missing,
            // the worker starts at round 0.
            String tickCountString = prefs.getValue("FW_TICKCOUNT", String.format("%d", device.deviceId));
            if (null == tickCountString) {
                thread.tickCount = 0;
            } else {
                try {
                    // A value that does not parse as a number, or a negative one, gives 0.
                    thread.tickCount = Long.valueOf(tickCountString).intValue();

                    if (thread.tickCount < 0) {
                        thread.tickCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    thread.tickCount = 0;
                }

                try {
                    // Ticks of 10 seconds elapsed since the stored time
                    Long aLong = Long.valueOf(tickCountString);
                    Long aa = System.currentTimeMillis();
                    aa -= aLong;
                    aa /= 10000L;

                    // This overwrites the value parsed above with the elapsed rounds: a time
                    // stored 50,000 ms ago gives 5, so the worker starts at round 5 and first
                    // reports 5 percent. A time 900,000 ms or more in the past gives 90 or more,
                    // so the worker does no rounds and marks ABORTION at once.
                    thread.tickCount = Long.valueOf(aa).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            System.out.println(String.format("Counter:%d", thread.tickCount));

            // The entry is added even when px is not DoFW, which lets onResponse match the device
            // without a worker being started.
            upgradePool.add(thread);

            // Only DoFW starts the worker that sends the upgrade requests.
            if (px == DoFW) {
                List<UpgradeRequest> updators = new ArrayList<>();
                UpgradeRequest updator = new UpgradeRequest();
                updator.targetVersion = device.targetVersion;
                updator.model = device.model;
                updator.deviceId = String.valueOf(device.deviceId);
                updators.add(updator);
                UpgradeThread upgradeThread = new UpgradeThread(device);
                upgradeThread.start();

                AppLog.info("FWService", "TriggerFW_update", " SendGetDeviceInfo ");
            }
        }
    }

    public void setUiListener(UiCallbacks.FirmwareListener listener) {
        uiListener = listener;
    }

    public void clearUiListener() {
        uiListener = null;
    }

    /**
     * Handles two request ids: 77012 carries a device status list, and 1006 the progress of an
     * upgrade sent by a worker. When an upgrade is finished, the matching pool entry is removed,
     * which stops its worker; when that entry was the last in the pool, the listener is removed
     * too.
     */
    @Override
    public void onResponse(int i, Object data) {
        ApiCall.Result response = (ApiCall.Result) data;
        String deviceId;
        String name = FWService.class.getSimpleName();
        UpgradeEntry removeEntry = null;
        if (response.requestId == 77012) {
            if (response.status == 200) {
                List<DeviceStatus> deviceList = (List<DeviceStatus>)response.payload;
                List<CloudDevice> appDevices = (ArrayList<CloudDevice>) sessionData.values.get("id_upfw_devs");

                DeviceStatus d = null;
                CloudDevice device = null;
                deviceId = "";
                // The break leaves only the inner loop, so d and device end up as the last status
                // in the list that matches a device in id_upfw_devs; earlier matches are dropped.
                for (int index = 0; index < deviceList.size(); index++) {
                    DeviceStatus dev = deviceList.get(index);
                    deviceId = dev.deviceId;
                    if (null != appDevices) {
                        for (int appIndex = 0; appIndex < appDevices.size(); appIndex++) {
                            String deviceIdA = String.valueOf(appDevices.get(appIndex).deviceId);
                            if (deviceIdA.equals(deviceId)) {
                                device = appDevices.get(appIndex);
                                d = dev;
                                break;
                            }
                        }
                    }
                }
                if (null != d) {
                    deviceId = d.deviceId;
                    if (d.isUpgraded()) {
                        for (UpgradeEntry entry : upgradePool) {
                            String deviceIde = String.valueOf(entry.deviceId);
                            if (deviceIde.equals(deviceId)) {
                                for (CloudDevice app : appDevices) {
                                    String appDeviceStr = String.valueOf(app.deviceId);
                                    if (appDeviceStr.equals(deviceId)) {
                                        if (null != uiListener) {
                                            ((MainActivity.FwCallback) uiListener).onProgress(device.deviceId, 100);
                                        }

                                        // size()-1 <= 0 means the entry about to be removed is the
                                        // only one, so no worker remains and the service stops
                                        // listening.
                                        if ((upgradePool.size()-1) <= 0) {
                                            registered = false;
                                            apiController.removeListener(this);
                                        }
                                    }
                                }

                                removeEntry = entry;
                            }
                        }

                        if (removeEntry != null) {
                            upgradePool.remove(removeEntry);
                        }
                    }
                }
            }
        } else if (response.requestId == 1006) {
            if (response.status == 200) {
                try {
                    UpgradeProgress upgrader = (UpgradeProgress) response.payload;
                    List<CloudDevice> appDevices = (ArrayList<CloudDevice>) sessionData.values.get("id_upfw_devs");

                    AppLog.debug(name, "OpenApiHelper.id_upgradeFW", "cloudid = " + upgrader.deviceId +
                            " status= " + upgrader.status + " step= " + upgrader.step + " progress= " + upgrader.progress);

                    deviceId = upgrader.deviceId;
                    int stop = 0;

                    // The stored FW_COUNTER is the cloud's progress text while upgrading and 100
                    // when done; other steps leave it unchanged.
                    if (upgrader.step.compareToIgnoreCase(UpgradeProgress.STEP_UPGRADING) == 0) {
                        AppData.preferences.putValue("FW_COUNTER", upgrader.deviceId, upgrader.progress);
                    } else if (upgrader.step.compareToIgnoreCase(UpgradeProgress.STEP_DONE) == 0) {
                        AppData.preferences.putValue("FW_COUNTER", upgrader.deviceId, "100");
                    }

                    // Any status other than running counts as finished, whether the upgrade
                    // succeeded or failed.
                    if (upgrader.status.compareToIgnoreCase(UpgradeProgress.STATUS_RUNNING) != 0) {
                        stop = 1;
                    }

                    for (UpgradeEntry entry : upgradePool) {
                        String valueOf = String.valueOf(entry.deviceId);
                        if (valueOf.equals(deviceId)) {
                            for (CloudDevice app : appDevices) {
                                valueOf = String.valueOf(app.deviceId);
                                if (valueOf.equals(deviceId)) {
                                    if (null != uiListener) {
                                        MainActivity.FwCallback callback = (MainActivity.FwCallback)uiListener;
                                        callback.onUpgradeStatus(upgrader);
                                    }
                                    if ((upgradePool.size() - 1) <= 0 && stop != 0) {
                                        registered = false;
                                        apiController.removeListener(this);
                                    }
                                }
                            }

                            removeEntry = entry;
                        }
                    }
                    // A running upgrade keeps its entry, so its worker goes on polling.
                    if (removeEntry != null && stop != 0) {
                        upgradePool.remove(removeEntry);
                    }
                } catch (Exception e) {
                    // A null session device list or a payload of another type can land here, and
                    // is only printed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has no members beyond its constructor; onBind returns the one instance created with the
     * service.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {}
    }

    private List<UpgradeEntry> getUpgradePool() {
        return upgradePool;
    }

    private OpenApiController getApiController() {
        return apiController;
    }

    private Handler getHandler() {
        return handler;
    }

    private UiCallbacks.FirmwareListener getUiListener() {
        return uiListener;
    }

    /**
     * Marks an upgrade that ended without a final status; it is sent as the message what and
     * stored in FW_COUNTER.
     */
    private static final int ABORTION = -1;

    /**
     * px value that makes startUpgrade start a worker.
     */
    public static final int DoFW = 0;
}
