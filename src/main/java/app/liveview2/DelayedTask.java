/*
 * Timer task that runs one of two actions on its player when it fires, chosen by actionType.
 */
package app.liveview2;

import java.util.TimerTask;

public final class DelayedTask extends TimerTask {
   public final int actionType;
   public final LiveViewPlayer2 target;

   public DelayedTask(int actionType, LiveViewPlayer2 target) {
      super();
      this.actionType = actionType;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.actionType) {
      // actionType 0 posts ConnectionTask with code 1 to the player's handler, so it runs on that
      // handler's thread, not the timer's.
      case 0:
         LiveViewPlayer2 player = this.target;
         player.getHandler().post(new ConnectionTask(1, player));
         break;
      // Every other actionType reports error code 25 through postEvent.
      default:
         LiveViewPlayer2 owner = this.target;
         owner.postEvent(new LiveViewErrorAction(25, owner));
      }

   }
}
