package com.drarano.uaprepository;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Delegates host name checks to the default or the open API client's verifier. */
public final class HostVerifier implements HostnameVerifier {
    public final int type;

    public HostVerifier(int i) {
        this.type = i;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Index 0 uses the default client's check; every other index uses the open API client's.
        switch (this.type) {
            case 0:
                return Repository$Companion$defaultClient$2.verify(hostname, session);
            default:
                return Repository$Companion$openApiClient$2.verify(hostname, session);
        }
    }
}
