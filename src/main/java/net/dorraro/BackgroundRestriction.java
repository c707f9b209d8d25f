/*
 * Passes through, unchanged, the background-data restriction status that the given
 * ConnectivityManager reports.
 */
package net.dorraro;

import android.net.ConnectivityManager;

public abstract class BackgroundRestriction {
    public static int getBackgroundRestrictionStatus(ConnectivityManager connectivityManager) {
        return connectivityManager.getRestrictBackgroundStatus();
    }
}
