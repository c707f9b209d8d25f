/*
 * Turns incoming GCM messages into system notifications that open LaunchActivity. A message with a
 * "msg" value is posted when AppUtils.isNotificationEnabled allows it. Its id comes from a static
 * counter shared by all instances, so up to 50 notifications can be shown before ids are reused.
 * The screen is then woken briefly by a timed wake lock.
 */
package com.solsalix.unify.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.drarano.mydlinkunified.R;
import com.google.android.gms.gcm.GcmListenerService;
import com.solsalix.unify.activity.LaunchActivity;
import com.solsalix.unify.utils.AppUtils;

public class GcmListener extends GcmListenerService {

    /**
     * Static, so the next id carries over across messages and service instances within the
     * process, starting at 1.
     */
    private static int notificationId = 1;
    private String message;
    private String solsalixNo;
    private NotificationManager notificationManager;

    @Override
    public final void onMessageReceived(String str, Bundle bundle) {
        super.onMessageReceived(str, bundle);
        this.notificationManager = (NotificationManager) getSystemService("notification");
        this.message = bundle.getString("msg");
        this.solsalixNo = bundle.getString("num");
        String string = bundle.getString("id");
        String simpleName = getClass().getSimpleName();
        StringBuilder stringBuilder = new StringBuilder("received message = ");
        stringBuilder.append(this.message);
        stringBuilder.append("  solsalix no = ");
        stringBuilder.append(this.solsalixNo);
        stringBuilder.append("  event id = ");
        stringBuilder.append(string);
        Log.d(simpleName, stringBuilder.toString());
        // Messages without "msg" are only logged, and no notification is posted.
        if (this.message != null) {
            if (this.solsalixNo == null) {
                // Set to empty so the launch intent always carries a non-null number extra.
                this.solsalixNo = "";
            }
            if (AppUtils.isNotificationEnabled(this)) {
                // Notification ids cycle through 1..50
                if (notificationId > 50) {
                    notificationId = 1;
                }
                // Cancelling first replaces any notification left in this slot, for example when
                // the counter wraps from 50 back to 1.
                this.notificationManager.cancel(notificationId);
                NotificationManager notificationManager = this.notificationManager;
                // Taken before the increment at the end, so notify uses the same id as the
                // PendingIntent request code.
                int currentId = notificationId;
                Notification.Builder builder = new Notification.Builder(this);
                int smallIcon = R.drawable.ic_stat_gcm;
                if (Build.VERSION.SDK_INT >= 21) {
                    smallIcon = R.drawable.icon_status_notify;
                }
                // Using notificationId as the request code gives each slot its own PendingIntent,
                // so two notifications shown at once do not share the same number extra.
                builder.setSmallIcon(smallIcon).setContentTitle(getString(R.string.app_name_ww)).setContentText(this.message).setContentIntent(PendingIntent.getActivity(this, notificationId, new Intent(this, LaunchActivity.class).putExtra("solsalix_no", this.solsalixNo).putExtra("notification", true).setFlags(268468224), 134217728)).setWhen(System.currentTimeMillis()).setStyle(new Notification.BigTextStyle(builder).setBigContentTitle(getString(R.string.app_name_ww)).bigText(this.message));
                if (Build.VERSION.SDK_INT >= 21) {
                    builder.setColor(getResources().getColor(R.color.dlink_blue));
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    // On API 26 and later the channel decides importance, so priority is only set
                    // on older versions.
                    builder.setChannelId("uap");
                } else {
                    builder.setPriority(0);
                }
                Notification build = builder.build();
                build.defaults |= 5;
                notificationManager.notify(currentId, build);
                // Advanced after posting; for example, after id 50 it becomes 51, and the next
                // message resets it to 1.
                notificationId++;
                // Briefly wake the screen for the incoming push
                PowerManager powerManager = (PowerManager) getSystemService("power");
                PowerManager.WakeLock wakeLock = null;
                if (powerManager != null) {
                    wakeLock = powerManager.newWakeLock(268435482, "GCM_PUSH");
                }
                if (wakeLock != null) {
                    // The timeout releases the lock after 3000 ms, so no explicit release is
                    // needed.
                    wakeLock.acquire(3000);
                }
            }
        }
    }
}
