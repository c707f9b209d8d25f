/*
 * Declares Retrofit GET calls that fetch JSON by full address. The country list, power consumption
 * and event files are decoded into models. News, news history, config, shop and promotion data
 * come back as raw strings. Every method takes its address through @Url, so each call supplies its
 * own address. Some have a fixed default.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.model.EventList
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.WelbenorCountry
import com.drarano.uaprepository.model.PowerConsumption
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface RemoteS3 {
    @GET fun getWelbenorCountryList(@Url url: String): Single<Response<List<WelbenorCountry>>>
    @GET fun getPowerConsumptionFile(@Url path: String): Single<Response<JsonWrapper<PowerConsumption>>>
    @GET fun getEventFile(@Url path: String): Single<Response<JsonWrapper<List<EventList>>>>
    @GET
    fun getNews(@Url url: String):
            Single<Response<String>>
    @GET
    fun getNewsHistory(
            @Url url: String = "https://cdn-b.example/News_history.json"):
            Single<Response<String>>

    @GET
    fun getConfig(
        @Url url: String = "https://cdn-a.example/app_hlv2_ww/cfg_devices.json")
        :Single<Response<String>>
    @GET
    fun getRDConfig(
        @Url url: String = "https://cdn-a.example/app_hlv2_rd/cfg_devices.json")
            :Single<Response<String>>

    /**
     * Uses the same file path as getRDConfig but on a different host.
     */
    @GET
    fun getRDConfigIPv6(
        @Url url: String = "https://cdn-c.example/app_hlv2_rd/cfg_devices.json")
            :Single<Response<String>>


    @GET
    fun getEShopJsonData(@Url url: String):
            Single<Response<String>>
    @GET
    fun getPromotionJsonData(@Url url: String):
            Single<Response<String>>
}
