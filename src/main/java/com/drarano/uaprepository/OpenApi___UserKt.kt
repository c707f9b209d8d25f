/*
 * Extension functions on Repository that handle the account side of the app: signing in, signing
 * up, refreshing and revoking tokens, two-factor approval, and reading or pushing account, scene,
 * geofencing, promotion, news and push settings. Most calls go through siteApi and then pass the
 * Retrofit response through checkResponse. siteApi's base URL is rebuilt from the stored api site
 * inside each sign-in parser and in save2faData. Tokens, expiry times and flags are kept as
 * strings in sharedPreferences, while the last login site, the OAuth service and fingerprint flags
 * live in byDeviceSharedPreference. Each successful sign-in, SDK connection or token refresh ends
 * by fetching site info and then account info, which also caches the account in locale.
 */
package com.drarano.uaprepository

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.drarano.uaprepository.model.AccessToken
import com.drarano.uaprepository.model.AccountExpired
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.AlexaLinkInfo
import com.drarano.uaprepository.model.AlexaLinkRequest
import com.drarano.uaprepository.model.ApprovedClientRequest
import com.drarano.uaprepository.model.ApprovedClientResponse
import com.drarano.uaprepository.model.Check2faApproval
import com.drarano.uaprepository.model.Check2faRequest
import com.drarano.uaprepository.model.EmailNotVerify
import com.drarano.uaprepository.model.GeoClient
import com.drarano.uaprepository.model.Geofencing
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.Oauth
import com.drarano.uaprepository.model.OauthRequest
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.PasswordInfo
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.RedirectApiSite
import com.drarano.uaprepository.model.RedirectException
import com.drarano.uaprepository.model.RefreshTokenInvalid
import com.drarano.uaprepository.model.Regenerate2fa
import com.drarano.uaprepository.model.Regenerate2faRequest
import com.drarano.uaprepository.model.RevokeUserClientRequest
import com.drarano.uaprepository.model.ServiceInfo
import com.drarano.uaprepository.model.ServiceRequest
import com.drarano.uaprepository.model.SignUpRequest
import com.drarano.uaprepository.model.SiteInfo
import com.drarano.uaprepository.model.SubAccessToken
import com.drarano.uaprepository.model.TrustedDevice
import com.drarano.uaprepository.model.UserClient
import com.drarano.uaprepository.model.Verify2Fa
import com.drarano.uaprepository.model.Verify2fAuthRequest
import com.drarano.uaprepository.utils.checkResponse
import com.drarano.uaprepository.utils.get
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.uaprepository.utils.put
import com.drarano.uaprepository.utils.removeIf
import com.drarano.uaprepository.utils.toMD5
import com.drarano.uaprepository.utils.urlEncode
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Protocol
import okhttp3.Request
import retrofit2.Response

/**
 * Fetches site settings with the current access token and unwraps data. saveSiteInfo then stores
 * the endpoint URLs and the last login site before the same SiteInfo is passed on.
 */
internal fun Repository.getSiteInfo(): Single<SiteInfo> {
    return this.siteApi
        .getSite(this.readAccessToken())
        .flatMap { it.checkResponse() }
        .flatMap { Single.just(it.data) }
        .flatMap {
            this.saveSiteInfo(it)
        }
}

/**
 * Fetches the account from the server. As side effects it stores ucid, country and the
 * email-verified flag, marks unaccepted agreements, and caches the account in locale. A null ucid
 * or country is stored as an empty string.
 */
internal fun Repository.getAccountInfo(): Single<AccountInfo> {
    return this.siteApi
        .getAccountInfo(this.readAccessToken())
        .flatMap { it.checkResponse() }
        .map {
            this.setUcid(it.data.ucid ?: "")
            this.setCountry(it.data.country ?: "")
            this.setEmailVerified(it.data.emailVerified)
            // The agreements the account has not accepted read "0" (isTosRead, isPrivacyPolicyRead): MainActivity routes to the agreements page
            if (it.data.tos_agree == false) this.sharedPreferences.edit().put(KEY_TOS, "0").apply()
            if (it.data.privacy_policy_agree == false) this.sharedPreferences.edit().put(KEY_PRIVACY_POLICY, "0").apply()
            it
        }
        .flatMap {
            Single.just(it.data)
        }
        .doOnSuccess {
            // locale is also what readAccountInfo reads from, so setScene and the remove functions
            // below work on the copy written by the latest fetch.
            this.locale.writeAccount(it)
        }
}

/**
 * Returns the platform's device identifier. It is sent as uc_id and also folded into the sign-in
 * signature, so both places must use the same value.
 */
internal fun Context.getAndroidId() =
    Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)

internal fun Repository.getAndroidId() = this.context.getAndroidId()

/**
 * Prefers the user-set device name from global settings and falls back to Build.MODEL when that
 * setting is null or empty.
 */
internal fun Repository.getDeviceName() =
    Settings.Global.getString(this.context.contentResolver, "device_name").let { deviceName ->
        when {
            deviceName != null -> {
                if (deviceName.isEmpty()) {
                    Build.MODEL
                } else {
                    deviceName
                }
            }
            else -> {
                Build.MODEL
            }
        }
    }

/**
 * Signs in and finishes with fresh site and account info, emitting "success". The default
 * arguments read the stored credentials at call time, so a caller that has just saved new
 * credentials can call this with no arguments.
 */
internal fun Repository.getUserTokenByUserPass(
    user_name: String = this.readUserEmail(), password: String = this.readUserPassword(),
    isPasswordChange: Boolean = false
): Single<String> {
    var loginUser = user_name
    var loginPsw = password

    // The legacy credentials are tried only when no OAuth service is recorded. With a service
    // recorded, empty credentials are not replaced.
    if (this.readOauthService().isEmpty()) {
        // fall back to the credentials kept in the old user data
        if (loginUser.isEmpty() || loginPsw.isEmpty()) {
            val oldUserData = this.readOldUserData()
            val userID = oldUserData.userID
            val userPW = oldUserData.userPW
            // If either part is missing from the old data, the chain fails at once with
            // OpenApiException(-1, -1) and no request is made.
            if (userID.isEmpty() || userPW.isEmpty()) {
                return Single.error(
                    OpenApiException(
                        -1,
                        -1
                    )
                )
            } else {
                loginUser = userID
                loginPsw = userPW
                // The old data is cleared as soon as its credentials are taken, before the sign-in
                // result is known, so a later attempt will not find them again.
                this.cleanOldUserData()
            }
        }
    }
    // With the verified flag set and no password change, no credentials are sent. Only site and
    // account info are refreshed using the stored access token; isPasswordChange forces a real
    // sign-in even when verified.
    if (this.isEmailVerified() && !isPasswordChange) {
        return this.getSiteInfo().flatMap {
            this.getAccountInfo()
        }.flatMap {
            Single.just("success")
        }
    } else {
        // The password is sent as its MD5. The signature covers the same user name, MD5 password,
        // device id and device name, so any change to these arguments must be mirrored in genSig,
        // which hashes the raw password itself.
        return this.remote
            .getUserTokenByUserPass(
                client_id = this.getAndroidClientId(),
                user_name = loginUser,
                password = loginPsw.toMD5(),
                uc_id = getAndroidId(),
                uc_name = getDeviceName(),
                sig = genSig(loginUser, loginPsw)
            )
            .flatMap {
                // parseSignInData stores the tokens from the redirect URL and can end the chain
                // with AccountExpired or EmailNotVerify.
                this.parseSignInData(it, loginUser, loginPsw)
            }
            .onErrorResumeNext { error: Throwable ->
                when (error) {
                    is OpenApiException -> {
                        when (error.serverCode) {
                            // server code 10: retry with the timestamp supplied by the server
                            10 -> {
                                // Without a timestamp in the error there is nothing to retry with,
                                // so the error passes through. The retry runs once: its own
                                // failures are not caught again by this handler.
                                if (error.timestamp != null) {
                                    return@onErrorResumeNext this.remote
                                        .getUserTokenByUserPass(
                                            client_id = this.getAndroidClientId(),
                                            user_name = loginUser,
                                            password = loginPsw.toMD5(),
                                            uc_id = getAndroidId(),
                                            uc_name = getDeviceName(),
                                            timestamp = error.timestamp!!.toString(),
                                            sig = genSig(loginUser, loginPsw, error.timestamp)
                                        )
                                        .flatMap {
                                            this.parseSignInData(it, loginUser, loginPsw)
                                        }
                                } else {
                                    return@onErrorResumeNext Single.error<String>(error)
                                }
                            }
                            else -> {
                                // Every other server code or exception type passes on unchanged,
                                // which skips the site and account fetch below.
                                Single.error<String>(error)
                            }
                        }
                    }
                    else -> {
                        Single.error<String>(error)
                    }
                }
            }
            .flatMap {
                // getSiteInfo runs on the siteApi that parseSignInData has just rebuilt for the
                // stored api site, and it must run before getAccountInfo, as on the other sign-in
                // paths.
                this.getSiteInfo()
            }.flatMap {
                this.getAccountInfo()
            }.flatMap {
                Single.just("success")
            }.doOnError {
            }
    }
}

/**
 * Sends the password change with the current access token and exposes the checked result as a
 * Flowable.
 */
internal fun Repository.changePassword(passwordInfo: PasswordInfo): Flowable<String> {
    return this.siteApi
            .changePassword(this.readAccessToken(), JsonWrapper(passwordInfo))
            .flatMap { it.checkResponse() }
            .toFlowable()
}

internal fun Repository.resendEmail(): Single<String> {
    return this.siteApi
            .resendEmail(this.readAccessToken())
            .flatMap { it.checkResponse() }
}

/**
 * Registers an account and then signs in. It obtains a site and app token, posts the request,
 * saves the email and password, and calls getUserTokenByUserPass with its defaults. An empty
 * defaultSite makes getSignUpToken ask the server which site to use.
 */
internal fun Repository.signUp(defaultSite: String = "", signUpRequest: SignUpRequest): Single<String> {
    return this.getSignUpToken(defaultSite)
            .flatMap { this.signUp(it.site, it.token, signUpRequest) }
            .flatMap { it.checkResponse() }
            .map {
                // This save must come before the sign-in below, because that call's default
                // arguments read back these stored values.
                this.saveEmailPassword(signUpRequest.email, signUpRequest.password)
                it
            }
            .flatMap {   // finish signup and also login
                this.getUserTokenByUserPass()
            }
}

/**
 * The app token travels as a query parameter of the sign-up URL on the chosen site.
 */
private fun Repository.signUp(defaultSite: String, apiToken: String, request: SignUpRequest): Single<Response<JsonWrapper<AccessToken>>> {
    return this.remote
            .signUp("https://$defaultSite/me/user/add?access_token=${apiToken}", JsonWrapper(request))
}

/**
 * Exchanges the stored refresh token for a new access token and stores it with an absolute expiry,
 * then refreshes site and account info. An empty refresh token fails with RefreshTokenInvalid
 * before any request is made.
 */
internal fun Repository.refreshUserToken(): Single<String> {
    // The timestamp is taken when the Single is built, not when it is subscribed. The same value
    // goes into both the request and its signature.
    val seconds = getCurrentSecond()
    return Single.fromCallable {
        val refreshTokenVal = this.readRefreshToken()
        if (refreshTokenVal.isEmpty()) {
            throw RefreshTokenInvalid()
        }
        refreshTokenVal
    }
            .flatMap {
                this.siteApi
                        .getUserTokenByCode(
                                client_id = this.getAndroidClientId(),
                                code = this.readRefreshToken(),
                                timestamp = seconds,
                                sig = genRefreshTokenSig(timestamp = seconds)
                        )
            }
            .flatMap { it.checkResponse() }
            .flatMap {
                // expiresIn is relative, so it is turned into an absolute second: with now at 1000
                // and expiresIn 3600, "4600" is stored, which readExpires and isIn7Day compare
                // against. Only the access token and expiry are written; the stored refresh token
                // stays as it was.
                this.sharedPreferences.edit()
                        .put(KEY_ACCESS_TOKEN, it.accessToken)
                        .put(KEY_EXPIRED_TIME, (this.getCurrentSecond() + it.expiresIn).toString())
                        .apply()
                this.getSiteInfo()
            }
            .flatMap {
                this.getAccountInfo()
            }
            .flatMap {
                Single.just("success")
            }
}

/**
 * Gets an app-credential token for the given site and stores it under KEY_API_TOKEN. The signature
 * covers only the path and query; the scheme, host and sig are added afterwards to form the full
 * URL.
 */
private fun Repository.getApiToken(defaultSite: String): Single<AccessToken> {
    val seconds = getCurrentSecond()
    var siteApiStr =
            "/oauth/access_token?client_id=${this.getAndroidClientId()}&grant_type=app_credential&timestamp=${seconds}"
    siteApiStr = "https://$defaultSite${siteApiStr}&sig=${this.genSig(siteApiStr)}"

    return this.siteApi
            .getApiToken(siteApiStr)
            .flatMap { it.checkResponse() }
            .doOnSuccess {
                this.sharedPreferences.edit().put(KEY_API_TOKEN, it.accessToken).apply()
            }
}

private fun Repository.getRedirectSite(): Single<Response<RedirectApiSite>> {
    val seconds = getCurrentSecond()
    var siteApiStr =
            "/service/req_src?client_id=${this.getAndroidClientId()}&timestamp=${seconds}"
    // From here siteApiStr holds the signature, not the path, and it is what gets passed as sig.
    siteApiStr = this.genSig(siteApiStr)

    return this.remote
            .getRedirectApiSite(clientId = this.getAndroidClientId(), timestamp = seconds.toString(), sig = siteApiStr)
}

/**
 * Resolves the site and app token used by sign-up and SDK connection. A non-empty defaultSite is
 * used directly, while an empty one is first resolved through getRedirectSite. The SiteToken
 * holder is filled in step by step along the chain.
 */
private fun Repository.getSignUpToken(defaultSite: String): Single<SiteToken> {
    val token = SiteToken(defaultSite)
    return when {
        defaultSite != "" -> {
            this.getApiToken(defaultSite)
                    .flatMap {
                        token.token = it.accessToken
                        Single.just(token)
                    }
        }
        else -> {
            this.getRedirectSite()
                    .flatMap { it.checkResponse() }
                    .flatMap {
                        token.site = it.site
                        this.getApiToken(token.site)
                    }.flatMap {
                        token.token = it.accessToken
                        Single.just(token)
                    }
        }
    }

}

/**
 * Downloads the shop JSON and caches it raw through saveEShopJson, which is what readEShopJson
 * later returns.
 */
internal fun Repository.getEShopJsonData(url: String): Single<String> {
    return this.remoteS3
        .getEShopJsonData(url)
        .flatMap { it.checkResponse() }
        .flatMap {
            this.saveEShopJson(it)
            Single.just(it)
        }
}

internal fun Repository.getPromotion(): Single<List<Promotion>> {
    return this.siteApi.getPromotion(this.readAccessToken())
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it.data) }
}

/**
 * Unlike the shop data, the promotion JSON is returned without being cached.
 */
internal fun Repository.getPromotionJsonData(url: String): Single<String> {
    return this.remoteS3
            .getPromotionJsonData(url)
            .flatMap { it.checkResponse() }
            .flatMap {
                Single.just(it)
            }
}

/**
 * This and the promotion functions below only delegate to locale and make no network call.
 */
internal fun Repository.readPromotion() = this.locale.readPromotionList()

internal fun Repository.writePromotion(list: List<Promotion>) {
    this.locale.writePromotion(list)
}

internal fun Repository.deletePromotion(promotion: Promotion) {
    this.locale.deletePromotion(promotion)
}

internal fun Repository.updatePromotionFile(uuid: String, file: String?) {
    this.locale.updatePromotionFile(uuid, file)
}

internal fun Repository.updatePromotionJson(uuid: String, json: String) {
    this.locale.updatePromotionJson(uuid, json)
}

/**
 * Builds the news popup for the last login site. It reads the news history, picks the file for
 * that site, downloads it and parses it for the device language. Any failure at any step yields a
 * placeholder NewsPopup instead of an error, so the returned Single never fails.
 */
internal fun Repository.getNews(): Single<NewsPopup> {
    // res carries the chosen file name across the chain into the parsed popup's newsName.
    var res = ""
    return this.remoteS3
            .getNewsHistory()
            .flatMap { it.checkResponse() }
            .map {
                this.startNewsParser(it)
            }
            .flatMap {
                Single.just(this.getNewsFileName(it, this.getLastLoginSite()))
            }
            .flatMap {
                res = it
                // An empty name sends the chain into a hand-built successful response. That lets
                // checkResponse and the parser below run unchanged on an empty JSON object.
                if (it.isEmpty()) {
                    // no news file for this site: continue with an empty JSON body
                    Single.just(
                        Response.success("{}",
                            okhttp3.Response.Builder().code(200).message("OK").protocol(Protocol.HTTP_1_1)
                                .request(Request.Builder().url("http://localhost/")
                                    .build()
                                )
                                .build()
                        )
                    )
                } else {
                    this.remoteS3.getNews("https://news-cdn.example/$it")
                }
            }
            .flatMap { it.checkResponse() }
            .map {
                val popup = this.getNews(it, this.getLanguage())
                popup.newsName = res
                popup
            }
            .onErrorResumeNext { _: Throwable ->
                Single.just(NewsPopup("", "0", "0", "0", "", "", "", ""))
            }
}

/**
 * Reports whether push is on for this device. Only the last service returned is searched, for the
 * device whose token equals the stored push token, and its enabled flag is yielded. No services or
 * no matching device gives false.
 */
internal fun Repository.isNotificationEnable(): Single<out Any> {
    return this.siteApi
            .getService(this.readAccessToken())
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it.data) }
            .map {
                it.services.lastOrNull()?.devices?.find { device ->
                    device.token == this.readFCMToken()
                }?.enabled ?: false
            }
}

/**
 * Sends one service holding one device entry, with the stored push token (or an empty token when
 * none is stored) and the enabled value of the NotificationType.
 */
internal fun Repository.enablePushNotify(enable: NotificationType): Flowable<ServiceInfo> {
    val request = ServiceRequest(appVersion = Repository.getAppVersion())
    val token = this.readFCMToken() ?: ""
    request.services.add(
        ServiceRequest.Service(
            devices = arrayListOf(
                ServiceRequest.Service.Device(
                    enabled = enable.value,
                    token = token
                )
            )
        )
    )

    return this.siteApi
            .setService(this.readAccessToken(), JsonWrapper(request))
            .flatMap { it.checkResponse() }
            .toFlowable()
            .flatMap { Flowable.just(it.data) }
}

/**
 * Returns the service data unwrapped; isNotificationEnable reads the same call.
 */
internal fun Repository.getService(): Single<ServiceInfo> {
    return this.siteApi.getService(this.readAccessToken())
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it.data) }
}

internal fun Repository.save2faData(refreshToken: String?, accessToken: String, apiSite: String, expiredTime: String) {
    val correctedApiSite = "${apiSite.substringAfter("//")}/"
    this.sharedPreferences.edit()
            .put(KEY_REFRESH_TOKEN, refreshToken ?: "")
            .put(KEY_ACCESS_TOKEN, accessToken)
            .put(KEY_API_SITE, correctedApiSite)
            .put(KEY_EXPIRED_TIME, expiredTime)
            .put(KEY_EMAIL_VEREFIED, "1")
            .apply()
    this.byDeviceSharedPreference.edit().put(KEY_LAST_LOGIN_SITE, correctedApiSite).apply()

    // readApiSite reads back the value just applied, so the rebuilt siteApi uses the new site.
    val siteAPI = this.readApiSite()
    val builder = Repository.openApiBuilder
    // openApiBuilder is shared and baseUrl changes it in place. Setting the URL and building
    // happen under its lock so another caller's base URL cannot slip in between.
    this.siteApi = synchronized(builder) { builder.baseUrl("https://$siteAPI").build() }.create(SiteApi::class.java)
}

/**
 * Signs in through an external OAuth service. It resolves the site and app token, records the
 * service, calls connect_sdk with the service tokens, and checks that the final redirect reached
 * the app's redirect URI. It then stores the returned tokens and finishes with site and account
 * info; the account email is saved with an empty password.
 */
internal fun Repository.connectSDK(
    defaultSite: String,
    oauthService: OauthService,
    serviceToken: String,
    serviceRefreshToken: String?
): Single<String> {
    return this.getSignUpToken(defaultSite)
        .flatMap {
            // The service is recorded before the request, so it stays set even if the call fails.
            // getUserTokenByUserPass treats a non-empty value as a reason to skip the legacy
            // credential fallback.
            this.setOauthService(oauthService.value)
            this.remote.connectSDK(
                "https://${it.site}/oauth/connect_sdk?uc_id=${this.getAndroidId()}",
                this.getAndroidClientId(),
                apiToken = it.token,
                service = oauthService.value,
                service_token = serviceToken,
                refresh_token = serviceRefreshToken
            )
                .flatMap { response ->
                    this.checkURL(response)
                }
                .flatMap { response ->
                    this.parseConnectSDKData(response)
                }
                .flatMap {
                    this.getSiteInfo()
                }
                .flatMap {
                    this.getAccountInfo()
                }
                .flatMap { accountInfo ->
                    this.saveEmailPassword(accountInfo.email, "")
                    Single.just("success")
                }
        }
}

/**
 * Replaces the AWAY, HOME and BEDTIME one-tap entries of the cached account with sceneList. All
 * other entries keep their order ahead of the new ones. The account is pushed, and the entries
 * with those three names are returned from the refetched account; sceneList entries with other
 * names are saved but left out of the result.
 */
internal fun Repository.setScene(sceneList: List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction>): Single<List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction>> {
    return this.readAccountInfo()
            .flatMap {
                val list = mutableListOf<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction>()
                it.userSetting.widgetData.widget.onetapFunction.forEach {
                    if(it.name != "AWAY" && it.name != "HOME" && it.name != "BEDTIME") {
                        list.add(it)
                    }
                }
                list.addAll(sceneList)
                it.userSetting.widgetData.widget.onetapFunction = list
                Flowable.just(it)
            }
            .flatMap {
                // setAccountInfo removes duplicates and refetches the account, so the result
                // reflects what the server returned rather than sceneList as passed.
                this.setAccountInfo(it)
            }
            .flatMap {
                Flowable.fromIterable(it.userSetting.widgetData.widget.onetapFunction)
            }
            .filter {
                it.name == "AWAY" || it.name == "HOME" || it.name == "BEDTIME"
            }
            .toList()
}

/**
 * Unlike setScene, this reads the account from the server instead of the cache. It refreshes the
 * cache and returns only the AWAY, HOME and BEDTIME entries.
 */
internal fun Repository.getScene(): Single<List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction>> {
    return this.siteApi
            .getAccountInfo(this.readAccessToken())
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it.data) }
            .map {
                this.locale.writeAccount(it)
                it
            }
            .toFlowable()
            .flatMap {
                Flowable.fromIterable(it.userSetting.widgetData.widget.onetapFunction)
            }
            .filter {
                it.name == "AWAY" || it.name == "HOME" || it.name == "BEDTIME"
            }
            .toList()
}

internal fun Repository.getTargetSite(): String {
    return this.sharedPreferences.get<String>(KEY_TARGET_SITE, "")
}

internal fun Repository.getLastLoginSite(): String {
    return this.byDeviceSharedPreference.get<String>(KEY_LAST_LOGIN_SITE, "")
}

internal fun Repository.getRegion(): String {
    return this.sharedPreferences.get<String>(KEY_REQ_REGION, "")
}

/**
 * Builds the single sign-on URL from a fresh sub access token and the stored api site.
 */
internal fun Repository.getSSOUrl(): Single<String> {
    return this.getSubAccessToken()
            .map {
                "https://sso.example/oauth?access_token=${it.accessToken}&expires_in=172800&api_site=${this.readApiSite()}"
            }
}

/**
 * Requests an OAuth grant for another client with the current access token and returns the
 * unwrapped data.
 */
internal fun Repository.getOauthToken(
    client_id: String,
    scope: Array<String>,
    redirectUri: String
): Single<Oauth> {

    return this.siteApi
            .getOauthToken(this.readAccessToken(), JsonWrapper(OauthRequest(client_id, redirectUri)))
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it.data) }
}

/**
 * The signed path repeats the values passed as arguments (sub client id, access token, timestamp),
 * so keep the two in step when changing either.
 */
internal fun Repository.getSubAccessToken(): Single<SubAccessToken> {
    val seconds = getCurrentSecond()
    val url =
            "/oauth/sub_access_token_v2?sub_client_id=${this.getPortalClientId()}&grant_type=access_token&access_token=${this.readAccessToken()}&timestamp=${seconds}"
    return this.siteApi.getSubAccessToken(
            sub_client_id = this.getPortalClientId(),
            token = this.readAccessToken(),
            timestamp = seconds,
            sig = this.genSig(url)
    )
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it) }
}

/**
 * Entry point for tokens that arrive as a Uri. It stores every query parameter under its own name
 * and rebuilds siteApi for the stored api site. It then fetches site and account info and saves
 * the email with an empty password.
 */
internal fun Repository.parseConnectSDKData(uri: Uri): Single<String> {
    // store the values passed as query parameters; expires_in becomes an absolute time
    val sharedPreferencesEditor = this.sharedPreferences.edit()
    // Keys are stored as given, so parameters named like the KEY_ constants, such as access_token,
    // refresh_token, expires_in or api_site, overwrite those settings directly. Parameters with
    // any other name are stored as well.
    for (key in uri.queryParameterNames) {
        var value = uri.getQueryParameter(key)
        if (key == KEY_EXPIRED_TIME) {
            // For example, expires_in=3600 received at second 1000 is stored as "4600".
            value = value?.let { expires -> expires.toLong() + this.getCurrentSecond() }.toString()
        }
        if (value != null) {
            sharedPreferencesEditor.put(key, value)
        }
    }
    sharedPreferencesEditor.apply()

    val siteAPI = this.readApiSite()
    val builder = Repository.openApiBuilder
    this.siteApi = synchronized(builder) { builder.baseUrl("https://$siteAPI").build() }.create(SiteApi::class.java)
    return Single.just("success")
        .flatMap {
            this.getSiteInfo()
        }
        .flatMap {
            this.getAccountInfo()
        }
        .flatMap { accountInfo ->
            this.saveEmailPassword(accountInfo.email, "")
            Single.just("success")
        }
}

/**
 * Stores tokens the same way as the Uri overload, but takes the URI from the last network request.
 * After redirects are followed, that request is the redirect target carrying the tokens. It emits
 * "success" without fetching site or account info, which connectSDK does next.
 */
private fun Repository.parseConnectSDKData(response: Response<String>): Single<String> {
    response.checkResponse()
    // the tokens come back as query parameters of the final redirect URL
    val uri: Uri = Uri.parse(response.raw().networkResponse?.request?.url.toString())
    val sharedPreferencesEditor = this.sharedPreferences.edit()
    for (key in uri.queryParameterNames) {
        var value = uri.getQueryParameter(key)
        if (key == KEY_EXPIRED_TIME) {
            value = value?.let { expires -> expires.toLong() + this.getCurrentSecond() }.toString()
        }
        if (value != null) {
            sharedPreferencesEditor.put(key, value)
        }
    }
    sharedPreferencesEditor.apply()

    val siteAPI = this.readApiSite()
    val builder = Repository.openApiBuilder
    this.siteApi = synchronized(builder) { builder.baseUrl("https://$siteAPI").build() }.create(SiteApi::class.java)
    return Single.just("success")
}

/**
 * Stores the sign-in tokens, rebuilds siteApi, then checks the freshly stored flags. Only when
 * both checks pass are the credentials saved.
 */
private fun Repository.parseSignInData(
    response: Response<String>,
    userEmail: String,
    userPsw: String
): Single<String> {
    response.checkResponse()
    // the tokens come back as query parameters of the final redirect URL
    val uri: Uri = Uri.parse(response.raw().networkResponse?.request?.url.toString())
    val sharedPreferencesEditor = this.sharedPreferences.edit()
    for (key in uri.queryParameterNames) {
        var value = uri.getQueryParameter(key)
        if (key == KEY_EXPIRED_TIME) {
            value = value?.let { expires -> expires.toLong() + this.getCurrentSecond() }.toString()
        }
        if (value != null) {
            sharedPreferencesEditor.put(key, value)
        }
    }
    sharedPreferencesEditor.apply()

    val siteAPI = this.readApiSite()
    val builder = Repository.openApiBuilder
    this.siteApi = synchronized(builder) { builder.baseUrl("https://$siteAPI").build() }.create(SiteApi::class.java)
    // The flags are read after the loop, so they reflect any account_expired or email_verified
    // parameters in the URL. An expired account is still let through while its stored expiry is in
    // the future; otherwise AccountExpired is thrown. An unverified email throws EmailNotVerify.
    // Exceptions thrown here become the error of the calling flatMap.
    if (this.isAccountExpired() && !this.isIn7Day()) {
        throw AccountExpired()
    } else if (!this.isEmailVerified()) {
        throw EmailNotVerify()
    }
    this.saveEmailPassword(userEmail, userPsw)
    return Single.just("success")
}

private fun Repository.checkAccessNotExpired(): Boolean {
    return this.readExpires() > this.getCurrentSecond()
}

/**
 * A null network response counts as failure, just like a final URL that lacks
 * Remote.auth_redirect_uri.
 */
private fun Repository.checkURL(response: Response<String>): Single<Response<String>> {
    // the call only succeeded if the final request went to the redirect URI
    val url = response.raw().networkResponse?.request?.url?.toString()
    when {
        (url == null || url.contains(Remote.auth_redirect_uri).not()) -> {
            throw RedirectException(response.raw().request.url.toString())
        }
    }
    return Single.just(response)
}

/**
 * Push status is kept in a preferences file named after the current user email, so each account
 * signed in on the device has its own value.
 */
internal fun Repository.saveFCMStatus(state: Int) {
    this.context.getSharedPreferences(this.readUserEmail(), Context.MODE_PRIVATE).edit()
            .put("FCMStatus", state).apply()
}

/**
 * Returns 1 when no user email is stored or nothing has been saved for that user.
 */
internal fun Repository.readFCMStatus(): Int {
    return if(this.readUserEmail().isEmpty()) {
        1
    } else {
        this.context.getSharedPreferences(this.readUserEmail(), Context.MODE_PRIVATE).get("FCMStatus", 1)
    }
}

/**
 * A null token is ignored and the previous token stays in place.
 */
internal fun Repository.saveFCMToken(token: String?) {
    if (token != null) this.sharedPreferences.edit().put("FCMToken", token).apply()
}

internal fun Repository.readFCMToken(): String? {
    return this.sharedPreferences.get<String?>("FCMToken", null)
}

/**
 * Written by setCountry from getAccountInfo; empty until the first account fetch.
 */
internal fun Repository.getCountry(): String {
    return this.sharedPreferences.get<String>("COUNTRY", "")
}

/**
 * Agreement flags read "1" unless getAccountInfo has stored "0"; the set functions mark them
 * accepted again.
 */
internal fun Repository.isPrivacyPolicyRead(): String {
    return this.sharedPreferences.get<String>(KEY_PRIVACY_POLICY, "1")
}

internal fun Repository.setPrivacyPolicyAgree() {
    this.sharedPreferences.edit().put(KEY_PRIVACY_POLICY, "1").apply()
}

internal fun Repository.isTosRead(): String {
    return this.sharedPreferences.get<String>(KEY_TOS, "1")
}

internal fun Repository.setTosAgree() {
    this.sharedPreferences.edit().put(KEY_TOS, "1").apply()
}

/**
 * Exchanges an authorization code for tokens with an auth-code grant. The signature covers the
 * same client id, grant, code and timestamp sent in the request. The checked result is unwrapped
 * inside map rather than flatMap.
 */
internal fun Repository.getTokenByAuthCode(code: String): Single<AccessToken> {
    val seconds = getCurrentSecond()
    return this.siteApi
            .getUserTokenByCode(
                this.getAndroidClientId(),
                GrantType.AuthCode.value,
                code,
                seconds,
                this.genRefreshTokenSig(GrantType.AuthCode, code, seconds)
            )
            .map { it.checkResponse() }
            .map { it.blockingGet() }
}

/**
 * Signature for token exchanges: MD5 of the access_token path with grant type, code and timestamp,
 * followed by the privilege key. The defaults sign a refresh-token grant with the stored refresh
 * token. The default timestamp is taken at call time, so callers pass the one they actually send.
 */
private fun Repository.genRefreshTokenSig(grantType: GrantType = GrantType.RefreshToken, code: String = this.readRefreshToken(),
                                          timestamp: Long? = this.getCurrentSecond()): String {
    val genRefreshTokenSigStr =
            "/oauth/access_token?client_id=${this.getAndroidClientId()}&grant_type=${grantType.value}&code=${code}&timestamp=${timestamp}"
    return (genRefreshTokenSigStr + this.getAndroidPrivilegeKey()).toMD5()
}

/**
 * Sign-in signature over the authorize2 path. The user name is URL-encoded and the password is
 * hashed with MD5 here, so callers pass it raw. The device id and encoded device name are
 * included. The field order must follow the request the server checks against.
 */
private fun Repository.genSig(user_name: String, password: String, timestamp: Long? = this.getCurrentSecond()): String {
    val genSigStr =
            "/oauth/authorize2?client_id=${this.getAndroidClientId()}&redirect_uri=${Remote.auth_redirect_uri}&" +
                    "user_name=${URLEncoder.encode(user_name, "utf-8")}&password=${password.toMD5()}&response_type=token&" +
                    "timestamp=${timestamp.toString()}&uc_id=${this.getAndroidId()}&uc_name=${this.getDeviceName().urlEncode()}"

    return (genSigStr + this.getAndroidPrivilegeKey()).toMD5()
}

/**
 * Generic signature: MD5 of the given path followed by the privilege key. Callers in this file
 * pass only the path and query, so the host is not signed.
 */
private fun Repository.genSig(requestPath: String): String {
    return (requestPath + this.getAndroidPrivilegeKey()).toMD5()
}

/**
 * Same call as the three-argument getOauthToken, with the request built by the caller.
 */
internal fun Repository.getOauthToken(oauthRequest: OauthRequest): Single<Oauth> {
    return this.siteApi
        .getOauthToken(this.readAccessToken(), JsonWrapper(oauthRequest))
        .flatMap { it.checkResponse() }
        .flatMap { Single.just(it.data) }
}

/**
 * Gets an app-credential token from the current siteApi host. The parameters are passed separately
 * with the signature of the path they form, and the token is stored like in the private overload.
 */
internal fun Repository.getApiToken(): Single<AccessToken> {
    val seconds = getCurrentSecond()
    var genRefreshTokenSigStr =
        "/oauth/access_token?client_id=${this.getAndroidClientId()}&grant_type=app_credential&timestamp=${seconds}"
    genRefreshTokenSigStr = this.genSig(genRefreshTokenSigStr)
    return this.siteApi
        .getApiToken(
            this.getAndroidClientId(),
            "app_credential",
            seconds,
            genRefreshTokenSigStr
        )
        .flatMap { it.checkResponse() }
        .doOnSuccess {
            this.sharedPreferences.edit().put(KEY_API_TOKEN, it.accessToken).apply()
        }
}

internal fun Repository.readAccessToken(): String {
    return this.sharedPreferences.get<String>(KEY_ACCESS_TOKEN, "")
}

internal fun Repository.readRefreshToken(): String {
    return this.sharedPreferences.get<String>(KEY_REFRESH_TOKEN, "")
}

internal fun Repository.readApiToken(): String {
    return this.sharedPreferences.get<String>(KEY_API_TOKEN, "")
}

/**
 * Empties both tokens in two separate edits; the expiry time stays as it was.
 */
internal fun Repository.clearAccessToken() {
    this.sharedPreferences.edit().put(KEY_REFRESH_TOKEN, "").apply()
    this.sharedPreferences.edit().put(KEY_ACCESS_TOKEN, "").apply()
}

/**
 * Sets the expiry to "0", so readExpires gives 0 and isIn7Day is false, while the tokens stay
 * stored.
 */
internal fun Repository.deleteAccessTokenInfo() {
    this.sharedPreferences.edit().put(KEY_EXPIRED_TIME, "0").apply()
}

/**
 * Endpoint URLs go to sharedPreferences. The api site goes to byDeviceSharedPreference as the last
 * login site, which getNews uses to pick a news file.
 */
private fun Repository.saveSiteInfo(value: SiteInfo): Single<SiteInfo> {
    var sharedPreferencesEditor = this.sharedPreferences.edit()
    sharedPreferencesEditor.put(KEY_DCD_CA_URL, value.dcdCa)
            .put(KEY_SA_STUND, value.sasStun)
            .put(KEY_DCD_DA_URL, value.dcdDa).apply()
    sharedPreferencesEditor = this.byDeviceSharedPreference.edit()
    sharedPreferencesEditor.put(KEY_LAST_LOGIN_SITE, value.apiSite).apply()
    return Single.just(value)
}

internal fun Repository.saveEShopJson(json: String) {
    this.sharedPreferences.edit().put("EShopJson", json).apply()
}

/**
 * The password is stored as given; getUserTokenByUserPass reads it back and hashes it only when
 * sending.
 */
internal fun Repository.saveEmailPassword(user_name: String, password: String) {
    this.sharedPreferences.edit().put(KEY_USER_EMAIL, user_name).put(KEY_USER_PASSWORD, password).apply()
}

/**
 * True while the stored absolute expiry is later than now, however large the gap. With nothing
 * stored, readExpires gives 0, so this is false.
 */
internal fun Repository.isIn7Day(): Boolean {
    return this.readExpires() > this.getCurrentSecond()
}

internal fun Repository.isAgeClaim(): String {
    return this.sharedPreferences.get<String>(KEY_AGE_CLAIM, "1")
}

internal fun Repository.setAgeClaim() {
    this.sharedPreferences.edit().put(KEY_AGE_CLAIM, "1").apply()
}

/**
 * Only the string "1" counts; an unset flag or "0" is false. isAccountExpired follows the same
 * rule.
 */
internal fun Repository.isEmailVerified(): Boolean {
    return this.sharedPreferences.get<String>(KEY_EMAIL_VEREFIED, "") == "1"
}

internal fun Repository.isAccountExpired(): Boolean {
    return this.sharedPreferences.get<String>(KEY_ACCOUNT_EXPIRED, "") == "1"
}

internal fun Repository.setEmailVerified(verified: Boolean) {
    this.sharedPreferences.edit().put(KEY_EMAIL_VEREFIED, if (verified) "1" else "0").apply()
}

/**
 * An empty value yields 0, so a missing expiry reads as already past.
 */
internal fun Repository.readExpires(): Long {
    val s = this.sharedPreferences.get<String>(KEY_EXPIRED_TIME, "")
    val expires = if (s.isEmpty()) {
        0L
    } else {
        s.toLong()
    }
    return expires
}

internal fun Repository.readUserEmail(): String {
    return this.sharedPreferences.get<String>(KEY_USER_EMAIL, "")
}

internal fun Repository.readUserPassword(): String {
    return this.sharedPreferences.get<String>(KEY_USER_PASSWORD, "")
}

internal fun Repository.getGeofencingClientList(): Flowable<GeoClient> {
    return this.siteApi
            .getGeofencingClientList(this.readAccessToken())
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it.data) }
            .toFlowable()
}

/**
 * Sends the client with geofencing switched off and no further geofencing data, under the uc_id
 * given.
 */
internal fun Repository.removeDevFromList(uc_id: String): Single<JsonWrapper<UserClient>> {
    val geofencing = Geofencing(false, null)
    val userClient = UserClient(uc_id, geofencing)
    return this.siteApi
            .updateGeofencingClientList(this.readAccessToken(), JsonWrapper(userClient))
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it) }
}

/**
 * Turning geofencing on uses the uc_id passed in. Turning it off uses this device's stored ucid
 * and ignores the argument.
 */
internal fun Repository.enableDevActive(isAdd: Boolean, uc_id: String): Single<JsonWrapper<UserClient>> {
    val geofencing = Geofencing(isAdd, null)
    val userClient = UserClient(
            if (!isAdd) this.getUcid() else uc_id,
            geofencing
    )

    return this.siteApi
            .updateGeofencingClientList(this.readAccessToken(), JsonWrapper(userClient))
            .flatMap { it.checkResponse() }
            .flatMap {
                Single.just(it)
            }
}

internal fun Repository.getApprovedClientList(): Flowable<TrustedDevice> {
    return this.siteApi
            .getApprovedClientList(this.readAccessToken())
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it) }
            .toFlowable()
}

/**
 * The decision is sent as 1 for approve and -1 for reject, along with the auth code, session id
 * and client id.
 */
internal fun Repository.approvedUserClient(userClientId: String, sessionId: String, authCode: String, approved: Boolean): Flowable<ApprovedClientResponse> {
    return this.siteApi
            .approvedUserClient(
                    this.readAccessToken(),
                    JsonWrapper(ApprovedClientRequest(authCode, sessionId,
                            if (approved) 1 else -1, userClientId))
                    )
            .flatMap { it.checkResponse() }
            .toFlowable()
}

/**
 * After the revoke succeeds, the updated trusted-device list is fetched and emitted instead of the
 * revoke result.
 */
internal fun Repository.revokeUserClient(userClientId: String): Flowable<TrustedDevice> {
    return this.siteApi
            .revokeUserClient(this.readAccessToken(), JsonWrapper(RevokeUserClientRequest(userClientId)))
            .flatMap { it.checkResponse() }
            .toFlowable()
            .flatMap { this@revokeUserClient.getApprovedClientList() }
}

/**
 * Each two-factor call builds its own URL: apiSite as given, then the signed path and its sig. The
 * timestamp comes from the system clock in seconds rather than getCurrentSecond.
 */
internal fun Repository.check2fa(apiSite: String, sessionId: String): Flowable<Check2faApproval> {
    val requestPath =
            "/me/userclient/check_approval?client_id=${this.getAndroidClientId()}&timestamp=${System.currentTimeMillis() / 1000}"
    val api = this.siteApi
    val url = "$apiSite$requestPath&sig=${this.genSig(requestPath)}"
    val request = Check2faRequest(sessionId, "code", this.getAndroidId())
    return api.check2faApproval(url, JsonWrapper(request))
            .flatMap { it.checkResponse() }
            .toFlowable()
}

/**
 * Asks for a new code for the session; the AuthType value is sent with the session and device id.
 */
internal fun Repository.regenerate2faAuthSession(apiSite: String, sessionId: String, type: AuthType): Flowable<Regenerate2fa> {
    val requestPath =
            "/me/userclient/auth_regen?client_id=${this.getAndroidClientId()}&timestamp=${System.currentTimeMillis() / 1000}"
    val api = this.siteApi
    val url = "$apiSite$requestPath&sig=${this.genSig(requestPath)}"
    val request = Regenerate2faRequest(sessionId, this.getAndroidId(), type.value)
    return api.regen2faAuth(url, JsonWrapper(request))
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it.data) }
            .toFlowable()
}

/**
 * Checks the entered code against the session, tagged with this device's id.
 */
internal fun Repository.verify2faAuthCode(apiSite: String, sessionId: String, authCode: String): Single<Verify2Fa> {
    val requestPath =
            "/me/userclient/auth_verify?client_id=${this.getAndroidClientId()}&timestamp=${System.currentTimeMillis() / 1000}"
    val api = this.siteApi
    val url = "$apiSite$requestPath&sig=${this.genSig(requestPath)}"
    val request = Verify2fAuthRequest(authCode, sessionId, this.getAndroidId(), "code")
    return api.verify2faAuthCode(url, JsonWrapper(request))
            .flatMap { it.checkResponse() }
}

/**
 * Revokes the access token and then, when a refresh token is stored, the refresh token as well.
 * Local tokens are cleared only after every revoke call succeeds, so a failure leaves them in
 * place.
 */
internal fun Repository.revokeToken(): Single<String> {
    return when {
        this.readRefreshToken().isNotEmpty() -> {
            this.siteApi
                    .revokeToken(this.getAndroidClientId(), this.readAccessToken())
                    .flatMap {
                        this.siteApi.revokeToken(this.getAndroidClientId(), this.readRefreshToken())
                    }
                    .flatMap {
                        this.clearAccessToken()
                        Single.just("success")
                    }
        }
        else -> {
            this.siteApi
                    .revokeToken(this.getAndroidClientId(), this.readAccessToken())
                    .flatMap {
                        this.clearAccessToken()
                        Single.just("success")
                    }
        }
    }
}

/**
 * Links the account using the auth code and the stored link client id.
 */
internal fun Repository.linkAlexa(authCode: String): Single<String> {
    return this.siteApi
            .linkAlexa(this.readAccessToken(), JsonWrapper(AlexaLinkRequest(authCode, this.getAlexaClientId())))
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it) }
}

internal fun Repository.getAlexaLink(): Single<AlexaLinkInfo> {
    return this.siteApi
            .getAlexaLink(this.readAccessToken())
            .flatMap { it.checkResponse() }
            .flatMap { Single.just(it.data) }
}

/**
 * This client id is sent with each link request built by the function above.
 */
internal fun Repository.setAlexaClientId(client_id: String) {
    this.sharedPreferences.edit().put(KEY_ALEXA_SKILL_ID, client_id).apply()
}

internal fun Repository.getAlexaClientId(): String {
    return this.sharedPreferences.get<String>(KEY_ALEXA_SKILL_ID, "")
}

internal fun Repository.setAlexaState(state: String) {
    this.sharedPreferences.edit().put(KEY_ALEXA_STATE, state).apply()
}

internal fun Repository.getAlexaState(): String {
    return this.sharedPreferences.get<String>(KEY_ALEXA_STATE, "")
}

internal fun Repository.setCountry(country: String) {
    this.sharedPreferences.edit().put("COUNTRY", country).apply()
}

/**
 * Set from each account fetch; enableDevActive uses it when switching geofencing off.
 */
internal fun Repository.getUcid(): String {
    return this.sharedPreferences.get<String>("UC_ID", "")
}

internal fun Repository.setUcid(ucid: String) {
    this.sharedPreferences.edit().put("UC_ID", ucid).apply()
}

/**
 * enqueue is not unique, so each call with true adds a separate periodic request. All of them
 * share the tag that the false branch cancels together.
 */
internal fun Repository.enableAutoRenewToken(enable: Boolean) {
    if (enable) {
        // renew every 12 hours, the first run 8 hours from now
        val request = PeriodicWorkRequest.Builder(RefreshTokenWorker::class.java, 12, TimeUnit.HOURS)
                .addTag(KEY_AUTO_RENEW_TASK)
                .setInitialDelay(8, TimeUnit.HOURS)
                .build()
        WorkManager.getInstance(this.context).enqueue(request)
    } else {
        WorkManager.getInstance(this.context).cancelAllWorkByTag(KEY_AUTO_RENEW_TASK)
    }
}

/**
 * Removes every automation entry with the given scene id from each one-tap function of the cached
 * account, drops nulls, then saves through setAccountInfo.
 */
internal fun Repository.removeAutomationFromAccount(sceneID: String): Flowable<AccountInfo> {
    return this.readAccountInfo()
            .doOnNext {
                it.userSetting.widgetData.widget.onetapFunction.forEach { onetapFunction ->
                    onetapFunction.automation = onetapFunction.automation.removeIf { automationItem ->
                        automationItem?.sceneId == sceneID
                    }.filterNotNull()
                }
            }
            .flatMap {
                this.setAccountInfo(it)
            }
}

/**
 * Same pattern for actions: entries whose mydlinkno equals the id are removed from every one-tap
 * function before the account is saved.
 */
internal fun Repository.removeDeviceFromAccount(solsaLixId: String): Flowable<AccountInfo> {
    return this.readAccountInfo()
        .flatMap {
            it.userSetting.widgetData.widget.onetapFunction.forEach { onetapFunction ->
                onetapFunction.action = onetapFunction.action.removeIf { action ->
                    action?.mydlinkno == solsaLixId
                }.filterNotNull()
            }
            Flowable.just(it)
        }
        .flatMap {
            this.setAccountInfo(it)
        }
}

/**
 * Pushes the account after removing duplicates, then emits the account as refetched by
 * getAccountInfo, which also refreshes the cache. The camera, plug and one-tap shortcut lists are
 * each deduplicated on mydlinkid + uid + idx, keeping the first occurrence and the original order.
 */
internal fun Repository.setAccountInfo(accountInfo: AccountInfo): Flowable<AccountInfo> {
    //remove duplicate from device list
    val widget = accountInfo.userSetting.widgetData.widget
    val shortcut =accountInfo.userSetting.widgetData.widget.shortcut
    val camera = shortcut.camera
    val cameraList = shortcut.camera.list
    val cameraUniqueItem = HashSet<String>()
    val cameraDistinctList = ArrayList<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget>()
    for (i in cameraList) {
        // HashSet.add returns false for a key seen before. For two entries with mydlinkid "a", uid
        // "b" and idx 1, both keyed "ab1", only the first is kept.
        if (cameraUniqueItem.add(i.mydlinkid + i.uid + i.idx)) {
            cameraDistinctList.add(i)
        }
    }
    camera.list = cameraDistinctList

    val plug = shortcut.plug
    val plugList = shortcut.plug.list
    val plugUniqueItem = HashSet<String>()
    val plugDistinctList = ArrayList<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget>()
    for (i in plugList) {
        if (plugUniqueItem.add(i.mydlinkid + i.uid + i.idx)) {
            plugDistinctList.add(i)
        }
    }
    plug.list = plugDistinctList

    val oneTap = shortcut.oneTap
    val oneTapList = shortcut.oneTap.list
    val oneTapUniqueItem = HashSet<String>()
    val oneTapDistinctList = ArrayList<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget>()
    for (i in oneTapList) {
        if (oneTapUniqueItem.add(i.mydlinkid + i.uid + i.idx)) {
            oneTapDistinctList.add(i)
        }
    }
    oneTap.list = oneTapDistinctList

    widget.shortcut = shortcut
    // distinct compares with the element type's equals, keeping the first of each equal group in
    // order.
    accountInfo.userSetting.widgetData.widget.onetapFunction = accountInfo.userSetting.widgetData.widget.onetapFunction.distinct()

    return this.siteApi
            .updateAccountInfo(this.readAccessToken(), JsonWrapper(accountInfo))
            .flatMap { it.checkResponse() }
            .flatMap {
                this.getAccountInfo()
            }
            .toFlowable()
}

/**
 * Copies active, size, lat and lng into a new GeofencingInfo on the cached account, saves it, and
 * emits the geofencing of the refetched account.
 */
internal fun Repository.setGeofencingInfo(newGeoInfo: AccountInfo.GeofencingInfo): Flowable<AccountInfo.GeofencingInfo> {
    return this.readAccountInfo()
        .flatMap {
            it.geofencing = AccountInfo.GeofencingInfo(newGeoInfo.active, newGeoInfo.size, newGeoInfo.lat, newGeoInfo.lng)
            Flowable.just(it)
        }
        .flatMap {
            this.setAccountInfo(it)
        }
        .flatMap {
            Flowable.just(it.geofencing!!)
        }
}

/**
 * With no geofencing on the cached account, a default object with null lat and lng is emitted
 * instead of an error.
 */
internal fun Repository.getGeofencingInfo(): Flowable<AccountInfo.GeofencingInfo> {
    return this.readAccountInfo()
        .flatMap {
            Flowable.just(it.geofencing ?: AccountInfo.GeofencingInfo(lat = null, lng = null))
        }
}

/** The geofencing info and client list under the property names the scene steps read them by. */
internal val Repository.geofencingInfo: Flowable<AccountInfo.GeofencingInfo>
    /**
     * This getter would otherwise compile to a JVM method with the same name and signature as
     * getGeofencingInfo, so JvmName gives it a distinct one; the same applies below.
     */
    @JvmName("geofencingInfoOf") get() = getGeofencingInfo()

internal val Repository.geofencingClientList: Flowable<GeoClient>
    @JvmName("geofencingClientListOf") get() = getGeofencingClientList()


/**
 * readOauthService and readUsedService both read this same key.
 */
internal fun Repository.setOauthService(service: String) {
    this.byDeviceSharedPreference.edit().put(KEY_OAUTH_SERVICE, service).apply()
}

internal fun Repository.readOauthService(): String {
    return this.byDeviceSharedPreference.get<String>(KEY_OAUTH_SERVICE, "")
}

internal fun Repository.clearOauthService() {
    this.byDeviceSharedPreference.edit().put(KEY_OAUTH_SERVICE, "").apply()
}

/**
 * Unknown keys read as "0".
 */
internal fun Repository.getFingerprintState(key: String): String {
    return this.byDeviceSharedPreference.get<String>(key, "0")
}

/**
 * The key is KEY_FINGERPRINT, an underscore and the current email, so each account has its own
 * flag on the device.
 */
internal fun Repository.saveFingerprintState(state: Boolean) {
    val key = KEY_FINGERPRINT + "_" + this.readUserEmail()
    this.byDeviceSharedPreference.edit().put(key, if (state) "1" else "0").apply()
}

internal fun Repository.readFingerprintStatus(): Boolean {
    return getFingerprintState(KEY_FINGERPRINT + "_" + this.readUserEmail()) == "1"
}

internal fun Repository.setApiSite(apiSite: String) {
    val builder = Repository.openApiBuilder
    this.siteApi = synchronized(builder) { builder.baseUrl("https://" + apiSite.replace("https://", "")).build() }.create(SiteApi::class.java)
}

/**
 * Falls back to Remote.baseURL when no api site is stored.
 */
internal fun Repository.readApiSite(): String {
    return this.sharedPreferences.get<String>(KEY_API_SITE, Remote.baseURL)
}

internal fun Repository.readUsedService(): String {
    return this.byDeviceSharedPreference.get<String>(KEY_OAUTH_SERVICE, "")
}

/**
 * These read the values saveSiteInfo stores; they are empty before the first getSiteInfo.
 */
internal fun Repository.readDcdDaUrl(): String {
    return this.sharedPreferences.get<String>(KEY_DCD_DA_URL, "")
}

internal fun Repository.readDcdUrl(): String {
    return this.sharedPreferences.get<String>(KEY_DCD_CA_URL, "")
}

internal fun Repository.readEShopJson(): String {
    return this.sharedPreferences.get<String>("EShopJson", "")
}

internal fun Repository.readSaStund(): String {
    return this.sharedPreferences.get<String>(KEY_SA_STUND, "")
}

/**
 * Returns the account cached in locale, not a fresh server copy.
 */
internal fun Repository.readAccountInfo(): Flowable<AccountInfo> {
    return this.locale
            .readAccountInfo()
}


/**
 * These names double as query parameter names. The parse loops store each redirect parameter under
 * its own name, so a parameter such as access_token or expires_in lands directly under the
 * matching key.
 */
private const val KEY_ACCESS_TOKEN = "access_token"
private const val KEY_REFRESH_TOKEN = "refresh_token"
private const val KEY_USER_EMAIL = "user_email"
private const val KEY_USER_PASSWORD = "user_password"
/**
 * Holds an absolute time in seconds as a string, not the relative value received.
 */
private const val KEY_EXPIRED_TIME = "expires_in"
private const val KEY_EMAIL_VEREFIED = "email_verified"
private const val KEY_API_SITE = "api_site"
private const val KEY_TARGET_SITE = "target_site"
private const val KEY_LAST_LOGIN_SITE = "last_login_site"
private const val KEY_DCD_CA_URL = "dcd_url"
private const val KEY_DCD_DA_URL = "dcd_da_url"
private const val KEY_SA_STUND = "sa_stund"
private const val KEY_API_TOKEN = "api_token"
private const val KEY_ACCOUNT_EXPIRED = "account_expired"
private const val KEY_OAUTH_SERVICE = "oauth_service"
private const val KEY_FINGERPRINT = "fingerprint"
private const val KEY_AUTO_RENEW_TASK = "auto_renew_token_task"
private const val KEY_ALEXA_SKILL_ID = "alexa_skill_id"
private const val KEY_ALEXA_STATE = "alexa_state"
private const val KEY_REQ_REGION = "req_region"
private const val KEY_AGE_CLAIM = "age_claim"
private const val KEY_PRIVACY_POLICY = "privacy_policy"
private const val KEY_TOS = "tos"
