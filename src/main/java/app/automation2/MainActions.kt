/*
 * Packs many RxJava callbacks for MainViewModel into one class, with the branch chosen by kind. As
 * a Function, apply loads or stores promotions and promotion offers, runs the forced-upgrade
 * check, or loads news for any unlisted kind. Store kinds return Unit because an RxJava Function
 * must return a non-null value. As a Consumer, accept writes loading, promotion, refresh, news and
 * error results into the view model's state. The kind 3 error branch can start a token refresh
 * whose outcome returns through new instances of kinds 17 and 18, so those kinds must keep setting
 * promotionLoaded.
 */
package app.automation2

import android.os.Build
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import com.drarano.uaprepository.deleteAccessTokenInfo
import com.drarano.uaprepository.getAppForceUpgradeInfo
import com.drarano.uaprepository.getNews
import com.drarano.uaprepository.getPromotion
import com.drarano.uaprepository.getPromotionOffer
import com.drarano.uaprepository.model.AppForceUpgradeException
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.readUserEmail
import com.drarano.uaprepository.readUserPassword
import com.drarano.uaprepository.refreshUserToken
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.uaprepository.utils.log
import com.drarano.uaprepository.writePromotion
import com.drarano.uaprepository.writePromotionOffer
import com.drarano.unify.ui.activity.MainViewModel
import java.util.Locale

class MainActions(val viewModel: MainViewModel, val kind: Int) : Consumer<Any>, Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any {
        // Kinds 1 and 9, 4 and 10, 5 and 11, and 6 and 12 do the same work in pairs. The write
        // kinds cast value to a list without checking its element type.
        return when (kind) {
            1 -> viewModel.repository.getPromotion()
            4 -> {
                viewModel.repository.writePromotion(value as List<Nothing>)
                Unit
            }
            5 -> viewModel.repository.getPromotionOffer()
            6 -> {
                viewModel.repository.writePromotionOffer(value as List<Nothing>)
                Unit
            }
            9 -> viewModel.repository.getPromotion()
            10 -> {
                viewModel.repository.writePromotion(value as List<Nothing>)
                Unit
            }
            11 -> viewModel.repository.getPromotionOffer()
            12 -> {
                viewModel.repository.writePromotionOffer(value as List<Nothing>)
                Unit
            }
            21 -> {
                val appInfo = viewModel.repository.getAppForceUpgradeInfo()
                // No forced upgrade when the device OS is older than the version the upgrade requires
                if (appInfo != null) {
                    val osVersion = appInfo.osVersion
                    if (!osVersion.isNullOrEmpty()) {
                        // Keeps only the leading major.minor part: "12.1.0" becomes 12.1. A
                        // release with no dot, such as "12", stays whole and parses as 12.0, while
                        // non-numeric text throws NumberFormatException.
                        val deviceVersion = Build.VERSION.RELEASE.replace("(\\d+[.]\\d+)(.*)".toRegex(), "$1").toDouble()
                        val compatibleVersion =
                            osVersion.replace("(\\d+[.]\\d+)(.*)".toRegex(), "$1").toDouble()
                        // For example, a device on 10.0 checked against a required 11.0 returns
                        // here, before the app version is compared.
                        if (!(deviceVersion >= compatibleVersion)) {
                            return Unit
                        }
                    }
                }

                // Compare the app version with the latest one as zero-padded "major.minor.patch" strings
                if (appInfo != null) {
                    val latestAppVersion = appInfo.latestAppVersion
                    if (!latestAppVersion.isNullOrEmpty()) {
                        val currentParts = "2.17.0".split(".")
                        val latestParts = latestAppVersion.split(".")
                        // The current version is the literal 2.17.0. If either version does not
                        // have exactly three parts, the check is skipped and no upgrade is forced.
                        // A non-numeric part throws NumberFormatException.
                        if (currentParts.size == 3 && latestParts.size == 3) {
                            val current = String.format(
                                Locale.US, "%02d.%02d.%02d",
                                currentParts[0].toInt(), currentParts[1].toInt(), currentParts[2].toInt()
                            )
                            val latest = String.format(
                                Locale.US, "%02d.%02d.%02d",
                                latestParts[0].toInt(), latestParts[1].toInt(), latestParts[2].toInt()
                            )
                            // Zero padding makes string order follow numeric order: 2.17.0 becomes
                            // 02.17.00 and 2.9.1 becomes 02.09.01. So 2.9.1 counts as older, and
                            // only a later version such as 2.18.0 (02.18.00) throws.
                            if (current < latest) {
                                // Thrown inside apply, this reaches subscribers as an error; every
                                // other outcome returns Unit.
                                throw AppForceUpgradeException()
                            }
                        }
                    }
                }
                return Unit
            }
            else -> viewModel.repository.getNews()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any) {
        when (kind) {
            0 -> viewModel.isLoading.postValue(true)
            2 -> viewModel.promotionLoaded.setValue(true)
            3 -> run {
                val errorInfo = value as Throwable
                val state = viewModel.promotionLoaded
                if (errorInfo is OpenApiException) {
                    // Only server code 14 takes the refresh path. Any other OpenApiException or
                    // other Throwable falls through and marks promotions as not loaded.
                    if (errorInfo.serverCode == 14) {
                        val repository = viewModel.repository
                        val email = repository.readUserEmail()
                        val password = repository.readUserPassword()
                        // Unless both stored credentials are present, no refresh is attempted and
                        // promotions are marked not loaded at once.
                        if (email.isEmpty() || password.isEmpty()) {
                            state.setValue(false)
                            return@run
                        }
                        // Stored token info is cleared before the refresh request is made.
                        repository.deleteAccessTokenInfo()
                        // Refresh the token; kinds 17 and 18 handle success and failure
                        val observer = repository.refreshUserToken()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(MainActions(viewModel, 17), MainActions(viewModel, 18))
                        // Adding the subscription to disposables ties its lifetime to the view
                        // model's other subscriptions.
                        viewModel.disposables.add(observer)
                        return@run
                    }
                }

                state.setValue(false)
            }
            7 -> viewModel.promotionLoaded.setValue(true)
            8 -> viewModel.promotionLoaded.setValue(false)
            13 -> viewModel.isLoading.postValue(true)
            14 -> {
                viewModel.isLoading.postValue(false)
                viewModel.loadingState.setValue(false)
                viewModel.errorState.setValue(true)
            }
            15 -> {
                // Records the refresh time in seconds and clears the refreshing flag before
                // publishing success.
                viewModel.lastRefreshTime = viewModel.getCurrentSecond()
                viewModel.refreshing = false
                viewModel.refreshResult.setValue(true)
            }
            17 -> viewModel.promotionLoaded.setValue(true)
            18 -> viewModel.promotionLoaded.setValue(false)
            19 -> {
                val error = value as Throwable
                error.log()
                viewModel.lastError.setValue(error)
            }

            20 -> {
                // Kind 20 accepts a null popup and sets it as is. Kind 23 requires a non-null
                // popup and also marks news as loaded.
                val popup = value as NewsPopup?
                viewModel.newsPopup.setValue(popup)
            }

            23 -> {
                viewModel.newsPopup.setValue(value as NewsPopup)
                viewModel.newsLoaded.setValue(true)
            }

            else -> {
                // Every kind without its own branch, such as 16 or 22, lands here. It must receive
                // a Throwable, or the cast throws ClassCastException.
                viewModel.newsLoaded.setValue(false)
                viewModel.newsError.setValue(value as Throwable)
            }
        }
    }
}
