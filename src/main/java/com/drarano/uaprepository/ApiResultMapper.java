/*
 * Maps one value through a static helper from the user helpers, RefreshTokenWorker or UapDataBase,
 * picked by the integer fixed at construction. apply casts its argument to the type each helper
 * takes, so a value of the wrong kind for the index throws ClassCastException. a is a filter that
 * ignores the index and only tests widget one-tap functions.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.AccessToken;
import com.drarano.uaprepository.model.AccountInfo;
import com.drarano.uaprepository.model.JsonWrapper;

import java.util.List;

import retrofit2.P_2;

/** Runs one of several callbacks, chosen by the index given at construction. */
public final class ApiResultMapper implements U9.f_2, U9.g {
    /**
     * Branch selector for apply only; 6 has no case of its own, so it and any value above 22 or
     * below 0 reach the default.
     */
    public final int type;

    public ApiResultMapper(int i) {
        this.type = i;
    }

    /**
     * Same result for every type: the argument is cast to OnetapFunction and isOnetapFunctionValid
     * decides, so any other kind of object throws ClassCastException.
     */
    @Override
    public final boolean a(Object obj) {
        return OpenApi___UserKt.isOnetapFunctionValid((AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction) obj);
    }

    @Override
    public final Object apply(Object obj) {
        // Example: type 16 turns an AccessToken into RefreshTokenWorker.toSuccessResult's value,
        // and type 17 turns a Throwable into toFailureResult's value.
        switch (this.type) {
            case 0:
                return OpenApi___UserKt.checkUserResponse((P_2) obj);
            case 1:
                return OpenApi___UserKt.checkSignUpResponse((P_2) obj);
            case 2:
                return OpenApi___UserKt.unwrapSignUpResult((JsonWrapper) obj);
            case 3:
                return OpenApi___UserKt.checkAccountInfoResponse((P_2) obj);
            case 4:
                return OpenApi___UserKt.unwrapAccountInfo((JsonWrapper) obj);
            case 5:
                return OpenApi___UserKt.mapAccountInfo((AccountInfo) obj);
            case 7:
                return OpenApi___UserKt.checkUserSettingResponse((P_2) obj);
            case 8:
                return OpenApi___UserKt.checkWidgetResponse((P_2) obj);
            case 9:
                return OpenApi___UserKt.unwrapWidgetData((JsonWrapper) obj);
            case 10:
                return OpenApi___UserKt.onAccountInfoError((Throwable) obj);
            case 11:
                return OpenApi___UserKt.checkSiteInfoResponse((P_2) obj);
            case 12:
                return OpenApi___UserKt.unwrapSiteInfo((JsonWrapper) obj);
            case 13:
                return OpenApi___UserKt.checkSiteTokenResponse((P_2) obj);
            case 14:
                return OpenApi___UserKt.unwrapSiteToken((JsonWrapper) obj);
            case 15:
                return OpenApi___UserKt.checkPasswordResponse((P_2) obj);
            case 16:
                return RefreshTokenWorker.toSuccessResult((AccessToken) obj);
            case 17:
                return RefreshTokenWorker.toFailureResult((Throwable) obj);
            case 18:
                return UapDataBase.fillPowerConsumptionByDay((List) obj);
            case 19:
                return UapDataBase.fillPowerConsumptionByMonth((List) obj);
            case 20:
                return UapDataBase.toSingleList((List) obj);
            case 21:
                return UapDataBase.fillPowerConsumptionByHour((List) obj);
            case 22:
                return UapDataBase.fillPowerConsumptionByWeek((List) obj);
            // Reached by 23, by 6 and by any other unmatched value; the argument must be a List.
            default:
                return UapDataBase.toNotificationRouterSingle((List) obj);
        }
    }
}
