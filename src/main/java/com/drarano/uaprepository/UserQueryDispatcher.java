/*
 * Routes one input to one helper chosen by opCode and returns its result unchanged: codes 0 to 10
 * go to OpenApi___SubscriptionKt and 11 onward to OpenApi___UserKt. Helpers named check… take a
 * P_2; the rest take a JsonWrapper, except case 2 (String), case 6 (List) and cases 19 and 28
 * (AccountInfo). There is no state beyond the final opCode.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.AccountInfo;
import com.drarano.uaprepository.model.JsonWrapper;

import java.util.List;

import retrofit2.P_2;

public final class UserQueryDispatcher implements U9.f_2 {
    /**
     * Every value from 0 to 28 has a case; 29 and anything else reach default.
     */
    public final int opCode;

    public UserQueryDispatcher(int opCode) {
        this.opCode = opCode;
    }

    @Override
    public final Object apply(Object obj) {
        // The cast runs before the helper, so an instance built with 6 that is given anything but
        // a List throws ClassCastException without calling findLatestPlan.
        switch (this.opCode) {
            case 0:
                return OpenApi___SubscriptionKt.changeDevicePlanSuccess((JsonWrapper) obj);
            case 1:
                return OpenApi___SubscriptionKt.checkRemovePlanResponse((P_2) obj);
            case 2:
                return OpenApi___SubscriptionKt.removeDeviceSuccess((String) obj);
            case 3:
                return OpenApi___SubscriptionKt.changeDevicePlanResult((JsonWrapper) obj);
            case 4:
                return OpenApi___SubscriptionKt.checkAddDevicePlanResponse((P_2) obj);
            case 5:
                return OpenApi___SubscriptionKt.skipChangeDevicePlan((JsonWrapper) obj);
            case 6:
                return OpenApi___SubscriptionKt.findLatestPlan((List) obj);
            case 7:
                return OpenApi___SubscriptionKt.checkPromotionOfferResponse((P_2) obj);
            case 8:
                return OpenApi___SubscriptionKt.getPromotionOfferData((JsonWrapper) obj);
            case 9:
                return OpenApi___SubscriptionKt.checkProductListResponse((P_2) obj);
            case 10:
                return OpenApi___SubscriptionKt.wrapProductList((JsonWrapper) obj);
            // From here on each helper name ends in its case number, for example 14 calls
            // unwrapUserQueryData14, so a number seen in a stack trace points back to its code.
            case 11:
                return OpenApi___UserKt.checkUserQueryResponse11((P_2) obj);
            case 12:
                return OpenApi___UserKt.checkUserQueryResponse12((P_2) obj);
            case 13:
                return OpenApi___UserKt.checkUserQueryResponse13((P_2) obj);
            case 14:
                return OpenApi___UserKt.unwrapUserQueryData14((JsonWrapper) obj);
            case 15:
                return OpenApi___UserKt.checkUserQueryResponse15((P_2) obj);
            case 16:
                return OpenApi___UserKt.checkUserQueryResponse16((P_2) obj);
            case 17:
                return OpenApi___UserKt.checkUserQueryResponse17((P_2) obj);
            case 18:
                return OpenApi___UserKt.unwrapUserQueryData18((JsonWrapper) obj);
            case 19:
                return OpenApi___UserKt.mapUserQueryAccountInfo19((AccountInfo) obj);
            case 20:
                return OpenApi___UserKt.checkUserQueryResponse20((P_2) obj);
            case 21:
                return OpenApi___UserKt.unwrapUserQueryData21((JsonWrapper) obj);
            case 22:
                return OpenApi___UserKt.checkUserQueryResponse22((P_2) obj);
            case 23:
                return OpenApi___UserKt.checkUserQueryResponse23((P_2) obj);
            case 24:
                return OpenApi___UserKt.unwrapUserQueryData24((JsonWrapper) obj);
            case 25:
                return OpenApi___UserKt.checkUserQueryResponse25((P_2) obj);
            case 26:
                return OpenApi___UserKt.unwrapUserQueryData26((JsonWrapper) obj);
            case 27:
                return OpenApi___UserKt.checkUserQueryResponse27((P_2) obj);
            case 28:
                return OpenApi___UserKt.mapUserQueryAccountInfo28((AccountInfo) obj);
            // Default calls checkUserQueryResponse29 with a P_2 cast, so an unlisted code such as
            // 40 fails only if its input is not a P_2.
            default:
                return OpenApi___UserKt.checkUserQueryResponse29((P_2) obj);
        }
    }
}
