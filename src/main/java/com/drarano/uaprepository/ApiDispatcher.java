/*
 * Hands one value to a static helper in the automation, config, device or event helper classes,
 * picking the helper from the integer fixed at construction. apply casts its argument to the type
 * that helper takes, so an index paired with the wrong kind of value throws ClassCastException
 * instead of returning. d does not look at the index at all. The only state is the final index, so
 * one instance can be reused for every value it is given.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.DeviceList;
import com.drarano.uaprepository.model.JsonWrapper;

import java.util.List;

import retrofit2.P_2;

/** Runs one of several callbacks, chosen by the index given at construction. */
public final class ApiDispatcher implements U9.f_2, U9.d_2 {
    /**
     * Branch selector for apply; each value from 0 through 27 reaches its own helper, and every
     * other value, including negatives, reaches the default branch.
     */
    public final int type;

    public ApiDispatcher(int i) {
        this.type = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Example: with type 12 the argument is cast to P_2 and checkBindDeviceResponse's result
        // is returned as is; with type 6 it is cast to JsonWrapper and passed to
        // unwrapGetAutomation.
        switch (this.type) {
            case 0:
                return OpenApi___AutomationKt.isEmptyList((List) obj);
            case 1:
                return OpenApi___AutomationKt.checkDeleteResponse((P_2) obj);
            case 2:
                return OpenApi___AutomationKt.unwrapDeleteAutomation((JsonWrapper) obj);
            case 3:
                return OpenApi___AutomationKt.checkActiveResponse((P_2) obj);
            case 4:
                return OpenApi___AutomationKt.checkSetResponse((P_2) obj);
            case 5:
                return OpenApi___AutomationKt.checkGetResponse((P_2) obj);
            case 6:
                return OpenApi___AutomationKt.unwrapGetAutomation((JsonWrapper) obj);
            case 7:
                return OpenApi___ConfigKt.checkConfigResponse((P_2) obj);
            case 8:
                return OpenApi___ConfigKt.checkLiteConfigResponse((P_2) obj);
            case 9:
                return OpenApi___ConfigKt.checkFeatureConfigResponse((P_2) obj);
            case 10:
                return OpenApi___DeviceKt.listToDeviceInfoFlowable((List) obj);
            case 11:
                return OpenApi___DeviceKt.deviceInfoListFlowable((JsonWrapper) obj);
            case 12:
                return OpenApi___DeviceKt.checkBindDeviceResponse((P_2) obj);
            case 13:
                return OpenApi___DeviceKt.checkUnbindDeviceResponse((P_2) obj);
            case 14:
                return OpenApi___DeviceKt.checkResetFreeOfferResponse((P_2) obj);
            case 15:
                return OpenApi___DeviceKt.checkGen1FWResponse((P_2) obj);
            case 16:
                return OpenApi___DeviceKt.gen1FwDataFlowable((JsonWrapper) obj);
            case 17:
                return OpenApi___DeviceKt.checkSetDeviceInfoResponse((P_2) obj);
            case 18:
                return OpenApi___DeviceKt.resultToFlowable((JsonWrapper) obj);
            case 19:
                return OpenApi___DeviceKt.checkDeviceListResponse((P_2) obj);
            case 20:
                return OpenApi___DeviceKt.dataToSingle((JsonWrapper) obj);
            case 21:
                return OpenApi___DeviceKt.toDeviceInfoRequest((DeviceList) obj);
            case 22:
                return OpenApi___DeviceKt.listToFlowable((List) obj);
            case 23:
                return OpenApi___DeviceKt.listToJustFlowable((List) obj);
            case 24:
                return OpenApi___DeviceKt.checkAllDeviceInfoResponse((P_2) obj);
            case 25:
                return OpenApi___DeviceKt.flattenDeviceInfoData((JsonWrapper) obj);
            case 26:
                return OpenApi___DeviceKt.listToFlowableAll((List) obj);
            case 27:
                return OpenApi___DeviceKt.checkDeviceInfoResponse((P_2) obj);
            // Catches 28 and up as well as negatives, so for example type 40 casts its argument to
            // P9.q_2 and calls flatten24HoursEvents.
            default:
                return OpenApi___EventKt.flatten24HoursEvents((P9.q_2) obj);
        }
    }

    /**
     * Every instance, whatever its type, forwards here to ignore24HoursError, so the argument must
     * be a Throwable or the cast fails.
     */
    @Override
    public final void d(Object obj) {
        OpenApi___EventKt.ignore24HoursError((Throwable) obj);
    }
}
