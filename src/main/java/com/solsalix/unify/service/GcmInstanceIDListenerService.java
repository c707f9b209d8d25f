/*
 * Moves push registration from an old GCM token to a freshly issued one when the instance ID is
 * refreshed. onTokenRefresh reads the previously saved token, then asks GcmTokenManager for a new
 * one. TokenListener saves the new token, builds an ApiClient and signs in with the stored
 * account. ResponseHandler then drives a chain of calls keyed by response tag: sign-in (0) leads
 * to a device list request (1), which unregisters the old token from matching devices (2), after
 * which the new token is registered (3). Fields carry state between these asynchronous steps, so
 * the handler relies on TokenListener having set client, token and callback first.
 */
package com.solsalix.unify.service;

import android.util.Log;

import com.drarano.framework.cloud.api.AccountInfo;
import com.drarano.framework.cloud.api.ApiClient;
import com.drarano.framework.cloud.api.ApiListener;
import com.drarano.framework.cloud.api.model.DeviceEntry;
import com.drarano.framework.cloud.api.model.DeviceGroup;
import com.drarano.framework.cloud.api.model.DeviceListResponse;
import com.drarano.framework.cloud.api.model.PushRegistration;
import com.drarano.framework.cloud.api.response.ApiResponse;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.solsalix.unify.data.account.AccountLoader;
import com.solsalix.unify.fragment.AccountFragment;

import java.util.ArrayList;
import java.util.List;

public class GcmInstanceIDListenerService extends InstanceIDListenerService {

    ApiClient client;
    ResponseHandler callback;
    /**
     * Ids of devices whose token equals the old one; filled on tag 1 and read again on tag 2.
     */
    List<String> deviceIds;
    /**
     * Holds the new token, which stays empty until onTokenReceived gets a non-empty value.
     */
    String token = "";
    /**
     * Holds the old token read in onTokenRefresh, not an account name, and devices are matched
     * against it.
     */
    String account = "";

    @Override
    public final void onTokenRefresh() {
        Log.d("GcmComm", "RefreshToken");
        // This must be read here, before the listener overwrites the same "gcm_token" preference
        // with the new token, or the old registration could no longer be found.
        this.account = getSharedPreferences("solsalix_gcm", 0).getString("gcm_token", "");
        GcmTokenManager.getInstance().requestToken(this, new TokenListener());
    }

    final class TokenListener implements TokenCallback {
        @Override
        public final void onTokenReceived(String value) {
            // A null or empty token ends the refresh with nothing saved or sent.
            if (value != null && !value.isEmpty()) {
                GcmInstanceIDListenerService.this.token = value;
                GcmInstanceIDListenerService.this.getSharedPreferences("solsalix_gcm", 0).edit().putString("gcm_token", GcmInstanceIDListenerService.this.token).apply();
                String packageName = GcmInstanceIDListenerService.this.getPackageName();
                int appEnv = ApiClient.AppType.DEFAULT;
                // compareToIgnoreCase returning 0 means the package name matches ignoring case,
                // which selects the SOLSALIX_PLUS app type, and any other package keeps DEFAULT.
                if (packageName.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {
                    appEnv = ApiClient.AppType.SOLSALIX_PLUS;
                }
                GcmInstanceIDListenerService.this.client = new ApiClient(GcmInstanceIDListenerService.this, appEnv);
                ApiClient.initialize();
                GcmInstanceIDListenerService.this.callback = new ResponseHandler();
                // The handler is added before signIn is called, so it is already in place for the
                // sign-in response.
                GcmInstanceIDListenerService.this.client.addListener(GcmInstanceIDListenerService.this.callback);
                AccountFragment fragment = AccountFragment.getInstance();
                AccountInfo accountInfo = AccountLoader.load(GcmInstanceIDListenerService.this, fragment);
                // Sign-in only happens with a non-empty account and password; otherwise the new
                // token is saved but nothing is sent to the server.
                if (accountInfo != null && accountInfo.account != null && accountInfo.password != null && !accountInfo.account.isEmpty() && !accountInfo.password.isEmpty()) {
                    GcmInstanceIDListenerService.this.client.signIn("api.auto.service.example", accountInfo.account, accountInfo.password, 0);
                }
            }
        }

        @Override
        public final void onStatus(boolean status) {
        }
    }

    final class ResponseHandler implements ApiListener {
        @Override
        public final void onResponse(int i, Object obj) {
            ApiResponse response = (ApiResponse) obj;
            if (response.tag.intValue() == 0) {
                if (response.statusCode.intValue() == 200) {
                    GcmInstanceIDListenerService.this.client.requestDevices(1);
                } else {
                    // Any non-200 sign-in status stops the chain by detaching this handler.
                    GcmInstanceIDListenerService.this.client.removeListener(GcmInstanceIDListenerService.this.callback);
                }
            } else if (response.tag.intValue() == 1) {
                if (response.statusCode.intValue() == 200) {
                    DeviceListResponse deviceList = (DeviceListResponse) response.data;
                    if (deviceList != null) {
                        GcmInstanceIDListenerService.this.deviceIds = new ArrayList<>();
                        // Walks every device in every group and keeps the ids whose stored token
                        // equals the old one; for example, two devices in different groups
                        // carrying the old token give two unregister entries.
                        for (DeviceGroup group : deviceList.groups) {
                            for (DeviceEntry entry : group.devices) {
                                if (entry.info.token.equals(GcmInstanceIDListenerService.this.account)) {
                                    GcmInstanceIDListenerService.this.deviceIds.add(entry.info.deviceId);
                                }
                            }
                        }
                        if (GcmInstanceIDListenerService.this.deviceIds.size() != 0) {
                            List<PushRegistration> arrayList = new ArrayList<>();
                            for (String str : GcmInstanceIDListenerService.this.deviceIds) {
                                PushRegistration registration = new PushRegistration();
                                registration.type = 0;
                                registration.deviceId = str;
                                registration.token = GcmInstanceIDListenerService.this.account;
                                registration.platform = "android";
                                arrayList.add(registration);
                            }
                            GcmInstanceIDListenerService.this.client.unregisterPush(arrayList, 2);
                        }
                    }
                } else {
                    GcmInstanceIDListenerService.this.client.removeListener(GcmInstanceIDListenerService.this.callback);
                }
            } else if (response.tag.intValue() == 2) {
                // The unregister response's status code is not checked here, so registering the
                // new token goes ahead whenever old devices were found.
                if (GcmInstanceIDListenerService.this.deviceIds.size() != 0) {
                    List<PushRegistration> arrayList = new ArrayList<>();
                    PushRegistration registration = new PushRegistration();
                    registration.type = 1;
                    // A single entry with device id "0" and the new token is registered, not one
                    // per device.
                    registration.deviceId = "0";
                    registration.token = GcmInstanceIDListenerService.this.token;
                    registration.platform = "android";
                    arrayList.add(registration);
                    GcmInstanceIDListenerService.this.client.registerPush(arrayList, Integer.valueOf(3));
                    return;
                }
                GcmInstanceIDListenerService.this.client.removeListener(GcmInstanceIDListenerService.this.callback);
            } else if (response.tag.intValue() == 3) {
                // Registration is done, so the handler detaches and this client stops calling it.
                GcmInstanceIDListenerService.this.client.removeListener(GcmInstanceIDListenerService.this.callback);
            }
        }
    }
}
