/*
 * Worker thread that sends one pan/tilt move for a direction code and reports through a
 * BoolCallback. Cases 0 to 8 form a 3x3 grid read row by row: posY is 10, 0 and -10 by row and
 * posX is -10, 0 and 10 by column, and the centre case 4 sends the camera home instead of making a
 * relative step.
 */
package camera;

import app.util.ActionKindArrays;

public final class PtzMoveThread extends Thread {
   public final PtzController ptzController;
   public final int direction;
   public final BoolCallback callback;

   public PtzMoveThread(PtzController ptzController, int direction, BoolCallback callback) {
      this.ptzController = ptzController;
      this.direction = direction;
      this.callback = callback;
   }

   @Override
   public final void run() {
      BoolCallback callback = this.callback;
      PtzController controller = this.ptzController;
      String request = null;
      switch(ActionKindArrays.ordinalOf(this.direction)) {
      case 0:
         request = "/cgi/ptdc.cgi?command=set_relative_pos&posX=-10&posY=10";
         break;
      case 1:
         request = "/cgi/ptdc.cgi?command=set_relative_pos&posX=0&posY=10";
         break;
      case 2:
         request = "/cgi/ptdc.cgi?command=set_relative_pos&posX=10&posY=10";
         break;
      case 3:
         request = "/cgi/ptdc.cgi?command=set_relative_pos&posX=-10&posY=0";
         break;
      case 4:
         request = "/config/ptz_home.cgi?act=go";
         break;
      case 5:
         request = "/cgi/ptdc.cgi?command=set_relative_pos&posX=10&posY=0";
         break;
      case 6:
         request = "/cgi/ptdc.cgi?command=set_relative_pos&posX=-10&posY=-10";
         break;
      case 7:
         request = "/cgi/ptdc.cgi?command=set_relative_pos&posX=0&posY=-10";
         break;
      case 8:
         request = "/cgi/ptdc.cgi?command=set_relative_pos&posX=10&posY=-10";
      }

      try {
         // fetchList logs and swallows its own request errors, so true is reported once it
         // returns, whatever the camera answered; false comes only from an exception thrown here
         // or in the callback.
         controller.fetchList(request);
         callback.onResult(true);
      } catch (Exception e) {
         e.printStackTrace();
         callback.onResult(false);
         controller.logError(e, "performCameraPTZAction");
      }
   }
}
