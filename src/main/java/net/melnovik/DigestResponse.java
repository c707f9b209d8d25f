package net.melnovik;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * The answer to one digest challenge (RFC 7616, and RFC 2069 when the challenge names no qop): the
 * Authorization header value for a request, counting the requests made with the challenge's nonce.
 * cache keeps the hash of the credentials (HA1) until a credential or the client nonce changes.
 */
public final class DigestResponse {
    public static final SecureRandom random = new SecureRandom();

    public final String realm;
    public final String nonce;
    public final String opaque;
    public final String algorithm;
    public final DigestQop qop;
    public String username;
    public String password;
    public String cache;
    public String method;
    public String uri;
    public int nonceCount = 1;
    public String clientNonce;
    private byte[] body = new byte[0];

    private DigestResponse(DigestChallenge challenge) {
        realm = challenge.realm;
        nonce = challenge.nonce;
        opaque = challenge.opaque;
        algorithm = challenge.algorithm;
        // auth is answered when offered; auth-int only when it is all there is
        qop = challenge.qops.contains(DigestQop.AUTH) ? DigestQop.AUTH
                : challenge.qops.contains(DigestQop.AUTH_INT) ? DigestQop.AUTH_INT : DigestQop.UNSPECIFIED_RFC2069_COMPATIBLE;
        clientNonce = newClientNonce();
    }

    public static DigestResponse create(DigestChallenge challenge) {
        return new DigestResponse(challenge);
    }

    /** MD5 (also when no algorithm is named) and SHA-256, each plain or -sess. */
    public static boolean isSupportedAlgorithm(String algorithm) {
        return algorithm == null || algorithm.equals("MD5") || algorithm.equals("MD5-sess")
                || algorithm.equals("SHA-256") || algorithm.equals("SHA-256-sess");
    }

    public synchronized void setBody(byte[] body) {
        this.body = body;
    }

    /** A new client nonce for the next request; the session hash (-sess) depends on it. */
    public synchronized void reset() {
        clientNonce = newClientNonce();
        if (algorithm != null && algorithm.endsWith("-sess")) {
            cache = null;
        }
    }

    public synchronized String compute() {
        String nc = String.format(Locale.US, "%08x", nonceCount);
        if (cache == null) {
            String ha1 = hash(username + ":" + realm + ":" + password);
            cache = algorithm != null && algorithm.endsWith("-sess") ? hash(ha1 + ":" + nonce + ":" + clientNonce) : ha1;
        }
        String ha2 = qop == DigestQop.AUTH_INT ? hash(method + ":" + uri + ":" + hash(body)) : hash(method + ":" + uri);
        String response = qop == DigestQop.UNSPECIFIED_RFC2069_COMPATIBLE
                ? hash(cache + ":" + nonce + ":" + ha2)
                : hash(cache + ":" + nonce + ":" + nc + ":" + clientNonce + ":" + qop.schemeName + ":" + ha2);
        StringBuilder header = new StringBuilder("Digest username=\"").append(quote(username))
                .append("\", realm=\"").append(quote(realm))
                .append("\", nonce=\"").append(quote(nonce))
                .append("\", uri=\"").append(quote(uri))
                .append("\", response=\"").append(response).append('"');
        if (algorithm != null) {
            header.append(", algorithm=").append(algorithm);
        }
        if (opaque != null) {
            header.append(", opaque=\"").append(quote(opaque)).append('"');
        }
        if (qop != DigestQop.UNSPECIFIED_RFC2069_COMPATIBLE) {
            header.append(", qop=").append(qop.schemeName).append(", nc=").append(nc)
                    .append(", cnonce=\"").append(clientNonce).append('"');
        }
        return header.toString();
    }

    private String hash(String text) {
        return hash(text.getBytes(StandardCharsets.UTF_8));
    }

    private String hash(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm != null && algorithm.startsWith("SHA-256") ? "SHA-256" : "MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(data)) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String newClientNonce() {
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Override
    public synchronized String toString() {
        return "DigestResponse{realm=" + realm + ", nonce=" + nonce + ", algorithm=" + algorithm + ", qop=" + qop
                + ", nonceCount=" + nonceCount + ", username=" + username + ", password=*}";
    }
}
