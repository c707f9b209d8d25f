/*
 * Worker thread that runs one SD card request and passes the result through the controller's
 * response field, which must hold a SettingsHolder. Action 0 reads the status lines into a
 * parameter map, and any other action sends the format request. In both cases the holder's payload
 * is set and the holder goes to the callback, when one is given.
 */
package camera;

import app.http2.HttpHelper;
import app.ui.SettingsHolder;
import callback.BooleanCallback;

import java.util.HashMap;

public final class SdCardThread extends Thread {
   public final int action;
   public final SdCardController sdCardController;
   public final BooleanCallback callback;

   public SdCardThread(SdCardController sdCardController, BooleanCallback callback, int action) {
      this.action = action;
      this.sdCardController = sdCardController;
      this.callback = callback;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         SdCardController statusController = this.sdCardController;

         HashMap status;
         try {
            // On error payload is cleared, and the callback still receives the holder.
            status = HttpHelper.parseParams(statusController.fetchList(statusController.statusPath));
            ((SettingsHolder)statusController.response).setPayload(status);
         } catch (Exception e) {
            HttpHelper.getErrorMessage(e);
            ((SettingsHolder)statusController.response).setPayload(null);
            e.printStackTrace();
            statusController.logError(e, "getSDCardStatus");
         }

         if(this.callback != null) {
            this.callback.onResponse((SettingsHolder)statusController.response);
         }
         break;
      default:
         // A format request that returns sets the payload to the holder's getMode value; a thrown
         // error sets it to 404 instead.
         SdCardController formatController = this.sdCardController;

         try {
            formatController.fetchData(formatController.formatPath);
            ((SettingsHolder)formatController.response).setPayload(((SettingsHolder)formatController.response).getMode());
         } catch (Exception e) {
            HttpHelper.getErrorMessage(e);
            ((SettingsHolder)formatController.response).setPayload(Integer.valueOf(404));
            e.printStackTrace();
            formatController.logError(e, "setSDFormat");
         }

         if(this.callback != null) {
            this.callback.onResponse((SettingsHolder)formatController.response);
         }
      }

   }
}
