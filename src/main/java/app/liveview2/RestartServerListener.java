/*
 * Turns DCP server-restart outcomes into messages on the bind controller's handler, taking the
 * message code from restartType. For restartType 3, failure and timeout send 2 at once and success
 * schedules 4 after 30 seconds; any other type sends 9 for each outcome. onForceRestartFinish
 * instead sends 3 for restartType 1 and 9 otherwise.
 */
package app.liveview2;

import android.os.Handler;
import android.util.Log;

import app.discovery.DcpHost;
import app.dispatch.DispatchHandler;

public final class RestartServerListener implements DcpHost {
   public final BindDeviceController controller;
   /**
    * Picks the message codes: only 1 and 3 get their own branches, and every other value sends 9.
    */
   public final int restartType;

   public RestartServerListener(BindDeviceController controller, int restartType) {
      super();
      this.controller = controller;
      this.restartType = restartType;
   }

   public void onForceRestartFinish() {
      Log.d("BindDeviceController", "myOnForceRestartListener onFinish");
      // The cast needs the controller's handler to be a DispatchHandler, or a ClassCastException
      // is thrown.
      Handler handler = (DispatchHandler) this.controller.getHandler();
      if (this.restartType == 1) {
         handler.sendMessage(handler.obtainMessage(3, null));
      } else {
         handler.sendMessage(handler.obtainMessage(9, null));
      }
   }

   @Override
   public void onRestartServerFail() {
      Log.d("BindDeviceController", "myOnRestartServerListener onRestartServerFail");
      Handler handler = (DispatchHandler) this.controller.getHandler();
      if (this.restartType == 3) {
         handler.sendMessage(handler.obtainMessage(2, null));
      } else {
         handler.sendMessage(handler.obtainMessage(9, null));
      }
   }

   @Override
   public void onRestartServerSuccess() {
      Log.d("BindDeviceController", "myOnRestartServerListener onRestartServerSuccess");
      Handler handler = (DispatchHandler) this.controller.getHandler();
      // For example, a type 3 success posts code 4 with a delay, while a type 1 success posts 9
      // immediately.
      if (this.restartType == 3) {
         // Re-check 30 seconds after the server came back
         handler.sendMessageDelayed(handler.obtainMessage(4, null), 30000L);
      } else {
         handler.sendMessage(handler.obtainMessage(9, null));
      }
   }

   @Override
   public void onRestartServerTimeout() {
      Log.d("BindDeviceController", "myOnRestartServerListener onRestartServerTimeout");
      Handler handler = (DispatchHandler) this.controller.getHandler();
      if (this.restartType == 3) {
         handler.sendMessage(handler.obtainMessage(2, null));
      } else {
         handler.sendMessage(handler.obtainMessage(9, null));
      }
   }
}
