/*
 * Shows a splash screen while a background task loads the device configuration, then opens
 * LoginActivity. UpdateTask reads cfg_devices.json from a test directory when DeviceConfig reports
 * a test path; otherwise it downloads the file to a temporary copy, polling downloadDone, and
 * moves it over cfg_devices.json only if DeviceConfig parses it. When the download or its parse
 * fails, the saved cfg_devices.json is parsed instead, and if that fails too, the result of D.a is
 * used. The parsed device and category lists are then stored through DeviceSettings. Navigation
 * happens either in onPostExecute or, if the activity was paused in the meantime, in onResume once
 * the task has finished; notification extras captured in onCreate are passed on to the login
 * screen.
 */
package com.solsalix.unify.activity;

import a.b.i.a.D;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import app.sdk.core.util.log.AppLog;

import app.unify.main.activity.DownloadCloseRunnable;
import app.unify.main.activity.DownloadRunnable;
import app.unify.main.config.device.DeviceConfig;
import app.unify.main.config.device.DisplayInfo;
import app.unify.main.util.DeviceSettings;

import com.drarano.mydlinkunified.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import ui.custom.view.curve.CurveView;

public class LaunchActivity extends Activity {
    private static final String TAG = "LaunchActivity";
    /********** file path ************/
    public String filesPath;
    /********** config ************/
    public String configJson = null;

    /**
     * This class never writes this flag; UpdateTask polls it while a download thread runs. It is
     * volatile so a write from another thread is seen by the polling loop.
     */
    public volatile boolean downloadDone = false;
    /**
     * Set in onPause and cleared in onResume. onPostExecute skips navigation while it is true and
     * leaves navigation to onResume.
     */
    public boolean paused = false;

    public Context context;
    public Handler handler;

    /**
     * Created and started once in onCreate; onResume checks its status to decide whether it must
     * navigate itself.
     */
    public UpdateTask updateTask;

    // push notification
    public String solsalixNo;
    /**
     * deviceUid and deviceIndex stay 0 when the launching intent does not carry them.
     */
    public int deviceUid;
    public int deviceIndex;
    /**
     * Cleared by followIntentInfo once the extras have been copied into an outgoing intent.
     */
    public boolean fromNotification = false;

    public String eventId;

    public boolean turnOffSiren = false;
    public boolean addContact = false;

    static {
        // This is to initialize Logging
        System.setProperty(AppLog.KEY_APP, "Unify");
        // The static block runs once when the class loads, so these properties are set before
        // onCreate or UpdateTask logs anything.
        System.setProperty(AppLog.KEY_LOG_D, "1");
        System.setProperty(AppLog.KEY_LOG_E, "1");
        System.setProperty(AppLog.KEY_LOG_B, "1");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Kept so UpdateTask can reach it through getContext when it calls D.a.
        context = LaunchActivity.this;
        filesPath = getFilesDir().getPath();
        // The Handler is created on the main thread here, so the runnable posted by
        // gotoLoginDelayed runs on the UI thread.
        handler = new Handler();

        {//set curve view radius
            CurveView curveView = (CurveView) findViewById(R.id.curveView);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The radius is the screen height minus 100 pixels; for example, a display 1920 pixels
            // high gives 1820.
            int r = displayMetrics.heightPixels - ((int)100);

            curveView.setRadius(r);
        }

        // push notification
        Bundle bundle = getIntent().getExtras();
        // Without extras, every field keeps its default: false flags, null solsalixNo and eventId,
        // and 0 for uid and idx. eventId becomes "" only when extras exist but lack that key.
        if (bundle != null) {
            fromNotification = bundle.getBoolean("notification", false);
            turnOffSiren = bundle.getBoolean("isTurnOffSiren", false);
            addContact = bundle.getBoolean("isAddContact", false);
            solsalixNo = bundle.getString("solsalix_no");
            deviceUid = bundle.getInt("uid", 0);
            deviceIndex = bundle.getInt("idx", 0);
            eventId = bundle.getString("eventId", "");
        }

        // An AsyncTask can be executed only once, so the task is created and started together,
        // once per activity instance.
        if (updateTask == null) {
            updateTask = new UpdateTask();
            updateTask.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a resume that follows a pause, this navigates only if UpdateTask has finished;
        // otherwise onPostExecute navigates.
        if (paused) {
            if (updateTask != null && updateTask.getStatus() == AsyncTask.Status.FINISHED) {
                gotoLoginDelayed(false);
            }
            paused = false;
        }
    }

    // onPause() means the app is in background, must be paused
    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    /**
     * The extras are copied, and the launch marked as coming from a notification, when the
     * argument, turnOffSiren or addContact is true; otherwise the intent is left unchanged.
     * Clearing fromNotification means a later call that passes it copies the extras again only if
     * one of the other two flags is set.
     */
    public final void followIntentInfo(Intent intent, boolean isFromNotification) {
        if (isFromNotification || turnOffSiren || addContact) {
            fromNotification = false;
            intent.putExtra("notification", true);
            intent.putExtra("solsalix_no", solsalixNo);
            intent.putExtra("uid", deviceUid);
            intent.putExtra("idx", deviceIndex);
            intent.putExtra("eventId", eventId);
        }
    }

    /**
     * The switch to LoginActivity is posted to run 10 ms later on the handler's thread; both
     * onResume and onPostExecute call this. finishAffinity also finishes the activities below this
     * one in the task, so Back does not return to the splash.
     */
    public void gotoLoginDelayed(boolean isAccountWithoutDevice) {
        handler.postDelayed(() -> {
            try {//goto login activity
                Intent intent = new Intent();
                intent.setClass(LaunchActivity.this, LoginActivity.class);
                if (isAccountWithoutDevice) {
                    // Both callers in this class pass false, so this extra is added only by other
                    // callers.
                    intent.putExtra("IS_ACCOUNT_NO_DEVICE", true);
                }

                // Both flags are always put on the intent, even when they are false.
                intent.putExtra("isTurnOffSiren", turnOffSiren);
                intent.putExtra("isAddContact", addContact);
                followIntentInfo(intent, fromNotification);

                startActivity(intent);
                finishAffinity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 10);
    }

    // get config data from a json file in files folder
    public String getCfgData(String fileName) {
        // Returns an empty string when the file is missing or reading fails, so callers treat both
        // cases like no data. Lines are appended with no separator, which drops the line breaks.
        String ret = "";

        File file = new File(filesPath, fileName);
        if (file.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                StringBuilder stringBuilder = new StringBuilder();
                String text = "";
                while ((text = br.readLine()) != null) {
                    stringBuilder.append(text);
                }
                ret = stringBuilder.toString();
                br.close();
            } catch (Exception e) {
                AppLog.error(TAG, "getCfgData", "getCfgData exception, msg=");
                AppLog.error(TAG, "getCfgData", e.getMessage());
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * doInBackground returns false when the download, its parse or the whole method failed, and
     * true otherwise, including every run on the test path.
     */
    public class UpdateTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            boolean isThreadProcFinished = false;

            try {
                // get density
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // DisplayInfo.instance is created lazily here and shared through a static field.
                if (DisplayInfo.instance == null) {
                    DisplayInfo.instance = new DisplayInfo();
                }
                DisplayInfo.instance.setDensityDpi(displayMetrics.densityDpi);

                // stays true unless the downloaded config could not be used
                boolean downloadUrlTrigger = true;

                //cfg_devices.json test path
                String testCfgPath = DeviceConfig.getTestCfgPath();
                // On the test path the network is skipped, and downloadUrlTrigger stays true
                // whatever happens, so the fallback further down never runs for this branch.
                if (testCfgPath != null) {
                    File file = new File(DeviceConfig.getTestDir(), "cfg_devices.json");
                    if (file.exists()) {
                        AppLog.info(TAG, "UpdateTask", "getTestDir=" + DeviceConfig.getTestDir());
                        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                            String text = "";
                            StringBuilder stringBuilder = new StringBuilder();
                            while ((text = br.readLine()) != null) {
                                stringBuilder.append(text);
                            }
                            configJson = stringBuilder.toString();
                            // The conditional yields null for null or empty text, so empty input
                            // takes the same route as a parse that returns null.
                            if ((getConfigJson() != null && !getConfigJson().isEmpty()
                                    ? DeviceConfig.getInstance().parse(getConfigJson()) : null) == null) {
                                // The text is replaced by what D.a returns for the same file name,
                                // and the result of this second parse is not checked.
                                configJson = D.a("cfg_devices.json", getContext());
                                DeviceConfig.getInstance().parse(getConfigJson());
                            }
                            br.close();
                        } catch (Exception e) {
                            AppLog.error(TAG, "UpdateTask", "testCfgPath BufferedReader exception, msg=");
                            AppLog.error(TAG, "UpdateTask", e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The response goes to cfg_devices_tmp.json, so an incomplete or unparsable
                    // download does not overwrite the saved cfg_devices.json.
                    String femisUrl = "https://cdn.vendor.example/config/cfg_devices.json";
                    String solsalixPath = getFilesDir().getPath();//app files folder, private(cannot access by other Apps)

                    File rawFile = new File(solsalixPath, "cfg_devices_tmp.json");

                    try {
                        AppLog.info(TAG, "UpdateTask", "http start");
                        DefaultHttpClient http_client = new DefaultHttpClient();
                        // The client waits up to 5 s to connect and 5 s between reads; the total
                        // wait for the body is capped separately below, at 60 s.
                        int timeoutConnection = 5000;
                        int timeoutSocket = 5000;
                        HttpParams httpParameters = http_client.getParams();
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                        URI url = new URI(femisUrl);
                        AppLog.debug(TAG, "UpdateTask", "http get uri="+url.toString());

                        HttpResponse response = http_client.execute(new HttpGet(url));
                        HttpEntity entity = response.getEntity();
                        InputStream content = entity.getContent();
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(rawFile));
                        // The streams and the client are handed to DownloadRunnable on its own
                        // thread, while this thread only polls downloadDone.
                        new Thread(new DownloadRunnable(this, content, bos, http_client)).start();

                        int waitMs = 0;

                        try {
                            // Polls every 100 ms until 60 000 ms have been counted. waitMs grows
                            // only when the flag is still false after a sleep, and a debug line is
                            // logged every tenth step, once a second. Example: a download that
                            // finishes at 2.35 s ends the loop after the 24th sleep, with waitMs
                            // at 2300.
                            while (!isDownloadDone() && waitMs < 60 * 1000) {
                                Thread.sleep(100);

                                if (!isDownloadDone()) {
                                    waitMs += 100;
                                    if (waitMs % 1000 == 0) {
                                        AppLog.debug(TAG, "UpdateTask", "+1s");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // stop waiting, the download result is checked below
                        } finally {
                            // If the download finished and the temp file parses, it is copied over
                            // cfg_devices.json and deleted. If it does not parse, or the wait ran
                            // out, downloadUrlTrigger becomes false and the saved copy is loaded
                            // below. If the flag is set but the temp file is absent, the trigger
                            // stays true.
                            if (isDownloadDone()) {
                                if (rawFile.exists()) {
                                    configJson = getCfgData("cfg_devices_tmp.json");
                                    if ((getConfigJson() != null && !getConfigJson().isEmpty()
                                            ? DeviceConfig.getInstance().parse(getConfigJson()) : null) != null) {
                                        copyFile(rawFile, new File(solsalixPath, "cfg_devices.json"));
                                        if (rawFile.exists()) {
                                            rawFile.delete();
                                        }
                                    } else {
                                        downloadUrlTrigger = false;
                                    }
                                }
                            } else {
                                downloadUrlTrigger = false;
                            }
                        }

                        // Closing is handed to DownloadCloseRunnable on another thread, whether or
                        // not the download finished within the wait.
                        new Thread(new DownloadCloseRunnable(this, bos, content, http_client)).start();
                    } catch (Exception e) {
                        AppLog.debug(TAG, "UpdateTask", "http download exception");
                        // Any exception while building the URI, connecting or opening the streams
                        // falls back to the saved copy.
                        downloadUrlTrigger = false;
                    }
                }

                // Fallback order: first the saved cfg_devices.json, then, if that is empty or does
                // not parse, the result of D.a.
                if (!downloadUrlTrigger) {
                    //Reset device list
                    configJson = getCfgData("cfg_devices.json");
                    if ((getConfigJson() != null && !getConfigJson().isEmpty()
                            ? DeviceConfig.getInstance().parse(getConfigJson()) : null) == null) {
                        configJson = D.a("cfg_devices.json", getContext());
                        DeviceConfig.getInstance().parse(getConfigJson());
                    }
                }

                // Stores whatever lists DeviceConfig holds after the parses above; every path that
                // gets past the branches reaches this point.
                DeviceSettings.storeDeviceList(LaunchActivity.this, DeviceConfig.deviceList);
                DeviceSettings.storeCategoryList(LaunchActivity.this, DeviceConfig.categoryList);
                // If the outer catch runs, this line is skipped and the task returns false.
                isThreadProcFinished = downloadUrlTrigger;
            } catch (Exception e) {
                AppLog.error(TAG, "UpdateTask", "UpdateTask doInBackground exception, msg=");
                AppLog.error(TAG, "UpdateTask", e.getMessage());
            }

            return isThreadProcFinished;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Boolean isThreadProcFinished) {
            super.onPostExecute(isThreadProcFinished);

            // Navigation from here requires isCostRemembered to be false (its default) and the
            // activity not paused. When paused, onResume navigates instead, once it sees the task
            // FINISHED.
            SharedPreferences sharedPreferences = getSharedPreferences("dlink_unify", Context.MODE_PRIVATE);

            if (!sharedPreferences.getBoolean("isCostRemembered", false)) {
                if (!isPaused()) {
                    try {
                        sharedPreferences.edit().putBoolean("isLaunching", true).apply();
                        gotoLoginDelayed(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.error(TAG, "UpdateTask", "show dialog Exception");
                    }
                }
            }
        }

        /**
         * Copies in 1024-byte chunks until read returns 0 or less. Errors are logged rather than
         * thrown, so the caller cannot tell whether the whole file was copied. The finally block
         * closes whatever streams were opened.
         */
        public void copyFile(File source,File target){
            FileInputStream fis = null;
            FileOutputStream fos = null;

            try {
                fis = new FileInputStream(source);
                fos = new FileOutputStream(target);
                byte[] buf = new byte[1024];
                int i = 0;
                while((i=fis.read(buf))>0){
                    fos.write(buf, 0, i);
                }
                fis.close();
                fos.close();
            } catch(FileNotFoundException e) {
                AppLog.error(TAG, "copy", "FileNotFoundException, msg=");
                AppLog.error(TAG, "copy", e.getMessage());
                e.printStackTrace();
            } catch(IOException e) {
                AppLog.error(TAG, "copy", "i/o stream exception, msg=");
                AppLog.error(TAG, "copy", e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Private accessors used by UpdateTask; isDownloadDone reads the volatile field again on every
     * call.
     */
    private boolean isDownloadDone() {
        return downloadDone;
    }

    private String getConfigJson() {
        return configJson;
    }

    private Context getContext() {
        return context;
    }

    private boolean isPaused() {
        return paused;
    }
}
