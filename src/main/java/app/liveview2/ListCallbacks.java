/*
 * Callbacks for clearing a list, loading its items, and refreshing it.
 */
package app.liveview2;

import java.util.ArrayList;

public interface ListCallbacks {
   void onClear();

   void onItemsLoaded(ArrayList items);

   void onRefresh();
}
