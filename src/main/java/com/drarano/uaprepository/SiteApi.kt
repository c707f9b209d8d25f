/*
 * Declares the Retrofit contract for the account backend: each method maps to one HTTP endpoint,
 * and Retrofit generates the implementation at runtime. Annotated parameters become query strings,
 * JSON bodies, multipart parts or a full replacement URL. Every method returns an RxJava Single
 * wrapping a Retrofit Response, so no request is sent until subscription. Non-2xx statuses arrive
 * as a Response whose isSuccessful is false rather than as an error, while transport failures
 * reach onError. Token methods take a client id, timestamp and sig, and most other methods
 * authenticate by passing an access token as the access_token query parameter.
 */
package com.drarano.uaprepository

import io.reactivex.rxjava3.core.Single
import com.drarano.uaprepository.model.AccessToken
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.ActiveSchedule
import com.drarano.uaprepository.model.AddFavoriteRequest
import com.drarano.uaprepository.model.AlexaLinkInfo
import com.drarano.uaprepository.model.AlexaLinkRequest
import com.drarano.uaprepository.model.ApprovedClientRequest
import com.drarano.uaprepository.model.ApprovedClientResponse
import com.drarano.uaprepository.model.BillingExtension
import com.drarano.uaprepository.model.BillingExtensionRequest
import com.drarano.uaprepository.model.BindDevice
import com.drarano.uaprepository.model.BindDeviceRequest
import com.drarano.uaprepository.model.CancelWelbenorAlarmRequest
import com.drarano.uaprepository.model.Check2faApproval
import com.drarano.uaprepository.model.Check2faRequest
import com.drarano.uaprepository.model.ClearWelbenorRequest
import com.drarano.uaprepository.model.CreateWelbenorAlarmRequest
import com.drarano.uaprepository.model.CreatePromotionPlanSubscription
import com.drarano.uaprepository.model.CreatePromotionPlanSubscriptionRequest
import com.drarano.uaprepository.model.DeletePhoto
import com.drarano.uaprepository.model.DeletePolicy
import com.drarano.uaprepository.model.DeletePolicyRequest
import com.drarano.uaprepository.model.DeleteSchedule
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceInfoRequest
import com.drarano.uaprepository.model.DeviceInfoUpdate
import com.drarano.uaprepository.model.DeviceList
import com.drarano.uaprepository.model.DisableCloudDeviceResponse
import com.drarano.uaprepository.model.DisableCloudRecordingDeviceRequest
import com.drarano.uaprepository.model.EmptyJsonWrapper
import com.drarano.uaprepository.model.EnableCloudDeviceResponse
import com.drarano.uaprepository.model.EnableCloudRecordingDeviceRequest
import com.drarano.uaprepository.model.EventDateByDeviceRequest
import com.drarano.uaprepository.model.EventDateRequest
import com.drarano.uaprepository.model.EventIndexRequest
import com.drarano.uaprepository.model.EventList
import com.drarano.uaprepository.model.EventListRequest
import com.drarano.uaprepository.model.EventMetaRequest
import com.drarano.uaprepository.model.EventType
import com.drarano.uaprepository.model.FavoriteList
import com.drarano.uaprepository.model.FavoriteRequest
import com.drarano.uaprepository.model.Gen1FWUpdate
import com.drarano.uaprepository.model.Gen1FWUpdateRequest
import com.drarano.uaprepository.model.GeoClient
import com.drarano.uaprepository.model.GetEventMeta
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.NVRInitialRequest
import com.drarano.uaprepository.model.NVRSession
import com.drarano.uaprepository.model.WelbenorAlarmInfo
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.model.Oauth
import com.drarano.uaprepository.model.OauthRequest
import com.drarano.uaprepository.model.PasswordInfo
import com.drarano.uaprepository.model.Photo
import com.drarano.uaprepository.model.Policy
import com.drarano.uaprepository.model.PolicyRequest
import com.drarano.uaprepository.model.PowerConsumption
import com.drarano.uaprepository.model.PowerConsumptionRequest
import com.drarano.uaprepository.model.ProcessReceipt
import com.drarano.uaprepository.model.Product
import com.drarano.uaprepository.model.ProductType
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionFetch
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.PromotionStoreCode
import com.drarano.uaprepository.model.PurchaseRequest
import com.drarano.uaprepository.model.PutPolicyResponse
import com.drarano.uaprepository.model.Regenerate2fa
import com.drarano.uaprepository.model.Regenerate2faRequest
import com.drarano.uaprepository.model.RemoveFavoriteRequest
import com.drarano.uaprepository.model.RevokeUserClientRequest
import com.drarano.uaprepository.model.ScenePolicy
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.model.ScheduleVersion
import com.drarano.uaprepository.model.ServiceInfo
import com.drarano.uaprepository.model.ServiceRequest
import com.drarano.uaprepository.model.SiteInfo
import com.drarano.uaprepository.model.Storyboard
import com.drarano.uaprepository.model.StoryboardRequest
import com.drarano.uaprepository.model.StripeCancelRequest
import com.drarano.uaprepository.model.StripeChangePlanRequest
import com.drarano.uaprepository.model.StripePreviewRequest
import com.drarano.uaprepository.model.StripePreviewResponse
import com.drarano.uaprepository.model.StripeRequest
import com.drarano.uaprepository.model.StripeResponse
import com.drarano.uaprepository.model.SubAccessToken
import com.drarano.uaprepository.model.SubscribeFreeTrial
import com.drarano.uaprepository.model.SubscribeFreeTrialRequest
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.model.SubscriptionRequest
import com.drarano.uaprepository.model.TrustedDevice
import com.drarano.uaprepository.model.UnbindDevice
import com.drarano.uaprepository.model.UnbindDeviceRequest
import com.drarano.uaprepository.model.UserClient
import com.drarano.uaprepository.model.Verify2Fa
import com.drarano.uaprepository.model.Verify2fAuthRequest
import com.drarano.uaprepository.utils.OpenApiResultResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Stops Kotlin from emitting wildcard types such as List<? extends DeviceInfoRequest> in the Java
 * signatures. Retrofit therefore reads generic parameter and return types exactly as written, and
 * converters receive the declared JsonWrapper element types. Path strings follow Retrofit's
 * resolution rules. A leading slash resolves against the host root and drops any path in the base
 * URL. No leading slash resolves relative to the base URL's path.
 */
@JvmSuppressWildcards
interface SiteApi {

    /**
     * The path starts with a slash, so it resolves against the host root. The existing access
     * token goes in the query, and the OauthRequest travels in the JSON body.
     */
    @POST("/oauth/sub_code")
    fun getOauthToken(@Query("access_token") access_token: String, @Body request: JsonWrapper<OauthRequest>): Single<Response<JsonWrapper<Oauth>>>

    /**
     * This path has no leading slash. With a base URL whose path is /api/, the request goes to
     * /api/oauth/sub_access_token_v2, unlike /oauth/sub_code above. Because grantType has a
     * default but sits before required parameters, Kotlin callers must pass the later ones by name
     * to use that default.
     */
    @GET("oauth/sub_access_token_v2")
    fun getSubAccessToken(
            @Query("sub_client_id") sub_client_id: String,
            @Query("grant_type") grantType: String = "access_token",
            @Query("access_token") token: String,
            @Query("timestamp") timestamp: Long,
            @Query("sig") sig: String
    ): Single<Response<SubAccessToken>>

    /**
     * Relative path like getSubAccessToken, so it depends on the base URL's path as well as its
     * host.
     */
    @GET("info/site")
    fun getSite(@Query("access_token") access_token: String): Single<Response<JsonWrapper<SiteInfo>>>

    /**
     * Shares its relative path with setService. The HTTP method alone selects between reading and
     * writing, and both decode a ServiceInfo.
     */
    @GET("me/user/services")
    fun getService(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<ServiceInfo>>>

    /**
     * POST to the same path as getService. The request body carries the change, and the response
     * returns the resulting ServiceInfo.
     */
    @POST("me/user/services")
    fun setService(
            @Query("access_token") accessToken: String,
            @Body request: JsonWrapper<ServiceRequest>
    ): Single<Response<JsonWrapper<ServiceInfo>>>

    /**
     * Requests a token from a client id, grant type, timestamp and sig, all sent as query
     * parameters. The caller supplies every one of them, and no default is applied here.
     */
    @GET("/oauth/access_token")
    fun getApiToken(
            @Query("client_id") clientId: String,
            @Query("grant_type") grantType: String,
            @Query("timestamp") timestamp: Long,
            @Query("sig") sig: String
    ): Single<Response<AccessToken>>

    @GET
    fun getApiToken(
            @Url url: String
    ): Single<Response<AccessToken>>

    /**
     * The timestamp default is computed at each call in seconds, not milliseconds:
     * 1_700_000_000_123 ms divided by 1000 gives 1_700_000_000. A caller that builds sig from its
     * own timestamp must pass that same value explicitly, or the default may differ from it.
     */
    @GET("/oauth/access_token")
    fun getUserTokenByCode(
            @Query("client_id") client_id: String,
            @Query("grant_type") grantType: String = "refresh_token",
            @Query("code") code: String,
            @Query("timestamp") timestamp: Long = System.currentTimeMillis() / 1000,
            @Query("sig") sig: String
    ): Single<Response<AccessToken>>

    // Device
    @GET("/me/device/list")
    fun getDeviceList(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<List<DeviceList>>>>

    /**
     * Sent as POST because the device list to query is a JSON array inside the wrapper. The
     * response is a list of DeviceInfo.
     */
    @POST("/me/device/info")
    fun getDeviceInfo(
            @Query("access_token") accessToken: String,
            @Body request: JsonWrapper<List<DeviceInfoRequest>>
    ): Single<Response<JsonWrapper<List<DeviceInfo>>>>

    /**
     * Unlike getDeviceInfo, the response is decoded straight into UnbindDevice without a
     * JsonWrapper around it.
     */
    @POST("/me/device/unbind")
    fun unbindDevice(
            @Query("access_token") accessToken: String,
            @Body unbindInfo: JsonWrapper<List<UnbindDeviceRequest>>
    ): Single<Response<UnbindDevice>>

    /**
     * Posts a single Gen1FWUpdateRequest rather than a list. The reply is decoded as a wrapped
     * Gen1FWUpdate.
     */
    @POST("/me/device/fw_upgrade")
    fun updateGen1FW(@Query("access_token") accessToken: String, @Body gen1FWUpdateRequest: JsonWrapper<Gen1FWUpdateRequest>): Single<Response<JsonWrapper<Gen1FWUpdate>>>

    /**
     * Request and response types are the nested Request and Response classes of DeviceInfoUpdate.
     */
    @POST("/me/device/update")
    fun setDeviceInfo(@Query("access_token") accessToken: String, @Body request: JsonWrapper<DeviceInfoUpdate.Request>): Single<Response<JsonWrapper<DeviceInfoUpdate.Response>>>

    /**
     * As with unbindDevice, the response body is decoded directly into BindDevice without a
     * JsonWrapper.
     */
    @POST("/me/device/add")
    fun bindDevice(@Query("access_token") accessToken: String, @Body request: JsonWrapper<BindDeviceRequest>): Single<Response<BindDevice>>

    // Billing
    @GET("/me/billing/products")
    fun getProductList(
            @Query("access_token") accessToken: String,
            @Query("lang") language: String,
            @Query("channel") channel: Int,
            @Query("include_paid") includePaid: Int,
            @Query("service") service: String = ProductType.CNVR.value
    ): Single<Response<JsonWrapper<List<Product>>>>

    /**
     * Posts a PurchaseRequest and returns the wrapped ProcessReceipt.
     */
    @POST("/me/billing/receipt")
    fun processReceipt(@Query("access_token") accessToken: String, @Body request: JsonWrapper<PurchaseRequest>): Single<Response<JsonWrapper<ProcessReceipt>>>

    @POST("/me/billing/subscription/list")
    fun getSubsciptionList()

    /**
     * Listing is done by POST so the filter can travel as a SubscriptionRequest body.
     */
    @POST("/me/billing/subscription/list")
    fun getSubscriptionList(@Query("access_token") accessToken: String, @Body request: JsonWrapper<SubscriptionRequest>): Single<Response<JsonWrapper<List<Subscription>>>>

    /**
     * Adds a device to a subscription. Its counterpart disableDeviceToSubscription uses a separate
     * request type and a /delete path.
     */
    @POST("/me/billing/subscription/device/add")
    fun enableDeviceToSubscription(@Query("access_token") accessToken: String, @Body request: JsonWrapper<EnableCloudRecordingDeviceRequest>): Single<Response<JsonWrapper<EnableCloudDeviceResponse>>>

    @POST("/me/billing/subscription/device/delete")
    fun disableDeviceToSubscription(@Query("access_token") accessToken: String, @Body request: JsonWrapper<DisableCloudRecordingDeviceRequest>): Single<Response<JsonWrapper<DisableCloudDeviceResponse>>>

    /**
     * Posts a SubscribeFreeTrialRequest, and the response is decoded as a wrapped
     * SubscribeFreeTrial.
     */
    @POST("/me/billing/free")
    fun subscribeFreeTrial(@Query("access_token") accessToken: String, @Body request: JsonWrapper<SubscribeFreeTrialRequest>): Single<Response<JsonWrapper<SubscribeFreeTrial>>>

    /**
     * Shares the Product type with getProductList but takes only a token and language, with no
     * channel, include_paid or service filters.
     */
    @GET("/me/billing/promotion/products")
    fun getFreePromotionPlanList(@Query("access_token") accessToken: String, @Query("lang") language: String): Single<Response<JsonWrapper<List<Product>>>>

    /**
     * The request and response types are separate classes, CreatePromotionPlanSubscriptionRequest
     * and CreatePromotionPlanSubscription.
     */
    @POST("/me/billing/promotion/subscribe")
    fun createPromotionPlanSubscription(@Query("access_token") accessToken: String, @Body request: JsonWrapper<CreatePromotionPlanSubscriptionRequest>): Single<Response<JsonWrapper<CreatePromotionPlanSubscription>>>

    /**
     * Listing by POST with a BillingExtensionRequest body, returning a list of BillingExtension.
     */
    @POST("/me/billing/extension/list")
    fun getBillingExtensionList(@Query("access_token") accessToken: String, @Body request: JsonWrapper<BillingExtensionRequest>): Single<Response<JsonWrapper<List<BillingExtension>>>>

    // NVR
    @POST("/me/nvr/list/initiate")
    fun initNVRList(@Query("access_token") accessToken: String, @Body request: JsonWrapper<NVRInitialRequest>): Single<Response<JsonWrapper<NVRSession>>>

    /**
     * Authenticates with a session string rather than an access token. initNVRList is the only
     * method here that returns an NVRSession. The playlist body is decoded as a String, and mode
     * is sent as its integer text, for example mode=1.
     */
    @GET("/me/nvr/list/video.m3u8")
    fun fetchNVRm3u8(@Query("session") session: String, @Query("mode") mode: Int): Single<Response<String>>

    /**
     * Same endpoint as getEventDate. The two differ only in the Kotlin request type that gets
     * serialized into the body.
     */
    @POST("/me/nvr/event/index")
    fun getEventIndex(@Query("access_token") accessToken: String, @Body request: JsonWrapper<EventIndexRequest>): Single<Response<JsonWrapper<List<String>>>>

    /**
     * Hits the same path as getEventIndex with an EventDateRequest body. Both decode the reply as
     * a list of strings.
     */
    @POST("/me/nvr/event/index")
    fun getEventDate(@Query("access_token") accessToken: String, @Body body: JsonWrapper<EventDateRequest>): Single<Response<JsonWrapper<List<String>>>>

    /**
     * Device-scoped variant on a /v2 path. It still returns the dates as a list of strings.
     */
    @POST("/v2/cnvr/playback/event_dates")
    fun getEventDateByDevice(@Query("access_token") accessToken: String, @Body body: JsonWrapper<EventDateByDeviceRequest>): Single<Response<JsonWrapper<List<String>>>>

    @POST("/me/nvr/event/list")
    fun getEventList(@Query("access_token") accessToken: String, @Body request: JsonWrapper<EventListRequest>): Single<Response<JsonWrapper<List<EventList>>>>

    /**
     * Shares its path with getEventType. The same response is decoded either as GetEventMeta or as
     * EventType, depending on which method is called.
     */
    @GET("/me/nvr/event/meta/get")
    fun getEventMeta(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<List<GetEventMeta>>>>

    /**
     * Issues the identical GET as getEventMeta and only changes the element type the converter
     * builds from the reply.
     */
    @GET("/me/nvr/event/meta/get")
    fun getEventType(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<List<EventType>>>>

    /**
     * The reply is decoded as a plain String, not a wrapped model.
     */
    @POST("/me/nvr/event/meta/set")
    fun setEventMeta(@Query("access_token") accessToken: String, @Body request: JsonWrapper<EventMetaRequest>): Single<Response<String>>

    // Geofencing
    @POST("/me/userclient/update")
    fun updateGeofencingClientList(@Query("access_token") accessToken: String, @Body request: JsonWrapper<UserClient>): Single<Response<JsonWrapper<UserClient>>>

    /**
     * Returns a single wrapped GeoClient, while updateGeofencingClientList posts and returns a
     * UserClient.
     */
    @GET("/me/userclient/geofencing/list")
    fun getGeofencingClientList(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<GeoClient>>>

    // Account Management
    @GET("/me/userclient/list")
    fun getApprovedClientList(@Query("access_token") accessToken: String): Single<Response<TrustedDevice>>

    /**
     * The response is decoded directly into ApprovedClientResponse with no JsonWrapper.
     */
    @POST("/me/userclient/approve")
    fun approvedUserClient(
            @Query("access_token") accessToken: String,
            @Body approvedClientRequest: JsonWrapper<ApprovedClientRequest>
    ): Single<Response<ApprovedClientResponse>>

    /**
     * Body type is RevokeUserClientRequest even though the parameter is named
     * approvedClientRequest. The reply is a plain String.
     */
    @POST("/me/userclient/revoke")
    fun revokeUserClient(
            @Query("access_token") accessToken: String,
            @Body approvedClientRequest: JsonWrapper<RevokeUserClientRequest>
    ): Single<Response<String>>

    /**
     * Sends the client id and token in the query of a GET. revoke_type defaults to token when the
     * caller omits it.
     */
    @GET("/oauth/revoke")
    fun revokeToken(
            @Query("client_id") clientId: String,
            @Query("access_token") accessToken: String,
            @Query("revoke_type") revokeType: String = "token"
    ): Single<Response<String>>

    /**
     * GET with only the token, and the reply is read as a String.
     */
    @GET("/me/user/activate_email")
    fun resendEmail(@Query("access_token") accessToken: String): Single<Response<String>>

    /**
     * The PasswordInfo is sent in the POST body, so it does not appear in the URL. The reply is a
     * String.
     */
    @POST("/me/user/change_password")
    fun changePassword(@Query("access_token") accessToken: String, @Body request: JsonWrapper<PasswordInfo>): Single<Response<String>>

    /**
     * updateAccountInfo posts the same AccountInfo type it returns here, so a fetched value can be
     * edited and sent back.
     */
    @GET("/me/user/info")
    fun getAccountInfo(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<AccountInfo>>>

    /**
     * Returns the AccountInfo the server holds after the update.
     */
    @POST("/me/user/update")
    fun updateAccountInfo(@Query("access_token") accessToken: String, @Body request: JsonWrapper<AccountInfo>): Single<Response<JsonWrapper<AccountInfo>>>

    /**
     * Identified only by the solsalix_id query. No access token is sent.
     */
    @GET("/enid/reset_free_offer")
    fun resetDeviceFreeOffer(@Query("solsalix_id") solsaLixID: String): Single<Response<String>>

    // Alexa
    @POST("/alexa/link")
    fun linkAlexa(@Query("access_token") accessToken: String, @Body infoRequest: JsonWrapper<AlexaLinkRequest>): Single<Response<String>>

    /**
     * Reads the link state as a wrapped AlexaLinkInfo, while linkAlexa returns only a String.
     */
    @GET("/alexa/linkinfo")
    fun getAlexaLink(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<AlexaLinkInfo>>>

    // Schedule
    @POST("/me/schedule/get")
    fun getSchedule(@Query("access_token") accessToken: String, @Body request: EmptyJsonWrapper = EmptyJsonWrapper()): Single<Response<JsonWrapper<Schedule>>>

    /**
     * Activating, deleting and saving a schedule all return a wrapped ScheduleVersion. getSchedule
     * is the only schedule call that returns the Schedule itself.
     */
    @POST("/me/schedule/scene")
    fun activeSchedule(@Query("access_token") accessToken: String, @Body request: JsonWrapper<ActiveSchedule>): Single<Response<JsonWrapper<ScheduleVersion>>>

    /**
     * Posts a DeleteSchedule and gets back the resulting ScheduleVersion.
     */
    @POST("/me/schedule/del")
    fun deleteSchedule(@Query("access_token") accessToken: String, @Body request: JsonWrapper<DeleteSchedule>): Single<Response<JsonWrapper<ScheduleVersion>>>

    /**
     * Sends a whole Schedule in the body and returns the resulting ScheduleVersion.
     */
    @POST("/me/schedule/put")
    fun setSchedule(@Query("access_token") accessToken: String, @Body request: JsonWrapper<Schedule>): Single<Response<JsonWrapper<ScheduleVersion>>>

    // Scene Rule
    @POST("/me/policy/scene")
    fun scenePolicy(@Query("access_token") accessToken: String, @Body request: JsonWrapper<ScenePolicy.Request>): Single<Response<JsonWrapper<ScenePolicy.Response>>>

    /**
     * Fetches through POST with a PolicyRequest body. The Policy returned has the same type that
     * putPolicy sends.
     */
    @POST("/me/policy/get")
    fun getPolicy(@Query("access_token") accessToken: String, @Body request: JsonWrapper<PolicyRequest>): Single<Response<JsonWrapper<Policy>>>

    /**
     * The reply type PutPolicyResponse differs from the Policy that was sent.
     */
    @POST("/me/policy/put")
    fun putPolicy(@Query("access_token") accessToken: String, @Body request: JsonWrapper<Policy>): Single<Response<JsonWrapper<PutPolicyResponse>>>

    /**
     * Posts a DeletePolicyRequest, and the reply is decoded as a wrapped DeletePolicy.
     */
    @POST("/me/policy/del")
    fun deletePolicy(@Query("access_token") accessToken: String, @Body request: JsonWrapper<DeletePolicyRequest>): Single<Response<JsonWrapper<DeletePolicy>>>

    // Promotion
    @POST("/v3/billing/promotion/list")
    fun getPromotion(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<List<Promotion>>>>

    /**
     * Posts a PromotionFetch and receives a wrapped PromotionStoreCode.
     */
    @POST("/me/promotion/code/fetch")
    fun getPromotionCode(@Query("access_token") accessToken: String, @Body info: JsonWrapper<PromotionFetch>): Single<Response<JsonWrapper<PromotionStoreCode>>>

    /**
     * The language is passed as a query parameter, and the reply is a list of PromotionOffer.
     */
    @GET("/me/promotion/offer/list")
    fun getPromotionOffer(@Query("access_token") accessToken: String, @Query("lang") language: String): Single<Response<JsonWrapper<List<PromotionOffer>>>>

    // Favorite
    @POST("/me/nvr/favorite/add")
    fun addFavorite(@Query("access_token") accessToken: String, @Body body: JsonWrapper<AddFavoriteRequest>): Single<Response<String>>

    /**
     * Listing by POST with a FavoriteRequest body. addFavorite and removeFavorite return only a
     * String.
     */
    @POST("/me/nvr/favorite/list")
    fun getFavoriteList(@Query("access_token") accessToken: String, @Body body: JsonWrapper<FavoriteRequest>): Single<Response<JsonWrapper<FavoriteList>>>

    /**
     * Reply is a plain String, matching addFavorite.
     */
    @POST("/me/nvr/favorite/remove")
    fun removeFavorite(@Query("access_token") accessToken: String, @Body body: JsonWrapper<RemoveFavoriteRequest>): Single<Response<String>>

    // Storyboard
    @POST("/me/nvr/storyboard/info")
    fun queryStoryBoard(@Query("access_token") accessToken: String, @Body body: JsonWrapper<StoryboardRequest>): Single<Response<JsonWrapper<Storyboard>>>

    // Power
    @POST("/v2/event/consumption")
    fun getPowerConsumption(@Query("access_token") accessToken: String, @Body request: JsonWrapper<PowerConsumptionRequest>): Single<Response<JsonWrapper<PowerConsumption>>>

    // Photo
    @POST("/me/photo/list")
    fun getPhotoList(@Query("access_token") accessToken: String, @Body body: EmptyJsonWrapper = EmptyJsonWrapper()): Single<Response<JsonWrapper<List<Photo>>>>

    /**
     * Deletes by the DeletePhoto body, and the reply is a String.
     */
    @POST("/me/photo/delete")
    fun deletePhoto(@Query("access_token") accessToken: String, @Body fileIndex: JsonWrapper<DeletePhoto>): Single<Response<String>>

    @Multipart
    @POST("/me/photo/add")
    fun upload(@Query("access_token") accessToken: String, @Part fileIndex: MultipartBody.Part?, @Part tags: MultipartBody.Part, @Part file: MultipartBody.Part): Single<Response<JsonWrapper<Photo>>>

    // Welbenor
    @GET("/me/welbenor/settings/get")
    fun getWelbenorSettings(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<WelbenorSettings>>>

    /**
     * Writes settings and reads the stored WelbenorSettings back in the same call.
     */
    @POST("/me/welbenor/settings/set")
    fun setWelbenorSettings(@Query("access_token") accessToken: String, @Body settings: JsonWrapper<WelbenorSettings>): Single<Response<JsonWrapper<WelbenorSettings>>>

    /**
     * Returns the WelbenorAlarmInfo of the new alarm, the same type getWelbenorAlarmList returns.
     */
    @POST("/me/welbenor/alarm/create")
    fun createWelbenorAlarm(@Query("access_token") accessToken: String, @Body request: JsonWrapper<CreateWelbenorAlarmRequest>): Single<Response<JsonWrapper<WelbenorAlarmInfo>>>

    /**
     * GET with only the token, returning a list of WelbenorAlarmInfo.
     */
    @GET("/me/welbenor/alarm/list")
    fun getWelbenorAlarmList(@Query("access_token") accessToken: String): Single<Response<JsonWrapper<List<WelbenorAlarmInfo>>>>

    /**
     * Cancelling returns a wrapped OpenApiResultResponse instead of the alarm.
     */
    @POST("/me/welbenor/alarm/cancel")
    fun cancelWelbenorAlarm(@Query("access_token") accessToken: String, @Body body: JsonWrapper<CancelWelbenorAlarmRequest>): Single<Response<JsonWrapper<OpenApiResultResponse>>>

    // Stripe
    @POST("/me/billing/stripe/create_payment")
    fun createStripePayment(@Query("access_token") accessToken: String, @Body body: JsonWrapper<StripeRequest>): Single<Response<JsonWrapper<StripeResponse>>>

    /**
     * Same request and response types as createStripePayment, but on a path under /enid/test.
     */
    @POST("/enid/test/stripe/create_payment")
    fun createTestStripePayment(@Query("access_token") accessToken: String, @Body body: JsonWrapper<StripeRequest>): Single<Response<JsonWrapper<StripeResponse>>>

    /**
     * Uses its own request and response pair, StripePreviewRequest and StripePreviewResponse.
     */
    @POST("/me/billing/stripe/preview")
    fun createStripePreview(@Query("access_token") accessToken: String, @Body body: JsonWrapper<StripePreviewRequest>): Single<Response<JsonWrapper<StripePreviewResponse>>>

    /**
     * cancelStripePlan and resumeStripePlan share the StripeCancelRequest body type and differ
     * only by path.
     */
    @POST("/me/billing/stripe/cancel")
    fun cancelStripePlan(@Query("access_token") accessToken: String, @Body body: JsonWrapper<StripeCancelRequest>): Single<Response<JsonWrapper<OpenApiResultResponse>>>

    /**
     * Posts a StripeChangePlanRequest and returns a wrapped OpenApiResultResponse, like cancel and
     * resume.
     */
    @POST("/me/billing/stripe/change_plan")
    fun changeStripePlan(@Query("access_token") accessToken: String, @Body body: JsonWrapper<StripeChangePlanRequest>): Single<Response<JsonWrapper<OpenApiResultResponse>>>

    /**
     * Reuses StripeCancelRequest as its body, and the path alone selects resume.
     */
    @POST("/me/billing/stripe/resume")
    fun resumeStripePlan(@Query("access_token") accessToken: String, @Body body: JsonWrapper<StripeCancelRequest>): Single<Response<JsonWrapper<OpenApiResultResponse>>>

    /**
     * Sends no access token. The default body wraps a fixed ClearWelbenorRequest built at each
     * call, so calling with no arguments always targets that same value.
     */
    @POST("/enid/app/stripe/clear_welbenor")
    fun clearWelbenorSubscription(@Body body: JsonWrapper<ClearWelbenorRequest> = JsonWrapper(ClearWelbenorRequest("test-account@mail.example"))): Single<Response<String>>

    // Two-factor authentication (absolute URLs)
    @POST
    fun check2faApproval(@Url url: String, @Body request: JsonWrapper<Check2faRequest>): Single<Response<Check2faApproval>>

    @POST
    fun verify2faAuthCode(@Url url: String, @Body request: JsonWrapper<Verify2fAuthRequest>): Single<Response<Verify2Fa>>

    /**
     * Takes an absolute URL, and is the only two-factor call here whose response is wrapped in
     * JsonWrapper.
     */
    @POST
    fun regen2faAuth(@Url url: String, @Body request: JsonWrapper<Regenerate2faRequest>): Single<Response<JsonWrapper<Regenerate2fa>>>


}
