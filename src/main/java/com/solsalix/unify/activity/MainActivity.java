/*
 * Runs the main screen once a session exists. It pulls shared objects out of the session store
 * into fields: the API controller, the device lists, site and account info, and the firmware queue
 * under "id_upfw_devs". It binds an event service and a firmware service, and keeps device
 * sessions connected through the process-wide DeviceManager. Device events enter through
 * onDevEvent and become online flags, unit updates, local broadcasts and notifications. Firmware
 * progress enters through FwCallback, which updates queued FwDevice entries and routes failures to
 * FwHandler dialogs. When the store or controller is missing, onCreate, onStart and onResume send
 * the user to LaunchActivity instead.
 */
package com.solsalix.unify.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.app.media.photo.PhotoManager;
import com.app.unify.client.ClientCache;
import com.app.unify.config.store.ConfigHolder;
import com.app.unify.config.store.MydlinkIds;
import com.app.unify.feature.FeatureCache;
import com.app.unify.io.FileUtil;
import com.app.unify.main.BaseActivity;
import com.app.unify.main.BatteryOkListener;
import com.app.unify.main.BatterySettingsListener;
import com.app.unify.main.ConnectivityReceiver;
import com.app.unify.main.EventServiceConnection;
import com.app.unify.main.ForceUpdateLaterListener;
import com.app.unify.main.ForceUpdateNowListener;
import com.app.unify.main.FwServiceConnection;
import com.app.unify.main.NavigateRunnable;
import com.app.unify.main.NewFeatureListener;
import com.app.unify.main.OfflineOkListener;
import com.app.unify.main.OfflineSettingsListener;
import com.app.unify.main.PopupDialogListener;
import com.app.unify.main.ProgressCallbackListener;
import com.app.unify.main.SettingsDialogListener;
import com.app.unify.main.UpdateReminderListener;
import com.app.unify.ui.AppGlobals;
import com.app.unify.ui.DataListener;
import com.app.unify.ui.MainFragment;
import com.app.unify.ui.device.channel.ChannelInfo;
import com.app.unify.ui.popup.PopupFragment;
import com.app.unify.ui.route.FragmentRoute;
import com.app.unify.ui.session.SessionCleaner;
import com.app.unify.util.DeviceUtil;
import com.app.unify.util.Poller;
import com.common.app.core.util.helper.AppUtils;
import com.drarano.mydlinkunified.R;
import com.lib.core.base.log.AppLog;
import com.lib.core.base.storage.AppStorage;
import com.lib.core.cloud.cache.CacheHelper;
import com.lib.core.cloud.firmware.FwDevice;
import com.lib.core.cloud.openapi.AccountInfo;
import com.lib.core.cloud.openapi.ApiResponseListener;
import com.lib.core.cloud.openapi.OpenApiController;
import com.lib.core.cloud.openapi.model.DeviceEntry;
import com.lib.core.cloud.openapi.model.DeviceInfo;
import com.lib.core.cloud.openapi.model.FwStatus;
import com.lib.core.cloud.openapi.model.SiteInfo;
import com.lib.core.cloud.openapi.model.UnitInfo;
import com.lib.core.cloud.tunnel.TunnelController;
import com.lib.core.ui.UiCallbacks;
import com.lib.core.ui.dialog.AppDialog;
import com.lib.device.ConnectionPool;
import com.lib.device.cache.PlaybackCache;
import com.lib.device.net.session.ConnectTask;
import com.lib.device.net.session.DeviceManager;
import com.lib.device.net.session.DeviceSession;
import com.lib.device.view.LiveViewHelper;

import com.solsalix.unify.service.FWService;
import com.solsalix.unify.service.GetEventService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives device-session callbacks from DeviceManager and action and result callbacks from the
 * PopupFragment instances it creates. The public static helpers take the activity as an argument
 * and read or write its fields directly, so collaborators built with this activity can reach its
 * state.
 */
public class MainActivity extends BaseActivity implements DeviceManager.Listener, PopupFragment.PopupActionListener, PopupFragment.PopupResultListener {

    static {
        // Runs once when the class loads, before any instance exists, so these AppLog properties
        // are in place before onCreate logs anything; each of the three flag keys is set to "1".
        System.setProperty(AppLog.KEY_PRODUCT, "Hearthly");
        System.setProperty(AppLog.KEY_FLAG_D, "1");
        System.setProperty(AppLog.KEY_FLAG_E, "1");
        System.setProperty(AppLog.KEY_FLAG_B, "1");
    }

    /**
     * Filled in onCreate from the "iot_model_intro" value of ConfigHolder.current when that config
     * and value exist; otherwise it stays empty.
     */
    public String iotModelIntro = "";
    /**
     * Firmware upgrade queue. After onCreate it is the same list object stored in the session
     * store under "id_upfw_devs", so changes made here or through the store are seen by both;
     * FwCallback and onUpgradeFailed remove entries and put the list back.
     */
    public List<FwDevice> upgradeDevices;
    /**
     * Set by FwCallback to the queued device that the latest status matched. After a type 34 event
     * it is set to a new FwDevice holding only the solsalix number. showFwUpgradePopup reads its
     * progress to resume the bar.
     */
    public FwDevice upgradingDevice = null;
    public FwStatus fwStatus = null;
    /**
     * Only ever reset to 0, in onUpgradeFailed, within this class.
     */
    public int upgradeRetry = 0;
    /**
     * Bundle passed to onCreate, kept so getSavedState can hand it to code that has only the
     * activity.
     */
    public Bundle savedState;
    public FWService fwService;
    /**
     * Written through setFwBound; onDestroy unbinds the firmware service only while this is true
     * and then clears it.
     */
    public Boolean fwBound = false;
    /**
     * Id of the device doUpgradeFW acts on; set by the "id_firmwareupgrade" function and by
     * startFwUpgrade just before the upgrade starts.
     */
    public String selectedSolsalixId = "";
    /**
     * Created lazily by createFragment; onResume treats a null value as not ready and redirects to
     * LaunchActivity.
     */
    public MainFragment mainFragment;
    /**
     * Shared by the insufficient-battery and offline dialogs; while either is showing, any further
     * request for either dialog is ignored.
     */
    public AppDialog powerDialog;
    public AppDialog newFeatureDialog;

    /**
     * Requires mainFragment to exist, which createFragment guarantees once it has run; the flag is
     * forwarded unchanged.
     */
    public void setMainFragmentFlag(boolean set, int flag) {
        this.mainFragment.setFlag(set, flag);
    }

    /**
     * Lets PopupDialogListener reach a dialog that does not exist yet when the listener is built:
     * FwHandler passes the holder to the listener first and stores the created dialog in it
     * afterwards.
     */
    public class PopupHolder {
        public AppDialog dialog;
    }

    /**
     * Message codes for fwHandler; both are handled the same way, and onUpgradeFailed sends
     * MSG_FAILED_TO_UPGRADE.
     */
    private static final int MSG_ERROR_OCCUR = 1;
    private static final int MSG_FAILED_TO_UPGRADE = 2;

    /**
     * Carries the three dialog strings from onUpgradeFailed to FwHandler as the Message object.
     */
    class PopupMessage {

        public String title;
        public String message;
        public String button;

        public PopupMessage(String title, String message, String button) {
            this.title = title;
            this.message = message;
            this.button = button;
        }
    }

    /**
     * Created in onCreate. It is attached to fwService by attachFwService and onResume, detached
     * in onPause, and nulled in onDestroy.
     */
    public FwCallback fwCallback;
    /**
     * Created on the thread running onCreate, so its messages are handled on that thread's looper;
     * onDestroy drops pending messages and nulls it.
     */
    public FwHandler fwHandler;

    // session properties
    public ArrayList<DeviceEntry> deviceList;
    /**
     * Re-read from the store entry "DeviceInfo" by several methods before use, so it follows
     * replacements of that list.
     */
    public ArrayList<DeviceInfo> deviceInfoList;
    public AccountInfo accountInfo;
    public SiteInfo siteInfo;
    public OpenApiController openApiCtrl;
    public TunnelController tunnelCtrl;
    public DeviceManager deviceManager;
    public boolean pendingRefresh = false;
    /**
     * unregisterNetworkCallback unregisters it and sets it to null, so a second call does nothing.
     */
    public ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Registered for CONNECTIVITY_ACTION in onCreate; onDestroy unregisters it and sets it to
     * null.
     */
    public BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    // for controlling notification
    public f.a.a.g.b_2 dcdNotification;
    /**
     * Shared by showSettingsDialog and the firmware prompts in onDeviceCheck; each new prompt
     * first dismisses the one still showing, so at most one is visible.
     */
    public AppDialog confirmDialog;

    // <editor-fold defaultstate="collapsed" desc=" Lifecycle handlers ">
    public String logTag = "MainActivity";

    /**
     * These static helpers forward to instance members of the given activity; each assumes the
     * activity is non-null.
     */
    public static void connectDevicesOf(MainActivity activity) {
        activity.reconnectDevices();
    }

    public static Bundle getSavedState(MainActivity activity) {
        return activity.savedState;
    }

    /**
     * Creates AppGlobals.storage if it is absent, then hands the session store and fwCallback to
     * the firmware service. fwService must already be set, for example through setFwService, or
     * the call throws.
     */
    public static void attachFwService(MainActivity activity) {
        Context appContext = activity.getApplicationContext();
        if (AppGlobals.storage == null) {
            AppGlobals.storage = new AppStorage(appContext);
        }
        activity.fwService.setSessionData(activity.getStore());
        activity.fwService.setUiListener(activity.fwCallback);
    }

    public static MainFragment getMainFragment(MainActivity activity) {
        return activity.mainFragment;
    }

    public static OpenApiController getOpenApiCtrl(MainActivity activity) {
        return activity.openApiCtrl;
    }

    public static List<DeviceListener> getDataListeners(MainActivity activity) {
        return activity.listeners;
    }

    /**
     * Returns the value it stores so a caller can assign and use it in one expression; setFwBound
     * below follows the same pattern.
     */
    public static FWService setFwService(MainActivity activity, FWService service) {
        activity.fwService = service;
        return service;
    }

    public static Boolean setFwBound(MainActivity activity, Boolean bound) {
        activity.fwBound = bound;
        return bound;
    }

    public static void bindDeviceOf(MainActivity activity, DeviceInfo deviceInfo) {
        activity.bindDevice(deviceInfo);
    }

    @Override
    public Object getSessionState() { return AppGlobals.current(); }

    /**
     * Returns the same MainFragment on every call after the first, so callers never get a second
     * instance.
     */
    @Override
    public Fragment createFragment() {
        if (mainFragment == null) {
            mainFragment = new MainFragment();
        }
        return mainFragment;
    }

    /**
     * After the base handling, passes the result to every registered listener in the order they
     * were added; each listener checks the request code itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (UiCallbacks.ActivityResultListener listener : activityResultListeners) {
            listener.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept before the readiness check so getSavedState works even on the redirect path.
        savedState = savedInstanceState;
        // Created before the possible early return, so onStop always has a handler to clear.
        uiHandler = new Handler();
        String deviceId = AppUtils.getAppId(getApplicationContext());
        String deviceModel = Build.MODEL;

        //----------------------------------------------------
        // get OpenApiController from session store if possible
        if (getStore() != null) {
            // The controller survives activity restarts in the store under "OpenApiCtrl"; when the
            // store or entry is missing it stays null and isReady fails below.
            this.openApiCtrl = (OpenApiController) getStore().data.get("OpenApiCtrl");
        }
        if (this.openApiCtrl != null) {
            // Registers progressCallback for API responses before the readiness check; onDestroy
            // later clears the controller's entire listener list.
            this.openApiCtrl.addResponseListener(this.progressCallback);
        }

        //----------------------------------------------------
        // redirect to LaunchActivity
        if (!isReady()) {
            // Stops onCreate here: the services, DeviceManager and receiver below are never set up
            // on this path.
            launchLaunchActivity(this);
            return;
        }

        // Tags the controller with this install's app id and the phone model, then writes it back
        // under the same key.
        this.openApiCtrl.deviceId = deviceId;
        this.openApiCtrl.deviceModel = deviceModel;
        getStore().data.put("OpenApiCtrl", openApiCtrl);

        // The tunnel controller and photo manager are published in the store so other readers of
        // the store use these same instances.
        if (this.tunnelCtrl == null) {
            this.tunnelCtrl = new TunnelController(getApplicationContext());
        }
        getStore().data.put("id_tunnel_ctrl", tunnelCtrl);

        PhotoManager manager = PhotoManager.getInstance(getApplicationContext());
        getStore().data.put("id_photo_manger", manager);

        // Reuses a queue left by an earlier instance, so upgrades already in progress stay
        // tracked. Otherwise it stores a new empty list, which keeps the field and the store entry
        // as one shared object.
        this.upgradeDevices = (List<FwDevice>) getStore().data.get("id_upfw_devs");
        if (this.upgradeDevices == null) {
            this.upgradeDevices = new ArrayList<>();
            getStore().data.put("id_upfw_devs", this.upgradeDevices);
        }

        // Must be non-null: its userId and region feed the DeviceManager config further down.
        this.accountInfo = openApiCtrl.accountInfo;
        this.siteInfo = (SiteInfo) getStore().data.get("id_site_info");
        this.deviceList = (ArrayList<DeviceEntry>) getStore().data.get("DeviceList");
        this.deviceInfoList = (ArrayList<DeviceInfo>) getStore().data.get("DeviceInfo");

        // Both are created once per instance, before the firmware service is bound, so the service
        // connection has a callback to attach.
        if (this.fwCallback == null) {
            this.fwCallback = new FwCallback();
        }
        if (this.fwHandler == null) {
            this.fwHandler = new FwHandler();
        }

        //----------------------------------------------------
        bindEventService();

        //----------------------------------------------------
        try {
            // BIND_AUTO_CREATE starts FWService if needed; fwServiceConnection receives the
            // binder. A failure is only logged, and the activity then runs without a firmware
            // service, in which case triggerFW only logs.
            Intent serviceIntent = new Intent(this, FWService.class);
            bindService(serviceIntent, this.fwServiceConnection, BIND_AUTO_CREATE);
        }
        catch (Exception ex) {
            AppLog.error(this.logTag, "doBindFWService", "doBindFWService exception, msg=");
            AppLog.error(this.logTag, "doBindFWService", ex.getMessage());
            ex.printStackTrace();
        }

        //----------------------------------------------------
        Context appContext = getApplicationContext();
        // DeviceManager is a process-wide singleton created once with the application context;
        // onDestroy may clear it, in which case the next onCreate builds a fresh one.
        if (DeviceManager.instance == null) {
            DeviceManager.appContext = appContext;
            DeviceManager.instance = new DeviceManager();
        }
        this.deviceManager = DeviceManager.instance;
        // A new config with the current model, user and region replaces any earlier one on the
        // shared manager each time onCreate runs.
        DeviceManager.Config config = new DeviceManager.Config();
        config.model = Build.MODEL;
        config.userId = this.accountInfo.userId;
        config.region = this.accountInfo.region;
        this.deviceManager.config = config;
        // sendValueCommand later looks the manager up again under "devmgr".
        getStore().data.put("devmgr", this.deviceManager);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.connectivityReceiver, filter);

        Object value = null;
        // ConfigHolder.current may be null; a value under "iot_model_intro" must be a String for
        // the cast.
        ConfigHolder.Config config2 = ConfigHolder.current;
        if (config2 != null) {
            value = config2.values.get("iot_model_intro");
        }
        if (value != null) {
            this.iotModelIntro = (String) value;
        }

        DeviceUtil.initialize(this, true);
    }

    @Override
    public void onDestroy() {
        // Both service connections are released before super.onDestroy; the firmware one only when
        // fwBound says it was bound.
        unbindEventService();

        try {
            if (this.fwBound) {
                unbindService(this.fwServiceConnection);
                // The connection object is dropped after unbinding, and fwBound is cleared so a
                // repeated call skips the unbind.
                this.fwServiceConnection = null;
                this.fwBound = false;
            }
        } catch (Exception ex) {
            AppLog.error(this.logTag, "doUnbindFWService", "doUnbindFWService exception, msg = " + ex.getMessage());
            ex.printStackTrace();
        }

        // Deletes the playback temp folder before the base class is destroyed.
        clearPlaybackTemp();

        super.onDestroy();

        try {
            // The singleton is torn down only while its reconnector is running. The pending
            // reconnect task is removed, the reconnector is flagged stopped, and the static
            // instance is cleared; otherwise DeviceManager.instance survives into the next
            // onCreate.
            if (this.deviceManager != null && this.deviceManager.reconnector.running) {
                DeviceManager.Reconnector reconnector = this.deviceManager.reconnector;
                reconnector.handler.removeCallbacks(reconnector.task);
                reconnector.stopped = true;
                reconnector.running = false;
                DeviceManager.appContext = null;
                DeviceManager.instance = null;
            }
            // Drops queued failure dialogs so none is shown after destruction, then releases the
            // handler.
            if (this.fwHandler != null) {
                this.fwHandler.removeCallbacksAndMessages(null);
                this.fwHandler = null;
            }
            // The service may outlive the activity, so it is stripped of the session store and UI
            // listener that refer to this instance.
            if (this.fwService != null) {
                this.fwService.setSessionData(null);
                this.fwService.clearUiListener();
            }

            if (this.listeners != null) {
                this.listeners.clear();
            }
            if (this.fwCallback != null) {
                this.fwCallback = null;
            }
            // Clears every response listener on the shared controller, not only progressCallback.
            if (this.openApiCtrl != null) {
                List<ApiResponseListener> responseListeners = this.openApiCtrl.responseListeners;
                if (responseListeners != null) {
                    responseListeners.clear();
                }
                this.progressCallback = null;
            }

            if (this.connectivityReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; catching it lets the remaining cleanup run.
                try {
                    unregisterReceiver(this.connectivityReceiver);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                this.connectivityReceiver = null;
            }

            // Resets shared pools and caches and clears the static instances of ClientCache,
            // FeatureCache and PhotoManager so the next session starts without them.
            ConnectionPool.reset();
            CacheHelper.reset();

            AppLog.debug(ClientCache.TAG, "clear:", "start");
            ClientCache.instance = null;
            FeatureCache.instance = null;
            PhotoManager.instance = null;
        }
        catch(Exception ex) {
            // An exception in any step above skips the steps after it in this block and is only
            // printed.
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.deviceManager != null) {
            // Device sessions are paused with the UI; onResume resumes them and reconnects.
            this.deviceManager.pause(this);
        }
        if (this.fwService != null) {
            // Firmware callbacks stop reaching the UI while it is paused; onResume attaches
            // fwCallback again.
            this.fwService.clearUiListener();
        }
        if (this.dcdNotification != null && this.dcdNotification.b()) {
            this.dcdNotification.s.a(this.dcdNotification);
            this.dcdNotification = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the session and a created MainFragment are required; otherwise the user is sent to
        // LaunchActivity.
        if (isReady() && this.mainFragment != null) {
            if (this.deviceManager != null) {
                this.deviceManager.resume(this);

                // check if channel lost
                Iterator<Map.Entry<String, DeviceSession>> iterator = this.deviceManager.sessions.entrySet().iterator();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        DeviceSession session = iterator.next().getValue();
                        if (session == null || session.isConnected()) continue;
                        session.disconnect();
                        iterator.remove();
                    }
                }

                reconnectDevices();
            }

            if (this.fwService != null) {
                // Re-attaches the callback detached in onPause, so status updates arriving while
                // paused were not delivered to it.
                this.fwService.setUiListener(this.fwCallback);
            }
            return;
        }
        launchLaunchActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Catches the case where the session was lost while the activity was stopped; onCreate
        // already redirected on a fresh start.
        if (!isReady()) {
            launchLaunchActivity(this);
        }
    }

    @Override
    public void onStop() {
        if (this.uiHandler != null) {
            // Drops every pending post on the UI handler, including a NavigateRunnable queued by
            // handleBackPressed.
            this.uiHandler.removeCallbacksAndMessages(null);
        }

        // close all opened connection here
        if (ConnectionPool.openConnections.size() > 0 && ConnectionPool.sdk != null) {
            for (Long connId : ConnectionPool.openConnections) {
                ConnectionPool.sdk.sa_close_conn(connId);
            }
            ConnectionPool.openConnections.clear();
        }

        // Every device session is disconnected while the activity is not visible; onResume
        // reconnects.
        this.deviceManager.disconnectAll();
        super.onStop();
    }
    // </editor-fold>

    public final boolean isReady() {
        // The controller comes only from the store entry read in onCreate, so both checks fail
        // together when the session is gone.
        return getStore() != null && this.openApiCtrl != null;
    }

    public boolean hasPendingDevice() {
        // Checks devices in list order and returns true at the first one that is either listed by
        // AppUtils.isEntryListed against deviceList or has firmware pending. A null or empty list
        // gives false, and a solsalixNo that is not numeric makes Integer.valueOf throw.
        if (this.deviceInfoList == null) return false;
        for (DeviceInfo info : this.deviceInfoList) {
            if (AppUtils.isEntryListed(info, deviceList)) {
                return true;
            }
            if (AppUtils.isFwPending(getStore(), Integer.valueOf(info.solsalixNo))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPopupListener() { return this.popupListener != null; }

    public boolean isGpsDisabled() {
        // Below Android O this always returns false; from O on it is true only when the GPS
        // provider is off.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isLocationEnabled() {
        boolean locationOn;
        // Below Android M location is assumed on. From M on, either the network or the GPS
        // provider being enabled counts as on; for example, network on and GPS off gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager lmService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean network_enabled = lmService.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gps_enabled = lmService.isProviderEnabled(LocationManager.GPS_PROVIDER);
            locationOn = (network_enabled || gps_enabled);
        }else{
            locationOn = true;
        }

        return locationOn;
    }

    public void doUpgradeFW() {

        //----------------------------------------------------
        String solsalixId = this.selectedSolsalixId;
        //----------------------------------------------------
        if (solsalixId != null) {
            // getFwDevice also appends the new device to the list stored under id_upfw_devs; it is
            // added to upgradeDevices below only when that list does not hold it yet.
            FwDevice device = getFwDevice(solsalixId);
            // Records the start time in milliseconds under "FW_TICKCOUNT" for this device id, only
            // when the shared storage exists.
            if (AppGlobals.storage != null) {
                String value = String.valueOf(System.currentTimeMillis());
                AppGlobals.storage.put("FW_TICKCOUNT", solsalixId, value);
            }

            // Clears the device's firmware flag while upgrading; FwCallback sets it back to true
            // when the upgrade is done and onUpgradeFailed when it fails.
            AppUtils.setFwFlag(false, device.solsalixNo);
            //----------------------------------------------------
            if (this.upgradeDevices == null) {
                this.upgradeDevices = new ArrayList<>();
            }
            if (!this.upgradeDevices.contains(device)) {
                this.upgradeDevices.add(device);
            }
            // Hands the queued device to the firmware service with code 0.
            triggerFW(0, device);
        }
        else {
            AppLog.info(this.logTag, "doUpgradeFW", "KeyDef.id_upfw_mydlinkid is null");
        }
    }

    public void logoutToMaintenance() {

        // Tears down the session before leaving; the navigation runs on the UI thread because this
        // may be called from a callback thread.
        resetSession();

        runOnUiThread(() -> {
            try {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginActivity.class);
                // LoginActivity receives the "maintenance" extra, and finishAffinity closes this
                // activity and the ones below it in the task so back does not return here.
                intent.putExtra("maintenance", true);
                startActivity(intent);
                finishAffinity();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

    }

    public void clearAppData() {

        // Sets the three subscription reminder flags back to true in the app config's preferences
        // file, so the reminders can show again for the next user.
        getSharedPreferences(AppUtils.getAppConfig(this, getStore()).prefsName, Context.MODE_PRIVATE).edit().putBoolean("isNeedToShowSubscriptionReminder7Day", true).putBoolean("isNeedToShowSubscriptionReminder1Day", true).putBoolean("isNeedToShowSubscriptionExpired", true).apply();

        AppGlobals.sessionCache = null;
        // Removes the event database and the "cnvr" files folder, which hold data belonging to
        // this user.
        deleteDatabase("UAPEventDB1");
        final String cnvrPath = getFilesDir().getPath() + "/cnvr/";
        FileUtil.deleteRecursive(new File(cnvrPath));

        // Stops the poller: it is flagged cancelled, removed from its scheduler, and the static
        // instance is cleared so no further poll runs.
        Poller poller = Poller.instance;
        if (poller != null) {
            poller.cancelled = true;
            poller.scheduler.remove(poller);
            Poller.instance = null;
        }
        // force clear all session
        this.deviceManager.disconnectAll();
        this.deviceManager.clearSessions();
        SessionCleaner.clearAll();
        // Clears the current user and the "IsHttps" and "TunnelWorker" preference files.
        DeviceUtil.setCurrentUser(getApplicationContext(), "");

        SharedPreferences pres = getSharedPreferences("IsHttps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pres.edit();
        editor.clear();
        editor.apply();

        pres = getSharedPreferences("TunnelWorker", Context.MODE_PRIVATE);
        editor = pres.edit();
        editor.clear();
        editor.apply();

        TunnelController tunnel = this.tunnelCtrl;
        if (tunnel != null) {
            tunnel.release();
        }

        // clear notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).deleteNotificationChannel("uap");
        }
    }

    public void showNewFeaturePopup() {
        // A second request while the popup is showing does nothing.
        if (newFeatureDialog != null && newFeatureDialog.isShowing()) return;
        newFeatureDialog = createDialog(getString(R.string.pop_btn_ok)
                , getString(R.string.pop_btn_learn_more)
                , getString(R.string.popup_title_new_feature)
                , getString(R.string.popup_msg_new_feature)
                , new NewFeatureListener(this), false);
        newFeatureDialog.show();
    }

    public boolean handleBackPressed() {
        // Off the first page, back returns to the home page, posts NavigateRunnable 100 ms later
        // and reports the press as consumed. On page 0 it returns false so the caller handles
        // back.
        if (this.mainFragment.viewPager.getCurrentItem() != 0) {
            this.handleNavigation("MainHome");
            this.uiHandler.postDelayed(new NavigateRunnable(this), 100L);
            return true;
        }
        return false;
    }

    /**
     * Same as reloadDeviceLists with a reconnect pass.
     */
    public void refreshDevices() { reloadDeviceLists(true); }

    // <editor-fold defaultstate="collapsed" desc="popup dialog event handlers">
    public PopupListener popupListener;

    public void showSettingsDialog(String title, String msg) {
        // Any settings or firmware prompt still showing is dismissed so the new one replaces it.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }
        this.confirmDialog = createDialog(getString(R.string.pop_btn_cancel), getString(R.string.settings), title, msg, new SettingsDialogListener(this), false);
        this.confirmDialog.show();
    }
    public void showPermissionRequired(String msg) {
        // Uses the permission-required title with the settings dialog, whose listener is
        // SettingsDialogListener.
        this.showSettingsDialog(getString(R.string.pop_title_permission_required), msg);
    }

    public void showInsufficientBatteryDialog(ChannelInfo channel, boolean withSettings, AppDialog.ResultListener listener) {
        // Ignored while the battery or offline dialog is showing, since both share powerDialog.
        if (this.powerDialog != null && this.powerDialog.isShowing()) {
            return;
        }
        // With settings, a two-button dialog passes the caller's listener to
        // BatterySettingsListener. Without settings, a single OK button uses BatteryOkListener and
        // the caller's listener is not used. showOfflineDialog follows the same split.
        if (withSettings) {
            this.powerDialog = createDialog(getString(R.string.cnvr_close)
                    , getString(R.string.settings)
                    , getString(R.string.insufficient_battery)
                    , getString(R.string.pop_msg_insufficient_battery)
                    , new BatterySettingsListener(this, listener), false);
        }
        else {
            this.powerDialog = createMessageDialog(getString(R.string.pop_btn_ok)
                    , getString(R.string.insufficient_battery)
                    , getString(R.string.pop_msg_insufficient_battery)
                    , new BatteryOkListener(this), false);
        }
        this.powerDialog.show();
    }

    public void showOfflineDialog(ChannelInfo channel, boolean withSettings, AppDialog.ResultListener listener) {
        if (this.powerDialog != null && this.powerDialog.isShowing()) {
            return;
        }
        if (withSettings) {
            this.powerDialog = createDialog(getString(R.string.cnvr_close)
                    , getString(R.string.settings)
                    , getString(R.string.device_offline)
                    , getString(R.string.pop_msg_zigbee_sensor_offline)
                    , new OfflineSettingsListener(this, listener), false);
        }
        else {
            this.powerDialog = createMessageDialog(getString(R.string.pop_btn_ok)
                    , getString(R.string.device_offline)
                    , getString(R.string.pop_msg_zigbee_sensor_offline)
                    , new OfflineOkListener(this), false);
        }
        this.powerDialog.show();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="MainFragment-related methods">
    public void reloadDeviceLists(boolean reconnect) {
        // Both lists are re-read from the store because other code replaces them there.
        this.deviceList = (ArrayList<DeviceEntry>) getStore().data.get("DeviceList");
        this.deviceInfoList = (ArrayList<DeviceInfo>) getStore().data.get("DeviceInfo");

        if (reconnect) {
            this.reconnectDevices();
        }

        // Every registered listener must be a DataListener or the cast throws; each is told the
        // data changed after any reconnect was started.
        for (DeviceListener item : this.listeners) {
            DataListener dl = (DataListener) item;
            dl.onDataChanged();
        }
    }

    @Override
    public void onStatusChanged(String solsalixNo, Object payload) {
    }

    @Override
    public void onFunction(String function, Object arg) {
        try {
            // Unknown function names do nothing. A null name, or an arg of the wrong type for a
            // direct cast, throws inside the try and is only logged.
            if (function.equals("control")) {
                this.mainFragment.enterScreen(FragmentRoute.Screen.CONTROL_VIEW, false, false);
            }
            else if (function.equals("setting")) {
                this.mainFragment.enterScreen(FragmentRoute.Screen.SETTING_VIEW, false, false);
            }
            else if (function.equals("oneclick")) {
                this.mainFragment.enterScreen(FragmentRoute.Screen.ONECLICK_VIEW, false, false);
            }
            else if (function.equals("service")) {
                this.mainFragment.enterScreen(FragmentRoute.Screen.SERVICE_VIEW, false, false);
            }
            else if (function.equals("device_setting")) {
                // Only this branch checks the argument type; "PlaybackMain" and "TutorialFragment"
                // cast arg directly.
                if (arg instanceof LiveViewHelper.DeviceItem) {
                    this.mainFragment.openDeviceSetting((LiveViewHelper.DeviceItem) arg);
                }
            }
            else if (function.equals("PlaybackMain")) {
                this.mainFragment.openPlayback((LiveViewHelper.DeviceItem) arg);
            }
            else if (function.equals("TutorialFragment")) {
                this.mainFragment.openTutorial((LiveViewHelper.DeviceItem) arg);
            }
            else if (function.equals("id_firmwareupgrade")) {
                AppLog.error(this.logTag, "id_firmwareupgrade", "solsalixNo = " + arg);
                // The arg must be the device id as a String. The upgrade is started first, then
                // onFirmwareUpgradeStarted is called.
                this.selectedSolsalixId = (String) arg;
                doUpgradeFW();
                onFirmwareUpgradeStarted();
            }
            else if (function.equals("MainHome")) {
                this.mainFragment.viewPager.selectPage(0, false);
            }
            else if (function.equals("id_toSubscribe")) {
                // Switches to the home page without animation before the subscribe panel opens.
                handleNavigation("MainHome");
                this.mainFragment.viewPager.selectPage(0, false);
                this.mainFragment.subscriptionPanel.showSubscribe();
            }
        } catch (Exception ex) {
            AppLog.error(this.logTag, "onFunction", function + ": " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onDevEvent(DeviceSession session, String sessionKey, DeviceSession.EventType evType, Object payload, boolean connected) {
        // Declared outside the first try so the second block can walk the listeners after the 424
        // check.
        Iterator<DeviceListener> iterator;
        try {
        // Only data responses on a connected session are decoded as events. After this block, any
        // map payload, connected or not, is checked for a 424 code. The early returns below, for a
        // non-map payload, a missing command or a type 65 event from this client, skip that check.
        if (connected) {
        if (evType == DeviceSession.EventType.TYPE_SIGN_IN) {
            if (payload != null) {
                AppLog.debug(this.logTag, "DCD sign in", payload.toString());
            }
        }
        else if (evType == DeviceSession.EventType.TYPE_DATA_RSP) {
        // A payload that is not a HashMap is logged and ends the call.
        if (!(payload instanceof HashMap)) {
            AppLog.error(this.logTag, "onDevRsp", "Rsp = " + payload);
            return;
        }
        HashMap data = (HashMap) payload;

        Object command = data.get("command");
        if (command == null) {
            return;
        }

        if (((String) command).equals("event")) {
            HashMap eventData = (HashMap)data.get("event");
            // A missing or non-Integer "type" throws; the outer catch prints it and the 424 check
            // is skipped.
            int type = (Integer)eventData.get("type");
            AppLog.debug(this.logTag, "event", "get event type = " + type);

            if (type == 1) {

                // device online
                String deviceId = (String)eventData.get("device_id");
                AppLog.debug(this.logTag, "event_connected", "device = " + deviceId + " is connected");
                setDeviceOnline(deviceId, true);
            }
            else if (type == 2) {

                // device offline
                String deviceId = (String)eventData.get("device_id");
                AppLog.debug(this.logTag, "event_disconnected", "device = " + deviceId + " is disconnected");
                setDeviceOnline(deviceId, false);
            }
            else if (type == 60) {

                // Here "device_id" holds the MAC, and the metadata list drives which units survive
                // in updateUnitInfo.
                String mac = (String)eventData.get("device_id");
                String solsalixNo = (String)eventData.get("solsalix_no");
                ArrayList metadata = (ArrayList) eventData.get("metadata");

                AppLog.debug(this.logTag, "unit_data_change", "Mac = " + mac + ", solsalix number = " + solsalixNo);
                updateUnitInfo(solsalixNo, metadata);
            }
            else if (type == 56) {

                // scenario condition hit
                String mac = (String)eventData.get("device_id");
                String solsalixNo = (String)eventData.get("solsalix_no");
                ArrayList actions = (ArrayList) eventData.get("actions");
                // Scenario hits are only logged here; nothing in the UI changes.
                ArrayList conditions = (ArrayList) AppUtils.getNestedValue(eventData, "metadata.conditions");

                AppLog.debug(this.logTag, "event_cond_hit", "Mac = " + mac + ", solsalix number = " + solsalixNo);
                AppLog.debug(this.logTag, "event_cond_hit", "Conditions = " + conditions);
                AppLog.debug(this.logTag, "event_cond_hit", "Actions = " + actions);
            }
            else if (type == 101) {

                // Only raised when the event carries a client name; the text comes from a
                // formatted string resource.
                Object val = AppUtils.getNestedValue(eventData, "metadata.client_name");
                if (val != null) {
                    String clientName = (String)val;
                    String text = getString(R.string.dcd_notification_client_sign_in, clientName);
                    dcdNotification = f.a.a.g.b_2.a(this, text, 2);
                    dcdNotification.b(R.drawable.panel_account);
                    dcdNotification.c(15);
                    dcdNotification.a(5000);
                    dcdNotification.c();
                    AppLog.debug(this.logTag, "event_client_signin", "Client sign in = " + clientName);
                }
            }
            else if (type == 61 || type == 62) {

                String deviceId = (String)eventData.get("device_id");
                String solsalixNo = (String)eventData.get("solsalix_no");
                HashMap metadata = (HashMap)eventData.get("metadata");

                AppLog.debug(this.logTag, "event_state_change", "Mac = " + deviceId + ", solsalix number = " + solsalixNo);
                AppLog.debug(this.logTag, "event_state_change", "Type = " + type + ", metadata = " + metadata);

                // Type 61 becomes SETTING_CHANGE and type 62 STATUS_CHANGE; both carry the same
                // extras in one "event" map.
                Intent intent = (type == 61)
                        ? new Intent("com.solsalix.unify.action.SETTING_CHANGE")
                        : new Intent("com.solsalix.unify.action.STATUS_CHANGE");
                HashMap values = new HashMap<>();
                values.put("device_id", deviceId);
                values.put("solsalix_no", solsalixNo);
                values.put("uid", metadata.get("uid"));
                values.put("type", metadata.get("type"));
                values.put("idx", metadata.get("idx"));
                values.put("value", metadata.get("value"));
                // A missing charge is sent as 0, so receivers always get an Integer.
                values.put("charge"
                        , metadata.get("charge") == null ? Integer.valueOf(0) : metadata.get("charge")
                );
                intent.putExtra("event", values);
                // LocalBroadcastManager delivers only inside this process.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            }
            // firmware downloading
            else if (type == 30) {

                String deviceId = (String)eventData.get("device_id");
                String solsalixNo = (String)eventData.get("solsalix_no");
                HashMap metadata = (HashMap) eventData.get("metadata");

                AppLog.debug(this.logTag, "event_state_change", "Mac = " + deviceId + ", solsalix number = "+ solsalixNo);
                AppLog.debug(this.logTag, "event_state_change", "Type = " + type + ", metadata = " + metadata);

                // buildEventIntent copies the device id, solsalix number, type and metadata
                // percentage into the broadcast.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(this.buildEventIntent(eventData, "com.solsalix.unify.action.FW_DOWNLOADING"));

            }
            // firmware upgrade start
            else if( type == 33 ){

                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(this.buildEventIntent(eventData, "com.solsalix.unify.action.FW_START"));

            }
            // firmware upgrade done
            else if( type == 34){

                final HashMap eventData1 = eventData;
                // Reads the queue through getStore().get, while other methods use
                // getStore().data.get.
                List list = (List) this.getStore().get("id_upfw_devs");
                String deviceId = String.valueOf(eventData1.get("device_id"));
                // Maps the event's device id to a solsalix number through the session store.
                String solsalixNo = MydlinkIds.findSolsalixNo(this.getStore(), deviceId);

                // delete from dev list
                for (FwDevice device : (List<FwDevice>) list) {
                    if (device.getId().equals(eventData1.get("device_id"))) {
                        list.remove(device);
                        markDeviceChanged(String.valueOf(solsalixNo));
                        break;
                    }
                }
                // Writes the list back even when no device matched, so the store keeps the same
                // object.
                this.getStore().put("id_upfw_devs", list);
                //----------------------------------------------------
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(this.buildEventIntent(eventData1, "com.solsalix.unify.action.FW_UPGRADE_DONE"));
                // A fresh device holding only the solsalix number becomes the tracked upgrading
                // device.
                this.upgradingDevice = new FwDevice();
                this.upgradingDevice.setSolsalixNo(Integer.valueOf(solsalixNo));
                // Requests API 77019 after the done broadcast, with the new upgradingDevice set
                // first.
                this.openApiCtrl.requestApi(Integer.valueOf(77019));
            }
            // firmware ready
            else if( type == 31){

                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(this.buildEventIntent(eventData, "com.solsalix.unify.action.FW_READY"));
            }
            else if (type == 65) {

                // Viewing events raised by this session's own client are ignored, so a user is not
                // told about their own viewing.
                if (session.getClientId().equals(
                        AppUtils.getNestedValue(eventData, "metadata.client_id")
                )) {
                    return;
                }
                Object val = AppUtils.getNestedValue(eventData, "metadata.client_name");
                if (val != null) {
                    String clientName = (String)val;
                    String solsalixNo = (String)AppUtils.getNestedValue(eventData, "solsalix_no");
                    // Fallback label when no DeviceInfo matches the solsalix number. With a uid
                    // above 0 the matching channel's name replaces the device name; for example
                    // uid 3 on a device whose channel 3 is named "Porch" yields "Porch".
                    String camName = "Camera";

                    Object uidObj = AppUtils.getNestedValue(eventData, "metadata.uid");
                    // A missing uid counts as 0, which keeps the device name rather than a channel
                    // name.
                    int uid = uidObj == null ? 0 : (Integer)uidObj;

                    // Only the first DeviceInfo with the event's solsalix number is used.
                    for (DeviceInfo info : deviceInfoList) {
                        if (!info.getSolsalixNo().equals(solsalixNo)) {
                            continue;
                        }
                        camName = info.getName();
                        if (uid > 0) {
                            List<ChannelInfo> list = DeviceUtil.getChannels(info);
                            for (ChannelInfo ch : list) {
                                if (ch.uid == uid) {
                                    camName = ch.name;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    AppLog.debug(this.logTag, "event_client_viewing", "Client " + clientName + " is viewing");
                    String text = getString(R.string.dcd_notification_client_start_viewing, clientName, camName);
                    f.a.a.g.b_2 notification = f.a.a.g.b_2.a(this, text, 2);
                    notification.b(R.drawable.panel_view);
                    notification.c(15);
                    notification.a(5000);
                    this.dcdNotification = notification;
                    this.dcdNotification.c();
                }

            }

        }
        }
        }
        // a 424 code means the device session is no longer valid
        HashMap response = null;
        // A response with no code, or a code other than 424, ends the call here.
        if (payload instanceof HashMap) {
            response = (HashMap) payload;
        }
        if (response == null || response.get("code") == null) {
            return;
        }
        int code = (Integer)response.get("code");
        if (code != 424) {
            return;
        }
        AppLog.error(this.logTag, "onDevRsp", "code = " + code + ", data = " + response);
        // Listeners are collected only after a 424 code, inside the first try, so an exception
        // before this point returns early.
        iterator = this.listeners.iterator();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            // Every listener is told the session is invalid; each must be a DataListener for the
            // cast.
            while (iterator.hasNext()) {
                DataListener listener = (DataListener) iterator.next();
                listener.onSessionInvalid();
            }
            // A session that is no longer connected is also closed; a connected one is left open.
            if (!connected) {
                session.close();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onDeviceCheck(Object devObj, boolean supportFw, UiCallbacks.DeviceCheckCallback callback) {
        DeviceInfo device = (DeviceInfo)devObj;
        // Online, unlocked devices go on to the checks below; offline or locked devices return at
        // once with no callback.
        List deviceList = (List)this.getStore().data.get("DeviceList");
        if (!device.online) {
            return;
        }
        if (device.isLocked()) {
            return;
        }
        boolean supported = false;

        // only the first entry with this solsalix number is checked
        for (Object item : deviceList) {
            DeviceEntry entry = (DeviceEntry)item;
            if (device.solsalixNo.equals(entry.solsalixId)) {
                // Uses the connection state of the first DeviceList entry whose solsalixId equals
                // the device's solsalix number; with no match, supported stays false.
                supported = entry.connectionState == 2;
                break;
            }
        }
        // A supported device without feature 55 is skipped before any firmware check.
        if (supported && !device.features.contains(55)) {
            callback.onSkip();
            return;
        }
        //--------------------------------------------------------------------

        boolean doRemind = AppUtils.hasFwSummary(device, deviceList);
        boolean forceFw = device.forceUpdate;

        if (device.isUpdating()) {
            callback.onSkip();
            return;
        }

        if (doRemind) {
            // The summary popup answers through a lambda that maps actions to callback cancel and
            // proceed.
            showFwSummary(device.solsalixNo, forceFw, (action) -> {
                // actions are matched by their declaration order
                int ordinal = action.ordinal();
                if (ordinal == 0) {
                    callback.onCancel();
                }
                else if (ordinal == 1) {
                    callback.onProceed();
                }
            });
        }
        else {
            // Without a summary, a classic dialog is used, so any earlier prompt is dismissed
            // first.
            if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
                this.confirmDialog.dismiss();
            }
            //----------------------------------------------------
            if (forceFw) {
                //----------------------------------------------------
                if (!supported) {
                    return;
                }
                //----------------------------------------------------
                if (supportFw) {
                    this.confirmDialog = createDialog(getString(R.string.later)
                            , getString(R.string.btn_upgrade_now)
                            , getString(R.string.force_update_dialog_title)
                            , getString(R.string.force_update_dialog_content) + "\n" + getString(R.string.hint_dont_poweroff)
                            , new ForceUpdateLaterListener(MainActivity.this, callback, device)
                            , false);
                    this.confirmDialog.show();
                }
                else {
                    this.confirmDialog = createMessageDialog(getString(R.string.btn_upgrade_now)
                            , getString(R.string.force_update_dialog_title)
                            , getString(R.string.force_update_dialog_content) + "\n" + getString(R.string.hint_dont_poweroff)
                            , new ForceUpdateNowListener(MainActivity.this, device, callback)
                            , false);
                    this.confirmDialog.show();
                }
            }
            else {
                // A non-forced update shows a reminder with the device name and the power-off
                // hint.
                this.confirmDialog = createDialog(getString(R.string.later)
                        , getString(R.string.btn_upgrade_now)
                        , getString(R.string.item_title_fw_upgrade)
                        , getString(R.string.firmware_update_reminder, device.name) + "\n" + getString(R.string.hint_dont_poweroff)
                        , new UpdateReminderListener(MainActivity.this, callback, device)
                        , false);
                this.confirmDialog.show();
            }
        }
    }
    // </editor-fold>

    @Override
    public boolean isMainActivity() {
        return true;
    }

    public void checkLaunchStatus() {
        ArrayList<DeviceInfo> deviceInfoList = (ArrayList<DeviceInfo>) this.getStore().data.get("DeviceInfo");
        // Reloads the queue from the store; when the store has none, the new list is kept only in
        // this field.
        this.upgradeDevices = (List<FwDevice>)this.getStore().data.get("id_upfw_devs");
        if (this.upgradeDevices == null) {
            this.upgradeDevices = new ArrayList<>();
        }

        for (DeviceInfo deviceInfo : deviceInfoList) {
            String solsalixNo = deviceInfo.solsalixNo;
            // Re-queues every device whose stored "FW_STATUS" is exactly "1"; AppGlobals.storage
            // must exist or this throws.
            String fwStatus = AppGlobals.storage.get("FW_STATUS", solsalixNo);

            if (fwStatus != null && fwStatus.equals("1")) {
                AppLog.info(this.logTag, "checkLaunchStatus", "solsalix no " + solsalixNo + "firmware update = true");
                String devName = MydlinkIds.getDeviceName(this.getStore(), solsalixNo);
                String model = deviceInfo.model;
                FwDevice device = new FwDevice();
                // solsalixNo must be numeric; the rebuilt device takes its name from the store and
                // its model from DeviceInfo.
                device.solsalixNo = Integer.valueOf(solsalixNo);
                device.name = devName;
                device.model = model;

                this.upgradeDevices.add(device);
                // Each re-queued device is handed to the firmware service immediately with code 0.
                triggerFW(0, device);
            }
        }
    }

    public void checkLaunching() {
        try {
            SharedPreferences shared = this.getSharedPreferences("dlink_unify", Context.MODE_PRIVATE);
            // The "isLaunching" flag is cleared before checkLaunchStatus runs, so the check runs
            // only once per time the flag is set; apply writes the change asynchronously.
            boolean isLaunching = shared.getBoolean("isLaunching", false);

            if (isLaunching) {
                SharedPreferences.Editor editor = shared.edit();
                editor.putBoolean("isLaunching", false);
                editor.apply();
                this.checkLaunchStatus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class FwHandler extends Handler {
        public FwHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // Both message codes produce one dialog whose title, message and button come from
                // the PopupMessage in msg.obj; other codes are ignored.
                if (msg.what == MSG_ERROR_OCCUR || msg.what == MSG_FAILED_TO_UPGRADE) {
                    PopupMessage popmsg = (PopupMessage) msg.obj;
                    String title = popmsg.title;
                    String message = popmsg.message;
                    String button = popmsg.button;

                    final PopupHolder holder = new PopupHolder();
                    // The holder is built before the dialog so its listener can later reach the
                    // dialog.
                    holder.dialog = createMessageDialog(button, title, message, new PopupDialogListener(holder), false);

                    if (holder.dialog != null) {
                        holder.dialog.show();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public class FwCallback implements UiCallbacks.FwProgressListener {

        @Override
        public void onProgressUpdate(int solsalixNo, int what) {
            AppLog.info(MainActivity.this.logTag, "FW_ProgressUpdate", "what: " + what);
            // A progress code of -1 means failure and is handled like a failed status; any other
            // code is only logged.
            if (what == -1) {
                try {
                    final String solsalixId = String.valueOf(solsalixNo);
                    onUpgradeFailed(solsalixId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onStatusUpdate(Object fws) {
            AppLog.info(MainActivity.this.logTag, "FW_StatusUpdate", "<<Enter>>");

            try {
                // Stores the status in the activity's fwStatus field; a wrong type fails the cast
                // and reaches the outer catch.
                fwStatus = (FwStatus) fws;
                // -2 marks progress as not known. For example, "45" gives 45, while "" or "abc"
                // leaves -2; the parse error is printed.
                int progress = -2;

                try {
                    if (!TextUtils.isEmpty(fwStatus.progress)) {
                        progress = Integer.parseInt(fwStatus.progress);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                int size = upgradeDevices.size();

                // When no queued device matches, the status is ignored and upgradingDevice keeps
                // the device it held before.
                FwDevice matchedDevice = null;
                for (int i = 0; i < size; i++) {
                    FwDevice device = upgradeDevices.get(i);
                    //----------------------------------------------------
                    if (String.valueOf(device.solsalixNo).equals(fwStatus.solsalixId)) {
                        matchedDevice = device;
                        break;
                    }
                }

                if (matchedDevice == null) {
                    return;
                }
                upgradingDevice = matchedDevice;

                //----------------------------------------------------
                if (fwStatus.status.compareToIgnoreCase(FwStatus.STATUS_DONE) == 0) {
                    upgradingDevice.progress = 100;
                    upgradingDevice.state = FwDevice.STATE_COMPLETE;
                    AppUtils.setFwFlag(true, upgradingDevice.solsalixNo);
                    //----------------------------------------------------
                    upgradeDevices.remove(upgradingDevice);
                    getStore().data.put("id_upfw_devs", upgradeDevices);
                    openApiCtrl.requestApi(Integer.valueOf(77019));
                }
                else if (fwStatus.status.compareToIgnoreCase(FwStatus.STATUS_FAILED) == 0) {
                    onUpgradeFailed(fwStatus.solsalixId);
                }
                else {
                    //----------------------------------------------------
                    if (fwStatus.step.compareToIgnoreCase(FwStatus.STEP_DOWNLOADING) == 0) {
                        upgradingDevice.state = FwDevice.STATE_UPGRADING;
                        upgradingDevice.progress = progress;
                    }
                    else if (fwStatus.step.compareToIgnoreCase(FwStatus.STEP_FLASHING) == 0) {
                        upgradingDevice.state = FwDevice.STATE_FINISHED;
                        upgradingDevice.progress = 100;
                    }
                    else {
                        upgradingDevice.state = FwDevice.STATE_UNKNOWN;
                    }

                    // update progress
                    Intent intent = new Intent("com.solsalix.unify.action.FW_UPGRADING");
                    intent.putExtra("solsalix_id", fwStatus.solsalixId);
                    intent.putExtra("status", fwStatus.status);
                    intent.putExtra("step", fwStatus.step);
                    intent.putExtra("progress", fwStatus.progress);
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);

                    getStore().data.put("id_upfw_devs", upgradeDevices);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                AppLog.error(MainActivity.this.logTag, "FW_StatusUpdate", "FW_StatusUpdate Exception!!");
            }
        }
    }

    public void resetSession() {
        // Holds only the session-level part of clearAppData; preferences, the event database and
        // files are left in place.
        AppGlobals.sessionCache = null;
        if (this.openApiCtrl.responseListeners != null) {
            this.openApiCtrl.responseListeners.clear();
        }
        Poller poller = Poller.instance;
        if (poller != null) {
            poller.cancelled = true;
            poller.scheduler.remove(poller);
            Poller.instance = null;
        }
        // force clear all session
        this.deviceManager.disconnectAll();
        this.deviceManager.clearSessions();
        SessionCleaner.clearAll();
        TunnelController tunnel = this.tunnelCtrl;
        if (tunnel != null) {
            tunnel.release();
        }

    }

    public void clearPlaybackTemp() {
        // With no temp directory configured there is nothing to delete.
        String directoryPath = PlaybackCache.getTempDir(this);
        if (directoryPath == null) { return; }
        try {
            // Only one level is removed: File.delete returns false for a non-empty folder, so a
            // child folder with files stays, and so does the top folder. An exception here is
            // logged and printed.
            File fDirectory = new File(directoryPath);
            // 檢查資料夾是否存在
            if (fDirectory.exists()) {
                // 檢查路徑是否為資料夾
                if (fDirectory.isDirectory()) {
                    // 取得資料夾內的所有檔案與資料夾列表
                    String[] fList = fDirectory.list();

                    // 逐一刪除資料夾內的所有資料
                    for (int i = 0; i < fList.length; i++) {
                        // 建立檔案資訊物件
                        File fInfo = new File(fDirectory, fList[i]);

                        // 若存在即刪除
                        if (fInfo.exists()) fInfo.delete();
                    }
                    // 將資料夾刪除
                    fDirectory.delete();
                }
            }
        } catch (Exception ex) {
            AppLog.error(this.logTag, "clearPlaybackTemp", "clearPlaybackTemp exception, msg=");
            AppLog.error(this.logTag, "clearPlaybackTemp", ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void resumeMainFragment() {
        // Does nothing before the fragment exists; the view is refreshed before the data.
        if (this.mainFragment != null) {
            this.mainFragment.refreshView();
            this.mainFragment.refreshData();
        }
    }

    public final void launchLaunchActivity(Activity activity) {
        try {
            Intent intent = new Intent();
            // The argument only serves as the intent's context. finishAffinity closes this
            // activity and those below it in the task, so back cannot return to a screen without a
            // session.
            intent.setClass(activity, LaunchActivity.class);
            startActivity(intent);
            finishAffinity();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void markDeviceChanged(String solsalixNo) {
        // Sets changed on the first DeviceInfo whose solsalix number matches, ignoring case; with
        // no match nothing changes.
        ArrayList<DeviceInfo> deviceInfoList = (ArrayList<DeviceInfo>) this.getStore().data.get("DeviceInfo");
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (solsalixNo.equalsIgnoreCase(deviceInfo.solsalixNo)) {
                deviceInfo.changed = true;
                break;
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="service-related methods">
    public ServiceConnection eventServiceConnection = new EventServiceConnection(this);
    /**
     * Set to true right after bindService is called, whatever bindService returned.
     */
    public boolean eventServiceBound;

    public void bindEventService() {
        Intent service = new Intent(this, GetEventService.class);
        bindService(service, this.eventServiceConnection, Context.BIND_AUTO_CREATE);
        this.eventServiceBound = true;
    }
    public void unbindEventService() {
        // Unbinds once: the connection is dropped and the flag cleared, so repeated calls do
        // nothing.
        if (this.eventServiceBound) {
            unbindService(this.eventServiceConnection);
            this.eventServiceConnection = null;
            this.eventServiceBound = false;
        }
    }

    public GetEventService eventService;
    /**
     * FwServiceConnection receives the FWService binder for this activity.
     */
    public ServiceConnection fwServiceConnection = new FwServiceConnection(this);

    public Messenger messenger = null;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="OpenAPI response callback">
    public ApiResponseListener progressCallback = new ProgressCallbackListener(this);

    public void onManualUpdate(Object deviceObj) {
        DeviceInfo deviceInfo = (DeviceInfo)deviceObj;
        // Called for its side effect of appending a new FwDevice to the stored queue; the return
        // value is not used. The device is then stamped with the current time in milliseconds and
        // API 77027 is requested for it.
        getFwDevice(deviceInfo.solsalixNo);
        DeviceUtil.putDeviceExtra(deviceInfo, "manualFirmwareUpdateTime", Long.valueOf(System.currentTimeMillis()));
        openApiCtrl.requestDeviceApi(deviceInfo, Integer.valueOf(77027));
    }
    public void updateUnitInfo(String solsalixNo, ArrayList<Object> metaInfo) {
        // Works on the current store list; only the first DeviceInfo with this solsalix number is
        // changed.
        this.deviceInfoList  = (ArrayList<DeviceInfo>)this.getStore().data.get("DeviceInfo");

        for (DeviceInfo device : this.deviceInfoList) {
            if (!solsalixNo.equals(device.solsalixNo)) {
                continue;
            }
            List<UnitInfo> unitList = device.units;
            // drop units that are missing from the metadata
            for (int i = 0; i < unitList.size(); i++) {
                UnitInfo unitInfo = unitList.get(i);
                // Units with uid 0 are always kept. Others are kept only if matchUnitInfo finds
                // them, which also updates them in place. For example, units with uids 0, 1, 2 and
                // metadata with uid 1 leave units 0 and 1, with unit 1 refreshed.
                if (unitInfo.uid.intValue() == 0 || matchUnitInfo(unitInfo, metaInfo)) {
                    continue;
                }
                // Decrementing i after the removal revisits the index that the next unit has
                // shifted into.
                unitList.remove(i);
                i--;
            }
            AppLog.debug(this.logTag, "updateDeviceInfo", "unit changed");
            // The changed list is saved through DeviceUtil and written back to the store under
            // "DeviceInfo".
            DeviceUtil.saveDeviceList(this.getStore(), this.deviceInfoList);
            // notify receivers that the units have changed
            Intent intent = new Intent("com.solsalix.unify.action.UNIT_CHANGE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // Only the first device with the solsalix number is updated, and UNIT_CHANGE is sent
            // once, even when no unit was removed.
            break;
        }

        this.getStore().data.put("DeviceInfo", this.deviceInfoList);
    }
    public boolean matchUnitInfo(UnitInfo unitInfo, ArrayList<Object> metaInfo) {
        boolean isFound = false;

        // Each metadata item must be a HashMap holding an Integer "uid". Items with uid 0 are
        // skipped, and the first item whose uid equals the unit's is copied over.
        for (int i = 0; i < metaInfo.size(); i++) {

            HashMap map = (HashMap) metaInfo.get(i);
            String model = (String) map.get("model");
            int uid = (Integer) map.get("uid");

            if (uid == 0 || unitInfo.uid.intValue() != uid) continue;
            unitInfo.model = model;

            Object status = map.get("status");
            Object settings = map.get("setting");

            // A missing status or setting becomes an empty list, so the unit never keeps stale
            // values from a previous update.
            if (status == null) {
                unitInfo.status = new ArrayList<>();
            }
            else {
                unitInfo.status = (ArrayList) status;
            }

            if (settings == null) {
                unitInfo.settings = new ArrayList<>();
            }
            else {
                unitInfo.settings = (ArrayList) settings;
            }
            isFound = true;
            break;
        }
        AppLog.debug(this.logTag, "checkUnitInfo"
                , "uid = " + unitInfo.uid + ", model = " + unitInfo.model);
        AppLog.debug(this.logTag, "checkUnitInfo", "isFound = " + isFound);

        return isFound;
    }
    /**
     * The MAC is mapped to a solsalix number through deviceList; an unknown MAC or a missing
     * DeviceInfo returns without a change. Listeners are notified without reconnecting.
     */
    public void setDeviceOnline(String mac, boolean isOnline) {
        this.deviceInfoList = (ArrayList<DeviceInfo>)this.getStore().data.get("DeviceInfo");
        //----------------------------------------------------
        String solsalixNo = AppUtils.findSolsalixId(this.deviceList, mac);
        if (solsalixNo == null || solsalixNo.length() == 0) {
            return;
        }
        DeviceInfo deviceInfo = AppUtils.findDeviceInfo(this.deviceInfoList, solsalixNo);
        if (deviceInfo == null) {
            return;
        }
        // Changes the DeviceInfo inside the store's own list, so the store sees the new flag
        // without a put.
        deviceInfo.online = isOnline;
        this.reloadDeviceLists(false);
    }
    @Override
    public void triggerFW(int what, Object devObj) {
        try {
            // Before the firmware service is connected, fwService is null; the exception is caught
            // and only logged.
            this.fwService.startUpgrade(what, devObj);
        }
        catch (Exception ex) {
            AppLog.error(this.logTag, "TriggerFW", ex.getMessage());
        }
    }
    /**
     * Marks the queued device with the given id as failed, sets its flag back to true and drops it from
     * the queue, then shows the failure dialog through fwHandler whatever thread calls this. The
     * retry counter is reset to 0 every time.
     */
    public void onUpgradeFailed(String solsalixId) {
        // update progress
        FwDevice failedDevice = null;
        for (FwDevice device : this.upgradeDevices) {
            if (String.valueOf(device.solsalixNo).equals(solsalixId)) {
                failedDevice = device;
                break;
            }
        }
        if (failedDevice != null) {
            failedDevice.progress = 0;
            failedDevice.state = FwDevice.STATE_FAILED;
            //----------------------------------------------------
            AppUtils.setFwFlag(true, failedDevice.solsalixNo);
            //----------------------------------------------------
            this.upgradeDevices.remove(failedDevice);
            this.getStore().data.put("id_upfw_devs", this.upgradeDevices);
        }
        //----------------------------------------------------
        String name = "unknow";

        try {
            List list = (List) this.getStore().data.get("DeviceInfo");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    DeviceInfo deviceInfo = (DeviceInfo) list.get(i);
                    if( solsalixId.equals(deviceInfo.solsalixNo) ) {
                        name = deviceInfo.name;
                        break;
                    }
                }
            }
        }catch (Exception ex) {
            AppLog.error("LiteUtils", "getDescBySolsalixID", "getDescBySolsalixID exception, msg=");
            AppLog.error("LiteUtils", "getDescBySolsalixID", ex.getMessage());
            ex.printStackTrace();
        }

        // The device name leads the message, followed by a blank line and the failure text.
        String msg = name + "\n\n" + this.getResources().getString(R.string.failed_to_upgrade_firmware_msg);
        // send failed message
        Message message = new Message();
        message.what = MSG_FAILED_TO_UPGRADE;
        //----------------------------------------------------
        String title = this.getResources().getString(R.string.failed_to_upgrade_firmware);
        String button = this.getResources().getString(R.string.pop_btn_ok);
        message.obj = new PopupMessage(title, msg, button);

        // Posting through fwHandler puts the dialog on the handler's thread even when the failure
        // is reported elsewhere.
        this.fwHandler.sendMessage(message);
        this.upgradeRetry = 0;
    }
    public final FwDevice getFwDevice(String solsalixId) {
        // The name comes from the session store's device-name lookup.
        String name = MydlinkIds.getDeviceName(this.getStore(), solsalixId);
        DeviceInfo deviceInfo = null;

        try {
            List infoList = (List) this.getStore().data.get("DeviceInfo");
            if (infoList != null && infoList.size() > 0) {
                for (int i = 0; i < infoList.size(); i++) {
                    DeviceInfo info = (DeviceInfo) infoList.get(i);
                    if (info != null && solsalixId.equals(info.solsalixNo)) {
                        deviceInfo = info;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.error("LiteUtils", "getDeviceInfoBySolsalixId", "getDeviceInfoBySolsalixId exception, msg=");
            AppLog.error("LiteUtils", "getDeviceInfoBySolsalixId", ex.getMessage());
            ex.printStackTrace();
        }

        List<FwDevice> list = (ArrayList<FwDevice>)this.getStore().data.get("id_upfw_devs");

        FwDevice device = new FwDevice();
        // solsalixId must be numeric. A DeviceInfo with this id must exist, since its model is
        // read without a null check.
        device.solsalixNo = Integer.valueOf(solsalixId);
        device.name = name;
        device.model = deviceInfo.model;

        list = (list == null) ? new ArrayList<>() : list;
        // Appends a new device on every call, even when one with this id is already queued, and
        // stores the list, creating it when absent.
        list.add(device);
        this.getStore().data.put("id_upfw_devs", list);

        return device;
    }
    public final Intent buildEventIntent(HashMap<String, Object> eventData, String action){
        // Returns null for null event data. Otherwise the event's metadata must exist, because its
        // "percentage" is copied with the device id, solsalix number and type.
        if (eventData == null) {
            return null;
        }
        Intent intent = new Intent(action);
        String deviceId = (String)eventData.get("device_id");
        String solsalixNo = (String)eventData.get("solsalix_no");
        HashMap metadata = (HashMap) eventData.get("metadata");

        HashMap eventInfo = new HashMap<>();
        eventInfo.put("device_id", deviceId);
        eventInfo.put("solsalix_no", solsalixNo);

        eventInfo.put("type", eventData.get("type"));
        eventInfo.put("percentage", metadata.get("percentage"));
        intent.putExtra("event", eventInfo);
        return intent;
    }

    public void sendValueCommand(String sessionKey, String host, Integer uid, Integer index) {
        // The session is found through the manager stored under "devmgr" by key and host; when
        // none exists nothing is sent.
        DeviceSession session = ((DeviceManager) getStore().data.get("devmgr")).getSession(sessionKey, host);
        ArrayList<DeviceSession.Command> commands = new ArrayList<>();
        DeviceSession.Command command = new DeviceSession.Command();
        command.commandId = 43;
        // A null uid or index is sent as 0; the value comes from PlaybackCache.currentValue.
        command.uid = uid == null ? 0 : uid.intValue();
        command.index = index != null ? index.intValue() : 0;
        command.params.put("value", PlaybackCache.currentValue());
        commands.add(command);
        if (session != null) {
            session.sendCommands(sessionKey, commands);
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Signature-related methods & properties ">
    public static String getSiteDomain(MainActivity activity) {
        SiteInfo siteInfo = (SiteInfo)activity.getStore().data.get("id_site_info");
        // Returns the part before the first dot of the full domain. For example, "ab.cd.ef" gives
        // "ab". A null value, a value with no dot, or one starting with a dot gives "".
        String siteDomain = siteInfo.fullDomain;
        if (siteDomain != null && siteDomain.indexOf(".") > 0) {
            siteDomain = siteDomain.substring(0, siteDomain.indexOf("."));
        }
        else {
            siteDomain = "";
        }
        return siteDomain;
    }
    public final void reconnectDevices() {
        // Uses siteInfo.domain, not fullDomain as getSiteDomain does; a missing site is logged and
        // skips the ConnectTask.
        String siteDomain = (this.siteInfo != null)
                ? this.siteInfo.domain
                : "";

        if (this.siteInfo == null) {
            AppLog.error(this.logTag, "connectDevs", "site info is null");
        }

        if (siteDomain != null && siteDomain.length() > 0) {
            DeviceManager manager = this.deviceManager;
            manager.siteDomain = siteDomain;
            // The ConnectTask runs 300 ms later on the manager's handler, after the new site
            // domain is set.
            manager.handler.postDelayed(new ConnectTask(manager), 300L);
        }

        if (this.accountInfo == null || this.openApiCtrl == null || this.deviceList == null) {
            return;
        }
        //----------------------------------------------------
        List<String> macs = new ArrayList<>();
        // Collects the solsalix ids of DeviceList entries whose connection state is 2; only online
        // devices whose id matches one of them, ignoring case, are considered.
        for (DeviceEntry entry : this.deviceList) {
            if (entry.connectionState == 2) {
                macs.add(entry.solsalixId);
            }
        }
        if (this.deviceInfoList == null || this.deviceList == null) {
            return;
        }
        //----------------------------------------------------
        for (DeviceInfo info : this.deviceInfoList) {
            if (!info.online) {
                continue;
            }
            for (String mac : macs) {
                if (mac.compareToIgnoreCase(info.solsalixNo) == 0) {

                    String sessionKey = AppUtils.findSessionKey(this.deviceList, info.solsalixNo);
                    DeviceSession session = this.deviceManager.sessions.get(sessionKey);
                    // A device is skipped when its session is connected or still connecting.
                    // Otherwise it connects by session key to the host address and port in
                    // DeviceInfo; for example, an online device whose session exists but has
                    // dropped gets a new connect call.
                    boolean connected = session != null && session.isConnected();
                    if (!connected) {
                        session = this.deviceManager.sessions.get(sessionKey);
                        connected = session != null && session.connecting;
                        if (!connected) {
                            //----------------------------------------------------
                            String ip = info.hostAddr;

                            this.deviceManager.connect(sessionKey, ip, info.hostPort);
                        }
                    }
                }
            }
        }
    }  // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="deviceList-related methods">
    public final void bindDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) { return; }
        ArrayList<DeviceEntry> deviceList = (ArrayList<DeviceEntry>)getStore().data.get("DeviceList");
        // The session key comes from the current store DeviceList. The new session gets that key
        // as its device id, and the manual-update stamp and API request follow.
        String sessionKey = AppUtils.findSessionKey(deviceList, deviceInfo.solsalixNo);
        this.deviceManager.createSession(sessionKey, deviceInfo.hostPort).setDeviceId(sessionKey);
        // update the latest firmware upgrade time
        this.onManualUpdate(deviceInfo);
    }
    // </editor-fold>

    public void addListener(DeviceListener listener) {
        // Listeners are kept unique by equals; adding an equal one again does nothing.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(DeviceListener listener) {
        DeviceListener target = null;
        // Removes the first listener equal to the given one; an unknown listener leaves the list
        // unchanged.
        for (DeviceListener listener2 : this.listeners) {
            if (listener2.equals(listener)) {
                target = listener2;
                break;
            }
        }
        if (target != null) {
            this.listeners.remove(target);
        }
    }

    @Override
    public void addActivityResultListener(UiCallbacks.ActivityResultListener listener) {
        // The activity-result listeners follow the same uniqueness and removal rules as the device
        // listeners.
        if (!this.activityResultListeners.contains(listener)) {
            this.activityResultListeners.add(listener);
        }
    }

    @Override
    public void removeActivityResultListener(UiCallbacks.ActivityResultListener listener) {
        UiCallbacks.ActivityResultListener target = null;
        for (UiCallbacks.ActivityResultListener listener2 : this.activityResultListeners) {
            if (listener2.equals(listener)) {
                target = listener2;
                break;
            }
        }
        if (target != null) {
            this.activityResultListeners.remove(target);
        }
    }
    public void setKeepScreenOn(boolean keep) {
        if (keep) {
            // FLAG_KEEP_SCREEN_ON applies only while this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void showFwUpgradePopup(String solsalixNo, PopupFragment.PopupMode mode, PopupListener listener) {
        // Replaces any earlier popup listener, since there is a single slot.
        this.popupListener = listener;
        PopupFragment popupFragment = PopupFragment.newInstance(PopupFragment.PopupType.FwUpgrading);
        popupFragment.setSolsalixId(solsalixNo);
        int last_progress = 0;
        // Progress carries over only when the device being upgraded is the one shown, compared
        // ignoring case; otherwise the popup starts from 0.
        if (this.upgradingDevice != null && String.valueOf(this.upgradingDevice.solsalixNo).equalsIgnoreCase(solsalixNo)) {
            last_progress = this.upgradingDevice.progress;
        }
        Bundle extras = popupFragment.getArguments();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("LAST_PROGRESS", last_progress);
        popupFragment.setArguments(extras);
        // Routes the fragment's actions and results back to onPopupAction and onPopupResult.
        popupFragment.listener = this;
        // the mode is matched by its declaration order
        if (mode.ordinal() != 1) {
            popupFragment.show(getSupportFragmentManager(), "FwPopupDialog");
        }
        else {
            this.showFragment(popupFragment, "FwPopupDialog"
                    , R.anim.slide_right_in, R.anim.slide_right_out
                    , R.anim.slide_right_back_in, R.anim.slide_right_back_out
            );
        }
    }

    public void showFwSummary(String solsalixNo, boolean forceFwUp, PopupListener listener) {
        this.popupListener = listener;
        // summaryMode tells the summary whether the update is forced; showFwSummaryDefault leaves
        // it at the fragment's default.
        PopupFragment popupFragment = PopupFragment.newInstance(PopupFragment.PopupType.FwGen2Summary);
        popupFragment.setSolsalixId(solsalixNo);
        popupFragment.summaryMode = forceFwUp;
        popupFragment.listener = this;
        this.showFragment(popupFragment, "FwGen2Summary"
                , R.anim.slide_right_in, R.anim.slide_right_out
                , R.anim.slide_right_back_in, R.anim.slide_right_back_out
        );
    }
    public void showFwSummaryDefault(String solsalixNo, PopupListener listener) {
        this.popupListener = listener;
        PopupFragment popupFragment = PopupFragment.newInstance(PopupFragment.PopupType.FwGen2Summary);
        popupFragment.setSolsalixId(solsalixNo);
        popupFragment.listener = this;
        this.showFragment(popupFragment, "FwGen2Summary"
                , R.anim.slide_right_in, R.anim.slide_right_out
                , R.anim.slide_right_back_in, R.anim.slide_right_back_out
        );
    }

    @Override
    public void onPopupAction(PopupFragment.PopupAction action, PopupFragment fragment) {
        // actions are matched by their declaration order
        int ordinal = action.ordinal();
        if (ordinal == 0) {
            // Cancel and close dismiss the popup before forwarding. Upgrade done and detach are
            // forwarded without dismissing. Each forward happens only when a listener is set.
            fragment.dismissPopup();
            if (this.hasPopupListener()) {
                this.popupListener.onAction(PopupFragment.PopupAction.summary_cancel);
            }
        }
        else if (ordinal == 1) {
            // The next action is left to PopupFragment.handleNext, with this activity as both
            // context and listener.
            PopupFragment.handleNext(this, fragment, fragment.nextAction, this);
        }
        else if (ordinal == 2) {
            fragment.dismissPopup();
            if (this.hasPopupListener()) {
                this.popupListener.onAction(PopupFragment.PopupAction.popup_close);
            }
        }
        else if (ordinal == 3) {
            if (this.hasPopupListener()) {
                this.popupListener.onAction(PopupFragment.PopupAction.upgrade_done);
            }
        }
        else if (ordinal == 4 && hasPopupListener()) {
            this.popupListener.onAction(PopupFragment.PopupAction.popup_detach);
        }
    }

    public void startFwUpgrade(String solsalixId) {
        // Unlike the "id_firmwareupgrade" function, this does not call onFirmwareUpgradeStarted.
        this.selectedSolsalixId = solsalixId;
        doUpgradeFW();
    }

    @Override
    public void onPopupResult(int result, String solsalixNo) {
        // Confirm starts the upgrade and then reports popup_close; cancel reports summary_cancel;
        // any other result is ignored.
        if (result == AppDialog.RESULT_CONFIRM) {
            this.startFwUpgrade(solsalixNo);
            if (this.hasPopupListener()) {
                this.popupListener.onAction(PopupFragment.PopupAction.popup_close);
            }
        }
        else if (result == AppDialog.RESULT_CANCEL) {
            if (this.hasPopupListener()) {
                this.popupListener.onAction(PopupFragment.PopupAction.summary_cancel);
            }
        }
    }

    public interface PopupListener {
        void onAction(PopupFragment.PopupAction action);
    }

    public void requestStoragePermissions(UiCallbacks.PermissionCallback callback) {
        // Both storage permissions are requested together under request code 102, and the callback
        // receives the outcome.
        this.askPermissions(new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 102, callback);
    }

    /**
     * Has no methods; the listeners stored under it are cast to DataListener wherever they are
     * notified.
     */
    public interface DeviceListener {
    }
    public ArrayList<UiCallbacks.ActivityResultListener> activityResultListeners = new ArrayList<>();
    public List<DeviceListener> listeners = new ArrayList<>();
    public Handler uiHandler;

    public void unregisterNetworkCallback() {
        try {
            // Network callbacks exist from Lollipop on; below that this does nothing, and any
            // exception is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(cm != null) {
                    if (this.networkCallback != null) {
                        cm.unregisterNetworkCallback(this.networkCallback);
                        this.networkCallback = null;
                    }
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
