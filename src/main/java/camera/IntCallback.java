/*
 * Callback that hands over a single int value.
 */
package camera;

public interface IntCallback {
   void onValue(int value);
}
