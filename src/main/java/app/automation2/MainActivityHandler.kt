/*
 * Runs one of several MainActivity callbacks, with kind choosing the branch and the untyped
 * argument cast to what that branch expects. The branches refresh the promotion-offer indicator,
 * show an unread news popup, warn about the two-factor device limit, queue approval dialogs for
 * pending two-factor clients, renew the user token after a true flag, and report errors. The
 * branches read the activity's view models, binding and repository directly, so these must exist
 * before the handler is invoked. A kind paired with the wrong argument type fails at the cast with
 * a ClassCastException.
 */
package app.automation2

import android.view.View
import events.ErrorEvent
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.readOauthService
import com.drarano.uaprepository.refreshUserToken
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.uaprepository.model.PromotionOffer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Lambda

/**
 * kind is fixed at construction, so one instance always runs the same branch; the arity 1 passed
 * to Lambda matches the single argument of invoke.
 */
class MainActivityHandler(val activity: MainActivity, val kind: Int) :
    Lambda<Unit>(1),
    Function1<Any?, Unit> {

    override fun invoke(t: Any?): Unit {
        // GONE rather than INVISIBLE, so a hidden indicator takes no layout space.
        val hiddenVisibility = View.GONE
        when (kind) {

            0 -> {
                // A null offer list counts as no red dot; otherwise a mutable copy of the list is
                // handed to hasRedDotOffer, which decides.
                val redDot =
                    if (this.activity.promotionCodeViewModel.promotionCodeResult.value == null
                    ) false
                    else activity.mainViewModel.hasRedDotOffer(
                        (this.activity.promotionCodeViewModel.promotionCodeResult.value as List<PromotionOffer>).toMutableList()
                    )
                activity.viewBinding.imgIndicator.visibility =
                    if (redDot) View.VISIBLE
                    else hiddenVisibility
            }

            // The popup is shown only when the news name is not already in the repository's
            // read-news list.
            1 -> (t as NewsPopup).let { newsPopup ->
                val accountInfo = activity.accountViewModel.accountInfo.value
                // The check is a safe call, so it passes when accountInfo is null or its field is
                // null; only an explicit 0 suppresses the popup.
                if (accountInfo?.uap_v2_migrated != 0)
                    activity.mainViewModel.repository.readNewsList()
                        .contains(newsPopup.newsName)
                        .let { contains ->
                            if (!contains) activity.showNewsPopup(
                                newsPopup,
                                false,
                                true
                            )
                        }

            }

            2 -> (t as TwoFactorDeviceLimit).let {
                val deviceCount = it.approved
                // Fires only at exactly one below the limit: with limit 5 the dialog shows when
                // approved is 4, but not at 3 or at 5.
                if (deviceCount == it.limit - 1) {
                    val title = activity.getString(R.string.two_factor_auth_device_limit_dialog_title)
                    val message = activity.getString(R.string.two_factor_auth_device_limit_dialog_msg)
                    val goToAccountSettings = activity.getString(R.string.go_to_account_settings)
                    val close = activity.getString(R.string.cnvr_close)
                    // The top button runs MainActivityAction kind 20, and the bottom button only
                    // closes, since its action is null.
                    activity.showDialog(
                        DialogCondition(
                            title = title,
                            message = message,
                            top = Button2(action = MainActivityAction(activity, 20), label = goToAccountSettings),
                            down = NeutralButton(label = close, action = null)
                        )
                    )
                }
            }

            // A null list skips the dialogs and the emailCooldown reset. Otherwise each client
            // gets its own dialog, so three pending clients queue three dialogs.
            3 -> (t as List<TwoFactorAuthClient>?)?.let { clients ->
                clients.forEach { client ->
                    activity.showDialog(
                        DialogCondition(
                            title = activity.getString(R.string.two_factor_auth_notification_title),
                            message = activity.getString(
                                R.string.two_factor_auth_notification_msg,
                                client.ucName
                            ),
                            right = Button2(
                                action = TwoFactorAuthAction(activity, client, 1),
                                label = activity.getString(R.string.allow)
                            ),
                            left = NeutralButton(
                                label = activity.getString(R.string.deny),
                                action = TwoFactorAuthAction(activity, client, 0)
                            )
                        )
                    )

                }
                // All pending requests are shown, clear them
                activity.twoFactorViewModel.emailCooldown.value = null
            }

            // Only true does anything; false leaves the tokens and the firmware prompt untouched.
            4 -> (t as Boolean).let {
                if (it) {
                    val mainViewModel = activity.mainViewModel
                    val repository =
                        mainViewModel.repository

                    // Refresh the token when an OAuth service is stored, else request one by user and password
                    repository.readOauthService()
                        .let { oauthToken ->
                            if (oauthToken.length > 0) {
                                // MainActions kinds 1 and 5 return further Singles, and kinds 4
                                // and 6 transform results. A null from those two trips the !! and
                                // reaches kind 8 as an error, while kind 7 receives success. Work
                                // runs on io and results arrive on the main thread.
                                mainViewModel.disposables.add(
                                    repository.refreshUserToken()
                                        .flatMap { MainActions(mainViewModel, 1).apply(it) as Single<*> }
                                        .map { MainActions(mainViewModel, 4).apply(it)!! }
                                        .flatMap { MainActions(mainViewModel, 5).apply(it) as Single<*> }
                                        .map { MainActions(mainViewModel, 6).apply(it)!! }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        // The subscriber is held by the view model's disposables,
                                        // so it is released along with the view model.
                                        .subscribe(MainActions(mainViewModel, 7), MainActions(mainViewModel, 8))
                                )
                            } else {
                                // Same shape as the refresh path: kinds 9 and 11 return Singles,
                                // 10 and 12 transform, kind 2 takes success and kind 3 takes
                                // errors. The disposable is again held by the view model.
                                mainViewModel.disposables.add(
                                    mainViewModel.repository.getUserTokenByUserPass()
                                        .flatMap { MainActions(mainViewModel, 9).apply(it) as Single<*> }
                                        .map { MainActions(mainViewModel, 10).apply(it)!! }
                                        .flatMap { MainActions(mainViewModel, 11).apply(it) as Single<*> }
                                        .map { MainActions(mainViewModel, 12).apply(it)!! }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(MainActions(mainViewModel, 2), MainActions(mainViewModel, 3))
                                )
                            }
                        }

                    // Runs as soon as the chain is subscribed, without waiting for the token
                    // result. The prompt is cleared before "initDevice" is saved.
                    activity.mainViewModel.repository.let { promptRepository ->
                        promptRepository.cleanFwUpdatePrompt()
                        promptRepository.saveFwUpdatePrompt("initDevice")
                    }
                }

            }

            // Kind 5 reports through code 11. Any other kind first ends the Welbenor page's
            // progress, then reports through code 12.
            5 -> (t as Throwable).let {
                MainActivity.handleError(activity, ErrorEvent(11, it))
            }

            else -> (t as Throwable).let {
                activity.removePendingLink(SettingsPage.Welbenor)
                MainActivity.handleError(activity, ErrorEvent(12, it))
            }
        }
    }
}
