/*
 * Worker thread that moves the camera to an absolute pan and tilt, records that position in the
 * controller's PtzInfo and reports success through a BoolCallback.
 */
package camera;

import com.drarano.unify.model.PtzInfo;

public final class PtzPositionThread extends Thread {
   public final PtzController ptzController;
   public final int pan;
   public final int tilt;
   public final BoolCallback callback;

   public PtzPositionThread(PtzController ptzController, int pan, int tilt, BoolCallback callback) {
      this.ptzController = ptzController;
      this.pan = pan;
      this.tilt = tilt;
      this.callback = callback;
   }

   @Override
   public final void run() {
      BoolCallback callback = this.callback;
      PtzController controller = this.ptzController;
      // Example: pan 30 and tilt -5 give /config/ptz_move.cgi?p=30&t=-5.
      String request = String.format("/config/ptz_move.cgi?p=%1$d&t=%2$d", new Object[]{Integer.valueOf(this.pan), Integer.valueOf(this.tilt)});

      try {
         // After the request, response2 must hold a PtzInfo, or the cast fails and false is
         // reported; the position is stored whether or not fetchList got a response.
         controller.fetchList(request);
         ((PtzInfo)controller.response2).pan = this.pan;
         ((PtzInfo)controller.response2).tilt = this.tilt;
         callback.onResult(true);
      } catch (Exception e) {
         e.printStackTrace();
         callback.onResult(false);
         controller.logError(e, "changePtzPosition");
      }
   }
}
