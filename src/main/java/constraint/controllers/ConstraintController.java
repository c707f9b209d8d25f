/*
 * Abstract base for constraint controllers. It keeps the ids of the work specs that the subclass's
 * appliesTo accepts, and it stays registered as a listener on a StateTracker for as long as that
 * list is not empty. When the tracked state arrives, the subclass's isBlocking decides whether the
 * constraint holds. The result goes to a listener that must be a ConstraintsMonitor, either as the
 * subset of ids whose constraints are all met or as all ids marked not met.
 */
package constraint.controllers;

import constraints.ConstraintsCallback;
import constraints.ConstraintsMonitor;
import trackers.StateTracker;
import app.workstate.WorkSpecInfo;

import androidx.work.r_2;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ConstraintController {
    public final StateTracker tracker;
    public DeviceActionListener listener;
    /**
     * currentState is the tracker state copied when this controller registered. setWorkSpecs
     * passes it to notifyListener at 499.
     */
    public Object currentState;
    public final ArrayList matchingIds = new ArrayList();

    public ConstraintController(StateTracker stateTracker) {
        this.tracker = stateTracker;
    }

    public abstract boolean appliesTo(WorkSpecInfo workSpecInfo);

    public abstract boolean isBlocking(Object obj);

    /**
     * The id list is rebuilt from scratch on each call. An empty result unregisters the controller
     * from the tracker, and a non-empty one registers it. In both cases the listener is then told
     * the outcome for the stored state.
     */
    public final void setWorkSpecs(Iterable iterable) {
        ArrayList arrayList = this.matchingIds;
        arrayList.clear();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            WorkSpecInfo workSpecInfo = (WorkSpecInfo) it.next();
            if (appliesTo(workSpecInfo)) {
                arrayList.add(workSpecInfo.id);
            }
        }
        if (arrayList.isEmpty()) {
            this.tracker.removeListener(this);
        } else {
            StateTracker stateTracker = this.tracker;
            synchronized (stateTracker.lock) {
                // The tracker state is copied and reported only when add reports this controller
                // as newly added. A controller that is already registered reuses its stored
                // currentState at 499.
                if (stateTracker.listeners.add(this)) {
                    // The first listener added is what starts the tracker: it computes the initial
                    // state and begins tracking before this controller copies that state.
                    if (stateTracker.listeners.size() == 1) {
                        stateTracker.currentState = stateTracker.getInitialState();
                        r_2.c().a(StateTracker.TAG, String.format("%s: initial state = %s", stateTracker.getClass().getSimpleName(), stateTracker.currentState));
                        stateTracker.startTracking();
                    }
                    this.currentState = stateTracker.currentState;
                    notifyListener(this.listener, stateTracker.currentState);
                }
            }
        }
        notifyListener(this.listener, this.currentState);
    }

    /**
     * Nothing is reported when there are no ids or no listener. The actionListener must be a
     * ConstraintsMonitor or the cast fails.
     */
    public final void notifyListener(DeviceActionListener actionListener, Object obj) {
        if (!this.matchingIds.isEmpty() && actionListener != null) {
            // A null state counts as not met, the same as a blocking one. For ids [a, b] and a
            // non-blocking state where the monitor reports only a as fully met, onConstraintsMet
            // receives [a] and b gets no call.
            if (obj != null && !isBlocking(obj)) {
                ArrayList arrayList = this.matchingIds;
                ConstraintsMonitor monitor = (ConstraintsMonitor) actionListener;
                synchronized (monitor.lock) {
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        String str = (String) it.next();
                        if (monitor.allConstraintsMet(str)) {
                            r_2.c().a(ConstraintsMonitor.TAG, "Constraints met for " + str);
                            arrayList2.add(str);
                        }
                    }
                    ConstraintsCallback callback = monitor.callback;
                    if (callback != null) {
                        callback.onConstraintsMet(arrayList2);
                    }
                }
                return;
            }
            // The not-met path hands the callback every stored id without consulting
            // allConstraintsMet.
            ArrayList arrayList3 = this.matchingIds;
            ConstraintsMonitor monitor2 = (ConstraintsMonitor) actionListener;
            synchronized (monitor2.lock) {
                ConstraintsCallback callback2 = monitor2.callback;
                if (callback2 != null) {
                    callback2.onConstraintsNotMet(arrayList3);
                }
            }
        }
    }
}
