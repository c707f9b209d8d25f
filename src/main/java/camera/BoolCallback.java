/*
 * Receives a single success flag, as the PTZ threads report it.
 */
package camera;

public interface BoolCallback {
   void onResult(boolean success);
}
