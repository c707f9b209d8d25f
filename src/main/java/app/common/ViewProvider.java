/*
 * Contract for any object that can hand back an Android View.
 */
package app.common;

import android.view.View;

public interface ViewProvider {

  View getView();
}
