package app.liveview2;

import app.util.DeviceCommands;

import java.util.List;

/**
 * onStateChanged receives a DeviceCommands, such as one of the ViewState singletons.
 */
public interface LiveViewCallbacks {
   void onStateChanged(DeviceCommands state);

   void onReady();

   /** onReady under the name the gen 1 player reports a ready tunnel by. */
   default void onDeviceReady() {
      onReady();
   }

   void onErrorCode(int code);

   void onStreamListLoaded(int index, List<LiveViewProfile> streams, boolean flag);
}
