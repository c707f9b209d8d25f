/*
 * Controller for work specs whose networkType is 4. It blocks unless the tracked NetworkState is
 * both connected and notRoaming.
 */
package constraint.controllers;

import constraints.NetworkState;
import trackers.StateTracker;
import app.workstate.WorkSpecInfo;

import androidx.work.r_2;

public final class NetworkNotRoamingController extends ConstraintController {
    static {
        r_2.f("NetworkNotRoamingCtrlr");
    }

    @Override // constraint.controllers.ConstraintController
    public final boolean appliesTo(WorkSpecInfo workSpecInfo) {
        int networkType = workSpecInfo.constraints.networkType;
        return networkType == 4;
    }

    @Override // constraint.controllers.ConstraintController
    public final boolean isBlocking(Object obj) {
        NetworkState networkState = (NetworkState) obj;
        // Both flags must be true to unblock. For example, connected with notRoaming false is
        // blocking, and so is any state that is not connected.
        return (networkState.connected && networkState.notRoaming) ? false : true;
    }

    public NetworkNotRoamingController(StateTracker stateTracker) {
        super(stateTracker);
    }
}
