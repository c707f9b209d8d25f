package cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The cloud stand-in's rules that the app's sign-in, device and plan jobs rest on, over plain HTTPS calls shaped like SiteApi's. */
public class CloudServerTest {

    private OkHttpClient http;
    private String site;
    private final Properties secret = CloudServer.load("secret.properties");

    @Before
    public void start() throws Exception {
        site = "127.0.0.1:" + CloudServer.start(0);
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        try (FileInputStream in = new FileInputStream("target/assets/r1.crt")) {
            trust.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        http = new OkHttpClient.Builder().sslSocketFactory(tls.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0])
                .followRedirects(false).build();
    }

    @After
    public void stop() {
        CloudServer.stop();
    }

    /** A signed call the way the app signs: MD5 of the path and query, then the signing key. */
    private String signed(String pathAndQuery) {
        return pathAndQuery + "&sig=" + Cloud.md5(pathAndQuery + secret.getProperty("android_privilege_key"));
    }

    private Response get(String url) throws IOException {
        return http.newCall(new Request.Builder().url(url).build()).execute();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> json(Response r) throws IOException {
        try (r) {
            return (Map<String, Object>) CloudServer.JSON.fromJson(r.body().string());
        }
    }

    private Map<String, Object> post(String path, String token, String body) throws IOException {
        return json(http.newCall(new Request.Builder().url("https://" + site + path + "?access_token=" + token)
                .post(RequestBody.create(body, MediaType.get("application/json"))).build()).execute());
    }

    private static long code(Map<String, Object> answer) {
        return ((Number) ((Map<?, ?>) answer.get("error")).get("code")).longValue();
    }

    private String signUp(String email, String password) throws IOException {
        String appToken = (String) json(get("https://" + site + signed("/oauth/access_token?client_id="
                + secret.getProperty("android_client_id") + "&grant_type=app_credential&timestamp=" + Cloud.now()))).get("access_token");
        post("/me/user/add", appToken, "{\"data\":{\"email\":\"" + email + "\",\"password\":\"" + password
                + "\",\"first_name\":\"A\",\"language\":\"en\",\"receive_news\":false,\"uc_id\":\"uc1\"}}");
        return appToken;
    }

    private Response authorize(String email, String password, String client) throws IOException {
        String pathAndQuery = "/oauth/authorize2?client_id=" + secret.getProperty("android_client_id")
                + "&redirect_uri=https://www.service.example&user_name=" + email.replace("@", "%40") + "&password=" + Cloud.md5(password)
                + "&response_type=token&timestamp=" + Cloud.now() + "&uc_id=" + client + "&uc_name=robolectric";
        return get("https://api.auto.service.example" + signed(pathAndQuery));
    }

    /** Signs in as the app does, through the host name Remote.BaseURL names; returns the redirect's query. */
    private HttpUrl signIn(String email, String password) throws IOException {
        try (Response r = authorize(email, password, "uc1")) {
            if (r.code() != 302) throw new AssertionError("sign-in refused: " + r.body().string());
            return HttpUrl.get(r.header("Location"));
        }
    }

    @Test
    public void signInChecksTheAccountAndItsActivation() throws IOException {
        signUp("ann@mail.example", "secret1");
        assertEquals("0", signIn("ann@mail.example", "secret1").queryParameter("email_verified"));

        try (Response r = get(CloudServer.cloud().activationLink("ann@mail.example"))) {
            assertEquals(200, r.code());
        }
        HttpUrl in = signIn("ann@mail.example", "secret1");
        assertEquals("1", in.queryParameter("email_verified"));
        assertEquals(site + "/", in.queryParameter("api_site"));
        Map<String, Object> info = json(get("https://" + site + "/me/user/info?access_token=" + in.queryParameter("access_token")));
        assertEquals("ann@mail.example", ((Map<?, ?>) info.get("data")).get("email"));

        String unknown = "/oauth/authorize2?client_id=" + secret.getProperty("android_client_id") + "&user_name=bob%40mail.example&password="
                + Cloud.md5("secret1") + "&timestamp=" + Cloud.now();
        assertEquals(Cloud.NO_ACCOUNT, code(json(get("https://" + site + signed(unknown)))));
        assertEquals(Cloud.ACCOUNT_EXISTS, code(post("/me/user/add", signUp("x@mail.example", "p"),
                "{\"data\":{\"email\":\"ann@mail.example\",\"password\":\"other\"}}")));
    }

    @Test
    public void signaturesAndTimestampsAreChecked() throws IOException {
        String req = "/service/req_src?client_id=" + secret.getProperty("android_client_id") + "&timestamp=";
        assertEquals(site, json(get("https://" + site + signed(req + Cloud.now()))).get("data"));
        assertEquals(Cloud.BAD_SIGNATURE, code(json(get("https://" + site + req + Cloud.now() + "&sig=0123"))));
        Map<String, Object> stale = json(get("https://" + site + signed(req + (Cloud.now() - 3600))));
        assertEquals(Cloud.TIMESTAMP, code(stale));
        long serverTime = ((Number) ((Map<?, ?>) stale.get("error")).get("timestamp")).longValue();
        assertTrue(Math.abs(serverTime - Cloud.now()) < 5);
    }

    @Test
    public void accessTokensExpireAndRenewWithTheRefreshToken() throws Exception {
        signUp("cy@mail.example", "pw");
        CloudServer.cloud().tokenLifetime = 1;
        HttpUrl in = signIn("cy@mail.example", "pw");
        Thread.sleep(2100);
        assertEquals(Cloud.TOKEN_INVALID, code(json(get("https://" + site + "/me/device/list?access_token=" + in.queryParameter("access_token")))));

        CloudServer.cloud().tokenLifetime = 3600;
        String renew = "/oauth/access_token?client_id=" + secret.getProperty("android_client_id") + "&grant_type=refresh_token&code="
                + in.queryParameter("refresh_token") + "&timestamp=" + Cloud.now();
        Map<String, Object> renewed = json(get("https://" + site + signed(renew)));
        assertEquals(3600L, ((Number) renewed.get("expires_in")).longValue());
        String token = (String) renewed.get("access_token");
        assertEquals(List.of(), json(get("https://" + site + "/me/device/list?access_token=" + token)).get("data"));

        get("https://" + site + "/oauth/revoke?client_id=x&access_token=" + token).close();
        assertEquals(Cloud.TOKEN_INVALID, code(json(get("https://" + site + "/me/device/list?access_token=" + token))));
        assertEquals(Cloud.TOKEN_INVALID, code(json(get("https://" + site + signed(renew.replace("code=", "code=x"))))));
    }

    @Test
    public void bindingNeedsARegisteredDeviceAndSettingsAreReadBack() throws IOException {
        signUp("dee@mail.example", "pw");
        String token = signIn("dee@mail.example", "pw").queryParameter("access_token");
        String bind = "{\"data\":{\"mac\":\"00:11:22:33:44:55\",\"solsalix_id\":\"77\",\"session_id\":\"s\"}}";
        assertEquals(Cloud.NOT_FOUND, code(post("/me/device/add", token, bind)));

        CloudServer.cloud().registerDevice("77", "00:11:22:33:44:55", "DCS-8000LH", "Cam");
        assertEquals("DCS-8000LH", post("/me/device/add", token, bind).get("device_model"));
        post("/me/device/update", token, "{\"data\":{\"solsalix_id\":\"77\",\"device_name\":\"Porch\"}}");
        Map<?, ?> info = (Map<?, ?>) ((List<?>) post("/me/device/info", token, "{\"data\":[{\"solsalix_id\":\"77\"}]}").get("data")).get(0);
        assertEquals("Porch", info.get("device_name"));
    }

    @Test
    public void nothingIsPaidUnlessATestGrantsIt() throws IOException {
        signUp("eve@mail.example", "pw");
        String token = signIn("eve@mail.example", "pw").queryParameter("access_token");
        assertEquals(List.of(), post("/me/billing/subscription/list", token, "{\"data\":{\"active\":true}}").get("data"));
        assertEquals(Cloud.NOT_PAID, code(post("/me/billing/receipt", token, "{\"data\":{\"store\":\"google\",\"receipt\":{}}}")));
        assertEquals(Cloud.NOT_PAID, code(post("/me/billing/free", token, "{\"data\":{\"devices\":[\"77\"]}}")));

        CloudServer.cloud().grantSubscription("eve@mail.example", "cnvr_basic_m", Cloud.now() + 86400);
        Map<?, ?> plan = (Map<?, ?>) ((List<?>) post("/me/billing/subscription/list", token, "{\"data\":{\"active\":true}}").get("data")).get(0);
        assertEquals(1L, ((Number) plan.get("state")).longValue());
        assertEquals(0L, ((Number) plan.get("is_trial")).longValue());
    }

    @Test
    public void aNewClientOfATwoFactorAccountNeedsTheMailedCode() throws IOException {
        signUp("fay@mail.example", "pw");
        String token = signIn("fay@mail.example", "pw").queryParameter("access_token");
        post("/me/user/update", token, "{\"data\":{\"2fa\":true}}");

        String session;
        try (Response r = authorize("fay@mail.example", "pw", "uc2")) {
            assertEquals(Cloud.TWO_FACTOR, code(json(r)));
            session = r.header("x-md-2fa-session-id");
            assertEquals("device", r.header("x-md-2fa-verify-by"));
        }
        String verify = "https://" + site + signed("/me/userclient/auth_verify?client_id=" + secret.getProperty("android_client_id")
                + "&timestamp=" + Cloud.now());
        String wrong = "{\"data\":{\"auth_code\":\"x\",\"2fa_session_id\":\"" + session + "\",\"uc_id\":\"uc2\"}}";
        assertEquals(Cloud.WRONG_CODE, code(json(http.newCall(new Request.Builder().url(verify)
                .post(RequestBody.create(wrong, MediaType.get("application/json"))).build()).execute())));
        String right = wrong.replace("\"x\"", "\"" + CloudServer.cloud().twoFactorCode("fay@mail.example") + "\"");
        String code = (String) json(http.newCall(new Request.Builder().url(verify)
                .post(RequestBody.create(right, MediaType.get("application/json"))).build()).execute()).get("code");

        Map<String, Object> tokens = json(get("https://" + site + signed("/oauth/access_token?client_id=" + secret.getProperty("android_client_id")
                + "&grant_type=authorization_code&code=" + code + "&timestamp=" + Cloud.now())));
        assertEquals(List.of(), json(get("https://" + site + "/me/device/list?access_token=" + tokens.get("access_token"))).get("data"));
        try (Response again = authorize("fay@mail.example", "pw", "uc2")) {
            assertEquals(302, again.code());
        }
    }
}
