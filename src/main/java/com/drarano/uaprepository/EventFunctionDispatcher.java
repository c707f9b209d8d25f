/*
 * Routes one input object to a helper in OpenApi___EventKt, or for two apply cases in
 * OpenApi___WelbenorKt, choosing the helper by an int fixed at construction. One class serves
 * three call shapes: a() returns a boolean, d() returns nothing, and apply() returns the helper's
 * result unchanged. Only d() and apply() read opCode, and their switches use different code sets,
 * so one instance sends the two calls to unrelated helpers. No field changes after construction.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.DeviceInfo;
import com.drarano.uaprepository.model.GetEventMeta;
import com.drarano.uaprepository.model.JsonWrapper;

import java.util.List;

import retrofit2.P_2;

public final class EventFunctionDispatcher implements U9.f_2, U9.d_2, U9.g {
    /**
     * Selects the case in d() and apply(); values listed in neither switch, such as 18 or 22,
     * reach the default branch of both.
     */
    public final int opCode;

    public EventFunctionDispatcher(int opCode) {
        this.opCode = opCode;
    }

    /**
     * Ignores opCode: every instance casts the input to DeviceInfo and returns hasPowerFeature's
     * answer, so an input of another type throws ClassCastException.
     */
    @Override
    public final boolean a(Object obj) {
        return OpenApi___EventKt.hasPowerFeature((DeviceInfo) obj);
    }

    @Override
    public void d(Object obj) {
        // Codes 6, 11, 16, 17, 19 and 21 have their own helpers; every other value, including the
        // apply codes 0 to 5, lands on logPowerConsumptionError and needs a Throwable input.
        switch (this.opCode) {
            case 6:
                OpenApi___EventKt.ignoreAllEventError((Throwable) obj);
                return;
            case 11:
                OpenApi___EventKt.ignoreEventPathSaved((pa.n_2) obj);
                return;
            case 16:
                OpenApi___EventKt.ignoreEventFileResult((Boolean) obj);
                return;
            case 17:
                OpenApi___EventKt.ignoreEventPathLoadError((Throwable) obj);
                return;
            case 19:
                OpenApi___EventKt.ignoreEventPathDeleteError((Throwable) obj);
                return;
            case 21:
                OpenApi___EventKt.ignorePowerConsumptionList((List) obj);
                return;
            default:
                OpenApi___EventKt.logPowerConsumptionError((Throwable) obj);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Codes used by d(), such as 6 or 11, have no case here; an instance built with 6
        // therefore sends apply input to unwrapWelbenorAlarmListData, casting it to JsonWrapper.
        switch (this.opCode) {
            case 0:
                return OpenApi___EventKt.checkDeleteEventMetaResponse((P_2) obj);
            case 1:
                return OpenApi___EventKt.extractDeleteEventMeta((JsonWrapper) obj);
            case 2:
                return OpenApi___EventKt.wrapDeleteListAsFlowable((List) obj);
            case 3:
                return OpenApi___EventKt.toEventMetaAfterDelete((GetEventMeta) obj);
            case 4:
                return OpenApi___EventKt.checkAllEventResponse((P_2) obj);
            case 5:
                return OpenApi___EventKt.extractEventList((JsonWrapper) obj);
            case 7:
                return OpenApi___EventKt.checkOneDayEventResponse((P_2) obj);
            case 8:
                return OpenApi___EventKt.checkEventDateResponse((P_2) obj);
            case 9:
                return OpenApi___EventKt.extractEventDates((JsonWrapper) obj);
            case 10:
                return OpenApi___EventKt.identityEventDate((String) obj);
            case 12:
                return OpenApi___EventKt.checkEventTypeResponse((P_2) obj);
            case 13:
                return OpenApi___EventKt.extractEventTypes((JsonWrapper) obj);
            case 14:
                return OpenApi___EventKt.checkViewedEventResponse((P_2) obj);
            case 15:
                return OpenApi___EventKt.sortEventPathsByEndTime((List) obj);
            case 20:
                return OpenApi___EventKt.flattenDeviceUnits((DeviceInfo) obj);
            case 23:
                return OpenApi___EventKt.extractFavorites((JsonWrapper) obj);
            case 24:
                return OpenApi___EventKt.checkGet24HoursResponse((P_2) obj);
            case 25:
                return OpenApi___EventKt.checkPowerConsumptionResponse((P_2) obj);
            case 26:
                return OpenApi___EventKt.extractPowerConsumptionData((JsonWrapper) obj);
            case 27:
                return OpenApi___EventKt.checkSetEventMetaResponse((P_2) obj);
            // Case 28 and default call the Welbenor helpers, not the event ones.
            case 28:
                return OpenApi___WelbenorKt.checkWelbenorAlarmListResponse((P_2) obj);
            default:
                return OpenApi___WelbenorKt.unwrapWelbenorAlarmListData((JsonWrapper) obj);
        }
    }
}
