/*
 * Re-registers this phone's push token with the cloud when the token is refreshed. b reads the
 * previously stored token and then asks TokenProvider for the current one. When the new token
 * arrives, it is saved, a background-mode OpenApiController is built and, if a saved profile has
 * an account and password, the service logs in. ControllerCallback then chains requests by id:
 * login (0), phone list (1), a push info lookup for phones still registered with the old token
 * (2), and setting the new token (3). It removes itself after the last step or after a failed
 * login or phone list.
 */
package com.solsalix.unify.service;

import android.content.SharedPreferences;
import android.util.Log;

import lib.account.auth.store.user.loader.ProfileLoader;
import lib.app.common.data.AppData;
import lib.app.common.helper.TokenCallback;
import lib.app.common.helper.TokenProvider;
import lib.cloud.sdk.net.openapi.ApiCall;
import lib.cloud.sdk.net.openapi.ApiResponseListener;
import lib.cloud.sdk.net.openapi.OpenApiController;
import lib.cloud.sdk.net.openapi.UserProfile;
import lib.cloud.sdk.net.openapi.model.PhoneGroup;
import lib.cloud.sdk.net.openapi.model.PhoneListResponse;
import lib.cloud.sdk.net.openapi.model.PhoneRecord;
import lib.cloud.sdk.net.openapi.model.PushInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.ArrayList;
import java.util.List;

public class FcmInstanceIDListenerService extends FirebaseMessagingService {

    public OpenApiController fcmController;
    public String token = "";
    /**
     * Read in b before the new token overwrites it in preferences, so it still identifies phones
     * registered with the old token.
     */
    public String storedToken = "";
    /**
     * Holds phone ids, not tokens, of phones whose push token equals storedToken.
     */
    public List<String> tokenList;
    public ControllerCallback controllerCallback;

    /**
     * Loads the previously stored push token and requests the current one.
     */
    @Override
    public void b (String s) {
        Log.d("FcmComm", "RefreshToken");

        SharedPreferences sharedPrefs = getSharedPreferences("solsalix_gcm", MODE_PRIVATE);
        storedToken = sharedPrefs.getString("gcm_token", "");
        // The callback runs later, so storedToken is set first for it to compare against.
        TokenProvider.getInstance().fetchToken(FcmInstanceIDListenerService.this, new TokenRefreshListener());

    }

    class TokenRefreshListener implements TokenCallback {
        @Override
        public void onTokenReceived(String token) {
            // A null or empty token leaves the stored token and the cloud untouched.
            if ((token != null) && (!token.isEmpty())) {
                FcmInstanceIDListenerService.this.token = token;
                SharedPreferences sharedPrefs = getSharedPreferences("solsalix_gcm", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPrefs.edit();
                edit.putString("gcm_token", token).apply();
                OpenApiController.Environment env;
                String name = getPackageName();
                // The matched package name selects the PLUS_RETAIL environment; every other
                // package uses UNIFY_RETAIL.
                if (name.compareToIgnoreCase("com.example.cloudplus") == 0) {
                    env = OpenApiController.Environment.PLUS_RETAIL;
                } else {
                    env = OpenApiController.Environment.UNIFY_RETAIL;
                }
                // A new controller and listener are built for each token received.
                fcmController = new OpenApiController(FcmInstanceIDListenerService.this, env);
                fcmController.setBackgroundMode(true);
                controllerCallback = new ControllerCallback();
                fcmController.addListener(controllerCallback);
                AppData init = AppData.getInstance();
                UserProfile userDetails = ProfileLoader.load(FcmInstanceIDListenerService.this, init);
                if (userDetails != null) {
                    String domain = userDetails.account;
                    if ((domain != null) && (userDetails.password != null) && (!domain.isEmpty()) && (!userDetails.password.isEmpty())) {
                        // Request id 0 makes ControllerCallback treat the answer as the login
                        // result; without saved credentials, no request is sent and the chain
                        // never starts.
                        fcmController.loginMobile("api.auto.cloud.example", userDetails.account, userDetails.password, Integer.valueOf(0));
                    }
                }
            }
        }
        @Override
        public void onComplete(boolean isSuccessful) {
        }
    }

    // Moves the push registration of phones that used the stored token over to the new token
    class ControllerCallback implements ApiResponseListener {
        @Override
        public void onResponse(int id, Object data) {
            ApiCall.Result response = (ApiCall.Result) data;
            // Each request id marks a step, so the response decides the next request; a non-200
            // login or phone list ends the chain by removing this listener.
            if (response.requestId == 0) {
                if (response.status == 200) {
                    fcmController.getDeviceList(Integer.valueOf(1));
                } else {
                    fcmController.removeListener(controllerCallback);
                }
            } else if (response.requestId == 1) {
                if (response.status == 200) {
                    PhoneListResponse devices = (PhoneListResponse) response.payload;
                    if (null != devices) {
                        tokenList = new ArrayList<String>();
                        for (PhoneGroup device : devices.groups) {
                            for (PhoneRecord deviceObject : device.phones) {
                                // Only phones still holding the old token are collected; two such
                                // phones give two PushInfo entries sent under id 2.
                                if (deviceObject.info.pushToken.equals(storedToken)) {
                                    tokenList.add(deviceObject.info.phoneId);
                                }
                            }
                        }
                        if (tokenList.size() != 0) {
                            List<PushInfo> devs = new ArrayList<>();
                            for (String token : tokenList) {
                                PushInfo phone = new PushInfo();
                                phone.phoneId = token;
                                phone.token = storedToken;
                                phone.platform = "android";
                                devs.add(phone);
                            }
                            fcmController.getRemotePhonePushInfoList(devs, Integer.valueOf(2));
                        }
                    }
                } else {
                    fcmController.removeListener(controllerCallback);
                }
            } else if (response.requestId == 2) {
                // A single entry with phone id 0 carries the new token in step 3.
                if (tokenList.size() != 0) {
                    List<PushInfo> devs = new ArrayList<>();
                    PushInfo phone = new PushInfo();
                    phone.phoneId = "0";
                    phone.token = token;
                    phone.platform = "android";
                    devs.add(phone);
                    fcmController.setPushInfoToRemotePhone(devs, Integer.valueOf(3));
                } else {
                    fcmController.removeListener(controllerCallback);
                }
            } else if (response.requestId == 3) {
                // Step 3 ends the chain whatever its status.
                fcmController.removeListener(controllerCallback);
            }
        }
    }
}
