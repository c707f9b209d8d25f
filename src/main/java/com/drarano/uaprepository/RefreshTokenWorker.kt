/*
 * Runs as a WorkManager Rx job that signs in again with the saved email and password, then asks
 * Repository for an API token. flatMap makes the token request start only after the sign-in call
 * succeeds. An error in either step becomes Result.failure(), never an error signal, so
 * WorkManager does not retry it.
 */
package com.drarano.uaprepository

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.drarano.uaprepository.model.AccessToken
import io.reactivex.rxjava3.core.Single

class RefreshTokenWorker(appContext: Context, workerParameters: WorkerParameters)
    : RxWorker(appContext, workerParameters) {

    override fun createWork(): Single<Result> =
        Log.d(TAG, "start refresh").let {
            val openApi = Repository(applicationContext)
            val userMail = openApi.readUserEmail()
            val userPass = openApi.readUserPassword()
            // Without saved credentials the job fails at once and makes no request. An empty
            // string counts as missing.
            if (userMail.isNullOrEmpty() || userPass.isNullOrEmpty()) Single.just(Result.failure())
            else openApi
                .getUserTokenByUserPass(userMail, userPass)
                .flatMap { fetchApiToken(openApi, it) }
                .map { toSuccessResult(it) }
                .onErrorReturn { toFailureResult(it) }
        }

    companion object {
        private const val TAG = "RefreshTokenWorker"
        private val fetchApiToken = { openApi: Repository, _: String ->
            openApi.getApiToken()
        }

        private val toSuccessResult = { _: AccessToken ->
            Result.success()
        }

        private val toFailureResult = { _: Throwable ->
            Result.failure()
        }
    }

}
