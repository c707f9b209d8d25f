/*
 * Callback that hands over a HashMap of values.
 */
package camera;

import java.util.HashMap;

public interface MapCallback {
   void onMapResult(HashMap values);
}
