/*
 * Serves three call shapes from one class: a() passes a OnetapFunction to testOnetapFunction and
 * returns its boolean, d() hands a Throwable to handleUserFunctionError, and apply() routes one
 * input to an OpenApi___UserKt helper chosen by opCode. Only apply reads opCode, so a() and d()
 * behave the same for every instance. Each input is cast to the helper's parameter type first, so
 * a mismatch throws ClassCastException, and each helper result passes back unchanged.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.AccountInfo;
import com.drarano.uaprepository.model.JsonWrapper;
import com.drarano.uaprepository.model.SubAccessToken;
import com.drarano.uaprepository.model.TrustedDevice;

import retrofit2.P_2;

public final class UserFunctionDispatcher implements U9.f_2, U9.d_2, U9.g {
    /**
     * Cases 20 and 22 are absent, so those codes, 29 and any other unlisted value reach the
     * default branch.
     */
    public final int opCode;

    public UserFunctionDispatcher(int opCode) {
        this.opCode = opCode;
    }

    @Override
    public final boolean a(Object obj) {
        return OpenApi___UserKt.testOnetapFunction((AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction) obj);
    }

    @Override
    public void d(Object obj) {
        OpenApi___UserKt.handleUserFunctionError((Throwable) obj);
    }

    @Override
    public Object apply(Object obj) {
        // Example: opCode 20 finds no case and calls mapUserFunctionString29, so its input must be
        // a String; opCode 21 instead needs an AccountInfo for mapUserFunctionAccountInfo21.
        switch (this.opCode) {
            case 0:
                return OpenApi___UserKt.checkUserFunctionResponse0((P_2) obj);
            case 1:
                // Case 1 is the only one taking a P9.q_2.
                return OpenApi___UserKt.mapUserFunctionResult1((P9.q_2) obj);
            case 2:
                return OpenApi___UserKt.checkUserFunctionResponse2((P_2) obj);
            case 3:
                return OpenApi___UserKt.checkUserFunctionResponse3((P_2) obj);
            case 4:
                return OpenApi___UserKt.checkUserFunctionResponse4((P_2) obj);
            case 5:
                return OpenApi___UserKt.unwrapUserFunctionData5((JsonWrapper) obj);
            case 6:
                return OpenApi___UserKt.checkUserFunctionResponse6((P_2) obj);
            case 7:
                return OpenApi___UserKt.mapSubAccessToken((SubAccessToken) obj);
            case 8:
                return OpenApi___UserKt.checkUserFunctionResponse8((P_2) obj);
            case 9:
                return OpenApi___UserKt.mapUserFunctionString9((String) obj);
            case 10:
                return OpenApi___UserKt.mapUserFunctionAccountInfo10((AccountInfo) obj);
            case 11:
                return OpenApi___UserKt.checkUserFunctionResponse11((P_2) obj);
            case 12:
                // Case 12 takes a TrustedDevice and case 7 a SubAccessToken; neither type appears
                // in any other case.
                return OpenApi___UserKt.mapTrustedDevice((TrustedDevice) obj);
            case 13:
                return OpenApi___UserKt.checkUserFunctionResponse13((P_2) obj);
            case 14:
                return OpenApi___UserKt.unwrapUserFunctionData14((JsonWrapper) obj);
            case 15:
                return OpenApi___UserKt.checkUserFunctionResponse15((P_2) obj);
            case 16:
                return OpenApi___UserKt.unwrapUserFunctionData16((JsonWrapper) obj);
            case 17:
                return OpenApi___UserKt.checkUserFunctionResponse17((P_2) obj);
            case 18:
                return OpenApi___UserKt.mapUserFunctionAccountInfo18((AccountInfo) obj);
            case 19:
                return OpenApi___UserKt.mapUserFunctionAccountInfo19((AccountInfo) obj);
            case 21:
                return OpenApi___UserKt.mapUserFunctionAccountInfo21((AccountInfo) obj);
            case 23:
                return OpenApi___UserKt.checkUserFunctionResponse23((P_2) obj);
            case 24:
                return OpenApi___UserKt.unwrapUserFunctionData24((JsonWrapper) obj);
            case 25:
                return OpenApi___UserKt.checkUserFunctionResponse25((P_2) obj);
            case 26:
                return OpenApi___UserKt.checkUserFunctionResponse26((P_2) obj);
            case 27:
                return OpenApi___UserKt.checkUserFunctionResponse27((P_2) obj);
            case 28:
                return OpenApi___UserKt.checkUserFunctionResponse28((P_2) obj);
            // Default calls the helper whose name ends in 29, the number the case list would reach
            // next.
            default:
                return OpenApi___UserKt.mapUserFunctionString29((String) obj);
        }
    }
}
