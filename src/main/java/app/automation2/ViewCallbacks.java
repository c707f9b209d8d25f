/*
 * Receives progress, elapsed time and distance updates, and start and stop events.
 */
package app.automation2;

public interface ViewCallbacks {
    void onProgress(int progress);

    void onUpdate(String time, String traveledKm, boolean isTracking);

    void onStart();

    void onStop();
}
