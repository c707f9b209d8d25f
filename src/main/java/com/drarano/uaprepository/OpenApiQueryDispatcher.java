/*
 * Turns one input into one helper call and returns that helper's result unchanged. Helpers named
 * check… take a P_2, cases 14, 17 and 19 take a Schedule, and every other case takes a
 * JsonWrapper. The cast runs before the call, so an input of the wrong type throws
 * ClassCastException and the helper never runs.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.JsonWrapper;
import com.drarano.uaprepository.model.Schedule;

import retrofit2.P_2;

/**
 * Stateless mapper whose opCode, fixed at construction, names one step. Cases are grouped by area:
 * 0–7 Welbenor, 8–12 photo, 13–20 schedule, and 21 onward subscription.
 */
public final class OpenApiQueryDispatcher implements U9.f_2 {
    /**
     * Read on every apply call; 29 and any value outside the listed cases, negative ones included,
     * reach the default branch.
     */
    public final int opCode;

    public OpenApiQueryDispatcher(int opCode) {
        this.opCode = opCode;
    }

    @Override
    public final Object apply(Object obj) {
        // For example, an instance built with 9 sends its input to checkPhotoListResponse, while
        // one built with 10 expects a JsonWrapper for unwrapPhotoListData; the two are separate
        // instances, each tied to one step.
        switch (this.opCode) {
            case 0:
                return OpenApi___WelbenorKt.checkCancelWelbenorAlarmResponse((P_2) obj);
            case 1:
                return OpenApi___WelbenorKt.unwrapCancelWelbenorAlarmResult((JsonWrapper) obj);
            case 2:
                return OpenApi___WelbenorKt.checkCreateWelbenorAlarmResponse((P_2) obj);
            case 3:
                return OpenApi___WelbenorKt.unwrapCreateWelbenorAlarmData((JsonWrapper) obj);
            case 4:
                return OpenApi___WelbenorKt.checkSetWelbenorSettingsResponse((P_2) obj);
            case 5:
                return OpenApi___WelbenorKt.unwrapSetWelbenorSettingsData((JsonWrapper) obj);
            case 6:
                return OpenApi___WelbenorKt.checkWelbenorSettingsResponse((P_2) obj);
            case 7:
                return OpenApi___WelbenorKt.unwrapWelbenorSettingsData((JsonWrapper) obj);
            case 8:
                return OpenApi___PhotoKt.checkDeletePhotoResponse((P_2) obj);
            case 9:
                return OpenApi___PhotoKt.checkPhotoListResponse((P_2) obj);
            case 10:
                return OpenApi___PhotoKt.unwrapPhotoListData((JsonWrapper) obj);
            case 11:
                return OpenApi___PhotoKt.checkUploadPhotoResponse((P_2) obj);
            case 12:
                return OpenApi___PhotoKt.unwrapUploadPhotoData((JsonWrapper) obj);
            // Schedule cases do not alternate check and unwrap: 14, 17 and 19 take an already
            // built Schedule rather than a JsonWrapper.
            case 13:
                return OpenApi___ScheduleKt.checkGetScheduleResponse((P_2) obj);
            case 14:
                return OpenApi___ScheduleKt.wrapSetSchedule((Schedule) obj);
            case 15:
                return OpenApi___ScheduleKt.unwrapGetScheduleData((JsonWrapper) obj);
            case 16:
                return OpenApi___ScheduleKt.checkDeleteScheduleResponse((P_2) obj);
            case 17:
                return OpenApi___ScheduleKt.wrapDeletedSchedule((Schedule) obj);
            case 18:
                return OpenApi___ScheduleKt.checkActiveScheduleResponse((P_2) obj);
            case 19:
                return OpenApi___ScheduleKt.wrapActiveSchedule((Schedule) obj);
            case 20:
                return OpenApi___ScheduleKt.checkSetScheduleResponse((P_2) obj);
            case 21:
                return OpenApi___SubscriptionKt.checkFirstReceiptResponse((P_2) obj);
            case 22:
                return OpenApi___SubscriptionKt.checkSubscriptionHistoryResponse((P_2) obj);
            case 23:
                return OpenApi___SubscriptionKt.sortSubscriptionHistory((JsonWrapper) obj);
            case 24:
                return OpenApi___SubscriptionKt.checkFreePromotionPlanResponse((P_2) obj);
            case 25:
                return OpenApi___SubscriptionKt.wrapFreePromotionPlanList((JsonWrapper) obj);
            case 26:
                return OpenApi___SubscriptionKt.checkPromotionCodeResponse((P_2) obj);
            case 27:
                return OpenApi___SubscriptionKt.getPromotionCodeData((JsonWrapper) obj);
            case 28:
                return OpenApi___SubscriptionKt.checkStripePreviewResponse((P_2) obj);
            // Default handles 29 and anything else, so an unexpected code still casts to
            // JsonWrapper and calls the last subscription helper rather than throwing for the code
            // itself.
            default:
                return OpenApi___SubscriptionKt.wrapStripeUpgradePreview((JsonWrapper) obj);
        }
    }
}
