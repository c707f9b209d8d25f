/*
 * Callback with two hooks: a completion signal and a HashMap result.
 */
package camera;

import java.util.HashMap;

public interface ActionCallback {
   void onComplete();

   void onDataResult(HashMap result);
}
