/*
 * Relays a DCP network-info search's finish and timeout events to the owner's password callback,
 * logging each one under the getNetworkInfo tag.
 */
package app.liveview2;

import android.util.Log;

import app.discovery.DcpSearchListener;

public final class NetworkInfoListener implements DcpSearchListener {
   public final DeviceSetupController owner;

   public NetworkInfoListener(DeviceSetupController owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onFinish() {
      Log.d("getNetworkInfo", "onFinish");
      // The callback is fetched again on each event, and when it is null the event is only logged.
      NetworkCallbacks callback = this.owner.getPasswordCallback();
      if (callback != null) {
         callback.onFinish();
      }

   }

   @Override
   public void onNetworkTimeout() {
      Log.d("getNetworkInfo", "onNetworkTimeout");
      NetworkCallbacks callback = this.owner.getPasswordCallback();
      if (callback != null) {
         callback.onNetworkTimeout();
      }

   }
}
