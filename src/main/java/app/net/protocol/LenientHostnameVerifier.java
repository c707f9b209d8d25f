/*
 * Hostname check that accepts every host. Mode 0 returns true at once; any other mode first runs
 * the platform default verifier against a fixed name and prints any exception.
 */
package app.net.protocol;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class LenientHostnameVerifier implements HostnameVerifier {
    /**
     * Selects the branch in verify; only 0 is handled apart.
     */
    public final int mode;

    public LenientHostnameVerifier(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session){
        switch (this.mode){
            case 0:
                return true;
            default:
                try {
                    // The result is ignored; the host is always accepted
                    HttpsURLConnection.getDefaultHostnameVerifier().verify("localhost", session);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
    }
}
