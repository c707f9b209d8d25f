package app.recording;

import analytics.DataCollectionManager;
import analytics.Logger2;
import analytics.SettingsController;
import android.text.InputFilter;
import com.chaos.view.PinView;

/**
 * Library code merged into RecordingTask: mode 1 applies a crash reporter's default data
 * collection state, and the other mode blinks a PIN entry view's cursor. Nothing in the app
 * creates a RecordingTask of these modes, so they stay out of the build.
 */
final class RecordingTaskLibraryParts {
    public int mode;
    public Object owner;
    public boolean stopped;

    // --- Constructor for applying the default data collection state ---
    public RecordingTaskLibraryParts(SettingsController manager, boolean isActivated) {
        this.mode = 1;
        this.owner = manager;
        // In mode 1, stopped holds the requested default state, not a stop request.
        this.stopped = isActivated;
    }

    // --- Constructor for blinking the PinView cursor ---
    public RecordingTaskLibraryParts(PinView editor) {
        this.mode = 2;
        // stopped keeps its default of false here, so blinking runs until it is set.
        this.owner = editor;
    }

    public final void run() {
        switch (this.mode) {
            case 1: // Applies the default data collection state
                // The effective state is sampled before the default changes, so the check below
                // can tell whether the change altered it.
                boolean wasEnabled = ((DataCollectionManager) ((SettingsController) this.owner).collectionManager).isDataCollectionEnabled();
                DataCollectionManager enabled = (DataCollectionManager) ((SettingsController) this.owner).collectionManager;

                // Find the CURRENT default state
                boolean previousDefault;
                // A null default counts as false.
                if (enabled.defaultEnabled == null) {
                    previousDefault = false;
                } else {
                    previousDefault = enabled.defaultEnabled;
                }

                // Update the default field
                ((DataCollectionManager) ((SettingsController) this.owner).collectionManager).defaultEnabled = this.stopped;

                // This only logs. The new default has already been stored above.
                if (previousDefault == this.stopped) {
                    Logger2 logger = ((DataCollectionManager) ((SettingsController) this.owner).collectionManager).logger;
                    DataCollectionManager.prepareLogger(logger);
                    logger.debug.logValue("Default data collection state already set to", this.stopped);
                }

                // The warning is logged when the effective state did not change, and also when it
                // changed but still differs from the new default.
                if (((DataCollectionManager) ((SettingsController) this.owner).collectionManager).isDataCollectionEnabled() != wasEnabled) {
                    boolean nowEnabled = ((DataCollectionManager) ((SettingsController) this.owner).collectionManager).isDataCollectionEnabled();
                    DataCollectionManager current = (DataCollectionManager) ((SettingsController) this.owner).collectionManager;
                    boolean defaultNow;
                    if (!(current.defaultEnabled == null) && current.defaultEnabled) {
                        defaultNow = true;
                    } else {
                        defaultNow = false;
                    }

                    if (nowEnabled != defaultNow) {
                        Logger2 logger = ((DataCollectionManager) ((SettingsController) this.owner).collectionManager).logger;
                        DataCollectionManager.prepareLogger(logger);
                        logger.warn.logValues("Default data collection is different than actual status", this.stopped, wasEnabled);
                    }
                } else {
                    Logger2 logger = ((DataCollectionManager) ((SettingsController) this.owner).collectionManager).logger;
                    DataCollectionManager.prepareLogger(logger);
                    logger.warn.logValues("Default data collection is different than actual status", this.stopped, wasEnabled);
                }

                ((SettingsController) this.owner).applySettings();
                return; // Exit from the switch block

            default: // Blinks the PinView cursor
                if (!this.stopped) {
                    boolean blinking = true;
                    PinView pinView = (PinView) this.owner;
                    // Removing any pending post of this runnable keeps only one blink chain
                    // scheduled.
                    pinView.removeCallbacks(this);
                    InputFilter[] filters = PinView.e0;
                    if (!pinView.S || !pinView.isFocused()) {
                        blinking = false;
                    }

                    if (blinking) {
                        // This toggles the cursor and reposts every 500 ms while S is set and the
                        // view has focus. Once either is false, the chain stops until the task is
                        // posted again.
                        pinView.e(pinView.T ^ true);
                        pinView.postDelayed(this, 500L);
                    }
                }
        }
    }
}
