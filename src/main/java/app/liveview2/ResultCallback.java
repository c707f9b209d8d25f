/*
 * Callbacks for a cancelled, completed-with-object, or timed-out operation.
 */
package app.liveview2;

public interface ResultCallback {
   void onCancel();

   void onResult(Object result);

   void onTimeout();
}
