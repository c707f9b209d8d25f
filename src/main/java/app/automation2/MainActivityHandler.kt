package app.automation2

import android.view.View
import app.ui.SettingsHolder
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.readOauthService
import com.drarano.uaprepository.refreshUserToken
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Lambda

/**
 * kind selects the behaviour, so the type of t depends on which kind the handler was created for.
 */
class MainActivityHandler(val activity: MainActivity, val kind: Int) :
    Lambda<Unit>(1),
    Function1<Any?, Unit> {

    override fun invoke(t: Any?): Unit {
        val hiddenVisibility = View.GONE
        when (kind) {

            0 -> {
                // A missing promotion result means no red dot. Otherwise a mutable copy of the
                // result is checked.
                val redDot =
                    if (this.activity.promotionViewModel
                            .value.promotionCodeResult.value == null
                    ) false
                    else activity.mainViewModel().hasRedDotOffer(
                        this.activity.promotionViewModel
                            .value.promotionCodeResult.value!!.toMutableList()
                    )
                activity.binding().redDotView.visibility =
                    if (redDot) View.VISIBLE
                    else hiddenVisibility
            }

            1 -> (t as NewsPopup).let { newsPopup ->
                val accountInfo = activity.accountViewModel().accountInfo.value
                // A null account info makes the comparison null != 0, which is true, so the popup
                // check still runs before account info loads.
                if (accountInfo?.uap_v2_migrated != 0)
                    // Popups whose name is already in the stored news list are not shown again.
                    activity.mainViewModel().repository.readNewsList()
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
                // The dialog shows only when one slot is left. For example, with limit 5 it shows
                // at 4 approved, but not at 3 or 5.
                if (deviceCount == it.limit - 1) {
                    val title = activity.getString(R.string.two_factor_auth_device_limit_dialog_title)
                    val message = activity.getString(R.string.two_factor_auth_device_limit_dialog_msg)
                    val goToAccountSettings = activity.getString(R.string.go_to_account_settings)
                    val close = activity.getString(R.string.cnvr_close)
                    activity.showDialog(
                        DialogCondition(
                            title = title,
                            message = message,
                            top = Button2(2, MainActivityAction(activity, 20), goToAccountSettings),
                            down = NeutralButton(
                                6,
                                null, close
                            )
                        )
                    )
                }
            }

            // A null list does nothing, so clearing the value below to null shows no further
            // dialogs.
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
                                2,
                                TwoFactorAuthAction(activity, client, 1),
                                activity.getString(R.string.allow)
                            ),
                            left = NeutralButton(
                                2,
                                TwoFactorAuthAction(activity, client, 0),
                                activity.getString(R.string.deny)
                            )
                        )
                    )

                }
                // All pending requests are shown, clear them
                activity.twoFactorAuthViewModel().twoFactorAuthClients.value = null
            }

            // Only true starts a token request. The chain depends on whether an OAuth service is
            // stored.
            4 -> (t as Boolean).let {
                if (it) {
                    val mainViewModel = activity.mainViewModel()
                    val repository =
                        mainViewModel.repository

                    // Refresh the token when an OAuth service is stored, else request one by user and password
                    repository.readOauthService()
                        .let { oauthToken ->
                            if (oauthToken.length > 0) {
                                // A non-empty stored OAuth service means a refresh, and an empty
                                // one falls back to user and password. Both chains have the same
                                // shape and differ only in MainActions kinds.
                                val refreshToken = repository.refreshUserToken()
                                val source = da.e_2(
                                    da.e_2(
                                        da.e_2(
                                            da.e_2(refreshToken, MainActions(mainViewModel, 1), 0),
                                            MainActions(mainViewModel, 4), 1
                                        ),
                                        MainActions(mainViewModel, 5), 0
                                    ),
                                    MainActions(mainViewModel, 6), 1
                                ).g(ma.f_2.c)
                                val observed = da.f_2(source, R9.b_2.a(), 0)
                                val observer = Y9.b_2(
                                    MainActions(mainViewModel, 7),
                                    MainActions(mainViewModel, 8),
                                    1
                                )
                                observed.e(observer)
                                // The observer is handed to the view model's disposables so it is
                                // released along with the view model.
                                mainViewModel.disposables.a(observer)
                            } else {
                                val userToken = mainViewModel.repository
                                    .getUserTokenByUserPass()
                                val source = da.e_2(
                                    da.e_2(
                                        da.e_2(
                                            da.e_2(userToken, MainActions(mainViewModel, 9), 0),
                                            MainActions(mainViewModel, 10), 1
                                        ),
                                        MainActions(mainViewModel, 11), 0
                                    ),
                                    MainActions(mainViewModel, 12), 1
                                ).g(ma.f_2.c)
                                val observed = da.f_2(source, R9.b_2.a(), 0)
                                val observer = Y9.b_2(
                                    MainActions(mainViewModel, 2),
                                    MainActions(mainViewModel, 3),
                                    1
                                )
                                observed.e(observer)
                                mainViewModel.disposables.a(observer)
                            }
                        }

                    // This runs on whichever token path was taken, right after that request is set
                    // up.
                    activity.mainViewModel().repository.let { promptRepository ->
                        promptRepository.cleanFwUpdatePrompt()
                        promptRepository.saveFwUpdatePrompt("initDevice")
                    }
                }

            }

            // Kind 5 reports through code 11. Any other kind first opens the Welbenor settings
            // page, then reports through code 12.
            5 -> (t as Throwable).let {
                MainActivity.handleEvent(
                    activity, SettingsHolder(
                        11,
                        it
                    )
                )
            }

            else -> (t as Throwable).let {
                activity.openSettingsPage(SettingsPage.Welbenor)
                MainActivity.handleEvent(
                    activity, SettingsHolder(
                        12,
                        it
                    )
                )
            }
        }
    }
}
