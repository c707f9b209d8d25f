/*
 * Binds a Repository to user, token and logout helpers so each can run as a one-argument callback.
 * apply picks the helper from the integer fixed at construction and casts its argument to what
 * that helper takes; d ignores the index and stores an AccessToken.
 */
package com.drarano.uaprepository;

import com.drarano.uaprepository.model.AccessToken;
import com.drarano.uaprepository.model.AccountInfo;
import com.drarano.uaprepository.model.JsonWrapper;
import com.drarano.uaprepository.model.ServiceInfo;
import com.drarano.uaprepository.model.SiteInfo;

/** Runs one of several repository callbacks, chosen by the index given at construction. */
public final class RepositoryFunction implements U9.f_2, U9.d_2 {
    /**
     * Index 5 has no case, so it, like 7 and any other unlisted value, reaches
     * revokeTokenForLogout.
     */
    public final int type;
    public final Repository repository;

    public RepositoryFunction(Repository repository, int i) {
        this.type = i;
        this.repository = repository;
    }

    @Override
    public final Object apply(Object obj) {
        // Example: type 2 passes a String to fetchSiteInfo and type 3 passes a SiteInfo to
        // fetchSiteToken, each together with the repository.
        switch (this.type) {
            case 0:
                return OpenApi___UserKt.handleAccountInfo(this.repository, (AccountInfo) obj);
            case 1:
                return OpenApi___UserKt.handleUserResult(this.repository, (JsonWrapper) obj);
            case 2:
                return OpenApi___UserKt.fetchSiteInfo(this.repository, (String) obj);
            case 3:
                return OpenApi___UserKt.fetchSiteToken(this.repository, (SiteInfo) obj);
            case 4:
                return OpenApi___UserKt.updateAccountInfo(this.repository, (AccountInfo) obj);
            case 6:
                return RefreshTokenWorker.fetchApiToken(this.repository, (String) obj);
            default:
                return Repository.revokeTokenForLogout(this.repository, (ServiceInfo) obj);
        }
    }

    /**
     * Every instance, whatever its type, stores the token through storeAccessToken, so the
     * argument must be an AccessToken.
     */
    @Override
    public final void d(Object obj) {
        OpenApi___UserKt.storeAccessToken(this.repository, (AccessToken) obj);
    }
}
