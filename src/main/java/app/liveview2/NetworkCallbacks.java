/*
 * Callbacks for finish, network timeout and retry events.
 */
package app.liveview2;

public interface NetworkCallbacks {
   void onFinish();

   void onNetworkTimeout();

   void onRetry();
}
