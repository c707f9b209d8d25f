/*
 * Callback that hands over a HashMap of parameters.
 */
package camera;

import java.util.HashMap;

public interface ParamCallback {
   void onParamsResult(HashMap params);
}
