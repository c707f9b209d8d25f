/*
 * Drives a siren control on the live view through ProgressListener events. onStart sets the siren
 * label text, onProgressStart asks the selected device to sound the siren, and onComplete asks it
 * to stop, all through DeviceCommands.setSirenAlarm with the inherited sirenType. The kind field
 * picks one of two variants, 0 or any other value, which differ in callback code and label rule.
 * Each request reads the selected device from the fragment's live view model at the moment it
 * fires, so switching devices between events is respected.
 */
package app.liveview3;

import android.widget.TextView;

import app.util.DeviceCommands;

import com.drarano.unify.model.Feature;
import com.drarano.unify.model.UiDevice;
import com.drarano.unify.ui.activity.SharedDeviceViewModel;

import java.util.List;

public final class SirenActionHandler extends SirenTypeBase {
    /**
     * 0 selects the first variant and any other value the second; through the constructor it also
     * fixes the starting sirenType, so kind 0 starts with type 2.
     */
    public final int kind;
    /**
     * Supplies the view models, the siren label and string lookup used by every event.
     */
    public final LiveViewFragment2 fragment;

    public SirenActionHandler(LiveViewFragment2 fragment, int kind) {
        // kind 1 starts with siren type 1, every other kind with siren type 2
        super(kind == 1 ? 1 : 2);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        // The press on the full wave (a sounding siren) sends the alarm request with false, which
        // silences it. Kind 0 reports through callback code 18 and other kinds through 20. Nothing
        // is sent while no device is selected.
        switch (this.kind) {
            case 0: {
                final LiveViewFragment2 fragment = this.fragment;
                final SharedDeviceViewModel sharedDeviceViewModel = fragment.getSharedDeviceViewModel();
                // selectedDevice may hold no value, and the null check below then skips the
                // request instead of passing a null device on.
                final UiDevice uiDevice = (UiDevice) fragment.getLiveViewModel().selectedDevice.getValue();
                if (uiDevice != null) {
                    // Each direction and variant gets its own code, 17 to 20, so responses
                    // reaching LiveViewUiCallback can be told apart.
                    final LiveViewUiCallback callback = new LiveViewUiCallback(fragment, 18);
                    DeviceCommands.setSirenAlarm(sirenType, callback, uiDevice, sharedDeviceViewModel, false);
                }
                break;
            }
            default: {
                final LiveViewFragment2 fragment2 = this.fragment;
                final SharedDeviceViewModel sharedDeviceViewModel2 = fragment2.getSharedDeviceViewModel();
                final UiDevice uiDevice2 = (UiDevice) fragment2.getLiveViewModel().selectedDevice.getValue();
                if (uiDevice2 != null) {
                    final LiveViewUiCallback callback2 = new LiveViewUiCallback(fragment2, 20);
                    DeviceCommands.setSirenAlarm(sirenType, callback2, uiDevice2, sharedDeviceViewModel2, false);
                }
                break;
            }
        }
    }

    @Override
    public void onProgressStart() {
        // The press on the idle siren sends the same request with true, which sounds it, using
        // callback code 17 for kind 0 and 19 otherwise. sirenType is read at call time, so later
        // changes to it apply.
        switch (this.kind) {
            case 0: {
                final LiveViewFragment2 fragment = this.fragment;
                final SharedDeviceViewModel sharedDeviceViewModel = fragment.getSharedDeviceViewModel();
                final UiDevice uiDevice = (UiDevice) fragment.getLiveViewModel().selectedDevice.getValue();
                if (uiDevice != null) {
                    final LiveViewUiCallback callback = new LiveViewUiCallback(fragment, 17);
                    DeviceCommands.setSirenAlarm(sirenType, callback, uiDevice, sharedDeviceViewModel, true);
                }
                break;
            }
            default: {
                final LiveViewFragment2 fragment2 = this.fragment;
                final SharedDeviceViewModel sharedDeviceViewModel2 = fragment2.getSharedDeviceViewModel();
                final UiDevice uiDevice2 = (UiDevice) fragment2.getLiveViewModel().selectedDevice.getValue();
                if (uiDevice2 != null) {
                    final LiveViewUiCallback callback2 = new LiveViewUiCallback(fragment2, 19);
                    DeviceCommands.setSirenAlarm(sirenType, callback2, uiDevice2, sharedDeviceViewModel2, true);
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        switch (this.kind) {
            // Kind 0 always shows the first siren string, with no feature check.
            case 0: {
                final LiveViewFragment2 fragment = this.fragment;
                final TextView sirenLabel = fragment.getSirenLabel();
                // getSirenLabel can return null, and then no text is set for either kind.
                if (sirenLabel != null) {
                    // The numeric value is a string resource id resolved through the fragment.
                    sirenLabel.setText(fragment.getString(2131758255));
                }
                break;
            }
            default: {
                final LiveViewFragment2 fragment2 = this.fragment;
                final TextView sirenLabel2 = fragment2.getSirenLabel();
                if (sirenLabel2 != null) {
                    final UiDevice uiDevice = (UiDevice) fragment2.getLiveViewModel().selectedDevice.getValue();
                    List<Feature> features;
                    String labelText;
                    // The feature list is fetched inside the condition, so it is read only once a
                    // device exists; a missing device, a null list or an absent
                    // CAMERA_SIREN_ALARM_TYPE all fall back to the second string.
                    if (uiDevice != null && (features = uiDevice.getFeature()) != null
                            && features.contains(Feature.CAMERA_SIREN_ALARM_TYPE)) {
                        labelText = fragment2.getString(2131758255);
                    }
                    else {
                        labelText = fragment2.getString(2131758267);
                    }
                    sirenLabel2.setText(labelText);
                }
                break;
            }
        }
    }
}
