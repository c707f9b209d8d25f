/*
 * Wraps the stateless event helpers, picking one from the integer fixed at construction. apply
 * covers response checks, unwrapping and flattening steps and returns the helper's result; d
 * covers handlers that take a value and return nothing. apply has no case for 6, 15 or 16, and d
 * names only 6 and 15, sending every other index to ignoreEventFileError. Each branch casts its
 * argument, so an index paired with the wrong kind of value throws ClassCastException.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.GetEventMeta;
import com.drarano.uaprepository.model.JsonWrapper;

import java.util.List;

import retrofit2.P_2;

/** Runs one of several event callbacks, chosen by the index given at construction. */
public final class EventDispatcher implements U9.f_2, U9.d_2 {
    /**
     * Branch selector shared by apply and d; no other state is kept, so one instance can be
     * reused.
     */
    public final int type;

    public EventDispatcher(int i) {
        this.type = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Example: type 10 passes a P_2 to checkEventIndexResponse and type 11 passes a
        // JsonWrapper to unwrapEventIndexData; which helper runs depends on the index alone.
        switch (this.type) {
            case 0:
                return OpenApi___EventKt.checkFavoriteListResponse((P_2) obj);
            case 1:
                return OpenApi___EventKt.extractEventMeta((JsonWrapper) obj);
            case 2:
                return OpenApi___EventKt.wrapEventMetaList((List) obj);
            case 3:
                return OpenApi___EventKt.toEventMetaFromGet((GetEventMeta) obj);
            case 4:
                return OpenApi___EventKt.flattenOneDayEvents((P9.q_2) obj);
            case 5:
                return OpenApi___EventKt.checkEventFileResponse((P_2) obj);
            case 7:
                return OpenApi___EventKt.checkInitNvrResponse((P_2) obj);
            case 8:
                return OpenApi___EventKt.extractNvrSession((JsonWrapper) obj);
            case 9:
                return OpenApi___EventKt.checkEventResponse((P_2) obj);
            case 10:
                return OpenApi___EventKt.checkEventIndexResponse((P_2) obj);
            case 11:
                return OpenApi___EventKt.unwrapEventIndexData((JsonWrapper) obj);
            case 12:
                return OpenApi___EventKt.unwrapEventData((JsonWrapper) obj);
            case 13:
                return OpenApi___EventKt.checkEventPathResponse((P_2) obj);
            case 14:
                return OpenApi___EventKt.flattenEventPathData((JsonWrapper) obj);
            case 17:
                return OpenApi___EventKt.checkPowerConsumptionFileResponse((P_2) obj);
            case 18:
                return OpenApi___EventKt.extractEventFileList((JsonWrapper) obj);
            case 19:
                return OpenApi___EventKt.checkRemoveEventResponse((P_2) obj);
            case 20:
                return OpenApi___EventKt.checkDeleteEventListResponse((P_2) obj);
            case 21:
                return OpenApi___EventKt.unwrapEventMetaData((JsonWrapper) obj);
            case 22:
                return OpenApi___EventKt.wrapDeleteList((List) obj);
            case 23:
                return OpenApi___EventKt.toEventMetaFromDelete((GetEventMeta) obj);
            case 24:
                return OpenApi___EventKt.checkEventDateByDeviceResponse((P_2) obj);
            case 25:
                return OpenApi___EventKt.flattenEventDates((JsonWrapper) obj);
            case 26:
                return OpenApi___EventKt.identityEventDateByDevice((String) obj);
            case 27:
                return OpenApi___EventKt.checkStoryBoardResponse((P_2) obj);
            case 28:
                return OpenApi___EventKt.extractStoryBoard((JsonWrapper) obj);
            // Reached by 29 and above, by negatives, and by 6, 15 and 16, which cast their
            // argument to P_2 here.
            default:
                return OpenApi___EventKt.checkAddFavoriteResponse((P_2) obj);
        }
    }

    @Override
    public final void d(Object obj) {
        // Index 15 expects a Boolean while every other index expects a Throwable.
        switch (this.type) {
            case 6:
                OpenApi___EventKt.ignoreOneDayError((Throwable) obj);
                return;
            case 15:
                OpenApi___EventKt.ignoreEventPathResult((Boolean) obj);
                return;
            // Every index except 6 and 15 lands here, including all the apply indices, so the
            // argument must be a Throwable.
            default:
                OpenApi___EventKt.ignoreEventFileError((Throwable) obj);
                return;
        }
    }
}
