/*
 * Carries a Repository and an EventPath so event path helpers can run as one-argument callbacks
 * that see both. apply ignores the index and always calls deleteEventPathAfterFile with the
 * incoming pa.n_2 value.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.EventPath;

/** Handles an event path; the index given at construction picks the error callback. */
public final class EventPathHandler implements U9.d_2, U9.f_2 {
    public final int type;
    public final EventPath eventPath;
    public final Repository repository;

    public EventPathHandler(Repository repository, EventPath eventPath, int i) {
        this.type = i;
        this.repository = repository;
        this.eventPath = eventPath;
    }

    @Override
    public final Object apply(Object obj) {
        return OpenApi___EventKt.deleteEventPathAfterFile(this.repository, this.eventPath, (pa.n_2) obj);
    }

    @Override
    public final void d(Object obj) {
        // Only 0 selects deleteEventPathOnServerError; 1 and any other value go to
        // onEventPathError.
        switch (this.type) {
            case 0:
                OpenApi___EventKt.deleteEventPathOnServerError(this.repository, this.eventPath, (Throwable) obj);
                return;
            default:
                OpenApi___EventKt.onEventPathError(this.repository, this.eventPath, (Throwable) obj);
                return;
        }
    }
}
