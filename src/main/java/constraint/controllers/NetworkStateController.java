/*
 * One class serves as five controllers, chosen by mode. Modes 0, 1 and any other value check the
 * requiresCharging, requiresBatteryNotLow and requiresStorageNotLow flags against a Boolean state.
 * Mode 2 checks networkType 2 against a NetworkState that must be connected and validated. Mode 3
 * checks networkType 3, or 6 from SDK 30 on, and blocks while the network is disconnected or
 * metered.
 */
package constraint.controllers;

import constraints.NetworkState;
import trackers.StateTracker;
import app.workstate.WorkSpecInfo;

import android.os.Build;

public final class NetworkStateController extends ConstraintController {
    public final int mode;

    public NetworkStateController(StateTracker stateTracker, int i) {
        super(stateTracker);
        this.mode = i;
    }

    @Override // constraint.controllers.ConstraintController
    public final boolean appliesTo(WorkSpecInfo workSpecInfo) {
        switch (this.mode) {
            case 0:
                return workSpecInfo.constraints.requiresCharging;
            case 1:
                return workSpecInfo.constraints.requiresBatteryNotLow;
            case 2:
                int networkType = workSpecInfo.constraints.networkType;
                return networkType == 2;
            case 3:
                int networkType2 = workSpecInfo.constraints.networkType;
                // Below SDK 30, a spec with networkType 6 does not apply here and is not tracked
                // by this controller.
                if (networkType2 == 3 || (Build.VERSION.SDK_INT >= 30 && networkType2 == 6)) {
                    return true;
                }
                return false;
            default:
                return workSpecInfo.constraints.requiresStorageNotLow;
        }
    }

    @Override // constraint.controllers.ConstraintController
    public final boolean isBlocking(Object obj) {
        // The tracker given at construction must supply a Boolean state for modes 0, 1 and the
        // default, and a NetworkState for modes 2 and 3. Any other type makes the cast throw.
        switch (this.mode) {
            case 0:
                return !((Boolean) obj).booleanValue();
            case 1:
                return !((Boolean) obj).booleanValue();
            case 2:
                NetworkState networkState = (NetworkState) obj;
                return (networkState.connected && networkState.validated) ? false : true;
            case 3:
                NetworkState networkState2 = (NetworkState) obj;
                // Mode 3 needs a connected network that is not metered, so a connected metered
                // network is still blocking.
                return !networkState2.connected || networkState2.metered;
            default:
                return !((Boolean) obj).booleanValue();
        }
    }
}
