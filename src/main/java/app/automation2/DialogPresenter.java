package app.automation2;

import android.app.Dialog;

/**
 * Shows a caller-supplied Dialog through show2.
 */
public interface DialogPresenter {
    void show2(Dialog dialog);
}
