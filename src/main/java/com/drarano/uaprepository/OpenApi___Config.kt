/*
 * Extension functions on Repository that answer device, feature, news and settings questions from
 * the parsed lite config held in liteCfg, plus fetchers that load data through remoteS3. getConfig
 * downloads either the RD or the regular config, validates it with checkResponse, stores it with
 * saveLiteCfg and then reparses the stored copy. The lookup functions therefore reflect whatever
 * the most recent parse loaded. If the download fails, getLocalConfig runs as a side effect.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.WelbenorCountry
import com.drarano.uaprepository.model.RichActions
import com.drarano.uaprepository.utils.checkResponse
import io.reactivex.rxjava3.core.Single

/**
 * LiteConfig
 */
fun Repository.getAllDeviceParameter() = liteCfg.getObjectByTag("Device")

fun Repository.getAppForceUpgradeInfo(): LiteCfg.ForceUpgradeInfo? = liteCfg.androidForceUpgradeInfo

/**
 * Downloads the config, stores it and parses it; on failure the local config is loaded.
 */
fun Repository.getConfig(rdConfig: Boolean = false): Single<String> {
    // rdConfig only chooses getRDConfig over getConfig; the two chains are otherwise identical, so
    // a change to one branch should be mirrored in the other.
    return if (rdConfig)
        remoteS3.getRDConfig().flatMap {
            it.checkResponse()
        }.flatMap {
            // Saving must happen before the doOnSuccess parse, because startParserLiteConfig
            // called with no argument reads the stored text via readLiteCfg rather than using the
            // downloaded string.
            saveLiteCfg(it)
            Single.just(it)
        }.doOnSuccess {
            startParserLiteConfig()
        }.doOnError {
            // doOnError only adds a side effect, so the returned Single still fails and
            // subscribers receive the error after getLocalConfig has run.
            getLocalConfig()
        }
    else
        remoteS3.getConfig().flatMap {
            it.checkResponse()
        }.flatMap {
            saveLiteCfg(it)
            Single.just(it)
        }.doOnSuccess {
            startParserLiteConfig()
        }.doOnError {
            getLocalConfig()
        }
}

fun Repository.getConfigDeviceList(): ArrayList<LiteCfg.DeviceParameter>? = liteCfg.devicesList

fun Repository.getDeviceImageBaseUrl(model: String): String = liteCfg.getDeviceImageBaseUrl(model)

fun Repository.getDeviceImageTimestamp(
    model: String
): String = liteCfg.getDeviceImageTimestamp(model)

fun Repository.getDeviceParameter(
    model: String,
    hwver: String?
): LiteCfg.DeviceParameter? = liteCfg.getDeviceParameter(model, hwver)

fun Repository.getLiteConfigDeviceFeatures(
    param: LiteCfg.DeviceParameter?,
    agentver: String
): List<Int> = liteCfg.getDeviceFeatures(param,agentver)

fun Repository.getNews(
    mJsonString: String?,
    language: String?
): NewsPopup = liteCfg.getNews(mJsonString, language)

fun Repository.getNewsFileName(
    newsHistory: HashMap<String, Any>?,
    site: String
): String = liteCfg.getNewsFileName(newsHistory, site)


fun Repository.getRichAction(): List<RichActions> = liteCfg.richActions

fun Repository.getUAPCfg(): LiteCfg.UAPCfg = liteCfg.uapCfg

fun Repository.is2FAEnable(): Boolean = liteCfg.is2FAEnable

fun Repository.isCamera(model: String): Boolean = liteCfg.isCamera(model)

fun Repository.isGateway(model: String): Boolean = liteCfg.isGateway(model)

fun Repository.isNas(model: String): Boolean = liteCfg.isNas(model)

fun Repository.isNvr(model: String): Boolean = liteCfg.isNvr(model)

fun Repository.isPlug(model: String): Boolean = liteCfg.isPlug(model)

fun Repository.isOther(model: String): Boolean = liteCfg.isOther(model)

fun Repository.isRouter(model: String): Boolean = liteCfg.isRouter(model)

fun Repository.isSensor(model: String): Boolean = liteCfg.isSensor(model)

/**
 * The lookup ignores hardware version (null) and passes an empty agent version, so the result
 * depends on the model alone. For example, if the features list is [1, 3], feature 3 gives true
 * and feature 2 gives false.
 */
fun Repository.isSupportFeature(model: String, feature: Int): Boolean {
    val param = getDeviceParameter(model, null)
    val features = getLiteConfigDeviceFeatures(param, "")
    return features.contains(feature)
}

fun Repository.is_support_MDSchedule_by_model(model: String): Boolean = liteCfg.is_support_MDSchedule_by_model(model)

fun Repository.is_support_email_by_model(model: String): Boolean = liteCfg.is_support_email_by_model(model)

fun Repository.is_support_sd_recording_by_model(model: String): Boolean = liteCfg.is_support_sd_recording_by_model(model)

fun Repository.is_support_stream_parse_11x_by_model(model: String): Boolean = liteCfg.is_support_stream_parse_11x_by_model(model)

fun Repository.is_support_stream_parse_940l_by_model(model: String): Boolean = liteCfg.is_support_stream_parse_940l_by_model(model)

fun Repository.is_support_stream_parse_942_by_model(model: String): Boolean = liteCfg.is_support_stream_parse_942_by_model(model)

/**
 * The !! throws NullPointerException whenever liteCfg.startNewsParser returns null.
 */
fun Repository.startNewsParser(
    jsonStr: String?
): HashMap<String, Any> = liteCfg.startNewsParser(jsonStr)!!

/**
 * The default readLiteCfg() is evaluated on every call that omits jsonStr, so it parses whatever
 * is stored at that moment.
 */
fun Repository.startParserLiteConfig(
    jsonStr: String? = readLiteCfg()
) = liteCfg.startParserLiteConfig(jsonStr)

/**
 * A null welbenorCountryUrl yields an empty list without any network call; otherwise the list is
 * fetched from that URL and validated by checkResponse.
 */
fun Repository.getWelbenorCountry(): Single<List<WelbenorCountry>> =
    liteCfg.welbenorCountryUrl?.let {
        remoteS3.getWelbenorCountryList(it)
            .flatMap { response -> response.checkResponse() }
    } ?: Single.just(emptyList())
