/*
 * Callbacks reporting integer progress updates and completion.
 */
package app.liveview2;

public interface ProgressCallbacks {
   void onDone();

   void onProgress(int progress);
}
