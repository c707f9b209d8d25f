/*
 * Runnable that passes its reason code to BindResult.setState and reports any Throwable to
 * ErrorReporter, unless ErrorReporter ignores this task.
 */
package app.analytics;

import app.errors.ErrorReporter;

public final class FlushTask implements Runnable {
    public final int reason;

    public FlushTask(int reason) {
        this.reason = reason;
    }

    @Override
    public void run() {
        if (ErrorReporter.isIgnored(this)) {
            return;
        }
        try {
            BindResult.setState(reason);
        } catch (Throwable th) {
            ErrorReporter.reportCrash(th, this);
        }
    }
}
