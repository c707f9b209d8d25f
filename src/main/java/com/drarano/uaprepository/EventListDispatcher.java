/*
 * Pairs a Repository and a Ca.c_2 value with one event list helper, picked by the integer fixed at
 * construction, and passes both to that helper along with the incoming value. apply names indices
 * 0, 2 and 3 and sends the rest to its default, while d names only 1 and sends the rest to its own
 * default.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.EventList;
import com.drarano.uaprepository.model.EventPath;

import java.util.List;

/** Runs one of several event list callbacks, chosen by the index given at construction. */
public final class EventListDispatcher implements U9.f_2, U9.d_2 {
    /**
     * Read by both switches: 1 is named only in d, and 0, 2 and 3 only in apply.
     */
    public final int type;
    public final Ca.c_2 callback;
    public final Repository repository;

    public EventListDispatcher(Repository repository, Ca.c_2 callback, int i) {
        this.type = i;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final Object apply(Object obj) {
        // Types 0, 2 and 3 take an EventList; every other type, 1 included, casts to EventPath for
        // fetchEventPathFiles.
        switch (this.type) {
            case 0:
                return OpenApi___EventKt.handle24HoursEventList(this.repository, this.callback, (EventList) obj);
            case 2:
                return OpenApi___EventKt.writeEventFile(this.repository, this.callback, (EventList) obj);
            case 3:
                return OpenApi___EventKt.handleAllEventList(this.repository, this.callback, (EventList) obj);
            default:
                return OpenApi___EventKt.fetchEventPathFiles(this.repository, this.callback, (EventPath) obj);
        }
    }

    @Override
    public final void d(Object obj) {
        // Both branches take a List; type 1 gets onTodayEventsLoaded and every other type
        // onAllEventPathsLoaded.
        switch (this.type) {
            case 1:
                OpenApi___EventKt.onTodayEventsLoaded(this.repository, this.callback, (List) obj);
                return;
            default:
                OpenApi___EventKt.onAllEventPathsLoaded(this.repository, this.callback, (List) obj);
                return;
        }
    }
}
