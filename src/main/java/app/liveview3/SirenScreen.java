/*
 * Marker interface that gives the siren screen the ScreenCallbacks contract without adding
 * methods.
 */
package app.liveview3;

import app.ui.base.ScreenCallbacks;

public interface SirenScreen extends ScreenCallbacks {
}
