/*
 * Two callbacks that signal a start and a stop.
 */
package app.liveview2;

public interface StartStopCallbacks {
   void onStart();

   void onStop();
}
