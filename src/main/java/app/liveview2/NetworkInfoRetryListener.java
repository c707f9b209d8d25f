/*
 * Answers a DCP network-info search by handing the device held by the owner's DCP controller to
 * the owner's result callback. Finish and timeout are handled the same way.
 */
package app.liveview2;

import android.util.Log;

import app.discovery.DcpSearchListener;

public final class NetworkInfoRetryListener implements DcpSearchListener {
   public final DeviceSetupController owner;

   public NetworkInfoRetryListener(DeviceSetupController owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onFinish() {
      Log.d("getNetworkInfo", "onFinish");
      DeviceSetupController owner = this.owner;
      // When there is no result callback, the event is only logged.
      ResultCallback callback = owner.getResultCallback();
      if (callback != null) {
         // Passes the DCP device the query filled in, as it stands when the search ends.
         callback.onResult(owner.getDcpController().device);
      }

   }

   @Override
   public void onNetworkTimeout() {
      Log.d("getNetworkInfo", "onNetworkTimeout");
      DeviceSetupController owner = this.owner;
      ResultCallback callback = owner.getResultCallback();
      // A timeout still calls onResult, not onTimeout, passing the same device as a finish would.
      if (callback != null) {
         callback.onResult(owner.getDcpController().device);
      }

   }
}
