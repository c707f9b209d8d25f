/*
 * Pairs a Repository captured at construction with one input and hands both to a helper chosen by
 * opCode, returning the helper's result from apply() and nothing from d(). Case 0 goes to
 * OpenApi___ScheduleKt, 1 to 3 go to OpenApi___SubscriptionKt, and 5 onward go to
 * OpenApi___UserKt. Every helper gets the same Repository as its first argument, so any change a
 * helper makes to it is seen by later calls on this or other instances sharing it.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.AccessToken;
import com.drarano.uaprepository.model.AccountInfo;
import com.drarano.uaprepository.model.JsonWrapper;
import com.drarano.uaprepository.model.SiteInfo;
import com.drarano.uaprepository.model.SubAccessToken;

import java.util.HashMap;

import retrofit2.P_2;

public final class UserRepositoryDispatcher implements U9.f_2, U9.d_2 {
    /**
     * Codes 4 and 20 have no apply case, and 4 is the only d() case; every value outside apply's
     * list lands on mapRepositorySiteInfo29.
     */
    public final int opCode;
    public final Repository repository;

    public UserRepositoryDispatcher(Repository repository, int opCode) {
        this.opCode = opCode;
        this.repository = repository;
    }

    @Override
    public void d(Object obj) {
        // d() only distinguishes 4: an instance built with 4 expects an AccessToken, and any other
        // expects an AccountInfo for acceptAccountInfo.
        switch (this.opCode) {
            case 4:
                OpenApi___UserKt.acceptAccessToken(this.repository, (AccessToken) obj);
                return;
            default:
                OpenApi___UserKt.acceptAccountInfo(this.repository, (AccountInfo) obj);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Example: an instance built with 4 handles d() through acceptAccessToken, but apply() on
        // it falls to default and casts its input to SiteInfo; an instance built with 9 calls
        // mapRepositorySiteInfo9 in apply and acceptAccountInfo in d().
        switch (this.opCode) {
            case 0:
                return OpenApi___ScheduleKt.setScheduleThenGetSchedule(this.repository, (JsonWrapper) obj);
            case 1:
                return OpenApi___SubscriptionKt.fetchSubscriptionsAfterUpload(this.repository, (JsonWrapper) obj);
            case 2:
                return OpenApi___SubscriptionKt.fetchSubscriptionsAfterReceipt(this.repository, (JsonWrapper) obj);
            case 3:
                return OpenApi___SubscriptionKt.getLatestPlanAfterEnable(this.repository, (String) obj);
            case 5:
                return OpenApi___UserKt.mapRepositoryAccountInfo5(this.repository, (AccountInfo) obj);
            case 6:
                return OpenApi___UserKt.checkRepositoryResponse6(this.repository, (P_2) obj);
            case 7:
                return OpenApi___UserKt.mapRepositoryString7(this.repository, (String) obj);
            case 8:
                return OpenApi___UserKt.mapRepositoryAccountInfo8(this.repository, (AccountInfo) obj);
            case 9:
                return OpenApi___UserKt.mapRepositorySiteInfo9(this.repository, (SiteInfo) obj);
            case 10:
                return OpenApi___UserKt.mapRepositoryAccountInfo10(this.repository, (AccountInfo) obj);
            case 11:
                return OpenApi___UserKt.mapRepositoryString11(this.repository, (String) obj);
            // Case 12 is the only apply case taking an AccessToken, the same token type d()
            // accepts under code 4.
            case 12:
                return OpenApi___UserKt.mapRepositoryAccessToken(this.repository, (AccessToken) obj);
            case 13:
                return OpenApi___UserKt.mapRepositorySiteInfo13(this.repository, (SiteInfo) obj);
            case 14:
                return OpenApi___UserKt.checkRepositoryResponse14(this.repository, (P_2) obj);
            case 15:
                return OpenApi___UserKt.checkRepositoryResponse15(this.repository, (P_2) obj);
            case 16:
                return OpenApi___UserKt.checkRepositoryResponse16(this.repository, (P_2) obj);
            case 17:
                return OpenApi___UserKt.mapRepositoryAccountInfo17(this.repository, (AccountInfo) obj);
            case 18:
                return OpenApi___UserKt.mapRepositoryString18(this.repository, (String) obj);
            case 19:
                return OpenApi___UserKt.unwrapRepositoryData19(this.repository, (JsonWrapper) obj);
            // There is no case 20, so code 20 reaches default and needs a SiteInfo.
            case 21:
                return OpenApi___UserKt.mapRepositoryHashMap(this.repository, (HashMap) obj);
            case 22:
                return OpenApi___UserKt.mapRepositorySiteInfo22(this.repository, (SiteInfo) obj);
            case 23:
                return OpenApi___UserKt.mapRepositoryString23(this.repository, (String) obj);
            case 24:
                return OpenApi___UserKt.mapRepositorySiteInfo24(this.repository, (SiteInfo) obj);
            case 25:
                return OpenApi___UserKt.mapRepositoryAccountInfo25(this.repository, (AccountInfo) obj);
            case 26:
                return OpenApi___UserKt.unwrapRepositoryData26(this.repository, (JsonWrapper) obj);
            case 27:
                return OpenApi___UserKt.mapRepositoryString27(this.repository, (String) obj);
            case 28:
                return OpenApi___UserKt.mapRepositorySubAccessToken(this.repository, (SubAccessToken) obj);
            default:
                return OpenApi___UserKt.mapRepositorySiteInfo29(this.repository, (SiteInfo) obj);
        }
    }
}
