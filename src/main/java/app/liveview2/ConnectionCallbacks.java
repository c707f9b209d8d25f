/*
 * Three callbacks a caller implements to hear of connection events.
 */
package app.liveview2;

public interface ConnectionCallbacks {
   void onConnected();

   void onDisconnected();

   void onError();
}
