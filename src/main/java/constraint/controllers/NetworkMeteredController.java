/*
 * Controller for work specs whose networkType is 5. It blocks unless the tracked NetworkState is
 * both connected and metered.
 */
package constraint.controllers;

import constraints.NetworkState;
import trackers.StateTracker;
import app.workstate.WorkSpecInfo;

import androidx.work.r_2;

public final class NetworkMeteredController extends ConstraintController {
    static {
        r_2.f("NetworkMeteredCtrlr");
    }

    @Override // constraint.controllers.ConstraintController
    public final boolean appliesTo(WorkSpecInfo workSpecInfo) {
        // Only networkType 5 applies, so specs with any other network type are never tracked by
        // this controller.
        int networkType = workSpecInfo.constraints.networkType;
        return networkType == 5;
    }

    @Override // constraint.controllers.ConstraintController
    public final boolean isBlocking(Object obj) {
        // Both flags must be true to unblock. For example, connected with metered false is
        // blocking, and so is any state that is not connected.
        NetworkState networkState = (NetworkState) obj;
        return (networkState.connected && networkState.metered) ? false : true;
    }

    public NetworkMeteredController(StateTracker stateTracker) {
        super(stateTracker);
    }
}
