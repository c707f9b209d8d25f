/*
 * Stand-in for the app's cloud service: the rules and the state that the app's calls change
 * (accounts, tokens, sites, devices and their settings, events and clips, automations, scenes,
 * schedules, plans and subscriptions, promotions, photos, the Welbenor service). CloudServer.java
 * carries it over HTTPS. Request and response members are the JSON names of the app's model
 * classes (com.drarano.uaprepository.model). Nothing is paid for here: a purchase, trial or
 * promotion plan is never granted; only a test's own call (grantSubscription) adds a plan.
 * No mail is sent either: the activation link that sign-up would mail is logged instead
 * (activationLink gives it to a test).
 */
package cloud;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Cloud {

    /** An error answer, in the {"error": {type, code, message, timestamp}} shape the app reads. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        ApiError(int status, int code, String message) {
            this(status, code, "request", message);
        }

        ApiError(int status, int code, String type, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.type = type;
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", CloudServer.toJson(value));
        }
    }

    // Server error codes, as the app's handlers read them
    static final int TIMESTAMP = 10;          // timestamp out of range: the error carries the server's time
    static final int WRONG_PASSWORD = 13;
    static final int TOKEN_INVALID = 14;      // the app renews its token or signs out
    static final int ACCOUNT_EXISTS = 15;
    static final int NO_ACCOUNT = 16;
    static final int NOT_FOUND = 18;
    static final int BAD_SIGNATURE = 11;
    static final int BAD_CLIENT = 12;
    static final int NOT_PAID = 180;          // a plan or purchase the account does not have
    static final int NO_OFFER = 91;
    static final int TWO_FACTOR = 160;        // sign-in needs a second factor: the session is in the headers
    static final int SESSION_GONE = 162;      // the two-factor session expired or was denied
    static final int COOLDOWN = 163;          // a new code was asked for too soon
    static final int WRONG_CODE = 164;

    static final long SIGNATURE_WINDOW = 300;

    final String site;
    private final Properties secret;
    private final SecureRandom random = new SecureRandom();
    /** Seconds an access token lives (a test may shorten it). */
    public volatile long tokenLifetime = 7200;

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Token> tokens = new ConcurrentHashMap<>();
    /** Devices known to the cloud (they register themselves during setup), by solsalix id. */
    final Map<String, Map<String, Object>> registered = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> nvrSessions = new ConcurrentHashMap<>();
    /** Two-factor sign-in sessions, by session id. */
    final Map<String, Map<String, Object>> twoFactor = new ConcurrentHashMap<>();
    /** The sign-in providers' tokens: service and account e-mail, by token (providerToken). */
    final Map<String, String[]> providerTokens = new ConcurrentHashMap<>();
    private final Map<String, Function<Call, Object>> routes = new LinkedHashMap<>();

    static final class Token {
        final String value;
        final String kind;           // access, refresh, app, sub
        final String email;          // null for an app token
        final long expiresAt;
        String client = "";          // the uc_id it was issued to

        Token(String value, String kind, String email, long expiresAt) {
            this.value = value;
            this.kind = kind;
            this.email = email;
            this.expiresAt = expiresAt;
        }
    }

    /** An account and everything stored for it. */
    static final class Account {
        final String email;
        String passwordMd5;
        boolean verified;
        final String activationCode;
        final Map<String, Object> info = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> clients = new LinkedHashMap<>();
        final List<Map<String, Object>> services = new ArrayList<>();
        final List<Map<String, Object>> subscriptions = new ArrayList<>();
        final List<Map<String, Object>> events = new ArrayList<>();
        final List<Map<String, Object>> eventMeta = new ArrayList<>();
        final List<Map<String, Object>> favorites = new ArrayList<>();
        final Map<String, Map<String, Object>> photos = new LinkedHashMap<>();
        final Map<String, byte[]> photoFiles = new LinkedHashMap<>();
        final List<Map<String, Object>> alarms = new ArrayList<>();
        Map<String, Object> schedule = doc("scenes", new ArrayList<>(), "version", 0L);
        Map<String, Object> policy = doc("scenes", new ArrayList<>(), "version", 0L, "name", "");
        Map<String, Object> welbenor = doc();
        Map<String, Object> alexa;
        boolean geofencingActive;
        long lastFavoriteId;
        long lastPhotoIndex;

        Account(String email, String code) {
            this.email = email;
            this.activationCode = code;
        }
    }

    /** The request as the rules see it. */
    static final class Call {
        final CloudServer.Call http;
        Token token;

        Call(CloudServer.Call http) {
            this.http = http;
        }

        String q(String key) {
            return http.q(key);
        }

        Map<String, Object> data() {
            return normalize(http.data());
        }

        List<Map<String, Object>> dataList() {
            List<Map<String, Object>> list = http.dataList();
            list.replaceAll(Cloud::normalize);
            return list;
        }
    }

    Cloud(String site, Properties secret) {
        this.site = site;
        this.secret = secret;
        routes();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> doc(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> wrap(Object data) {
        return doc("data", data);
    }

    /** JSON numbers arrive as doubles; whole ones are kept as longs so that they go back out as integers. */
    @SuppressWarnings("unchecked")
    static <T> T normalize(T value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && !Double.isInfinite((Double) value)) {
            return (T) (Long) ((Double) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> m.put(k, normalize(v)));
            return (T) m;
        }
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) value) l.add(normalize(o));
            return (T) l;
        }
        return value;
    }

    /** The device ids of a plan request: a list, or one id. */
    static List<String> ids(Map<String, Object> req) {
        Object v = req.get("solsalix_id");
        List<String> out = new ArrayList<>();
        if (v instanceof List) for (Object id : (List<Object>) v) out.add(String.valueOf(id));
        else out.add(str(req, "solsalix_id"));
        return out;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v instanceof Long || v instanceof Boolean ? String.valueOf(v) : v.toString();
    }

    static long num(Map<String, Object> m, String key, long otherwise) {
        Object v = m.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? otherwise : Long.parseLong(v.toString());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        return String.format("%040x", new BigInteger(1, b));
    }

    Token issue(String kind, String email, long lifetime) {
        Token t = new Token(newToken(), kind, email, now() + lifetime);
        tokens.put(t.value, t);
        return t;
    }

    /** One call at a time: the state is plain collections. */
    synchronized Reply answer(CloudServer.Call http) {
        Call c = new Call(http);
        Function<Call, Object> route = routes.get(http.method + " " + (http.path.startsWith("/me/nvr/list/video/") ? "/me/nvr/list/video/" : http.path));
        if (route == null && http.method.equals("GET")) {
            if (http.path.equals("/") || http.path.isEmpty()) {
                // the sign-in redirect target: the app reads the tokens from this URL's query
                return new Reply(200, "text/plain", "signed in".getBytes(StandardCharsets.UTF_8));
            }
            if (http.path.startsWith("/help/")) {   // the catalogue's web pages (web_pages): a plain page named after its key, in the language asked
                return page(http.path.substring(6).replace('_', ' '), "Help page, language " + c.q("lang").replaceAll("[^A-Za-z-]", "") + ".");
            }
            byte[] file = CloudServer.cdnFile(http.path.substring(http.path.lastIndexOf('/') + 1));
            if (file != null) return new Reply(200, "application/json; charset=utf-8", file);
        }
        if (route == null) throw new ApiError(404, 404, "no such endpoint: " + http.method + " " + http.path);
        Object out = route.apply(c);
        if (out instanceof Reply) return (Reply) out;
        if (out instanceof String) return new Reply(200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
        return Reply.json(200, out);
    }

    private void on(String route, Function<Call, Object> handler) {
        routes.put(route, handler);
    }

    /** The signed-in account of the call's access token. */
    Account user(Call c) {
        Token t = tokens.get(c.q("access_token"));
        if (t == null || t.email == null || !(t.kind.equals("access") || t.kind.equals("sub")) || t.expiresAt <= now()) {
            throw new ApiError(400, TOKEN_INVALID, "access token is invalid or expired");
        }
        Account a = accounts.get(t.email);
        if (a == null) throw new ApiError(400, TOKEN_INVALID, "account is gone");
        c.token = t;
        return a;
    }

    /**
     * Checks a signed call: its client id, its timestamp and its sig, the MD5 of the path and the
     * query before "&sig=" followed by the client's signing key.
     */
    void signed(Call c) {
        String client = c.http.query.containsKey("sub_client_id") ? c.q("sub_client_id") : c.q("client_id");
        if (!client.equals(secret.getProperty("android_client_id")) && !client.equals(secret.getProperty("portal_client_id"))) {
            throw new ApiError(400, BAD_CLIENT, "unknown client");
        }
        String raw = c.http.rawQuery == null ? "" : c.http.rawQuery;
        int at = raw.indexOf("&sig=");
        String sig = c.q("sig");
        if (at < 0 || !md5(c.http.path + "?" + raw.substring(0, at) + secret.getProperty("android_privilege_key")).equals(sig)) {
            throw new ApiError(400, BAD_SIGNATURE, "bad signature");
        }
        long ts = num(new LinkedHashMap<>(c.http.query), "timestamp", 0);
        if (Math.abs(now() - ts) > SIGNATURE_WINDOW) {
            throw new ApiError(400, TIMESTAMP, "timestamp out of range");
        }
    }

    private Map<String, Object> tokenReply(String email, boolean withRefresh) {
        return tokenReply(email, withRefresh, "");
    }

    private Map<String, Object> tokenReply(String email, boolean withRefresh, String client) {
        Token access = issue("access", email, tokenLifetime);
        access.client = client;
        Map<String, Object> m = doc("access_token", access.value, "expires_in", tokenLifetime);
        if (withRefresh) {
            Token refresh = issue("refresh", email, 30L * 86400);
            refresh.client = client;
            m.put("refresh_token", refresh.value);
        }
        return m;
    }

    /** The redirect of a sign-in to the call's redirect_uri, the tokens in its query, as the app reads them from the final URL. */
    private Reply signedIn(Account a, Call c) {
        Map<String, Object> t = tokenReply(a.email, true, c.q("uc_id"));
        String location = c.q("redirect_uri") + "?access_token=" + t.get("access_token") + "&refresh_token=" + t.get("refresh_token")
                + "&expires_in=" + tokenLifetime + "&email_verified=" + (a.verified ? 1 : 0) + "&account_expired=0&api_site=" + site + "/";
        Reply reply = new Reply(302, "text/plain", new byte[0]);
        reply.headers.put("Location", location);
        return reply;
    }

    /**
     * The token that a sign-in provider (service: google, facebook or apple) hands the app for its account EMAIL
     * (the host's provider page signs in with it); connect_sdk asks the provider, here this map, whose token it is.
     */
    public synchronized String providerToken(String service, String email) {
        String token = newToken();
        providerTokens.put(token, new String[] {service, email});
        return token;
    }

    /** Sign-up's account (req: the sign-up form's fields). */
    synchronized Account signUp(String email, Map<String, Object> req) {
        Account a = new Account(email, newToken());
        if (accounts.putIfAbsent(email, a) != null) throw new ApiError(400, ACCOUNT_EXISTS, "account already exists");
        a.passwordMd5 = md5(str(req, "password"));
        a.info.putAll(doc("email", email, "first_name", str(req, "first_name"), "last_name", str(req, "last_name"),
                "language", str(req, "language"), "receive_news", Boolean.TRUE.equals(req.get("receive_news")),
                "age_claim", !Boolean.FALSE.equals(req.get("age_claim")), "uc_id", str(req, "uc_id"),
                "created_via", "app", "uap_v2_migrated", 1, "tos_agree", true, "privacy_policy_agree", true, "country", "",
                "contact_info", doc("country", "", "city", "", "location", "")));   // blank until the account's update sets it
        return a;
    }

    /** The link that the activation mail would carry (no mail is sent here). */
    public synchronized String activationLink(String email) {
        Account a = accounts.get(email);
        return a == null ? null : "https://" + site + "/me/user/activate?code=" + a.activationCode;
    }

    /** The latest sign-in code that the mail to this address would carry (logged here), or null. */
    public synchronized String signInCode(String email) {
        return twoFactor.values().stream().filter(s -> email.equals(s.get("email"))).max((x, y) -> Long.compare(num(x, "sent_at", 0), num(y, "sent_at", 0)))
                .map(s -> (String) s.get("code")).orElse(null);
    }

    /** A test's own call: the account gets a paid plan of products.json (nothing else ever grants one); returns its subs_uid. */
    @SuppressWarnings("unchecked")
    public synchronized String grantSubscription(String email, String productCode, long expiresAt) {
        Map<String, Object> product = ((List<Map<String, Object>>) catalogue("products.json")).stream()
                .filter(p -> productCode.equals(p.get("code"))).findFirst().orElseThrow();
        Account a = accounts.get(email);
        String uid = newToken();
        a.subscriptions.add(doc("id", (long) a.subscriptions.size() + 1, "subs_uid", uid, "devices", new ArrayList<>(),
                "name", product.get("name"), "plan", productCode, "type", 1L, "settings", product.get("settings"),
                "start_date", now(), "expire_date", expiresAt, "sku_type", product.get("type"), "sku_code", productCode,
                "external_code", product.get("external_code"), "is_trial", 0L));
        return uid;
    }

    /**
     * Binds a registered device to the account, as its setup's device/add does. The device runs as a
     * device stand-in (stubs/devices), whose address and token the device info hands out; it reports
     * its own model as its unit (uid 0), with that unit's setting and status types. A gen 1 camera
     * runs devices.Gen1Camera instead, its tunnel server and its LAN address.
     */
    synchronized Map<String, Object> bind(Account a, String id) {
        Map<String, Object> d = new LinkedHashMap<>(registered.get(id));
        d.putAll(doc("verified", true, "online", true, "activate_date", day(System.currentTimeMillis(), 0), "meta_info", "",
                "units", List.of(doc("uid", 0L, "model", d.get("device_model")))));
        if (num(d, "gen", 2) == 2) {   // a gen 1 camera has no device agent: the app reaches it over its tunnel
            devices.DeviceStandIn dev;
            try {
                dev = devices.DeviceStandIn.start(str(d, "mac"), str(d, "device_model"));
                d.put("local_liveview", dev.localLiveView());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            d.putAll(doc("da_url", dev.daUrl(), "device_token", dev.token,
                    "units", List.of(doc("uid", 0L, "model", d.get("device_model"), "setting", dev.settingTypes(), "status", dev.statusTypes()))));
        } else {   // its tunnel server (signal_addr) and the camera on the LAN are its gen 1 stand-in
            try {
                devices.Gen1Camera camera = devices.Gen1Camera.running(str(d, "mac"));   // one set up from the LAN runs already
                if (camera == null) camera = devices.Gen1Camera.start(str(d, "mac"));
                String at = camera.address;
                d.putAll(doc("signal_addr", at, "private_ip", at.substring(0, at.indexOf(':')), "private_port", at.substring(at.indexOf(':') + 1),
                        "auth_key", newToken(), "password", camera.password));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        a.devices.put(id, d);
        return d;
    }

    /** A device that has registered itself with the cloud (as a camera does during setup). */
    public synchronized void registerDevice(String solsalixId, String mac, String model, String name) {
        registered.put(solsalixId, doc("solsalix_id", solsalixId, "mac", mac, "device_model", model, "device_name", name, "fw_uptodate", true,
                "public_ip", "", "public_port", "0", "private_ip", "", "private_port", "0"));   // no device runs here: no address
        registered.get(solsalixId).putAll(firmware(model));
    }

    /** The firmware a device of the model runs and the latest the cloud offers for it: the same, unless
     *  -Dcloud.firmware=MODEL=VERSION,... names a newer release of that model's (its devices are then out of date). */
    private static Map<String, Object> firmware(String model) {
        Map<String, Object> fw = new LinkedHashMap<>(devices.DeviceStandIn.firmware(model));
        String latest = str(fw, "fw_ver");
        for (String kv : System.getProperty("cloud.firmware", "").split(",")) if (kv.startsWith(model + "=")) latest = kv.substring(model.length() + 1);
        fw.putAll(doc("fw_latest", latest, "agent_latest", fw.get("agent_ver"), "fw_uptodate", latest.equals(fw.get("fw_ver"))));
        return fw;
    }

    /** A device installed the latest firmware the cloud offered (its manual upgrade) and reports the version it runs now. */
    public synchronized void upgraded(String mac) {
        List<Map<String, Object>> records = new ArrayList<>(registered.values());
        for (Account a : accounts.values()) records.addAll(a.devices.values());
        for (Map<String, Object> d : records) if (str(d, "mac").equals(mac)) d.putAll(doc("fw_ver", d.get("fw_latest"), "fw_uptodate", true));
    }

    /** A gen 1 camera that registered itself from the network it joined (its register flag, set over DCP), with its hardware version and the session that its account bind names. */
    public synchronized void registerGen1(String solsalixId, String mac, String model, String hwVer, String session) {
        registerDevice(solsalixId, mac, model, model);
        registered.get(solsalixId).putAll(doc("gen", 1L, "hw_ver", hwVer, "session_id", session));
    }

    /** A device that registered itself from the network it joined, with its address there (a camera set up over Bluetooth). */
    public synchronized void registerDevice(String solsalixId, String mac, String model, String name, String ip, int port) {
        registerDevice(solsalixId, mac, model, name);
        registered.get(solsalixId).putAll(doc("private_ip", ip, "private_port", String.valueOf(port)));
    }

    /** A sub-device that joined a bound hub in its pairing mode: the hub's next unit, of the sub-device's model; returns the hub's solsalix id (null: no such hub). */
    @SuppressWarnings("unchecked")
    public synchronized String addUnit(String mac, String model) {
        for (Account a : accounts.values()) {
            for (Map.Entry<String, Map<String, Object>> d : a.devices.entrySet()) {
                if (!str(d.getValue(), "mac").equals(mac)) continue;
                List<Object> units = new ArrayList<>((List<Object>) d.getValue().get("units"));
                units.add(doc("uid", (long) units.size(), "model", model, "sub_id", mac, "setting", List.of(), "status", List.of()));   // reached through the hub's address
                d.getValue().put("units", units);
                return d.getKey();
            }
        }
        return null;
    }

    /** An event that a bound device reported (type: motion, sound, ...; its eid the type's event code), named by the device, with its clip: a cloud recording (action 22, stream type 2) under the account's latest plan. */
    public synchronized void addEvent(String email, String solsalixId, long timestamp, String type) {
        Account a = accounts.get(email);
        Map<String, Object> device = owned(a, solsalixId);
        Object model = device.get("device_model");
        long eid = Map.of("motion", 256L, "sound", 512L).getOrDefault(type, 0L);   // the codes the recording timeline draws
        a.events.add(doc("solsalix_id", solsalixId, "model", model, "eid", eid, "timestamp", timestamp,
                "type", type, "meta", doc("name", device.get("device_name"), "uid", 0L, "idx", 0L), "act", List.of(doc("solsalix_id", solsalixId, "timestamp", timestamp, "model", model,
                        "action", doc("type", 22L, "uid", 0L, "idx", 0L, "name", type, "metadata", doc("stream_type", 2L)), "clip_state", 1L,
                        "subs_uid", a.subscriptions.isEmpty() ? "" : a.subscriptions.get(a.subscriptions.size() - 1).get("subs_uid")))));
        devices.DeviceStandIn camera = devices.DeviceStandIn.running(owned(a, solsalixId).get("mac"));   // and recorded it on its card
        if (camera != null) camera.record(solsalixId, timestamp, type);
        else devices.Gen1Camera.record(str(device, "mac"), timestamp, type);   // a gen 1 camera's card
    }

    /** The day of an event time (milliseconds, as the app's event calls give them) at a UTC offset in hours. */
    private static String day(long ts, double utcOffsetHours) {
        return Instant.ofEpochMilli(ts).atOffset(ZoneOffset.ofTotalSeconds((int) Math.round(utcOffsetHours * 3600))).toLocalDate().toString();
    }

    private Map<String, Object> owned(Account a, String solsalixId) {
        Map<String, Object> d = a.devices.get(solsalixId);
        if (d == null) throw new ApiError(400, NOT_FOUND, "no such device on this account");
        return d;
    }

    private Map<String, Object> subscription(Account a, String subsUid) {
        for (Map<String, Object> s : a.subscriptions) if (subsUid.equals(s.get("subs_uid"))) return s;
        throw new ApiError(400, NOT_PAID, "no such subscription");
    }

    @SuppressWarnings("unchecked")
    private void routes() {
        // --- sites and tokens (Remote, SiteApi) ---
        on("GET /service/req_src", c -> {
            signed(c);
            return doc("data", site);
        });
        on("GET /oauth/access_token", c -> {
            signed(c);
            switch (c.q("grant_type")) {
                case "app_credential":
                    Token t = issue("app", null, tokenLifetime);
                    return doc("access_token", t.value, "expires_in", tokenLifetime);
                case "refresh_token":
                    Token r = tokens.get(c.q("code"));
                    if (r == null || !r.kind.equals("refresh") || r.expiresAt <= now()) {
                        throw new ApiError(400, TOKEN_INVALID, "refresh token is invalid or expired");
                    }
                    Map<String, Object> m = tokenReply(r.email, false, r.client);
                    m.put("refresh_token", r.value);
                    return m;
                default:
                    Token code = tokens.remove(c.q("code"));
                    if (code == null || !code.kind.equals("code") || code.expiresAt <= now()) {
                        throw new ApiError(400, TOKEN_INVALID, "authorization code is invalid or expired");
                    }
                    return tokenReply(code.email, true, code.client);
            }
        });
        on("GET /oauth/authorize2", c -> {
            signed(c);
            Account a = accounts.get(c.q("user_name"));
            if (a == null) throw new ApiError(400, NO_ACCOUNT, "no such account");
            if (!a.passwordMd5.equals(c.q("password"))) throw new ApiError(400, WRONG_PASSWORD, "wrong password");
            boolean approvedBefore = a.clients.values().stream().anyMatch(m -> num(m, "state", 0) == 1);
            Map<String, Object> client = a.clients.computeIfAbsent(c.q("uc_id"), k -> doc("uc_id", k, "name", c.q("uc_name"),
                    "state", Boolean.TRUE.equals(a.info.get("2fa")) ? 0L : 1L,
                    "clients", List.of(doc("client_type", "android", "client_name", c.q("uc_name")))));
            client.put("last_access_time", now());
            if (Boolean.TRUE.equals(a.info.get("2fa")) && num(client, "state", 0) != 1) throw twoFactor(a, c.q("uc_id"), approvedBefore);
            return signedIn(a, c);
        });
        on("GET /oauth/revoke", c -> {
            tokens.remove(c.q("access_token"));
            return "{}";
        });
        on("GET /oauth/sub_access_token_v2", c -> {
            signed(c);
            Account a = user(c);
            Token t = issue("sub", a.email, 172800);
            return doc("access_token", t.value, "expires_in", 172800L);
        });
        on("POST /oauth/sub_code", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            Token code = issue("code", a.email, 600);
            return wrap(doc("code", code.value, "expires_in", 600L, "state", str(req, "state")));
        });
        // a provider's sign-in (Google, Facebook, Apple): the account of the provider's token, made with policy=create when new
        on("GET /oauth/connect_sdk", c -> {
            Token app = tokens.get(c.q("access_token"));
            if (app == null || !app.kind.equals("app") || app.expiresAt <= now()) throw new ApiError(400, TOKEN_INVALID, "app token is invalid");
            String[] holder = providerTokens.get(c.q("service_token"));
            if (holder == null || !holder[0].equals(c.q("service"))) throw new ApiError(400, TOKEN_INVALID, "the provider knows no such token");
            Account a = accounts.get(holder[1]);
            if (a == null && !c.q("policy").equals("create")) throw new ApiError(400, NO_ACCOUNT, "no such account");
            if (a == null) {   // no password: it signs in through its provider only; its terms are not accepted yet
                a = signUp(holder[1], doc("password", newToken()));
                a.info.putAll(doc("created_via", holder[0], "tos_agree", false, "privacy_policy_agree", false));
                a.verified = true;
            }
            a.clients.computeIfAbsent(c.q("uc_id"), k -> doc("uc_id", k, "name", "", "state", 1L,
                    "clients", List.of(doc("client_type", "android", "client_name", "")))).put("last_access_time", now());
            return signedIn(a, c);
        });
        on("GET /info/site", c -> {
            user(c);
            String dcd, stun;   // the device stand-ins' meeting point; the relay to the cameras' streams
            try {
                dcd = devices.DeviceStandIn.dcdUrl();
                stun = "stun://127.0.0.1:" + devices.CameraStream.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return wrap(doc("target_site", site, "api_site", site + "/", "dcd_ca", dcd, "dcd_da", dcd, "sas_stun", stun));
        });

        // --- account ---
        on("POST /me/user/add", c -> {
            Token app = tokens.get(c.q("access_token"));
            if (app == null || !app.kind.equals("app") || app.expiresAt <= now()) throw new ApiError(400, TOKEN_INVALID, "app token is invalid");
            Map<String, Object> req = c.data();
            String email = str(req, "email").trim();
            if (email.isEmpty() || str(req, "password").isEmpty()) throw new ApiError(400, 2, "email and password are required");
            signUp(email, req);
            System.out.println("cloud stand-in: activation mail for " + email + ": " + activationLink(email));
            return wrap(tokenReply(email, true));
        });
        on("GET /me/user/activate", c -> {
            for (Account a : accounts.values()) {
                if (a.activationCode.equals(c.q("code"))) {
                    a.verified = true;
                    return "email address verified";
                }
            }
            throw new ApiError(400, NOT_FOUND, "no such activation code");
        });
        // the forgot-password web page (ForgotPasswordFragment shows it): the reset link it would mail is logged
        on("GET /me/user/forgot_pwd", c -> page("Reset password", "<form method=post>Email <input name=email> <button>Send</button></form>"));
        on("POST /me/user/forgot_pwd", c -> {
            Account a = accounts.get(form(c).getOrDefault("email", ""));
            if (a != null) {
                Token reset = issue("reset", a.email, 3600);
                System.out.println("cloud stand-in: password reset mail for " + a.email + ": https://" + site + "/me/user/reset_pwd?code=" + reset.value);
            }
            return page("Reset password", "If the address has an account, a reset link was mailed to it.");
        });
        on("GET /me/user/reset_pwd", c -> page("New password", "<form method=post><input type=hidden name=code value=" + c.q("code").replaceAll("[^0-9a-f]", "")
                + "> New password <input type=password name=password> <button>Save</button></form>"));
        on("POST /me/user/reset_pwd", c -> {
            Map<String, String> f = form(c);
            Token reset = tokens.remove(f.getOrDefault("code", ""));
            if (reset == null || !reset.kind.equals("reset") || reset.expiresAt <= now() || f.getOrDefault("password", "").isEmpty()) {
                return page("New password", "This link is no longer valid.");
            }
            accounts.get(reset.email).passwordMd5 = md5(f.get("password"));
            return page("New password", "Your password was changed.");
        });
        on("GET /me/user/activate_email", c -> {
            Account a = user(c);
            System.out.println("cloud stand-in: activation mail for " + a.email + ": " + activationLink(a.email));
            return "{}";
        });
        on("POST /me/user/change_password", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            if (!a.passwordMd5.equals(str(req, "password"))) throw new ApiError(400, WRONG_PASSWORD, "wrong password");
            a.passwordMd5 = md5(str(req, "new_password"));
            return "{}";
        });
        on("GET /me/user/info", c -> wrap(info(user(c), c)));
        on("POST /me/user/update", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            req.remove("email");
            req.remove("password");
            req.remove("email_verified");
            a.info.putAll(req);
            return wrap(info(a, c));
        });
        on("GET /me/user/services", c -> wrap(doc("services", user(c).services)));
        on("POST /me/user/services", c -> {
            Account a = user(c);
            List<Object> posted = (List<Object>) normalize(c.http.data().get("services"));
            if (posted != null) {
                for (Object s : posted) {
                    for (Object d : (List<Object>) ((Map<String, Object>) s).getOrDefault("devices", List.of())) {
                        Map<String, Object> dev = (Map<String, Object>) d;
                        a.services.removeIf(o -> ((List<Map<String, Object>>) o.get("devices")).stream()
                                .anyMatch(x -> str(x, "token").equals(str(dev, "token"))));
                        a.services.add(doc("name", "push", "devices", List.of(dev)));
                    }
                }
            }
            return wrap(doc("services", a.services));
        });

        // --- trusted clients, two-factor, geofencing ---
        on("GET /me/userclient/list", c -> {
            Account a = user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> cl : a.clients.values()) {
                Map<String, Object> m = new LinkedHashMap<>(cl);
                m.put("is_self", m.get("uc_id").equals(c.token.client));
                list.add(m);
            }
            long approved = list.stream().filter(m -> num(m, "state", 0) == 1).count();
            return doc("data", list, "uc_approve_limit", 10L, "uc_approved", approved);
        });
        on("POST /me/userclient/approve", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            Map<String, Object> cl = a.clients.get(str(req, "uc_id"));
            if (cl == null) throw new ApiError(400, NOT_FOUND, "no such client");
            Map<String, Object> session = twoFactor.get(str(req, "2fa_session_id"));
            if (session != null && session.get("email").equals(a.email) && session.get("uc_id").equals(str(req, "uc_id"))) {
                session.put("state", num(req, "state", 0));
            }
            cl.put("state", num(req, "state", 0));
            return doc("state", num(req, "state", 0));
        });
        on("POST /me/userclient/check_approval", c -> {
            signed(c);
            Map<String, Object> session = session(str(c.data(), "2fa_session_id"));
            long state = num(session, "state", 0);
            if (state < 0) throw new ApiError(400, SESSION_GONE, "sign-in was denied");
            return state == 0 ? doc("code", "", "access_token", "", "expires_in", 0L) : passed(session);
        });
        on("POST /me/userclient/auth_verify", c -> {
            signed(c);
            Map<String, Object> req = c.data();
            Map<String, Object> session = session(str(req, "2fa_session_id"));
            if (!str(session, "code").equals(str(req, "auth_code"))) throw new ApiError(400, WRONG_CODE, "wrong code");
            accounts.get(str(session, "email")).clients.get(str(session, "uc_id")).put("state", 1L);
            return passed(session);
        });
        on("POST /me/userclient/auth_regen", c -> {
            signed(c);
            Map<String, Object> req = c.data();
            Map<String, Object> session = session(str(req, "2fa_session_id"));
            if (now() - num(session, "sent_at", 0) < 60) throw new ApiError(400, COOLDOWN, "a code was sent less than a minute ago");
            sendCode(session);
            return wrap(doc("expires_at", session.get("expires_at"), "2fa_session_id", session.get("id"), "uc_id", session.get("uc_id")));
        });
        on("POST /me/userclient/revoke", c -> {
            Account a = user(c);
            if (a.clients.remove(str(c.data(), "uc_id")) == null) throw new ApiError(400, NOT_FOUND, "no such client");
            return "{}";
        });
        on("POST /me/userclient/update", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            Map<String, Object> geo = (Map<String, Object>) req.getOrDefault("geofencing", doc());
            if (geo.containsKey("active")) a.geofencingActive = Boolean.TRUE.equals(geo.get("active"));
            Map<String, Object> cl = a.clients.get(str(req, "ucid"));
            if (cl != null) ((Map<String, Object>) cl.computeIfAbsent("geofencing", k -> doc())).putAll(geo);   // what the request does not carry stays
            return wrap(req);
        });
        on("GET /me/userclient/geofencing/list", c -> {
            Account a = user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> cl : a.clients.values()) {
                Map<String, Object> geo = (Map<String, Object>) cl.get("geofencing");
                if (geo != null && Boolean.TRUE.equals(geo.get("active"))) {
                    list.add(doc("uc_id", cl.get("uc_id"), "uc_name", cl.get("name"), "last_trigger_time", cl.getOrDefault("last_trigger_time", 0L),
                            "state", num(geo, "state", 0)));
                }
            }
            return wrap(doc("active", a.geofencingActive, "list", list));
        });

        // --- devices ---
        on("GET /me/device/list", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : user(c).devices.values()) {
                list.add(doc("mac", d.get("mac"), "solsalix_id", d.get("solsalix_id"), "device_model", d.get("device_model"),
                        "device_name", d.get("device_name"), "hw_ver", d.getOrDefault("hw_ver", ""), "online", d.getOrDefault("online", false),
                        "gen", d.getOrDefault("gen", 2L), "hw_features", d.getOrDefault("hw_features", List.of()), "free_offer", 0L));
            }
            return wrap(list);
        });
        on("POST /me/device/info", c -> {
            Account a = user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : c.dataList()) {
                Map<String, Object> d = owned(a, str(r, "solsalix_id"));
                devices.DeviceStandIn dev = devices.DeviceStandIn.running(d.get("mac"));
                if (dev != null) d.put("auto_tz", dev.autoTimezone());   // as the device tells it
                list.add(d);
            }
            return wrap(list);
        });
        on("POST /me/device/add", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            String id = str(req, "solsalix_id");
            Map<String, Object> known = registered.get(id);
            if (known == null || !str(known, "mac").equalsIgnoreCase(str(req, "mac")) || known.containsKey("session_id") && !known.get("session_id").equals(req.get("session_id"))) {
                throw new ApiError(400, NOT_FOUND, "the device has not registered with the cloud");
            }
            for (Account other : accounts.values()) {
                if (other != a && other.devices.containsKey(id)) throw new ApiError(400, 17, "the device belongs to another account");
            }
            Map<String, Object> d = bind(a, id);
            return doc("mac", d.get("mac"), "solsalix_id", id, "device_model", d.get("device_model"));
        });
        on("POST /me/device/unbind", c -> {
            Account a = user(c);
            String last = "";
            for (Map<String, Object> r : c.dataList()) {
                last = str(r, "solsalix_id");
                owned(a, last);
                a.devices.remove(last);
                for (Map<String, Object> s : a.subscriptions) ((List<Object>) s.get("devices")).remove(last);
            }
            return doc("solsalix_id", last);
        });
        on("POST /me/device/update", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            Map<String, Object> d = owned(a, str(req, "solsalix_id"));
            if (req.get("device_name") != null) d.put("device_name", req.get("device_name"));
            if (req.get("olson_tz") != null) d.put("olson_tz", req.get("olson_tz"));
            if (req.get("meta_info") != null) d.put("meta_info", req.get("meta_info"));
            if (Boolean.TRUE.equals(req.get("force_unverify"))) d.put("verified", false);
            return wrap(doc("result", "success"));
        });
        on("POST /me/device/fw_upgrade", c -> {
            Map<String, Object> d = owned(user(c), str(c.data(), "solsalix_id"));
            // an up-to-date camera has nothing to install; no other upgrade can run without the device itself
            boolean upToDate = !Boolean.FALSE.equals(d.get("fw_uptodate"));
            return wrap(doc("solsalix_id", d.get("solsalix_id"), "status", upToDate ? "done" : "fail", "step", "", "progress", ""));
        });
        on("GET /enid/reset_free_offer", c -> {
            for (Account a : accounts.values()) {
                Map<String, Object> d = a.devices.get(c.q("solsalix_id"));
                if (d != null) d.put("free_offer", 0L);
            }
            return "{}";
        });

        // --- plans and subscriptions: never granted here ---
        on("GET /me/billing/products", c -> {
            user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            Object all = catalogue("products.json");
            if (all instanceof List) {
                for (Map<String, Object> p : (List<Map<String, Object>>) all) {
                    if (num(p, "channel", 0) == Long.parseLong(c.q("channel").isEmpty() ? "0" : c.q("channel"))
                            && str(p, "type").equalsIgnoreCase(c.q("service").isEmpty() ? "cnvr" : c.q("service"))) {
                        Map<String, Object> product = new LinkedHashMap<>(p);
                        product.put("originalJson", CloudServer.JSON.toJson(p));   // the product as sent, which the app keeps
                        list.add(product);
                    }
                }
            }
            return wrap(list);
        });
        on("POST /me/billing/receipt", c -> {
            user(c);
            throw new ApiError(400, NOT_PAID, "billing", "the purchase could not be verified");
        });
        on("POST /me/billing/subscription/list", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            boolean active = !Boolean.FALSE.equals(req.get("active"));
            String service = str(req, "service");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : a.subscriptions) {
                Map<String, Object> out = new LinkedHashMap<>(s);
                out.put("state", num(s, "expire_date", 0) > now() ? 1L : 0L);
                if ((!active || num(out, "state", 0) == 1) && (service.isEmpty() || service.equals(s.get("sku_type")))) list.add(out);
            }
            return wrap(list);
        });
        on("POST /me/billing/subscription/device/add", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            List<String> ids = ids(req);   // the app sends a list of ids
            ids.forEach(id -> owned(a, id));
            Map<String, Object> s = subscription(a, str(req, "subs_uid"));
            List<Object> devices = (List<Object>) s.get("devices");
            long limit = num((Map<String, Object>) s.get("settings"), "devices", 0);
            long added = ids.stream().distinct().filter(id -> !devices.contains(id)).count();
            if (num(s, "expire_date", 0) <= now() || devices.size() + added > limit) throw new ApiError(400, NOT_PAID, "the plan has no room");
            ids.stream().distinct().filter(id -> !devices.contains(id)).forEach(devices::add);
            return wrap(doc("result", true));
        });
        on("POST /me/billing/subscription/device/delete", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            ((List<Object>) subscription(a, str(req, "subs_uid")).get("devices")).removeAll(ids(req));
            return wrap(doc("result", true));
        });
        Function<Call, Object> refused = c -> {
            user(c);
            throw new ApiError(400, NOT_PAID, "billing", "not available: nothing is granted without payment");
        };
        on("POST /me/billing/free", refused);
        on("POST /me/billing/promotion/subscribe", refused);
        on("POST /me/billing/stripe/create_payment", refused);
        on("POST /enid/test/stripe/create_payment", refused);
        on("POST /me/billing/stripe/preview", refused);
        on("POST /me/billing/stripe/change_plan", refused);
        on("POST /me/billing/stripe/cancel", c -> {
            Account a = user(c);
            subscription(a, str(c.data(), "subs_uid")).put("cancel_date", now());
            return wrap(doc("result", true));
        });
        on("POST /me/billing/stripe/resume", c -> {
            Account a = user(c);
            subscription(a, str(c.data(), "subs_uid")).remove("cancel_date");
            return wrap(doc("result", true));
        });
        on("GET /me/billing/promotion/products", c -> {
            user(c);
            return wrap(List.of());
        });
        on("POST /me/billing/extension/list", c -> {
            user(c);
            return wrap(List.of());
        });
        on("POST /enid/app/stripe/clear_welbenor", c -> {
            Account a = accounts.get(str(c.data(), "username"));
            if (a != null) a.subscriptions.removeIf(s -> "welbenor".equals(s.get("sku_type")));
            return "{}";
        });

        // --- promotions ---
        on("POST /v3/billing/promotion/list", c -> {
            user(c);
            List<Map<String, Object>> list = new ArrayList<>();
            Object all = catalogue("promotions.json");
            if (all instanceof List) {
                for (Map<String, Object> p : (List<Map<String, Object>>) all) {
                    if (num(p, "begin_time", 0) <= now() && now() < num(p, "end_time", Long.MAX_VALUE)) list.add(p);
                }
            }
            return wrap(list);
        });
        on("GET /me/promotion/offer/list", c -> {
            user(c);
            Object all = catalogue("offers.json");
            return wrap(all instanceof List ? all : List.of());
        });
        on("POST /me/promotion/code/fetch", c -> {   // an offer's store code, redeemed (or not) at the store
            user(c);
            Object all = catalogue("offers.json");
            if (all instanceof List) {
                for (Map<String, Object> o : (List<Map<String, Object>>) all) {
                    if (str(o, "offer_id").equals(str(c.data(), "offer_id"))) return wrap(doc("store", str(c.data(), "store"), "code", o.get("store_code")));
                }
            }
            throw new ApiError(400, NO_OFFER, "no such offer for this account");
        });

        // --- recordings, events and clips ---
        on("POST /me/nvr/list/initiate", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            owned(a, str(req, "solsalix_id"));
            String session = newToken();
            Map<String, Object> s = doc("solsalix_id", str(req, "solsalix_id"), "session_id", session,
                    "start_ts", num(req, "start_ts", num(req, "timestamp", 0)),   // an event's clip (timestamp, ms) or a range
                    "end_ts", num(req, "end_ts", num(req, "timestamp", 0) > 0 ? num(req, "timestamp", 0) : now() * 1000), "mode", 0L, "expired_at", now() + 3600,
                    "email", a.email);
            nvrSessions.put(session, s);
            Map<String, Object> out = new LinkedHashMap<>(s);
            out.remove("email");
            out.remove("end_ts");
            return wrap(out);
        });
        on("GET /me/nvr/list/video.m3u8", c -> {
            Map<String, Object> s = nvrSessions.get(c.q("session"));
            if (s == null || num(s, "expired_at", 0) <= now()) throw new ApiError(400, TOKEN_INVALID, "no such session");
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
            for (Map<String, Object> e : accounts.get(str(s, "email")).events) {
                long ts = num(e, "timestamp", 0);
                if (str(e, "solsalix_id").equals(str(s, "solsalix_id")) && ts >= num(s, "start_ts", 0) && ts <= num(s, "end_ts", 0)) {
                    m3u8.append("#EXTINF:10.0,\nvideo/").append(ts / 1000).append("?session=").append(c.q("session")).append('\n');
                }
            }
            return m3u8.append("#EXT-X-ENDLIST\n").toString();
        });
        on("GET /me/nvr/list/video/", c -> {   // a playlist's segment, video/<event second>, of the session's recordings
            Map<String, Object> s = nvrSessions.get(c.q("session"));
            if (s == null || num(s, "expired_at", 0) <= now()) throw new ApiError(400, TOKEN_INVALID, "no such session");
            String second = c.http.path.substring(c.http.path.lastIndexOf('/') + 1);
            for (Map<String, Object> e : accounts.get(str(s, "email")).events) {
                if (str(e, "solsalix_id").equals(str(s, "solsalix_id")) && String.valueOf(num(e, "timestamp", 0) / 1000).equals(second)) return new Reply(200, "video/mp2t", ClipSegment.of());
            }
            throw new ApiError(404, 404, "no such clip");
        });
        Function<Call, Object> eventDays = c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            long from = num(req, req.containsKey("start_time") ? "start_time" : "start_ts", 0);
            long to = num(req, req.containsKey("end_time") ? "end_time" : "end_ts", Long.MAX_VALUE);
            TreeSet<String> days = new TreeSet<>();
            for (Map<String, Object> e : a.events) {
                long ts = num(e, "timestamp", 0);
                if (ts >= from && ts <= to && (!req.containsKey("solsalix_id") || str(req, "solsalix_id").equals(str(e, "solsalix_id")))) {
                    days.add(day(ts, req.get("utc_offset") instanceof Number ? ((Number) req.get("utc_offset")).doubleValue() : 0));
                }
            }
            return wrap(new ArrayList<>(days));
        };
        on("POST /me/nvr/event/index", eventDays);
        on("POST /v2/cnvr/playback/event_dates", eventDays);
        on("POST /me/nvr/event/list", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> e : a.events) {
                long ts = num(e, "timestamp", 0);
                if (ts < num(req, "start_ts", 0) || ts > num(req, "end_ts", Long.MAX_VALUE)) continue;
                Map<String, Object> g = groups.computeIfAbsent(day(ts, 0) + "/" + str(e, "type"), k -> doc("type", str(e, "type"),
                        "date", day(ts, 0), "num", 0L, "first_event_ts", ts, "last_event_ts", ts, "data", new ArrayList<>(), "path", ""));
                g.put("num", num(g, "num", 0) + 1);
                g.put("first_event_ts", Math.min(num(g, "first_event_ts", ts), ts));
                g.put("last_event_ts", Math.max(num(g, "last_event_ts", ts), ts));
                ((List<Object>) g.get("data")).add(e);
            }
            return wrap(new ArrayList<>(groups.values()));
        });
        on("GET /me/nvr/event/meta/get", c -> wrap(user(c).eventMeta));
        on("POST /me/nvr/event/meta/set", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            a.eventMeta.removeIf(m -> str(m, "type").equals(str(req, "type")));
            a.eventMeta.add(doc("type", req.get("type"), "data", req.get("data")));
            return "{}";
        });
        on("POST /me/nvr/favorite/add", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            if (num(subscription(a, str(req, "subs_uid")), "expire_date", 0) <= now()) throw new ApiError(400, NOT_PAID, "the plan has expired");
            Object model = owned(a, str(req, "solsalix_id")).get("device_model");
            // the event at that time, or else the recording at that time
            Map<String, Object> event = a.events.stream().filter(e -> str(e, "solsalix_id").equals(str(req, "solsalix_id"))
                    && num(e, "timestamp", 0) == num(req, "timestamp", -1)).findFirst()
                    .orElse(doc("solsalix_id", str(req, "solsalix_id"), "model", model, "eid", 0L, "timestamp", num(req, "timestamp", 0),
                            "meta", doc(), "act", List.of(doc("solsalix_id", str(req, "solsalix_id"), "timestamp", num(req, "timestamp", 0),
                                    "model", model))));
            Map<String, Object> favorite = new LinkedHashMap<>(event);
            List<Object> acts = new ArrayList<>();
            long id = ++a.lastFavoriteId;
            for (Object act : (List<Object>) event.get("act")) {
                Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) act);
                copy.put("fav_id", id);
                copy.put("subs_uid", str(req, "subs_uid"));
                acts.add(copy);
            }
            favorite.put("act", acts);
            a.favorites.add(favorite);
            return "{}";
        });
        on("POST /me/nvr/favorite/list", c -> {
            Account a = user(c);
            long page = num(c.data(), "page", 1), size = 20;
            int from = (int) Math.min(a.favorites.size(), Math.max(0, (page - 1) * size));
            int to = (int) Math.min(a.favorites.size(), from + size);
            return wrap(doc("list", new ArrayList<>(a.favorites.subList(from, to)), "has_more", to < a.favorites.size(), "maximum", 100L));
        });
        on("POST /me/nvr/favorite/remove", c -> {
            Account a = user(c);
            Object list = c.data().get("list");
            if (list instanceof List) a.favorites.removeIf(f -> ((List<Object>) list).contains(favId(f)));
            return "{}";
        });
        on("POST /me/nvr/storyboard/info", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            owned(a, str(req, "solsalix_id"));
            long at = num(req, "timestamp", 0), from = num(req, "start_ts", at - 300_000), to = num(req, "end_ts", at + 300_000);
            req.put("start_ts", from);
            req.put("end_ts", to);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> e : a.events) {
                long ts = num(e, "timestamp", 0);
                if (str(e, "solsalix_id").equals(str(req, "solsalix_id")) && ts >= from && ts <= to) {
                    list.add(doc("start_ts", ts, "end_ts", ts + 10_000, "attribute", str(e, "type"), "blank_list", List.of(),
                            "path", "clip_" + str(e, "solsalix_id") + "_" + ts + ".ts"));
                }
            }
            return wrap(doc("solsalix_id", str(req, "solsalix_id"), "start_ts", req.get("start_ts"), "end_ts", req.get("end_ts"), "list", list));
        });
        on("POST /v2/event/consumption", c -> {
            Map<String, Object> req = c.data();
            owned(user(c), str(req, "solsalix_id"));
            return wrap(doc("dataset", doc(), "solsalix_id", str(req, "solsalix_id"), "uid", num(req, "uid", 0)));
        });

        // --- photos ---
        on("POST /me/photo/list", c -> wrap(new ArrayList<>(user(c).photos.values())));
        on("POST /me/photo/add", c -> {
            Account a = user(c);
            Map<String, byte[]> parts = c.http.parts();
            String index = parts.containsKey("file_index")   // no index: a new photo
                    ? new String(parts.get("file_index"), StandardCharsets.UTF_8) : String.valueOf(++a.lastPhotoIndex);
            Map<String, Object> old = a.photos.get(index);
            Map<String, Object> photo = doc("file_index", index, "tags", List.of(new String(parts.getOrDefault("tags", new byte[0]), StandardCharsets.UTF_8).split(",")),
                    "url", "https://" + site + "/me/photo/file?access_token=" + c.q("access_token") + "&file_index=" + index,
                    "version", old == null ? 1L : num(old, "version", 0) + 1);
            a.photos.put(index, photo);
            a.photoFiles.put(index, parts.getOrDefault("upload_photo", new byte[0]));
            return wrap(photo);
        });
        on("GET /me/photo/file", c -> {
            byte[] file = user(c).photoFiles.get(c.q("file_index"));
            if (file == null) throw new ApiError(404, NOT_FOUND, "no such photo");
            return new Reply(200, "application/octet-stream", file);
        });
        on("POST /me/photo/delete", c -> {
            Account a = user(c);
            String index = str(c.data(), "file_index");
            a.photos.remove(index);
            a.photoFiles.remove(index);
            return "{}";
        });

        // --- schedules and scenes (policies) ---
        on("POST /me/schedule/get", c -> wrap(user(c).schedule));
        on("POST /me/schedule/put", c -> {
            Account a = user(c);
            // As a policy put: each scene sent replaces the stored one of its id or joins them.
            List<Object> scenes = (List<Object>) a.schedule.get("scenes");
            for (Object s : (List<Object>) c.data().getOrDefault("scenes", List.of())) {
                String id = str((Map<String, Object>) s, "scene_id");
                int i = 0;
                while (i < scenes.size() && !id.equals(str((Map<String, Object>) scenes.get(i), "scene_id"))) i++;
                if (i < scenes.size()) scenes.set(i, s); else scenes.add(s);
            }
            return wrap(doc("version", bump(a.schedule)));
        });
        on("POST /me/schedule/scene", c -> {
            Account a = user(c);
            activate(a.schedule, (List<Object>) c.data().get("scene_id_list"));
            return wrap(doc("version", bump(a.schedule)));
        });
        on("POST /me/schedule/del", c -> {
            Account a = user(c);
            remove(a.schedule, str(c.data(), "scene_id"));
            return wrap(doc("version", bump(a.schedule)));
        });
        on("POST /me/policy/get", c -> wrap(user(c).policy));
        on("POST /me/policy/put", c -> {
            Account a = user(c);
            // A put carries the scenes it saves: each takes the place of the stored scene of its id
            // or joins them; the other scenes stay.
            List<Object> scenes = (List<Object>) a.policy.get("scenes");
            for (Object s : (List<Object>) c.data().getOrDefault("scenes", List.of())) {
                String id = str((Map<String, Object>) s, "scene_id");
                int i = 0;
                while (i < scenes.size() && !id.equals(str((Map<String, Object>) scenes.get(i), "scene_id"))) i++;
                if (i < scenes.size()) scenes.set(i, s); else scenes.add(s);
            }
            return wrap(doc("version", bump(a.policy)));
        });
        on("POST /me/policy/del", c -> {
            Account a = user(c);
            remove(a.policy, str(c.data(), "scene_id"));
            return wrap(doc("version", bump(a.policy)));
        });
        on("POST /me/policy/scene", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            List<Object> ids = (List<Object>) req.getOrDefault("scene_id_list", List.of(req.getOrDefault("scene_id", "")));
            activate(a.policy, ids);
            bump(a.policy);
            return wrap(req);
        });

        // --- voice assistants ---
        on("POST /alexa/link", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            if (str(req, "code").isEmpty()) throw new ApiError(400, 2, "no authorization code");
            a.alexa = doc("client_id", str(req, "client_id"), "app_link", str(req, "redirect_uri"), "web_link", str(req, "redirect_uri"));
            return "{}";
        });
        on("GET /alexa/linkinfo", c -> {
            Account a = user(c);
            // Unlinked: the skill's consent pages in the other app and on its site, which the app completes with its redirect
            return wrap(doc("alexa_smart", a.alexa != null ? a.alexa : doc("client_id", "alexa-skill",
                    "app_link", "https://alexa.example/link?client_id=alexa-skill", "web_link", "https://alexa.example/web/link?client_id=alexa-skill")));
        });

        // --- the Welbenor monitoring service ---
        on("GET /me/welbenor/settings/get", c -> wrap(user(c).welbenor));
        on("POST /me/welbenor/settings/set", c -> {
            Account a = user(c);
            a.welbenor = c.data();
            return wrap(a.welbenor);
        });
        on("POST /me/welbenor/alarm/create", c -> {
            Account a = user(c);
            Map<String, Object> req = c.data();
            Map<String, Object> s = str(req, "subs_uid").isEmpty()   // the help request names no plan: the account's monitoring plan
                    ? a.subscriptions.stream().filter(x -> "welbenor".equals(x.get("sku_type"))).reduce((x, y) -> y).orElse(doc())
                    : subscription(a, str(req, "subs_uid"));
            if (!"welbenor".equals(s.get("sku_type")) || num(s, "expire_date", 0) <= now()) {
                throw new ApiError(400, NOT_PAID, "no monitoring plan");
            }
            Object location = null;   // the monitored location that holds the device
            for (Object l : (List<Object>) a.welbenor.getOrDefault("location", List.of())) {
                Object devices = ((Map<String, Object>) l).get("devices");
                if (devices instanceof List && ((List<Object>) devices).contains(str(req, "solsalix_no"))) location = l;
            }
            if (location == null) throw new ApiError(400, NOT_FOUND, "the device is in no monitored location");
            Map<String, Object> alarm = doc("location_idx", num((Map<String, Object>) location, "idx", 0), "alarm_id", newToken(), "alarm_type", 1L, "timestamp", num(req, "event_ts", now()));
            a.alarms.add(alarm);
            return wrap(alarm);
        });
        on("GET /me/welbenor/alarm/list", c -> wrap(user(c).alarms));
        on("POST /me/welbenor/alarm/cancel", c -> {
            Account a = user(c);
            String id = str(c.data(), "alarm_id");
            return wrap(doc("result", a.alarms.removeIf(m -> id.equals(m.get("alarm_id")))));
        });
    }

    /** Opens a two-factor session for a sign-in from a client not yet approved. */
    private ApiError twoFactor(Account a, String ucId, boolean byDevice) {
        Map<String, Object> session = doc("id", newToken(), "email", a.email, "uc_id", ucId, "state", 0L);
        twoFactor.put((String) session.get("id"), session);
        sendCode(session);
        ApiError e = new ApiError(400, TWO_FACTOR, "auth", "this client needs approval");
        e.headers.put("x-md-2fa-session-id", (String) session.get("id"));
        e.headers.put("x-md-2fa-expires-at", String.valueOf(session.get("expires_at")));
        e.headers.put("x-md-api-site", "https://" + site);
        e.headers.put("x-md-2fa-verify-by", byDevice ? "device" : "email");
        return e;
    }

    /** A new one-time code for the session (mailed by the real cloud; logged here). */
    private void sendCode(Map<String, Object> session) {
        session.put("code", String.format("%06d", random.nextInt(1_000_000)));
        session.put("sent_at", now());
        session.put("expires_at", now() + 600);
        System.out.println("cloud stand-in: sign-in code for " + session.get("email") + ": " + session.get("code"));
    }

    private Map<String, Object> session(String id) {
        Map<String, Object> session = twoFactor.get(id);
        if (session == null || num(session, "expires_at", 0) <= now()) throw new ApiError(400, SESSION_GONE, "no such two-factor session");
        return session;
    }

    /** The session is done: its client gets an authorization code for the token endpoint. */
    private Map<String, Object> passed(Map<String, Object> session) {
        twoFactor.remove(str(session, "id"));
        Token code = issue("code", str(session, "email"), 600);
        code.client = str(session, "uc_id");
        return doc("code", code.value, "access_token", "", "expires_in", 600L);
    }

    /** The code that a two-factor session sent (mailed by the real cloud), for a test. */
    public synchronized String twoFactorCode(String email) {
        for (Map<String, Object> s : twoFactor.values()) if (email.equals(s.get("email"))) return str(s, "code");
        return null;
    }

    private static Reply page(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<!doctype html><title>" + title + "</title><h1>" + title + "</h1>" + body)
                .getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(Call c) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : new String(c.http.bytes, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) f.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private Map<String, Object> info(Account a, Call c) {
        Map<String, Object> m = new LinkedHashMap<>(a.info);
        if (!c.token.client.isEmpty()) m.put("uc_id", c.token.client);
        m.put("email", a.email);
        m.put("email_verified", a.verified);
        m.put("account_expired", false);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static long favId(Map<String, Object> favorite) {
        List<Object> acts = (List<Object>) favorite.get("act");
        return acts.isEmpty() ? 0 : num((Map<String, Object>) acts.get(0), "fav_id", 0);
    }

    private static long bump(Map<String, Object> d) {
        long v = num(d, "version", 0) + 1;
        d.put("version", v);
        return v;
    }

    @SuppressWarnings("unchecked")
    private static void activate(Map<String, Object> d, List<Object> ids) {
        for (Object s : (List<Object>) d.getOrDefault("scenes", List.of())) {
            Map<String, Object> scene = (Map<String, Object>) s;
            scene.put("active", ids != null && ids.contains(scene.get("scene_id")) ? 1L : 0L);
        }
    }

    @SuppressWarnings("unchecked")
    private static void remove(Map<String, Object> d, String sceneId) {
        List<Object> scenes = (List<Object>) d.getOrDefault("scenes", new ArrayList<>());
        if (!scenes.removeIf(s -> sceneId.equals(str((Map<String, Object>) s, "scene_id")))) {
            throw new ApiError(400, NOT_FOUND, "no such scene");
        }
    }

    private static Object catalogue(String name) {
        byte[] file = CloudServer.cdnFile(name);
        try {
            return file == null ? null : normalize(CloudServer.JSON.fromJson(new String(file, StandardCharsets.UTF_8)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
