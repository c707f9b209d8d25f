/*
 * Hosts the login flow. onCreate builds an OpenApiController, puts it and any notification extras
 * into the shared data store, and starts a background thread that pings a fixed host. When data is
 * reported ready, checkPlayServices takes a result code from an external call and then opens the
 * store page, shows the fallback screen, or creates a notification channel (Android O and later)
 * and connects ServiceManager with LoginServiceCallback. Activity results are passed on to
 * registered listeners, and the ping thread is stopped in onStop and onDestroy.
 */
package com.solsalix.unify.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.sdk.core.api.openapi.OpenApiController;
import app.sdk.core.host.ActivityHost;
import app.sdk.core.host.dialog.MessageDialog;
import app.sdk.core.util.log.AppLog;
import app.unify.main.activity.BaseActivity;
import app.unify.main.activity.ErrorDialogListener;
import app.unify.main.activity.FallbackRunnable;
import app.unify.main.activity.LoginServiceCallback;
import app.unify.main.activity.PingFailedRunnable;
import app.unify.main.fragment.EntryFragment;
import app.unify.main.fragment.StartPage;
import app.unify.main.fragment.common.LoginSetup;
import app.unify.main.service.ServiceCallback;
import app.unify.main.service.ServiceManager;

import c.g.a.c.c.b.q;

import com.drarano.mydlinkunified.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    /**
     * Taken from the TO_FRAGMENT extra; createStartFragment copies it into the EntryFragment it
     * builds.
     */
    public String targetFragment;
    public ServiceCallback connectionCallback;

    public OpenApiController apiClient;
    public ArrayList<ActivityHost.ActivityResultListener> resultListeners = new ArrayList<>();

    /**
     * Replaced by startPing and set to null in onStop and onDestroy after being told to stop.
     */
    public PingThread pingThread;

    static {
        // This is to initialize Logging
        System.setProperty(AppLog.KEY_APP, "Komfy");
        System.setProperty(AppLog.KEY_LOG_D, "1");
        System.setProperty(AppLog.KEY_LOG_E, "1");
    }

    public LoginActivity() {
        // Created in the constructor, so checkPlayServices shows the fallback only if it is later
        // set to null.
        connectionCallback = new LoginServiceCallback(this);
    }

    /**
     * Kept so showErrorDialog can tell whether a dialog is already on screen.
     */
    public MessageDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate, so the field is set before anything else in this method
        // runs.
        if (getIntent() != null)
            targetFragment = getIntent().getStringExtra("TO_FRAGMENT");
        super.onCreate(savedInstanceState);

        Context ctx = getApplicationContext();
        String codeName = q.a(ctx);
        String model = android.os.Build.MODEL;

        // Stored under "OpenApiCtrl" so other components sharing the data store can fetch the same
        // client.
        apiClient = new OpenApiController(ctx, OpenApiController.ClientType.UNIFY_RETAIL);
        apiClient.codeName = codeName;
        apiClient.model = model;
        getDataStore().map.put("OpenApiCtrl", apiClient);

        LoginSetup.init();
        {//Receive push notification when app is stopped
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                //push notification
                boolean fromNotification = bundle.getBoolean("notification", false);
                boolean isMaintenance = bundle.getBoolean("maintenance", false);
                boolean turnOffSiren = bundle.getBoolean("isTurnOffSiren", false);
                boolean addContact = bundle.getBoolean("isAddContact", false);
                String solsalix_no = bundle.getString("solsalix_no");
                int uid = bundle.getInt("uid", 0);
                int idx = bundle.getInt("idx", 0);
                String eventId = bundle.getString("eventId", "");
                // These keys are written only when the intent has extras; otherwise the data store
                // gets none of them.
                getDataStore().map.put("id_from_notification", fromNotification);
                getDataStore().map.put("id_maintenance", isMaintenance);
                getDataStore().map.put("isTurnOffSiren", turnOffSiren);
                // Stored as "solsalix_no.uid.idx". For example, 12345 with uid 7 and idx 0 gives
                // "12345.7.0". A missing solsalix_no becomes the text "null".
                getDataStore().map.put("id_from_device", solsalix_no + "." + uid + "." + idx);
                getDataStore().map.put("isAddContact", addContact);

                getDataStore().map.put("notification_event_id", eventId);
            }
        }

        // The thread started here is stopped in onStop and onDestroy; no other method in this
        // class starts one.
        startPing("www.vendor.example");
    }

    @Override
    public void onDestroy() {
        if (pingThread != null) {
            // setRunning(false) only ends the loop at its next check, after the current ping and
            // the 500 ms sleep; the thread is neither interrupted nor joined.
            pingThread.setRunning(false);
            pingThread = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (pingThread != null) {
            pingThread.setRunning(false);
            pingThread = null;
        }

        super.onStop();
    }

    @Override
    public void startServicesCheck() {
        checkPlayServices();
    }

    @Override
    public boolean isLoginPage() {
        return true;
    }

    @Override
    public Object getStartPage() {
        return StartPage.getInstance();
    }

    @Override
    public void addResultListener(ActivityHost.ActivityResultListener listener) {
        // contains compares with equals, so an equal listener is not added twice through this
        // method.
        if (!resultListeners.contains(listener))
            resultListeners.add(listener);
    }

    /*
     * Warning: only remove the first same listener
     */
    @Override
    public void removeResultListener(ActivityHost.ActivityResultListener listener) {
        // Matches with equals and removes only the first match found.
        ActivityHost.ActivityResultListener target = null;
        for (ActivityHost.ActivityResultListener _listener : resultListeners) {
            if (_listener.equals(listener)) {
                target = _listener;
                break;
            }
        }

        if (target != null) {
            resultListeners.remove(target);
        }
    }

    @Override
    public void onDataChanged(String key, Object value) {
    }

    @Override
    public void onDataReady(String key, Object value) {
        // Any key being reported ready triggers the services check, so it may run more than once.
        startServicesCheck();
    }

    @Override
    public void onOperation(int operation, Object value) {
    }


    @Override
    public a.b.h.a.j createStartFragment() {
        EntryFragment result = new EntryFragment();
        result.targetFragment = targetFragment;
        return result;
    }

    @Override
    public void showFragment(a.b.h.a.j target, String tag) {
        a.b.h.a.c_2 transaction = (a.b.h.a.c_2) b().a();
        transaction.g = 4099;
        transaction.a(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.a(tag);
        transaction.b(R.id.container, target, tag);
        transaction.a();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Called after super, in the order the listeners were added.
        for (ActivityHost.ActivityResultListener listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void checkPlayServices() {
        int code = c.g.a.c.c.d_2.d.a(LoginActivity.this);
        // Any nonzero code skips channel setup and connection. Codes 18 and 2 open the store page;
        // every other nonzero code shows the fallback.
        if(code != 0) {
            // for these result codes the services have to be updated from the store
            if(code == 18 || code == 2) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
                    // The task is finished only after the store intent starts; if starting it
                    // throws, the fallback is shown instead.
                    finishAffinity();
                }
                catch(Exception e) {
                    e.printStackTrace();
                    showFallback();
                }
                return;
            }

            showFallback();
            return;
        }

        if(connectionCallback != null) {
            // Notification channels exist only from API 26, so older versions skip straight to
            // connecting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("uap", "Unify", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("homeapp");
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }
            }
            ServiceManager.getInstance().connect(LoginActivity.this, connectionCallback);
        }
        else {
            showFallback();
        }
    }

    public void showFallback() {
        // runOnUiThread lets this be called from any thread; on the UI thread it runs at once.
        runOnUiThread(new FallbackRunnable(LoginActivity.this));
    }

    public void showErrorDialog(final String strMsg) {
        // A new dialog is created only when none exists or the previous one is no longer showing,
        // so repeated errors do not stack dialogs.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = createDialog(getString(R.string.pop_btn_ok), getString(R.string.error_title),
                                                                                    strMsg, new ErrorDialogListener(this), false);
            alertDialog.show();
        }
    }

    public void startPing(String ip) {
        pingThread = new PingThread(ip);
        pingThread.start();
    }

    /**
     * Loops until running is cleared, running one "ping -c 1" against host per iteration, with a
     * 500 ms pause after each.
     */
    public class PingThread extends Thread {
        public volatile boolean running = true;
        public String host;

        public PingThread(String ip) {
            host = ip;
        }

        boolean isRunning() {
            return running;
        }

        void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            // Holds the results since the last reply: a reply clears the list and adds true, a
            // failure appends false. With more than five entries (five failures after a reply, or
            // six from the start), PingFailedRunnable is posted, and again after each later
            // failure until a reply arrives.
            List<Boolean> bList = new ArrayList<Boolean>();

            InputStream stderr = null;
            InputStreamReader isr = null;
            Process process = null;

            while (isRunning()) {
                try {
                    String echo = "ping -c 1 " + host;
                    String tranLine = "";

                    process = Runtime.getRuntime().exec(echo);
                    stderr = process.getInputStream();

                    int c;
                    isr = new InputStreamReader(stderr, StandardCharsets.UTF_8);
                    // Reads the command's standard output byte by byte and appends each byte as a
                    // char.
                    while ((c = stderr.read()) != -1) {
                        tranLine += (char) c;
                    }

                    // Any output containing "ttl", as in a ping reply line, counts as a reply.
                    if (tranLine.contains("ttl")) {
                        clearItems(bList);
                        bList.add(true);
                    } else {
                        bList.add(false);
                    }

                    if (bList.size() > 5) {
                        runOnUiThread(new PingFailedRunnable(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (process != null) {
                            process.destroy();
                        }

                        if (stderr != null) {
                            stderr.close();
                        }

                        if (isr != null) {
                            isr.close();
                        }

                        // The sleep sits in finally, so every iteration pauses 500 ms, even after
                        // an exception.
                        Thread.sleep(500);
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final void clearItems(List list) {
        list.clear();
    }
}
