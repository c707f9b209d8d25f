/*
 * Wraps a MainActivity so code expecting an ActivityHolder reaches it through the public activity
 * field.
 */
package app.automation2;

import com.drarano.unify.ui.activity.MainActivity;

import app.activity.ActivityHolder;

public final class MainActivityHolder implements ActivityHolder {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
