package com.drarano.uaprepository;

import com.drarano.uaprepository.model.AccessToken;

/** Maps an access token against a site token; the index given at construction picks the mapping. */
public final class TokenFunction implements U9.f_2 {
    public final int type;
    public final SiteToken siteToken;

    public TokenFunction(SiteToken siteToken, int i) {
        this.type = i;
        this.siteToken = siteToken;
    }

    @Override
    public final Object apply(Object obj) {
        // Index 0 merges the access token into the site token; every other index updates it
        // instead.
        switch (this.type) {
            case 0:
                return OpenApi___UserKt.mergeSiteToken(this.siteToken, (AccessToken) obj);
            default:
                return OpenApi___UserKt.updateSiteToken(this.siteToken, (AccessToken) obj);
        }
    }
}
