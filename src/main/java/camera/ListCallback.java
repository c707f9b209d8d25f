/*
 * Receives a list result, or null, as DateTimeSyncThread delivers it.
 */
package camera;

import java.util.List;

public interface ListCallback {
   void onResult(List result);
}
