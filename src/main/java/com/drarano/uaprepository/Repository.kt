/*
 * Keeps the app's local state and its network clients in one place. Small flags, counters and
 * string lists are read and written through the get/put helpers on two SharedPreferences files:
 * one is cleared on logout and one holds per-device values. A Room database holds notification
 * routing. Retrofit services come from shared companion builders whose OkHttp clients accept a
 * server only when its chain validates against one of three certificates loaded from assets and a
 * certificate in it carries an expected host name. Logout can notify and revoke on the server
 * first, then recreates the database and the site API.
 */
package com.drarano.uaprepository

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.room.Room
import androidx.room.RoomDatabase
import com.drarano.uaprepository.model.MetaInfo
import com.drarano.uaprepository.model.MyReminder
import com.drarano.uaprepository.model.NotificationRouter
import com.drarano.uaprepository.model.Photo
import com.drarano.uaprepository.model.ServiceInfo
import com.drarano.uaprepository.model.ServiceRequest
import com.drarano.uaprepository.model.v1.UserData
import com.drarano.uaprepository.utils.SolsalixV1Compat
import com.drarano.uaprepository.utils.get
import com.drarano.uaprepository.utils.put
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Completable
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.BufferedInputStream
import java.io.Serializable
import java.io.IOException
import java.security.cert.CertPathValidator
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateFactory
import java.security.cert.CertificateNotYetValidException
import java.security.cert.PKIXParameters
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * Holds the context for the preference files, the database and asset reads; each instance also
 * reloads the pinned certificates shared in the companion.
 */
class Repository(internal var context: Context) {

    /**
     * Keys for the subscription reminder flags: each reads true until the matching set method
     * stores false, so every reminder window can be dismissed on its own.
     */
    private val IS_NEED_TO_SHOW_SUBSCRIPTION_PROMOTION_REMINDER_3_DAY = "isNeedToShowSubscriptionPromotionReminder3Day"
    private val IS_NEED_TO_SHOW_SUBSCRIPTION_PROMOTION_REMINDER_7_DAY = "isNeedToShowSubscriptionPromotionReminder7Day"
    private val IS_NEED_TO_SHOW_SUBSCRIPTION_PROMOTION_REMINDER_30_DAY = "isNeedToShowSubscriptionPromotionReminder30Day"
    private val IS_NEED_TO_SHOW_SUBSCRIPTION_FREE_TRIAL_REMINDER_3_DAY = "isNeedToShowSubscriptionFreeTrialReminder3Day"
    private val IS_NEED_TO_SHOW_SUBSCRIPTION_FREE_TRIAL_REMINDER_7_DAY = "isNeedToShowSubscriptionFreeTrialReminder7Day"
    private val IS_NEED_TO_SHOW_SUBSCRIPTION_FREE_TRIAL_REMINDER_30_DAY = "isNeedToShowSubscriptionFreeTrialReminder30Day"
    private val IS_NEED_TO_SHOW_SUBSCRIPTION_EXTENSION_REMINDER_7_DAY = "isNeedToShowSubscriptionExtensionReminder7Day"
    private val IS_NEED_TO_SHOW_SUBSCRIPTION_EXTENSION_REMINDER_14_DAY = "isNeedToShowSubscriptionExtensionReminder14Day"
    private val IS_NEED_TO_SHOW_SUBSCRIPTION_EXPIRED = "isNeedToShowSubscriptionExpired"
    private val IS_FIRST_TIME_LAUNCH_2FA = "IS_FIRST_TIME_LAUNCH_2FA"

    /**
     * Only this file is cleared by clearLocaleData, so values in byDeviceSharedPreference, such as
     * tutorial flags and reminders, survive logout.
     */
    internal val sharedPreferences: SharedPreferences = context.getSharedPreferences(context.packageName+"_preferences", Context.MODE_PRIVATE)
    internal val byDeviceSharedPreference = context.getSharedPreferences("byDeviceSharedPreference", Context.MODE_PRIVATE)
    /**
     * Building under a lock on the shared Retrofit.Builder keeps baseUrl and build together;
     * another thread could otherwise swap the base URL between the two calls.
     */
    internal val remote = synchronized(openApiBuilder) { openApiBuilder.baseUrl("https://" + Remote.baseURL).build() }.create(Remote::class.java)
    /**
     * A var so clearLocaleData can rebuild it after logout with whatever readApiSite returns at
     * that point.
     */
    internal var siteApi: SiteApi = synchronized(openApiBuilder) { openApiBuilder.baseUrl("https://" + readApiSite()).build() }.create(SiteApi::class.java)
    internal val remoteS3 = defaultBuilder.baseUrl("http://cdn.example/").build().create(RemoteS3::class.java)
    /**
     * A var so clearLocaleData can swap in a fresh database after deleting the file; a schema
     * change without a migration drops all tables instead of failing.
     */
    internal var locale: UapDataBase = Room.databaseBuilder(context, UapDataBase::class.java, "myDB")
                .fallbackToDestructiveMigration()
                .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                .build()
    internal val liteCfg: LiteCfg = LiteCfg()
        get() = field ?: LiteCfg().also { startParserLiteConfig() }
    internal val photoMap = HashMap<String, Photo>()

    /**
     * Runs after the property initializers above it. It loads the native library behind the
     * external functions, and getCA fills the companion certificate fields that every pinned
     * client checks against.
     */
    init {
        System.loadLibrary("solsalixSecret")
        getCA(context)
    }

    private val gson = Gson()

    var autoGoToSignInPage: Boolean = false

    /**
     * Builds a separate SiteApi for another host and leaves siteApi unchanged.
     */
    fun createOpenApiBySite(apiSite: String): SiteApi {
        return synchronized(openApiBuilder) { openApiBuilder.baseUrl("https://$apiSite").build() }.create(SiteApi::class.java)
    }

    // Privacy & Data Value
    fun savePrivacyPrompt(account_email: String) {
        // Appends without checking for duplicates, so saving the same email twice stores it twice.
        val list = readPrivacyPrompt()
        list.add(account_email)
        byDeviceSharedPreference.edit().put("Privacy_Data", list).apply()
    }

    // Load privacy news value list
    fun readPrivacyPrompt(): ArrayList<String> {
        // Returns an empty list when the key has never been written.
        return byDeviceSharedPreference.get("Privacy_Data", arrayListOf())
    }

    // Promotion list
    fun savePromotionData(promotion_uuid: String) {
        val list = readPromotionData()
        list.add(promotion_uuid)
        byDeviceSharedPreference.edit().put("Promotion", list).apply()
    }

    /**
     * Rebuilds the list without every occurrence of the uuid and keeps the order of the rest.
     */
    fun removePromotionData(promotion_uuid: String) {
        val list = arrayListOf<String>()
        readPromotionData().forEach {
            if (it != promotion_uuid) list.add(it)
        }
        byDeviceSharedPreference.edit().put("Promotion", list).apply()
    }

    fun readPromotionData(): ArrayList<String> {
        return byDeviceSharedPreference.get("Promotion", arrayListOf())
    }

    // Save News popup enable
    fun saveNewsEnable(newsName: String) {
        val list = readNewsList()
        list.add(newsName)
        byDeviceSharedPreference.edit().put("NewsPopupEnable", list).apply()
    }

    // Load News popup value list
    fun readNewsList(): ArrayList<String> {
        return byDeviceSharedPreference.get("NewsPopupEnable", arrayListOf())
    }

    /**
     * Stored in the logout-cleared file, unlike the privacy, promotion and news lists.
     */
    fun saveFwUpdatePrompt(string: String) {
        val list = readFwUpdatePrompt()
        list.add(string)
        sharedPreferences.edit().put("FwUpdatePrompt", list).apply()
    }

    fun readFwUpdatePrompt(): ArrayList<String> {
        return sharedPreferences.get("FwUpdatePrompt", arrayListOf())
    }

    /**
     * Writes an empty list instead of removing the key, so readFwUpdatePrompt returns an empty
     * list either way.
     */
    fun cleanFwUpdatePrompt() {
        val list = arrayListOf<String>().apply {
            clear()
        }
        sharedPreferences.edit().put("FwUpdatePrompt", list).apply()
    }

    // reverse image
    fun saveReverseEnable(enable: Boolean) {
        sharedPreferences.edit().put("isReverseEnable", enable).apply()
    }

    fun readReverseEnable(): Boolean = sharedPreferences.get("isReverseEnable", false)


    fun saveLiteCfg(config: String) {
        byDeviceSharedPreference.edit().put("LiteConfig", config)
                .apply()
    }

    /**
     * Returns an empty string when no config was saved.
     */
    fun readLiteCfg() = byDeviceSharedPreference.get("LiteConfig", "")


    // DeviceContact
    fun saveRalvaLix(solsalixId: String, uid: Int, idx: Int, ralvaLix: List<MetaInfo.Contact>?) {
        // A null list leaves any stored contacts for this camera untouched instead of clearing
        // them.
        if (ralvaLix == null) {
            return
        }

        // The whole DeviceContact map is read, changed and written back under one key; the entry
        // key joins the three values as text, so "abc", 1, 0 gives "abc10".
        sharedPreferences.get("DeviceContact", DeviceContact())?.let {
            it.map[solsalixId + uid + idx] = ralvaLix
            sharedPreferences.edit().put("DeviceContact", it).apply()
        }
    }

    fun setIsToGoogle(){
        sharedPreferences.edit().put("IsToGoogle", true).apply()
    }

    /**
     * One-shot flag: the stored value is returned and reset to false, so a second call returns
     * false until setIsToGoogle runs again.
     */
    fun getIsToGoogle(): Boolean {
        return sharedPreferences.get("IsToGoogle", false).also {
            sharedPreferences.edit().put("IsToGoogle", false).apply()
        }
    }

    /**
     * If solsalixId is null or empty, or uid or idx is null, the whole map is returned; otherwise
     * a one-entry map is returned, holding an empty list when nothing was saved for that key.
     */
    fun readRalvaLix(solsalixId: String? = null, uid: Int? = null, idx: Int? = null): Map<String, List<MetaInfo.Contact>> =
            sharedPreferences.get("DeviceContact", DeviceContact()).let { deviceContact ->
                when {
                    solsalixId.isNullOrEmpty() || uid == null || idx == null ->
                        deviceContact.map

                    else -> mapOf(solsalixId + uid + idx to (deviceContact.map[solsalixId + uid + idx] ?: emptyList()))
                }
            }

    /**
     * Returns true only on the first call on a device, because every call stores false after
     * reading.
     */
    fun firstTimeRequestNotificationPermission(): Boolean {
        return byDeviceSharedPreference.get("POST_NOTIFICATIONS", true).let {
            byDeviceSharedPreference.edit().put("POST_NOTIFICATIONS", false).apply()
            return@let it
        }
    }

    /**
     * The argument is compared with milliseconds. For 5 days, 432,000,000 is at least 259,200,000
     * (3 days) and below 604,800,000 (7 days), so the 7-day key is used. Negative values fall into
     * the 3-day bucket, and 30 days or more returns false without reading.
     */
    fun getIsNeedFreeTrialPopup(secondTime: Long): Boolean {
        val key = when {
            secondTime < TimeUnit.DAYS.toMillis(3 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_FREE_TRIAL_REMINDER_3_DAY
            secondTime < TimeUnit.DAYS.toMillis(7 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_FREE_TRIAL_REMINDER_7_DAY
            secondTime < TimeUnit.DAYS.toMillis(30) -> IS_NEED_TO_SHOW_SUBSCRIPTION_FREE_TRIAL_REMINDER_30_DAY
            else -> return false
        }
        return sharedPreferences.get(key, true)
    }

    /**
     * These buckets must match getIsNeedFreeTrialPopup so that dismissing a reminder clears the
     * key the getter reads.
     */
    fun setIsNeedFreeTrialPopup(secondTime: Long) {
        val key = when {
            secondTime < TimeUnit.DAYS.toMillis(3 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_FREE_TRIAL_REMINDER_3_DAY
            secondTime < TimeUnit.DAYS.toMillis(7 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_FREE_TRIAL_REMINDER_7_DAY
            secondTime < TimeUnit.DAYS.toMillis(30) -> IS_NEED_TO_SHOW_SUBSCRIPTION_FREE_TRIAL_REMINDER_30_DAY
            else -> return
        }
        sharedPreferences.edit().put(key, false).apply()
    }

    /**
     * Same buckets as the free-trial reminders but with separate keys, so dismissing one series
     * does not hide the other.
     */
    fun getIsNeedPromotionPopup(secondTime: Long): Boolean {
        val key = when {
            secondTime < TimeUnit.DAYS.toMillis(3 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_PROMOTION_REMINDER_3_DAY
            secondTime < TimeUnit.DAYS.toMillis(7 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_PROMOTION_REMINDER_7_DAY
            secondTime < TimeUnit.DAYS.toMillis(30) -> IS_NEED_TO_SHOW_SUBSCRIPTION_PROMOTION_REMINDER_30_DAY
            else -> return false
        }
        return sharedPreferences.get(key, true)
    }

    fun setIsNeedPromotionPopup(secondTime: Long) {
        val key = when {
            secondTime < TimeUnit.DAYS.toMillis(3 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_PROMOTION_REMINDER_3_DAY
            secondTime < TimeUnit.DAYS.toMillis(7 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_PROMOTION_REMINDER_7_DAY
            secondTime < TimeUnit.DAYS.toMillis(30) -> IS_NEED_TO_SHOW_SUBSCRIPTION_PROMOTION_REMINDER_30_DAY
            else -> return
        }
        sharedPreferences.edit().put(key, false).apply()
    }

    /**
     * Returns 0 when no count has been saved.
     */
    fun checkLogInTimes() = byDeviceSharedPreference.get("log_in_times", 0)

    fun saveLogInTimes(times: Int) {
        byDeviceSharedPreference.edit().put("log_in_times", times).apply()
    }

    fun setEverVote(value: Boolean){
        byDeviceSharedPreference.edit().put("ever_vote", value).apply()
    }

    fun getEverVote() = byDeviceSharedPreference.get("ever_vote", false)

    fun getVotingCounter() = byDeviceSharedPreference.get("voting_count", 0)

    fun setVotingCounter(value: Int) {
        byDeviceSharedPreference.edit().put("voting_count", value).apply()
    }

    fun getLaterVotingCounter() = byDeviceSharedPreference.get("later_voting_count", 0)

    fun setLaterVotingCounter(value: Int) {
        byDeviceSharedPreference.edit().put("later_voting_count", value).apply()
    }

    fun isMobileSupportH265() = byDeviceSharedPreference.get("h265_1440p", false)

    /**
     * Scans the stored list for an exact name match; an unsaved list gives false.
     */
    fun isNotMyDevice(deviceName:String) = sharedPreferences.get("not_my_device", arrayListOf<String>()).any{it == deviceName}

    /**
     * Appends even if the name is already present.
     */
    fun saveNotMyDevice(deviceName: String) {
        val arr = sharedPreferences.get("not_my_device", arrayListOf<String>()).apply {
            add(deviceName)
        }
        sharedPreferences.edit().put("not_my_device", arr).apply()
    }

    fun saveMobileSupportH265(support: Boolean) {
        byDeviceSharedPreference.edit().put("h265_1440p", support).apply()
    }

    /**
     * Stores the enum's value, not its name, so readPTControlMode maps it back.
     */
    fun savePTControlMode(ptControlMode: PTControlMode){
        byDeviceSharedPreference.edit().put("PTControlMode", ptControlMode.value).apply()
    }

    /**
     * Any stored value other than TAP's, including unknown ones, maps to SWIPE.
     */
    fun readPTControlMode(): PTControlMode{
        return byDeviceSharedPreference.get("PTControlMode", PTControlMode.SWIPE.value).let {
            when (it) {
                PTControlMode.TAP.value -> PTControlMode.TAP
                else -> PTControlMode.SWIPE
            }
        }
    }

    // Each of these returns whether the tutorial was already shown and marks it as shown
    fun alreadyBoundaryCrossingTutorial(): Boolean {
        // The read happens before the write, so the very first call returns false and every later
        // call returns true.
        return byDeviceSharedPreference.get("alreadyBoundaryCrossingTutorial", false).also {
            byDeviceSharedPreference.edit().put("alreadyBoundaryCrossingTutorial", true).apply()
        }
    }

    fun alreadyCheckAroundTutorial(): Boolean {
        return byDeviceSharedPreference.get("alreadyCheckAroundTutorial", false).also {
            byDeviceSharedPreference.edit().put("alreadyCheckAroundTutorial", true).apply()
        }
    }

    fun alreadyGameModeTutorial(): Boolean {
        return byDeviceSharedPreference.get("alreadyGameModeTutorial", false).also {
            byDeviceSharedPreference.edit().put("alreadyGameModeTutorial", true).apply()
        }
    }

    fun alreadyReadMultiZoneTutorial(): Boolean {
        return byDeviceSharedPreference.get("alreadyReadMultiZoneTutorial", false).also {
            byDeviceSharedPreference.edit().put("alreadyReadMultiZoneTutorial", true).apply()
        }
    }

    fun alreadyReadPriorityZoneTutorial(): Boolean {
        return byDeviceSharedPreference.get("alreadyReadPriorityZoneTutorial", false).also {
            byDeviceSharedPreference.edit().put("alreadyReadPriorityZoneTutorial", true).apply()
        }
    }

    fun alreadyReadVehicleTutorial(): Boolean {
        return byDeviceSharedPreference.get("alreadyReadVehicleTutorial", false).also {
            byDeviceSharedPreference.edit().put("alreadyReadVehicleTutorial", true).apply()
        }
    }

    fun alreadyScheduleTutorial(): Boolean {
        return byDeviceSharedPreference.get("alreadyScheduleTutorial", false).also {
            byDeviceSharedPreference.edit().put("alreadyScheduleTutorial", true).apply()
        }
    }

    /**
     * Lives in the logout-cleared file, unlike alreadyScheduleTutorial, which uses the per-device
     * file.
     */
    fun getScheduleTutorial(): Boolean = sharedPreferences.get("scheduleTutorial", false)

    fun setScheduleTutorial() {
        sharedPreferences.edit().put("scheduleTutorial", true).apply()
    }

    fun saveVisitScene(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("visit_Scene", hadGotIt).apply()
    }

    /**
     * Defaults to true when never saved; the preset, geo, panorama and power-consumption readers
     * default to false instead.
     */
    fun readVisitScene(): Boolean{
        return byDeviceSharedPreference.get("visit_Scene", true)
    }

    fun saveReOrdertutorial(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("got_it_reOrder", hadGotIt).apply()
    }

    fun readReOrdertutorial(): Boolean{
        return byDeviceSharedPreference.get("got_it_reOrder", true)
    }

    fun savePresetTutorial(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("got_it_preset", hadGotIt).apply()
    }

    fun readPresetTutorial(): Boolean{
        return byDeviceSharedPreference.get("got_it_preset", false)
    }

    fun saveGeoTutorial(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("got_it_geo", hadGotIt).apply()
    }

    fun readGeoTutorial(): Boolean{
        return byDeviceSharedPreference.get("got_it_geo", false)
    }

    fun saveLocationPremission(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("location_premission", hadGotIt).apply()
    }

    fun readLocationPremission(): Boolean{
        return byDeviceSharedPreference.get("location_premission", true)
    }

    fun saveSetupScenetutorial(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("got_it_scene_setup", hadGotIt).apply()
    }

    fun readSetupScenetutorial(): Boolean{
        return byDeviceSharedPreference.get("got_it_scene_setup", true)
    }

    fun saveBedtimetutorial(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("got_it_scene_bedtime", hadGotIt).apply()
    }

    fun readBedtimetutorial(): Boolean{
        return byDeviceSharedPreference.get("got_it_scene_bedtime", true)
    }

    fun saveCameraDisplayTutorial(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("got_it_camera_display", hadGotIt).apply()
    }

    fun readCameraDisplayTutorial(): Boolean{
        return byDeviceSharedPreference.get("got_it_camera_display", true)
    }

    fun savePrivacyModeTutorial(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("got_it_privacy_mode", hadGotIt).apply()
    }

    fun readPrivacyModeTutorial(): Boolean {
        return byDeviceSharedPreference.get("got_it_privacy_mode", true)
    }

    fun savePanoramaTutorial(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("got_it_panorama", hadGotIt).apply()
    }

    fun readPanoramaTutorial(): Boolean{
        return byDeviceSharedPreference.get("got_it_panorama", false)
    }

    fun savePowerConsumptionTutorial(hadGotIt: Boolean){
        byDeviceSharedPreference.edit().put("got_it_power_consumption", hadGotIt).apply()
    }

    fun readPowerConsumptionTutorial(): Boolean{
        return byDeviceSharedPreference.get("got_it_power_consumption", false)
    }

    fun saveSelectedProfile(deviceId: String, profileId: Int) {
        // The device id itself is the preference key, in the same file as the other per-device
        // flags.
        byDeviceSharedPreference.edit().put(deviceId, profileId).apply()
    }

    fun readSelectedProfile(deviceId: String): Int {
        // Returns -1 when no profile was saved for this device.
        return byDeviceSharedPreference.get(deviceId, -1)
    }

    /**
     * Stores false; readNeedPreSetPTControl returns true until this runs.
     */
    fun setNeedPreSetPTControl() {
        byDeviceSharedPreference.edit().put("NeedPreSetPTControl", false).apply()
    }

    fun readNeedPreSetPTControl(): Boolean {
        return byDeviceSharedPreference.get("NeedPreSetPTControl", true)
    }

    /**
     * Only disabled cameras are stored, so any camera not in the array, or an unsaved array,
     * counts as enabled.
     */
    fun isFullDuplexTwoWayEnable(solsalixId: String, uid: Int, idx: Int) : Boolean =
        sharedPreferences.get("isFullDuplexDisable", arrayOf<String>()).contains(solsalixId + uid + idx).not()

    /**
     * Enabling removes the joined key from the list; disabling returns early when the key is
     * already present, which avoids a duplicate and a needless write.
     */
    fun saveFullDuplexTwoWay(solsalixId: String, uid: Int, idx: Int, enable: Boolean){
        val arr = sharedPreferences.get("isFullDuplexDisable", arrayOf<String>())
        val list = arr.toMutableList()
        if (enable){
            list.remove(solsalixId + uid + idx)

        } else {
            if (arr.contains(solsalixId + uid + idx)) return
            list.add(solsalixId + uid + idx)

        }
        sharedPreferences.edit().put("isFullDuplexDisable", list.toTypedArray()).apply()
    }

    /**
     * Returns the raw JSON string, or an empty string when none was saved.
     */
    fun readSetupWiFiInfo() = byDeviceSharedPreference.get("SetupWiFiInfo", "")
    fun saveSetupWiFiInfo(jsonString: String) {
        byDeviceSharedPreference.edit().put("SetupWiFiInfo", jsonString).apply()
    }

   /**
    * True until saveFirstTimeLaunch2FA runs; because it lives in the logout-cleared file, it
    * becomes true again after a logout that clears preferences.
    */
   fun isFirstTimeLaunch2FA() = sharedPreferences.get(IS_FIRST_TIME_LAUNCH_2FA, true)
   fun saveFirstTimeLaunch2FA() {sharedPreferences.edit().put(IS_FIRST_TIME_LAUNCH_2FA, false).apply()}

    // Welbenor datastore
    fun setWelbenorTutorial(hasRead: Boolean) {
        byDeviceSharedPreference.edit().put("welbenor_tutorial", hasRead).apply()
    }

    fun getWelbenorTutorial() = byDeviceSharedPreference.get("welbenor_tutorial", false)

    // For continuous recording, save tutorial has been read
    fun isShowContinuousRecordingTutorial() = byDeviceSharedPreference.get("continuous_recording_tutorial", true)

    fun clearShowContinuousRecordingTutorial() {
        byDeviceSharedPreference.edit().put("continuous_recording_tutorial", false).apply()
    }

    /**
     * A negative remaining time selects the expired key. Otherwise, 10 days gives 864,000,000 ms,
     * which is past 7 days and below 14, so the 14-day key is used. Fourteen days or more returns
     * false.
     */
    fun getIsNeedExtensionPopup(secondTime: Long): Boolean {
        val key = when {
            secondTime < 0L -> IS_NEED_TO_SHOW_SUBSCRIPTION_EXPIRED
            secondTime < TimeUnit.DAYS.toMillis(7 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_EXTENSION_REMINDER_7_DAY
            secondTime < TimeUnit.DAYS.toMillis(14) -> IS_NEED_TO_SHOW_SUBSCRIPTION_EXTENSION_REMINDER_14_DAY
            else -> return false
        }
        return sharedPreferences.get(key, true)
    }

    /**
     * There is no negative branch, so a negative time marks the 7-day key; the expired flag is set
     * only by setIsNeedExpiredPopup.
     */
    fun setIsNeedExtensionPopup(secondTime: Long) {
        val key = when {
            secondTime < TimeUnit.DAYS.toMillis(7 ) -> IS_NEED_TO_SHOW_SUBSCRIPTION_EXTENSION_REMINDER_7_DAY
            secondTime < TimeUnit.DAYS.toMillis(14) -> IS_NEED_TO_SHOW_SUBSCRIPTION_EXTENSION_REMINDER_14_DAY
            else -> return
        }
        sharedPreferences.edit().put(key, false).apply()
    }

    /**
     * Only a negative remaining time reads the expired flag, which defaults to true.
     */
    fun getIsNeedExpiredPopup(secondTime: Long): Boolean {
        val key = when {
            secondTime < 0L -> IS_NEED_TO_SHOW_SUBSCRIPTION_EXPIRED
            else -> return false
        }
        return sharedPreferences.get(key, true)
    }

    fun setIsNeedExpiredPopup(secondTime: Long) {
        val key = when {
            secondTime < 0L -> IS_NEED_TO_SHOW_SUBSCRIPTION_EXPIRED
            else -> return
        }
        sharedPreferences.edit().put(key, false).apply()
    }

    /**
     * The caller chooses the key; an unsaved key reads as not ran out.
     */
    fun getIsPromotionOfferRanOut(key: String): Boolean = sharedPreferences.get(key, false)

    fun setPromotionOfferRanOut(key: String){
        sharedPreferences.edit().put(key, true).apply()
    }

    /**
     * The red dot shows (true) until setPromotionOfferRedDot stores false for that key.
     */
    fun getIsPromotionOfferRedDot(key: String): Boolean = sharedPreferences.get(key, true)

    fun setPromotionOfferRedDot(key: String){
        sharedPreferences.edit().put(key, false).apply()
    }

    fun getIsPromotionOfferPopup(mail:String, offer_id: String, day_diff : String): Boolean {
        // The key joins the three values with underscores: "m", "o1" and "3" give "m_o1_3".
        val key = "${mail}_${offer_id}_${day_diff}"
        return sharedPreferences.get(key, true)
    }

    fun setPromotionOfferUnPopup(mail:String, offer_id: String, day_diff : String){
        val key = "${mail}_${offer_id}_${day_diff}"
        sharedPreferences.edit().put(key, false).apply()
    }

    /**
     * Shared by every instance: the pinned certificates, the trust manager, the OkHttp clients and
     * the Retrofit builders.
     */
    companion object {
        /**
         * Applied to connect, read and write timeouts on both clients.
         */
        private const val HTTP_TIMEOUT_SECONDS = 30L

        private val moshiClient: Moshi by lazy {
            MoshiClientProvider()
        }

        /**
         * A one-element array so it can be passed to SSLContext.init and also cast back to
         * X509TrustManager for OkHttp.
         */
        private val pinnedTrustManagers = arrayOf<TrustManager>(object : X509TrustManager {

            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}

            // A server passes in two stages: its chain must validate as a PKIX path ending at one
            // of the three loaded certificates, and then a certificate in it must carry an
            // accepted common name.
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                // Check if the chain is validated by one of the selected certificates
                if (!verifyCertificate(chain, myCert1)
                    && !verifyCertificate(chain, myCert2)
                    && !verifyCertificate(chain, myCert3)) {
                    Log.e("TrustManager", "Certificate of server was different than expected signing certificate")
                    throw CertificateException("Certificate of server was different than expected signing certificate")

                }

                // Verify certificate is not expired
                // or not yet valid, and check host name
                val hostnames = ArrayList<String>()
                for (serverCert in chain) {
                    try {
                        // Every certificate checked before the loop stops must be inside its
                        // validity period; an expiry error is rethrown as a new exception with the
                        // same message.
                        serverCert.checkValidity()
                    } catch (e: java.security.cert.CertificateExpiredException) {
                        Log.e("checkServerTrusted", e.message ?: "")
                        throw CertificateExpiredException(e.message)
                    } catch (e: java.security.cert.CertificateNotYetValidException) {
                        Log.e("checkServerTrusted", e.message ?: "")
                        throw CertificateNotYetValidException(e.message)
                    }

                    val principal = serverCert.subjectX500Principal
                    val ProprietaryDN = principal.name
                    // The common name is taken from the subject DN string, not from subject
                    // alternative names.
                    val ProprietaryCN : String = getValByAttributeTypeFromIssuerDN(ProprietaryDN, "CN")
                    val proprietaryCNArr = ProprietaryCN.split(".")
                    // Names with two or fewer labels are skipped: "examplecloud.com" splits into 2
                    // parts, while "api.examplecloud.com" splits into 3 and is checked.
                    if (proprietaryCNArr.count() <= 2) continue
                    when (proprietaryCNArr[proprietaryCNArr.count() - 1]) {
                        "com" -> {
                            // For ".com" names the second-to-last label must be examplecloud; the
                            // first match ends the loop.
                            if (proprietaryCNArr[proprietaryCNArr.count() - 2] != "examplecloud") continue
                            hostnames.add(ProprietaryCN)
                            break
                        }

                        "cn" -> {
                            // For ".cn" names the last three labels must be examplecloud.net.cn,
                            // so "examplecloud.net.cn" itself, with 3 parts, is accepted.
                            if (proprietaryCNArr[proprietaryCNArr.count() - 2] != "net") continue
                            if (proprietaryCNArr[proprietaryCNArr.count() - 3] != "examplecloud") continue
                            hostnames.add(ProprietaryCN)
                            break
                        }
                    }
                } // end the check of host name

                // No certificate in the chain carried an accepted name, so the connection is
                // refused.
                if(hostnames.size == 0){

                    throw CertificateException("Certificate host name does not match.")
                }
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                return arrayOf()
            }

            // Builds a cert path from the chain in its given order and validates it with this
            // single certificate as trust anchor and revocation checks off. Any exception,
            // including a failed cast or a failed validation, returns false, as does a certificate
            // that could not be loaded from assets.
            private fun verifyCertificate(chain: Array<X509Certificate>, cert: Certificate?): Boolean {
                if (chain.isEmpty()) {
                    return false
                }
                if (cert == null) {
                    return false
                }

                return try{
                    val trustAnchor = linkedSetOf(cert as X509Certificate)
                    val certificateFactory = CertificateFactory.getInstance("X.509")
                    val certPath = certificateFactory.generateCertPath(chain.toList())
                    val anchors = trustAnchor.map { TrustAnchor(it, null) }.toSet()
                    val params = PKIXParameters(anchors)
                    params.isRevocationEnabled = false
                    val validator = CertPathValidator.getInstance("PKIX")
                    validator.validate(certPath, params)
                    true
                }catch (e : Exception){
                    false

                }

            }


            // Splits the DN at commas and returns the trimmed value of the first component whose
            // text contains attributeType. "CN=api.examplecloud.com,O=X" gives
            // "api.examplecloud.com". When nothing matches it returns an empty string, which
            // splits into one part and is skipped by the caller.
            private fun getValByAttributeTypeFromIssuerDN(principal: String, attributeType: String):String
            {
                val splitedAttr  = principal.split(",")

                for (attr in splitedAttr) {

                    if(attr.contains(attributeType)){
                        var trimedStr = attr.trim { it <= ' ' }
                        var code =  trimedStr.split("=")[1]
                        return code.trim { it <= ' ' }

                    }

                }
                return ""

            }


        })
        /**
         * Passing null key managers means no client certificate is offered; only the pinned trust
         * manager decides server trust.
         */
        private val sslContext: SSLContext by lazy {
            SSLContext.getInstance("TLS")
                .apply { init(null, pinnedTrustManagers, java.security.SecureRandom()) }
        }

        private val sslSocketFactory: SSLSocketFactory by lazy {
            sslContext.socketFactory
        }

        /**
         * Logs full request and response bodies in debug builds and nothing in release builds.
         */
        private val loggingInterceptorBody by lazy {
            HttpLoggingInterceptor().apply {
                level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            }
        }

        private val loggingInterceptorBasic by lazy {
            HttpLoggingInterceptor().apply {
                level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE
            }
        }

        /**
         * Used by openApiBuilder: pinned TLS, no HTTP cache and body logging.
         */
        private val openApiClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(HTTP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(HTTP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(HTTP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(null)
                .sslSocketFactory(
                    sslSocketFactory,
                    pinnedTrustManagers[0] as X509TrustManager
                )
                .addInterceptor(loggingInterceptorBody)
                .build()
        }

        /**
         * A single mutable builder shared by all callers, so every baseUrl-then-build sequence on
         * it is done while holding its lock. The scalars converter comes before Moshi so that
         * String bodies are handled as plain text.
         */
        internal val openApiBuilder by lazy {
            Retrofit.Builder()
                .client(openApiClient)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshiClient))
        }

        /**
         * Same pinning and timeouts as openApiClient, but with only basic request-line logging.
         */
        private val defaultClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(HTTP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(HTTP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(HTTP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .cache(null)
                .sslSocketFactory(
                    sslSocketFactory,
                    pinnedTrustManagers[0] as X509TrustManager
                )
                .addInterceptor(loggingInterceptorBasic)
                .build()
        }

        internal val defaultBuilder by lazy {
            Retrofit.Builder()
                .client(defaultClient)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshiClient))
        }

        /**
         * Creates any service interface against the fixed CDN base URL using the default client.
         */
        internal inline fun <reified T: Any> createDefault(): T =
            defaultBuilder.baseUrl("http://cdn.example/").build().create(T::class.java)

        internal inline fun <reified T: Any> createRemote(baseUrl: String = Remote.baseURL): T =
            synchronized(openApiBuilder) { openApiBuilder.baseUrl("https://" + baseUrl).build() }.create(T::class.java)


        fun getAppVersion(): String {
            return try{
                val v = "2.17.0".split(".")
                String.format(Locale.US, "%02d.%02d.%02d.%03d", v[0].toInt(), v[1].toInt(), v[2].toInt(), 525)
            }catch (e: Exception){
                "02.00.00.001"
            }
        }

        /**
         * Overwrites all three slots; an asset that fails to load leaves its slot null, and
         * verifyCertificate treats a null slot as non-matching.
         */
        private fun getCA(context: Context) {
            myCert1 = readCertificate(context, "r1.crt")
            myCert2 = readCertificate(context, "r3.cer")
            myCert3 = readCertificate(context, "r6.crt")
        }

        /**
         * Returns null when the asset cannot be opened or parsed; the stream is closed in finally
         * whether or not parsing succeeded.
         */
        private fun readCertificate(context: Context,caFileName: String): Certificate? {
            val cf: CertificateFactory? = CertificateFactory.getInstance("X.509")
            val assets = context.assets
            var caInput: BufferedInputStream? = null
            var ca: Certificate? = null
            if (assets != null && cf != null) {
                try {
                    caInput = BufferedInputStream(assets.open(caFileName))
                    ca = cf.generateCertificate(caInput)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    caInput?.close()
                }
            }
            return ca
        }


        private var myCert1: Certificate? = null
        private var myCert2: Certificate? = null
        private var myCert3: Certificate? = null
    }

    /**
     * Serializable wrapper so the whole contact map can be stored under one preference key.
     */
    data class DeviceContact(
            val map: MutableMap<String, List<MetaInfo.Contact>> = mutableMapOf()
    ): Serializable

    /**
     * Delegates to the Room database currently held in locale.
     */
    fun getNotificationRouter(eventId: Int, isOnline: Boolean = false) = locale.readNotificationRouter(eventId, isOnline)

    fun setNotificationRouter(notificationRouter: List<NotificationRouter>) {
        locale.setNotificationRouterList(notificationRouter)
    }

    /**
     * Completable.fromAction defers all work until subscription. The database is closed before its
     * file is deleted, then rebuilt so later calls use an empty store. siteApi is rebuilt last so
     * readApiSite runs after preferences may have been cleared.
     */
    private fun clearLocaleData(isNeedDeleteSharedPreferences: Boolean = true) = Completable.fromAction {
        locale.close()
        context.deleteDatabase("myDB")

        locale = Room.databaseBuilder(context, UapDataBase::class.java, "myDB")
            .fallbackToDestructiveMigration()
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
            .build()
        if (isNeedDeleteSharedPreferences) sharedPreferences.edit().clear().apply()

        siteApi = synchronized(openApiBuilder) { openApiBuilder.baseUrl("https://" + readApiSite()).build() }.create(SiteApi::class.java)
    }

    fun getLocalConfig() {
        // Parses Config.json from assets and passes null when the asset could not be read.
        startParserLiteConfig(context.loadJSONFromAsset())

    }

    /**
     * Sizes the buffer from available(), fills it with one read call and decodes it as UTF-8; an
     * IOException is logged and returns null.
     */
    fun Context.loadJSONFromAsset(): String? {
        val json: String?
        try {
            val `is` = assets.open("Config.json")
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Backed by the solsalixSecret library that init loads, so these can be called once the
     * constructor has finished.
     */
    external fun getPortalClientId(): String

    external fun getAndroidClientId(): String

    external fun getAndroidPrivilegeKey(): String

    /**
     * Copies id, type, enabled flag and token of each device in the first service only; an empty
     * services list throws IndexOutOfBoundsException.
     */
    private fun toServiceRequest(services: ServiceInfo): List<ServiceRequest.Service.Device> {
        val arr = arrayListOf<ServiceRequest.Service.Device>()

        services.services[0].devices.forEach {


            arr.add(ServiceRequest.Service.Device(
                it.solsalixId,
                it.type,
                it.enabled,
                it.token
            )
            )
        }
        return arr
    }

    /**
     * Removes only the "info" entry from the legacy "uap" preference file.
     */
    fun cleanOldUserData() {
        val uap = context.getSharedPreferences("uap", Context.MODE_PRIVATE)
        uap.edit().remove("info").apply()
    }

    /**
     * Decodes the legacy string with SolsalixV1Compat, then parses it as JSON with Moshi. An empty
     * entry, a decode or parse failure, or a null parse result all give a default UserData.
     */
    fun readOldUserData(): UserData {
        val uap = context.getSharedPreferences("uap", Context.MODE_PRIVATE)
        uap.getString("info", "")?.let {
            if (it.isNotEmpty()) {
                try {
                    val json = String(SolsalixV1Compat.decode(it), Charsets.UTF_8)
                    return moshiClient.adapter(UserData::class.java).fromJson(json) ?: UserData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return UserData()
    }


    /**
     * A missing entry reads as an empty string, which Gson parses to null, so this returns an
     * empty list rather than throwing.
     */
    fun getAllReminder() = gson.fromJson(
        byDeviceSharedPreference.get("REMINDERS", ""),
        Array<MyReminder>::class.java
    )
        ?.toList()
        ?: emptyList()

    /**
     * The caller passes the whole serialized array, which replaces every stored reminder.
     */
    fun saveAllReminder(gsonString: String) {
        byDeviceSharedPreference.edit().put("REMINDERS", gsonString).apply()
    }

    /**
     * Returns the first reminder whose id matches, or null when none does.
     */
    fun getReminderById(requestId: String?) = getAllReminder().find { it.id == requestId }


    /**
     * Without revocation it only clears local data. With revocation it calls enablePushNotify with
     * LOG_OUT, then revokeToken, and clears local data only after that chain emits, so an upstream
     * error leaves local data in place.
     */
    fun logout(needRevokeToken: Boolean, isNeedDeleteSharedPreferences: Boolean = true) =
        when (needRevokeToken) {
            false -> clearLocaleData(isNeedDeleteSharedPreferences)

            true -> enablePushNotify(NotificationType.LOG_OUT)
                .flatMap {
                    revokeToken().toFlowable()
                }
                .flatMapCompletable {
                    clearLocaleData(isNeedDeleteSharedPreferences)
                }
        }

}
