/*
 * Maps one input to one OpenApi___SubscriptionKt helper chosen by the opCode fixed at construction
 * and returns the helper's result unchanged, holding no other state. Most cases take a P_2
 * (helpers named check…) or a JsonWrapper; cases 6 and 11 take a String, 20 an Optional and 27 a
 * List. The cast precedes the call, so an input of the wrong type throws ClassCastException before
 * the helper runs.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.JsonWrapper;

import java.util.List;

import retrofit2.P_2;

public final class SubscriptionDispatcher implements U9.f_2 {
    /**
     * 29 and any unlisted value, negative ones included, reach the default.
     */
    public final int opCode;

    public SubscriptionDispatcher(int opCode) {
        this.opCode = opCode;
    }

    @Override
    public final Object apply(Object obj) {
        // Example: opCode 25 calls checkLatestWelbenorResponse on a P_2, 26 passes a JsonWrapper
        // to sortWelbenorByExpireDate and 27 passes a List to findLatestWelbenorSubscription; each
        // code needs its own instance.
        switch (this.opCode) {
            case 0:
                return OpenApi___SubscriptionKt.checkStripePlanResponse((P_2) obj);
            case 1:
                return OpenApi___SubscriptionKt.wrapChangeStripePlan((JsonWrapper) obj);
            case 2:
                return OpenApi___SubscriptionKt.checkSubscribeFreeTrialResponse((P_2) obj);
            case 3:
                return OpenApi___SubscriptionKt.wrapSubscribeFreeTrial((JsonWrapper) obj);
            case 4:
                return OpenApi___SubscriptionKt.checkCreatePromotionPlanResponse((P_2) obj);
            case 5:
                return OpenApi___SubscriptionKt.wrapCreatePromotionPlan((JsonWrapper) obj);
            // Case 6 receives a String, not a JsonWrapper, unlike the wrap… cases around it.
            case 6:
                return OpenApi___SubscriptionKt.wrapAddDeviceResult((String) obj);
            case 7:
                return OpenApi___SubscriptionKt.checkSecondReceiptResponse((P_2) obj);
            case 8:
                return OpenApi___SubscriptionKt.checkBillingExtensionResponse((P_2) obj);
            case 9:
                return OpenApi___SubscriptionKt.wrapBillingExtensionList((JsonWrapper) obj);
            case 10:
                return OpenApi___SubscriptionKt.checkClearWelbenorResponse((P_2) obj);
            case 11:
                return OpenApi___SubscriptionKt.wrapClearWelbenorResult((String) obj);
            case 12:
                return OpenApi___SubscriptionKt.checkStripeTestUrlResponse((P_2) obj);
            case 13:
                return OpenApi___SubscriptionKt.wrapStripeTestUrl((JsonWrapper) obj);
            case 14:
                return OpenApi___SubscriptionKt.checkCancelStripePlanResponse((P_2) obj);
            case 15:
                return OpenApi___SubscriptionKt.wrapCancelStripePlan((JsonWrapper) obj);
            case 16:
                return OpenApi___SubscriptionKt.checkWelbenorProductResponse((P_2) obj);
            case 17:
                return OpenApi___SubscriptionKt.wrapWelbenorProductList((JsonWrapper) obj);
            case 18:
                return OpenApi___SubscriptionKt.checkBuyerResponse((P_2) obj);
            case 19:
                return OpenApi___SubscriptionKt.isBuyerSubscribed((JsonWrapper) obj);
            // Case 20 is the only case taking an Optional.
            case 20:
                return OpenApi___SubscriptionKt.extractSubscriptionDevices((Optional) obj);
            case 21:
                return OpenApi___SubscriptionKt.checkResumeStripePlanResponse((P_2) obj);
            case 22:
                return OpenApi___SubscriptionKt.wrapResumeStripePlan((JsonWrapper) obj);
            case 23:
                return OpenApi___SubscriptionKt.checkStripeUrlResponse((P_2) obj);
            case 24:
                return OpenApi___SubscriptionKt.wrapStripeUrl((JsonWrapper) obj);
            case 25:
                return OpenApi___SubscriptionKt.checkLatestWelbenorResponse((P_2) obj);
            case 26:
                return OpenApi___SubscriptionKt.sortWelbenorByExpireDate((JsonWrapper) obj);
            case 27:
                return OpenApi___SubscriptionKt.findLatestWelbenorSubscription((List) obj);
            case 28:
                return OpenApi___SubscriptionKt.checkRemoveDevicePlanResponse((P_2) obj);
            // Default ends in checkAddPlanResponse, so an unexpected code still runs with a P_2
            // cast rather than failing on the code.
            default:
                return OpenApi___SubscriptionKt.checkAddPlanResponse((P_2) obj);
        }
    }
}
