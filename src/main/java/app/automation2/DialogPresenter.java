package app.automation2;

import android.app.Dialog;

/**
 * Shows a caller-supplied Dialog through show2.
 */
public interface DialogPresenter {
    void show2(Dialog dialog);

    /** Told when the activity shows a dialog over this screen; the same as show2. */
    default void onDialogShown(Dialog dialog) {
        show2(dialog);
    }
}
