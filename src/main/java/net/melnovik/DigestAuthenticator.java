/*
 * Parses the Digest challenges in a connection's WWW-Authenticate header and builds Authorization
 * header values from the most preferred one. parseChallenges keeps only challenges with a
 * supported algorithm and a recognized qop, sorts them with CHALLENGE_ORDER and returns a new
 * authenticator, and credentials can then be set at any time. The first header computation turns
 * the top challenge into a DigestResponse and drops the challenge list and stored credentials.
 * From then on the response alone holds state, and later setUsername and setPassword calls write
 * into it. Each computation builds a GET header for one URI and body, then clears that request
 * data and advances the nonce count. Every instance method locks the authenticator, and the
 * response's fields are written under the response's own lock.
 */
package net.melnovik;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.DeviceCommands;
import app.text.StringUtils;

public final class DigestAuthenticator {
    /**
     * Comparator from the no-argument DigestOrdering. Its ascending sort leaves the most preferred
     * challenge at index 0, which is the one getOrCreateResponse uses.
     */
    public static final DigestOrdering CHALLENGE_ORDER = new DigestOrdering();
    /**
     * Held only until the response exists; getOrCreateResponse copies it into the response and
     * then sets this field to null.
     */
    public String username;
    /**
     * Supported challenges in preference order. This is null once the response has been created,
     * so toString then prints null here.
     */
    public List challenges;
    /**
     * Created lazily from the first challenge. While it is null, the credentials live in this
     * class's own fields.
     */
    public DigestResponse response;
    /**
     * Same lifetime as username; toString never prints it.
     */
    public String password;

    /**
     * Shorthand for computeAuthorization with an empty body.
     */
    public final synchronized String getAuthorization(String uri) {
        return computeAuthorization(uri, new byte[0]);
    }

    /**
     * Throws for a malformed Digest challenge or one without realm or nonce, but silently drops
     * well-formed challenges it cannot use. If none remain, the returned authenticator only fails
     * later, with IllegalStateException, when a header is first computed.
     */
    public static DigestAuthenticator parseChallenges(HttpURLConnection httpURLConnection) throws FlatBufferOverflowException {
        String headerName;
        Iterable headerValues;
        Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
        // The exact-case key is tried first; the loop below falls back to the first key that
        // matches case-insensitively.
        if (headerFields.containsKey("WWW-Authenticate")) {
            headerValues = DeviceCommands.parseHeaderValues(headerFields.get("WWW-Authenticate"));
        } else {
            // Header names may differ in case
            Iterator<String> it = headerFields.keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    headerName = null;
                    break;
                }
                headerName = it.next();
                if ("WWW-Authenticate".equalsIgnoreCase(headerName)) {
                    break;
                }
            }
            // With no such header at all, the value list is empty and the authenticator ends up
            // with no challenges.
            headerValues = headerName != null ? DeviceCommands.parseHeaderValues(headerFields.get(headerName)) : Collections.emptyList();
        }
        // Pre-sizes the list when the number of values is known.
        ArrayList challenges = headerValues instanceof Collection ? new ArrayList(((Collection) headerValues).size()) : new ArrayList();
        Iterator valueIterator = headerValues.iterator();
        while (valueIterator.hasNext()) {
            String header = (String) valueIterator.next();
            // Only values that begin with "digest" and a whitespace character, in any case, are
            // parsed. Others, such as Basic challenges, are skipped without error.
            if (DigestChallenge.PATTERN.matcher(header).lookingAt()) {
                ChallengeParser parser = new ChallengeParser(header);
                try {
                    parser.expect("digest");
                    parser.skipWhitespace();
                    // lastConsumed still holds what skipWhitespace took, so an empty result means
                    // the scheme was not followed by whitespace.
                    if (parser.lastConsumed().length() == 0) {
                        throw new ChallengeParseException("Expected whitespace", parser);
                    }
                    String qop = null;
                    String realm = null;
                    String opaque = null;
                    String nonce = null;
                    String algorithm = null;
                    boolean stale = false;
                    // Each pass reads one name=value directive. The value must be quoted for
                    // opaque, domain, nonce and realm. qop, stale and algorithm accept a token or
                    // a quoted string, which is unquoted when it starts with a quote.
                    while (parser.hasMore()) {
                        parser.consumeToken();
                        String directive = parser.lastConsumed();
                        parser.skipWhitespace();
                        parser.expect("=");
                        parser.skipWhitespace();
                        switch (directive) {
                            case "qop":
                                parser.consumeValue();
                                qop = parser.lastConsumed();
                                if (qop.startsWith("\"")) {
                                    qop = ChallengeParser.unquote(qop);
                                }
                                break;
                            case "stale":
                                parser.consumeValue();
                                String staleValue = parser.lastConsumed();
                                if (staleValue.startsWith("\"")) {
                                    staleValue = ChallengeParser.unquote(staleValue);
                                }
                                // Only "true" in any case, quoted or not, sets stale; any other
                                // value leaves it false.
                                stale = staleValue.equalsIgnoreCase("true");
                                break;
                            case "opaque":
                                parser.consumeQuoted();
                                opaque = parser.lastConsumed();
                                break;
                            case "domain":
                                parser.consumeQuoted();
                                // Parsed only so the cursor moves past it; the value is dropped.
                                parser.lastConsumed();
                                break;
                            case "nonce":
                                parser.consumeQuoted();
                                nonce = parser.lastConsumed();
                                break;
                            case "realm":
                                parser.consumeQuoted();
                                realm = parser.lastConsumed();
                                break;
                            case "algorithm":
                                parser.consumeValue();
                                algorithm = parser.lastConsumed();
                                if (algorithm.startsWith("\"")) {
                                    algorithm = ChallengeParser.unquote(algorithm);
                                }
                                break;
                            default:
                                // Unknown directives are consumed and ignored, so extra parameters
                                // don't break parsing.
                                parser.consumeValue();
                                break;
                        }
                        parser.skipWhitespace();
                        // A comma is required only while input remains. For example, realm="a"
                        // nonce="b" without a comma fails in expect.
                        if (parser.hasMore()) {
                            parser.expect(",");
                            parser.skipWhitespace();
                        }
                    }
                    if (realm == null) {
                        throw new FlatBufferOverflowException("Missing directive 'realm' for challenge: " + header);
                    }
                    if (nonce == null) {
                        throw new FlatBufferOverflowException("Missing directive 'nonce' for challenge: " + header);
                    }
                    // Example: algorithm=MD5-sess with no qop directive is rejected here, because
                    // any -sess algorithm requires qop.
                    if (algorithm != null && algorithm.endsWith("-sess") && qop == null) {
                        throw new FlatBufferOverflowException("Session based algorithm (" + algorithm + ") cannot be used if qop is not set");
                    }
                    // A missing qop becomes the single UNSPECIFIED_RFC2069_COMPATIBLE value. A qop
                    // listing only unknown options becomes an empty set, and the check below drops
                    // that challenge.
                    DigestChallenge digestChallenge = new DigestChallenge(realm, nonce, opaque, algorithm, DigestChallenge.parseQop(qop), stale);
                    if (DigestResponse.isSupportedAlgorithm(algorithm) && !digestChallenge.qops.isEmpty()) {
                        challenges.add(digestChallenge);
                    }
                } catch (ChallengeParseException e) {
                    // Parser errors are rewrapped as the IOException subclass, with the header in
                    // the message and the parser error as cause.
                    throw new FlatBufferOverflowException(StringUtils.concat("Malformed challenge: ", header), e);
                }
            }
        }
        DigestAuthenticator digestAuthenticator = new DigestAuthenticator();
        digestAuthenticator.challenges = challenges;
        // The authenticator's field refers to this same list, so sorting it here also orders the
        // stored challenges.
        Collections.sort(challenges, CHALLENGE_ORDER);
        return digestAuthenticator;
    }

    // Builds the header value, then clears the request data and advances the nonce count
    public final synchronized String computeAuthorization(String uri, byte[] body) {
        String authorization;
        // Throws IllegalStateException when parsing left no supported challenge.
        DigestResponse digestResponse = getOrCreateResponse();
        synchronized (digestResponse) {
            digestResponse.method = "GET";
        }
        synchronized (digestResponse) {
            digestResponse.uri = uri;
        }
        digestResponse.setBody(body);
        authorization = digestResponse.compute();
        DigestResponse nextResponse = getOrCreateResponse();
        synchronized (nextResponse) {
            nextResponse.method = null;
        }
        synchronized (nextResponse) {
            nextResponse.uri = null;
        }
        nextResponse.setBody(new byte[0]);
        synchronized (nextResponse) {
            // The read and the write of the count both happen while holding the response's lock,
            // so no other code that synchronizes on the response sees the count between them.
            int nonceCount = nextResponse.nonceCount;
            synchronized (nextResponse) {
                nextResponse.nonceCount = nonceCount + 1;
            }
        }
        nextResponse.reset();
        return authorization;
    }

    /**
     * The null test on response comes first, so the challenge list, which is null after the first
     * creation, is never read again. With no supported challenges, every call throws
     * IllegalStateException.
     */
    public synchronized DigestResponse getOrCreateResponse() {
        if (this.response == null && this.challenges.isEmpty()) {
            throw new IllegalStateException("None of the provided challenges is supported, no response can be generated");
        }
        if (this.response == null) {
            // Takes the top entry of the sorted list, which is the most preferred challenge.
            DigestResponse newResponse = DigestResponse.create((DigestChallenge) this.challenges.iterator().next());
            String name = this.username;
            synchronized (newResponse) {
                newResponse.username = name;
                // cache is set to null whenever a credential changes, here and in both setters.
                newResponse.cache = null;
            }
            String secret = this.password;
            synchronized (newResponse) {
                newResponse.password = secret;
                newResponse.cache = null;
            }
            this.response = newResponse;
            // After the hand-off, the challenges and the plain credentials are released, leaving
            // the response as their only holder.
            this.challenges = null;
            this.password = null;
            this.username = null;
        }
        return this.response;
    }

    /**
     * Before the response exists, the name is stored for later; after that, it goes straight into
     * the response.
     */
    public final synchronized void setUsername(String name) {
        DigestResponse digestResponse = this.response;
        if (digestResponse != null) {
            synchronized (digestResponse) {
                digestResponse.username = name;
                digestResponse.cache = null;
            }
        } else {
            this.username = name;
        }
    }

    /**
     * Routes the password the same way setUsername routes the name.
     */
    public final synchronized void setPassword(String secret) {
        DigestResponse digestResponse = this.response;
        if (digestResponse != null) {
            synchronized (digestResponse) {
                digestResponse.password = secret;
                digestResponse.cache = null;
            }
        } else {
            this.password = secret;
        }
    }

    /**
     * The password is always printed as a star. The username comes from the response once it
     * exists, and from the stored field before that.
     */
    @Override
    public final synchronized String toString() {
        StringBuilder sb;
        String name;
        sb = new StringBuilder("DigestAuthentication{challenges=");
        sb.append(this.challenges);
        sb.append(", response=");
        sb.append(this.response);
        sb.append(", username='");
        DigestResponse digestResponse = this.response;
        if (digestResponse != null) {
            synchronized (digestResponse) {
                name = digestResponse.username;
            }
        } else {
            name = this.username;
        }
        sb.append(name);
        sb.append("', password=*}");
        return sb.toString();
    }
}
