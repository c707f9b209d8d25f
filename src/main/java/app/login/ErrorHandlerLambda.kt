/*
 * Collects the sign-in screen's callbacks into one Function1 whose constructor branch picks the
 * behaviour, with the argument cast to a Throwable, Boolean or String by branch, or ignored.
 * Branch 0 turns a sign-in failure into a dialog, a token renewal, a news popup or a two-factor
 * hand-off. The other branches react to flags, text edits and clicks. Every branch reads or drives
 * state held by the owning SignInFragment: its view models, view binding, dialog controller and
 * progress controller. The casts assume the activity is a MainActivity and the binding a
 * LoginFormBinding2. Dialog buttons get PopupActionLambda or NoOpLambda actions that run only when
 * tapped.
 */
package app.login

import android.text.InputType
import androidx.biometric.BiometricPrompt
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.WebLink
import app.automation2.MainActions
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.binding.LoginFormBinding2
import app.media.AppUtils
import androidx.biometric.BiometricManager
import app.managemain.MultiHandler
import app.navigation.HelpCoordinator
import org.koin.android.ext.android.get
import com.drarano.uaprepository.getNews
import com.drarano.uaprepository.readFingerprintStatus
import com.drarano.uaprepository.setApiSite
import com.drarano.uaprepository.model.EmailNotVerify
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.NotVerifyIn7Day
import com.drarano.uaprepository.model.AccountExpired
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.TwoFactorAuthenticationException
import com.drarano.unify.model.SolsalixError
import com.drarano.unify.ui.activity.MainActivity
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.net.UnknownHostException
import java.security.cert.CertificateException

internal class ErrorHandlerLambda(private val owner: SignInFragment, private val branch: Int) : Function1<Any?, Unit> {
	override fun invoke(arg: Any?) {
		when (branch) {
			0 -> {
				val throwable = arg as Throwable
				// The checks run in order and the first matching type wins, so a subclass must be
				// tested before its parent type.
				if (throwable is EmailNotVerify) {
					(owner.dialogController as MainActivity).showDialog(
						DialogCondition(title = owner.getString(2131755244), message = owner.getString(2131756142), right = NeutralButton(owner.getString(2131757169), false, PopupActionLambda(owner, 0)), left = PositiveButton(PopupActionLambda(owner, 1), owner.getString(2131757172)))
					)
				} else if (throwable is NotVerifyIn7Day) {
					(owner.dialogController as MainActivity).showDialog(
						DialogCondition(title = owner.getString(2131757428), message = owner.getString(2131757332), right = PositiveButton(null, owner.getString(2131757169)))
					)
				} else if (throwable is AccountExpired) {
					// The account is logged out before the dialog opens; the dialog itself is the
					// same one NotVerifyIn7Day shows.
					owner.signInViewModel.logout()
					(owner.dialogController as MainActivity).showDialog(
						DialogCondition(title = owner.getString(2131757428), message = owner.getString(2131757332), right = PositiveButton(null, owner.getString(2131757169)))
					)
				} else if (throwable is OpenApiException) {
					// Codes 13, 16, 14, 133, 161 and 167 count only with status 400, while code 28
					// counts with any status. For example, status 500 with code 14 skips renewal,
					// fails the 28 test and reaches the final else, which shows "server code = 14"
					// unless a news popup takes over.
					if (throwable.statusCode == 400 && (throwable.serverCode == 13 || throwable.serverCode == 16)) {
						(owner.dialogController as MainActivity).showDialog(
							DialogCondition(title = owner.getString(2131756000), message = owner.getString(2131756293), right = PositiveButton(NoOpLambda.noopDefault, owner.getString(2131757169)))
						)
					} else if (throwable.statusCode == 400 && throwable.serverCode == 14) {
						// No dialog here; the token is renewed and the callback calls show() on
						// the activity.
						owner.mainViewModel.renewToken(
							PopupActionLambda(owner, 2)
						)
					} else if (throwable.statusCode == 400 && throwable.serverCode == 133) {
						(owner.dialogController as MainActivity).showDialog(
							DialogCondition(message = owner.getString(2131757301), top = Button2(null, owner.getString(2131757169)), addToQueue = true)
						)
					} else if (throwable.statusCode == 400 && throwable.serverCode == 161) {
						// The message is the server's own text. The update button opens the store
						// page through PopupActionLambda branch 3, and the later button carries no
						// action.
						val title = owner.getString(2131755367)
						val message = throwable.msg
						val laterButton = NeutralButton(owner.getString(2131757164), false)
						val updateButton = Button2(PopupActionLambda(owner, 3), owner.getString(2131757179))
						(owner.dialogController as MainActivity).showDialog(
							DialogCondition(title = title, message = message, right = updateButton, left = laterButton)
						)
					} else if (throwable.statusCode == 400 && throwable.serverCode == 167) {
						val title = owner.getString(2131758418)
						val message = owner.getString(2131755612)
						// Tapping the link opens, in a new task, the web page that the account
						// view model returns for the quota key.
						val linkText = WebLink(owner.getString(2131755611), PopupActionLambda(owner, 4))
						val okButton = Button2(null, owner.getString(2131757169))
						(owner.dialogController as MainActivity).showDialog(
							DialogCondition(title = title, message = message, top = okButton, webLink = linkText, addToQueue = true)
						)
					} else if (throwable.serverCode == 28) {
						(owner.dialogController as MainActivity).showDialog(
							DialogCondition(title = owner.getString(2131756000), message = owner.getString(2131758138), right = Button2(null, owner.getString(2131757169)))
						)
					} else {
						// If the news popup reports it was shown, the method returns and the
						// generic dialog with the raw server code is skipped.
						val activity = owner.activity as MainActivity
						if (activity.showNewsPopup(owner.mainViewModel.newsPopup.value, true, false)) return

						(owner.dialogController as MainActivity).showDialog(
							DialogCondition(title = owner.getString(2131756000), message = "server code = ${throwable.serverCode}", right = PositiveButton(null, owner.getString(2131757169)))
						)
					}
				} else if (throwable is UnknownHostException) {
					(owner.dialogController as MainActivity).showDialog(
						DialogCondition(title = owner.getString(2131757310), message = owner.getString(2131755986), right = Button2(NoOpLambda.noopUnknownHost, owner.getString(2131757169)))
					)
				} else if (throwable is IOException) {
					// UnknownHostException is itself an IOException, so it is handled by the
					// earlier branch and never gets here. This test needs an exact message match;
					// a null or different message moves on to the cause check.
					if (throwable.message == "SERVICE_NOT_AVAILABLE") {
						(owner.dialogController as MainActivity).showDialog(
							DialogCondition(title = owner.getString(2131757310), message = owner.getString(2131755986), right = Button2(NoOpLambda.noopServiceUnavailable, owner.getString(2131757169)))
						)
					} else if (throwable.cause is CertificateException) {
						// A certificate failure arrives as the IOException's cause, and its title
						// and message come from the error code instead of string resources.
						val error = SolsalixError.SERVER_CERT_ERROR
						(owner.dialogController as MainActivity).showDialog(
							DialogCondition(title = owner.getErrorTitle(error.code), message = owner.getErrorMessage(null, error.code), right = Button2(null, owner.getString(2131757169)))
						)
					} else {
						val activity = owner.activity as MainActivity
						if (activity.showNewsPopup(owner.mainViewModel.newsPopup.value, true, false)) return

						(owner.dialogController as MainActivity).showDialog(
							DialogCondition(title = owner.getString(2131756000), message = owner.getString(2131757329), right = PositiveButton(null, owner.getString(2131757169)))
						)
					}
				} else if (throwable is TwoFactorAuthenticationException) {
					val vm = owner.sharedTwoFactorViewModel
					val apiSite = throwable.apiSite
					val sessionId = throwable.sessionId
					val expiredAt = throwable.expiredAt
					val emailOnly = throwable.isEmailOnly
					val email = owner.signInViewModel.emailInput.value ?: ""
					val password = owner.signInViewModel.passwordInput.value ?: ""
					vm.apiSite.value = apiSite
					vm.token.value = sessionId
					vm.expiredAt.value = expiredAt
					vm.emailOnly.value = emailOnly
					vm.message.value = email
					vm.message2.value = password
					// The API client is pointed at the exception's site before either two-factor
					// flow starts.
					vm.openApi.setApiSite(apiSite)
					// An email-only challenge starts workScheduler; any other starts executor.
					if (throwable.isEmailOnly) owner.sharedTwoFactorViewModel.workScheduler() else owner.sharedTwoFactorViewModel.executor()
					owner.signInViewModel.emailInput.value = ""
					owner.signInViewModel.passwordInput.value = ""
				} else {
					// Any other throwable only tries the news popup. Its result is ignored, so no
					// fallback dialog follows.
					val activity = owner.activity as MainActivity
					activity.showNewsPopup(owner.mainViewModel.newsPopup.value, true, false)
				}
			}
			1 -> {
				val contains = arg as Boolean
				(owner.dialogController as MainActivity).showDialog(
					DialogCondition(title = owner.getString(2131755207), message = owner.getString(2131757193), right = PositiveButton(NoOpLambda.noopSignIn, owner.getString(2131757169)))
				)
			}
			2 -> {
				// False does nothing. True fetches news on the IO scheduler with delivery on the
				// main thread, and its disposable joins the model's disposables. The refreshes
				// below start at once and do not wait for the news.
				val isFirst = arg as Boolean
				if (isFirst) {
					val model = owner.mainViewModel
					val source = model.repository.getNews().subscribeOn(Schedulers.io())
					val observed = source.observeOn(AndroidSchedulers.mainThread())
					val observer = observed.subscribe(
						MainActions(model, 23),
						MultiHandler(25),
					)
					model.disposables.add(observer)
					owner.mainViewModel.refreshAll()
					owner.sharedAccountInfoViewModel.refreshAccountInfo()
					owner.sharedDeviceViewModel.refreshDevices(null)
					owner.sharedAutomationViewModel.refreshAutomations()
					owner.sharedEventViewModel
					owner.sharedScheduleViewModel.loadDevices()
					owner.sharedSubscriptionViewModel.loadProducts()
					// The monitoring plans and current service, as MainActivity.reloadAll loads them.
					(owner.activity as MainActivity).welbenorViewModel.refresh()
					owner.automationNotifier.subscribe()
					owner.sharedSceneViewModel.refreshScenes()
				}
			}
			3 -> {
				val text = arg as String
				val binding = owner.viewBinding as LoginFormBinding2
				val email = binding.emailInput.getText()
				val submitButton = binding.submitButton
				if (email == null || email.length <= 0) {
					AppUtils.disableView(submitButton)
					return
				}
				val password = binding.passwordInput.getText()
				if (password == null || password.length <= 0) {
					AppUtils.disableView(submitButton)
					return
				}
				if (binding.emailLayout.getError() != null || binding.passwordLayout.getError() != null) AppUtils.disableView(submitButton) else AppUtils.enableView(submitButton)
			}
			4 -> {
				// True adds the SignIn link type; false removes the pending SignIn link.
				val isEnable = arg as Boolean
				if (isEnable)
					owner.progressController.addLinkType(SettingsPage.SignIn)
				else
					owner.progressController.removePendingLink(SettingsPage.SignIn)
			}
			5 -> {
				// The sign-in call carries whether fingerprint sign-in is currently usable.
				if (owner.canUseFingerprintSignIn())
					owner.signInViewModel.signIn(true)
				else
					owner.signInViewModel.signIn(false)
			}
			6 -> {
				val binding = owner.viewBinding as LoginFormBinding2
				val passwordInput = binding.passwordInput
				val inputType = passwordInput.inputType
				val toggle = binding.backButton
				// The test is exact equality, so any other input type, including one with extra
				// flags, is treated as visible and reset to a hidden password with the other icon.
				if (inputType == InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD) {
					toggle.setImageResource(2131231103)
					passwordInput.inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				} else {
					toggle.setImageResource(2131231102)
					passwordInput.inputType = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
				}
			}
			7 -> {
				owner.signInViewModel.signInCallback.invoke()
			}
			8 -> {
				// The link under the form opens the forgot-password page (the view model's navigator is the agreements page).
				owner.get<HelpCoordinator>().toForgotPasswordPage()
			}
			else -> {
				// When fingerprint sign-in is usable, a BiometricPrompt runs on the main executor
				// and reports to the fragment's authCallback. Otherwise the confirm dialog appears
				// only if the first check returns neither 12 nor 1, the stored fingerprint status
				// is true, and canAuthenticate(15) is non-zero. Each context!! throws if the
				// fragment has no context.
				if (owner.canUseFingerprintSignIn()) {
					val context = owner.context
					val authCallback = owner.authCallback
					val executor = ContextCompat.getMainExecutor(context!!)
					BiometricPrompt(owner, executor, authCallback).authenticate(AppUtils.buildAuthDialog())
				} else {
					val result = BiometricManager.from(owner.context!!).canAuthenticate(255)
					if (result != 12 && result != 1 && owner.sharedAccountInfoViewModel.openApi.readFingerprintStatus()) {
						if (BiometricManager.from(owner.context!!).canAuthenticate(15) != 0) {
							AppUtils.showConfirmDialog(owner.context!!, owner.dialogController)
						}
					}
				}
			}
		}
	}
}
