/*
 * Callback that hands over a HashMap of status values.
 */
package camera;

import java.util.HashMap;

public interface StatusCallback {
   void onStatusResult(HashMap status);
}
