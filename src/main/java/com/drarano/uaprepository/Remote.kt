/*
 * Declares the Retrofit calls for password sign-in, redirect-site lookup, SDK service connection
 * and sign-up. Each returns a Single around the raw Response, so the caller must check the HTTP
 * status. Query values left out take the defaults shown.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.model.AccessToken
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.RedirectApiSite
import com.drarano.uaprepository.model.SignUpRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface Remote {

    @GET("oauth/authorize2")
    fun getUserTokenByUserPass(
        @Query("client_id") client_id: String,
        @Query("redirect_uri", encoded = true) redirect_uri: String = auth_redirect_uri,
        @Query("user_name") user_name: String,
        @Query("password") password: String,
        @Query("response_type") response_type: String = "token",
        @Query("timestamp") timestamp: String = (System.currentTimeMillis() / 1000).toString(),
        @Query("uc_id") uc_id: String,
        @Query("uc_name") uc_name: String,
        @Query("sig") sig: String
    ): Single<Response<String>>

    @GET("/service/req_src")
    fun getRedirectApiSite(
        @Query("client_id") clientId: String,
        @Query("timestamp") timestamp: String = (System.currentTimeMillis() / 1000).toString(),
        @Query("sig") sig: String
    ): Single<Response<RedirectApiSite>>

    @GET
    fun connectSDK(
        @Url url: String,
        @Query("client_id") client_id: String,
        @Query("redirect_uri", encoded = true) redirect_uri: String = auth_redirect_uri,
        @Query("access_token") apiToken: String,
        @Query("service") service: String,
        @Query("service_token") service_token: String,
        @Query("refresh_token") refresh_token: String? = null,
        @Query("policy") policy: String = "create"
    ): Single<Response<String>>

    @POST
    fun signUp(
        @Url url: String,
        @Body request: JsonWrapper<SignUpRequest>
    ): Single<Response<JsonWrapper<AccessToken>>>

    companion object {
        val baseURL = "api.auto.service.example/"
        val auth_redirect_uri = "https://www.service.example"
    }
}
