/*
 * Runs one of several background jobs picked by the integer action given at construction, with
 * four shared instances for actions 0 to 3. Action 0 loads the stored user ID, action 1 clears
 * BindResult's pending task and moves BindResult to state 2, and action 2 stores BindResult's
 * current items and then gives BindResult a fresh scheduler. Any other action, 3 included, reloads
 * configuration once for each distinct app ID among the scheduler's keys. The branches share state
 * only through BindResult's static fields, so action 2 replacing the scheduler changes what a
 * later default-branch run reads.
 */
package app.analytics;

import app.adapter.ConfigLoader;

import app.errors.ErrorReporter;

import java.util.HashSet;
import java.util.Set;

public final class AnalyticsTask implements Runnable {
    public static final AnalyticsTask resetTask = new AnalyticsTask(0);
    public static final AnalyticsTask loadUserTask = new AnalyticsTask(1);
    public static final AnalyticsTask persistTask = new AnalyticsTask(2);
    public static final AnalyticsTask cleanupTask = new AnalyticsTask(3);
    public final int action;

    public AnalyticsTask(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Each branch returns early when ErrorReporter ignores this task, and wraps its work so a
        // Throwable is passed to reportCrash instead of escaping run.
        switch (this.action) {
            case 0:
                if (ErrorReporter.isIgnored(this)) {
                    return;
                }
                try {
                    UserIdStore.loadUserId();
                    return;
                } catch (Throwable th) {
                    ErrorReporter.reportCrash(th, this);
                    return;
                }
            case 1:
                if (ErrorReporter.isIgnored(this)) {
                    return;
                }
                try {
                    // The BindResult field write is guarded on its own, so a failure there is
                    // reported against BindResult.class and the branch still goes on to the state
                    // check.
                    if (!ErrorReporter.isIgnored(BindResult.class)) {
                        try {
                            BindResult.pendingTask = null;
                        } catch (Throwable th) {
                            ErrorReporter.reportCrash(th, BindResult.class);
                        }
                    }
                    // The state is only set when PrivacySettings is not already in state 2, so a
                    // second run with nothing changed does no further work.
                    if (PrivacySettings.getState() != 2) {
                        BindResult.setState(2);
                        return;
                    }
                    return;
                } catch (Throwable th2) {
                    ErrorReporter.reportCrash(th2, this);
                    return;
                }
            case 2:
                if (ErrorReporter.isIgnored(this)) {
                    return;
                }
                try {
                    // Items are stored before the scheduler is replaced, so they are read from
                    // BindResult while the previous scheduler is still in place.
                    AutomationItem.store(BindResult.currentItems());
                    androidx.work.h_2 freshCollection = new androidx.work.h_2(1);
                    if (!ErrorReporter.isIgnored(BindResult.class)) {
                        try {
                            BindResult.scheduler = freshCollection;
                        } catch (Throwable th) {
                            ErrorReporter.reportCrash(th, BindResult.class);
                        }
                    }
                    return;
                } catch (Throwable th3) {
                    ErrorReporter.reportCrash(th3, this);
                    return;
                }
            default:
                if (ErrorReporter.isIgnored(this)) {
                    return;
                }
                try {
                    Set keys = null;
                    // A HashSet removes repeats, so keys (t1, "A"), (t2, "A") and (null, "B")
                    // cause exactly two loads, for "A" and "B".
                    HashSet<String> appIds = new HashSet();
                    if (!ErrorReporter.isIgnored(BindResult.class)) {
                        try {
                            keys = BindResult.scheduler.d();
                        } catch (Throwable th) {
                            ErrorReporter.reportCrash(th, BindResult.class);
                        }
                    }
                    for (TokenAppIdKey key : (Set<TokenAppIdKey>) keys) {
                        appIds.add(key.appId);
                    }
                    for (String appId : appIds) {
                        ConfigLoader.load(appId, true);
                    }
                    return;
                } catch (Throwable th4) {
                    ErrorReporter.reportCrash(th4, this);
                    return;
                }
        }
    }
}
