/*
 * Hosts the app's main screen: it sets up the window and fragment host, wires a set of
 * activity-scoped shared view models, and hands their error, loading and result streams to the
 * observer objects registered in onCreate. Every dialog goes through showCondition, which either
 * shows a condition at once and records it in currentDialog or, while one is showing, parks it in
 * queuedConditions for showNextQueuedCondition to pop later. A separate progress overlay,
 * flProgressing, follows the linkTypes list through addLinkType and removePendingLink, and back
 * presses are ignored while it is visible. Incoming intents (notification actions, OAuth requests,
 * two-factor approvals and account-link returns) go to handleActionIntent or handleOauthIntent
 * once loadingState is true; otherwise they are copied onto the activity's own intent while
 * reloadAll runs. Logout undoes a sign-in by clearing the models, the dialog queue and the
 * provider session before the server request.
 */
package com.drarano.unify.ui.activity

// The alarm confirmation (kind 10) stands as app.callbacks.MultiTaskLambda.
import androidx.navigation.fragment.NavHostFragment
import app.callbacks.MultiTaskLambda as ConfirmAction
import app.login.BiometricAuthCallback
import app.automation.AutomationNotifier
import app.ui.base.BaseFragment
import app.dashboard.DashboardFragment
import base.PermissionResultListener
import base.TouchDispatcher
import app.billing.InAppBillingController
import callback.LogoutErrorConsumer
import app.devicemanage.DispatchingLambda
import app.util.DeviceCommands
import app.binding.ActivityMainBinding
import app.automation3.ConditionDialogs
import app.automation3.CustomDialog
import dialog.DialogActions
import app.automation3.AutomationAdapter as DialogItemAdapter
import app.automation3.ItemDiffCallback
import app.automation3.DialogWidthSetter
import app.automation3.PageChangeListener as TutorialPageListener
import events.ErrorEvent
import facebook.FacebookLoginCallback
// The help request (mode 5) stands as app.automation5.WelbenorAlarmHandler.
import app.automation5.WelbenorAlarmHandler as SendHelpAction
import host.ActivityHolder
import app.managemain.MultiHandler as WindowInsetsHandler
import layout.WindowSizeCallback
import mainui.AccountLinkCallback
import app.automation2.ActionButton
import app.automation2.ActivityCallbacks
import app.automation2.ActivityHost
import app.automation2.AutomationDialogCondition
import app.automation2.BackPressHandler
import app.automation2.Condition2 as Condition
import app.media.ConsumeTouchListener
import app.automation2.DialogCondition
import app.automation2.DialogHost
import app.automation2.DialogPresenter
import app.automation2.EditDialogCondition
import app.automation2.EnableButtonState
import app.automation2.LinkType
import mainui.LogoutAction
import mainui.LogoutCompleteAction
import app.automation2.MainActivityAction
// The observer of the shared view models' streams (30 kinds) stands as app.automation2.MainActivityCallback,
// the handler of the news, promotion and two-factor streams as app.automation2.MainActivityHandler, and
// the drawer and stream handler as app.automation2.ErrorCodeStream; mainui.MainActivityHandler takes the
// streams whose ErrorCodeStream kinds need another version's members.
import app.automation2.MainActivityHandler as MainActivityCallback
import app.automation2.ErrorCodeStream as MainActivityHandler
import mainui.MainActivityHandler as MainStreamHandler
import app.automation2.MainActivityCallback as MainActivityObserver
import app.automation2.MainActivityReceiver
import app.automation2.PresenterInterface as MainDismissListener
import mainui.MainDrawerListener
import app.automation2.Marker
import app.automation2.NeutralButton
import app.automation2.PermissionDialogCondition
import app.automation2.PositiveButton
import mainui.ProgressHost
import app.automation2.PromotionDialogCondition
import mainui.ToggleState
import app.automation2.TutorialDialogCondition
import app.automation2.TwoFactorAuthClient
import app.automation2.ViewPagerDialogCondition
import app.automation2.WebLink
import app.setup3.NetworkRequestCallback
import app.onboarding.OnboardingPagerAdapter as ViewListPagerAdapter
import promo.PromotionCloseClick
import settings.OpenSettingsAction
import toggle.PasswordToggleClick
import utils.AppLogger
import app.media.AppUtils
import app.media.AppleLoginUtils
import app.media.FacebookLoginUtils
import app.media.GoogleLoginUtils
import utils.SplashAuthCallback
import watcher.InputTextWatcher

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.drarano.unify.R
import com.drarano.uaprepository.OauthService
import com.drarano.uaprepository.enableAutoRenewToken
import com.drarano.uaprepository.eventFileDisposable
import com.drarano.uaprepository.isEmailVerified
import com.drarano.uaprepository.isPrivacyPolicyRead
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.isTosRead
import com.drarano.uaprepository.linkAlexa
import com.drarano.uaprepository.getAlexaState
import com.drarano.uaprepository.model.AppForceUpgradeException
import com.drarano.uaprepository.model.NewsPopup
import com.drarano.uaprepository.model.WelbenorDeviceNotExisted
import com.drarano.uaprepository.model.WelbenorSendAlarmFailed
import com.drarano.uaprepository.model.OauthRequest
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.SubscriptionPlanFull
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.readFingerprintStatus
import com.drarano.uaprepository.readOauthService
import com.drarano.uaprepository.singleEventFileDisposable
import com.drarano.uaprepository.singleEventFilePathDisposable
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.login.main.LoginViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.jvm.internal.Ref

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import app.navigation.MainCoordinator
import org.koin.androidx.viewmodel.ext.android.viewModel

import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The override members below (showCondition, showLoadingDialog, addLinkType, removePendingLink)
 * implement the listed interfaces; the many small public functions further down are other names
 * for those same members, so a behavior change in one of the core members reaches every alias at
 * once.
 */
open class MainActivity : AppCompatActivity(), ActivityCallbacks, BackPressHandler, DialogHost, ProgressHost,
    ActivityHost, Marker {
    /**
     * Any ViewModelProvider lookup on this activity that names no factory uses
     * KoinViewModelFactory, so view models created that way come from the Koin graph instead of
     * the platform's reflection-based default factory.
     */
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory get() = app.ui.base.KoinViewModelFactory


    /**
     * These four JVM system properties are set when the activity object is constructed, before
     * onCreate runs, so any code that reads them during creation already sees them; they are
     * process-wide and stay set after the activity is gone.
     */
    init {
        System.setProperty("srd1log", "cloud_v2")
        System.setProperty("key_d", "1")
        System.setProperty("key_e", "1")
        System.setProperty("key_i", "1")
    }

    /**
     * A single slot: onRequestPermissionsResult calls it exactly once and then sets it back to
     * null, so a caller must assign its listener right before each request, and a second request
     * made before the first answer replaces the first listener.
     */
    var permissionRequester: PermissionResultListener? = null
    /**
     * Assigned in onCreate; reading it before that (through binding, binding(), logout or the
     * progress helpers) throws UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: ActivityMainBinding

    /** viewBinding under the names other screens and steps read it by. */
    val binding: ActivityMainBinding get() = viewBinding

    fun binding(): ActivityMainBinding = viewBinding


    /**
     * The last dialog built by showCondition or showLoadingDialog; only showLoadingDialog ever
     * sets it back to null, so a dismissed dialog usually stays referenced here and every check
     * reads isShowing rather than comparing against null.
     */
    var currentDialog: Dialog? = null
    /**
     * Pending link operations that keep the progress overlay up: addLinkType adds a type only
     * once, and removePendingLink hides the overlay when the list becomes empty. For example,
     * adding ThirdLink twice stores one entry, so a single removal of ThirdLink hides the overlay.
     */
    val linkTypes: ArrayList<LinkType> = arrayListOf()
    /**
     * Read only by the UnknownHostException/SocketTimeoutException branch of handleError's final
     * dispatch; the network dialog of the error type with ordinal 8 ignores it.
     */
    var showNetworkErrors: Boolean = true
    /**
     * Builds DialogCondition and PermissionDialogCondition dialogs and serves as the source of the
     * activity used by the custom dialogs; its activity field is reassigned in onCreate, onStart
     * and onResume so it points at this instance.
     */
    val conditionDialogs: ConditionDialogs by inject()
    /**
     * FIFO of conditions waiting behind a showing dialog. Every access synchronizes on the list
     * itself; showNextQueuedCondition removes from the front, and logout clears it so one
     * account's dialogs never appear for the next.
     */
    val queuedConditions: ArrayList<Condition> = ArrayList()
    /**
     * Its activity field is set to this instance in onCreate.
     */
    val activityHost: ActivityHolder by inject()
    /**
     * Also given this instance as its activity in onCreate.
     */
    val billingController: InAppBillingController by inject()
    /**
     * Subscribed from reloadAll, so each full reload subscribes again.
     */
    val notifier: AutomationNotifier by inject()

    /** Opens a device's settings, as the player's storage dialogs offer (the device list's route). */
    fun openDeviceSettings(device: UiDevice) = get<MainCoordinator>().openDeviceSettingsFromList(device)
    /**
     * Created lazily on first access and held by this activity's ViewModelStore, so the same
     * instances survive configuration changes; resetViewModels clears most of them in place on
     * logout rather than replacing them.
     */
    val mainViewModel: MainViewModel by viewModel()
    val deviceViewModel: SharedDeviceViewModel by viewModel()

    fun sharedDeviceViewModel(): SharedDeviceViewModel = deviceViewModel

    val sceneViewModel: SharedSceneViewModel by viewModel()
    val automationViewModel: SharedAutomationViewModel by viewModel()
    val subscriptionViewModel: SharedSubscriptionViewModel by viewModel()
    val eventViewModel: SharedEventViewModel by viewModel()
    val scheduleViewModel: SharedScheduleViewModel by viewModel()
    val accountViewModel: SharedAccountInfoViewModel by viewModel()
    val promotionViewModel: SharedPromotionViewModel by viewModel()
    val promotionCodeViewModel: SharedPromotionCodeViewModel by viewModel()
    val setupViewModel: SharedSetupViewModel by viewModel()
    val migrationViewModel: SharedMigrationViewModel by viewModel()
    val twoFactorViewModel: SharedTwoFactorAuthenticationViewModel by viewModel()
    val welbenorViewModel: SharedWelbenorViewModel by viewModel()
    /**
     * Kept as the Lazy itself rather than delegated, so callers must read .value, and the view
     * model is not created until someone does.
     */
    val eShopViewModel: Lazy<SharedEShopViewModel> = viewModel()
    val loginViewModel: LoginViewModel by viewModel()
    /**
     * Constructed with the activity while fields initialize, before onCreate has run.
     */
    val biometricAuthCallback = BiometricAuthCallback(this, 2)
    /**
     * Registered for Bluetooth adapter state broadcasts in onResume and unregistered in onPause,
     * so it only receives them while the activity is in the foreground.
     */
    val activityReceiver = MainActivityReceiver(this, 0)
    /**
     * Kept so onDestroy unregisters exactly the callback that onCreate registered.
     */
    private var networkCallback: NetworkRequestCallback? = null
    /**
     * Receiver for the "FCMService" action, registered in onCreate and unregistered in onDestroy,
     * so unlike activityReceiver it listens for the whole created lifetime, including while
     * paused.
     */
    private var fcmReceiver: MainActivityReceiver? = null
    /**
     * Serializes updateLoadingState, so the six dataLoaded reads and the loadingState write happen
     * as one step.
     */
    val lock = Any()

    companion object {
        /** getRequiredPermissions under the name the device settings screen asks by. */
        fun requiredPermissions() = getRequiredPermissions()

        // From Android 12 (S) the Bluetooth scan and connect permissions are runtime permissions
        // alongside fine location; earlier versions need location only. A new list is built on
        // each call, so callers may change it. checkPermissionsNeeded tests the same sets and must
        // be kept in step with this list.
        @JvmStatic
        fun getRequiredPermissions(): ArrayList<String> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            } else {
                arrayListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
            }
        }

        // Builds a help-request confirmation with cancel on the left and send on the right; the
        // send action carries the number, error message, request time and completion callback. It
        // goes through showCondition, so if another dialog is showing it is queued when its
        // check() allows and otherwise dropped.
        @JvmStatic
        fun showHelpDialog(
            activity: MainActivity,
            solsalixNo: String?,
            errorMessage: String? = null,
            requestTime: Long? = null,
            onComplete: (() -> Unit)? = null
        ) {
            val dialogTitle = activity.getString(2131757344)
            val dialogMessage = activity.getString(2131757343)
            val cancelContent = activity.getString(R.string.pop_btn_cancel)
            val cancelButton = NeutralButton(label = cancelContent)
            val sendContent = activity.getString(R.string.btn_send_help)
            // A null solsalixNo is passed through unchanged; handleActionIntent passes null when
            // no device matched the notification.
            val sendAction = SendHelpAction(solsalixNo, activity, errorMessage, requestTime, onComplete, 5)
            val sendButton = PositiveButton(label = sendContent, action = sendAction)
            activity.showCondition(
                DialogCondition(
                    title = dialogTitle,
                    message = dialogMessage,
                    right = sendButton,
                    left = cancelButton,
                    isAnimation = true
                )
            )
        }

        /**
         * The help request under the call form with the default-argument mask last (bits: 2 the
         * error message, 4 the request time take their defaults), as the live view's help button
         * calls it.
         */
        @JvmStatic
        fun openSolsalix(
            activity: MainActivity,
            solsalixNo: String?,
            errorMessage: String?,
            requestTime: Long?,
            onComplete: (() -> Unit)?,
            mask: Int
        ) = showHelpDialog(
            activity,
            solsalixNo,
            if (mask and 2 != 0) null else errorMessage,
            if (mask and 4 != 0) null else requestTime,
            onComplete
        )

        // Order matters: drawer closed, pending intent dropped, models reset, dialog queue
        // cleared, current dialog dismissed, provider session ended, then the server logout.
        // Defaults keep the session (keepSession true) and mark the logout as not manual; a
        // notification with actionId 1 passes isManual = true.
        @JvmStatic
        fun logout(
            activity: MainActivity,
            clearData: Boolean = false,
            keepSession: Boolean = true,
            isManual: Boolean = false
        ) {
            activity.viewBinding.drawerLayout.closeDrawers()
            // Replacing the intent drops any request that onNewIntent stored on it for after
            // loading, so a notification received before logout is not acted on after the next
            // sign-in.
            activity.intent = Intent()
            // Runs before the queue is cleared and before the dialog goes, so observers of the
            // cleared models see empty state while the old dialog is still on screen.
            activity.resetViewModels()
            // The account's dialogs go with it (a two-factor approval request stayed over the
            // login page).
            synchronized(activity.queuedConditions) { activity.queuedConditions.clear() }
            // The queue is emptied before this dismissal, so the next-queued logic that runs on
            // dismissal finds nothing left from the old account to show.
            activity.dismissCurrentDialog()
            val mainViewModel = activity.mainViewModel
            val repository = mainViewModel.repository
            // Recorded before the logout request starts, so the completion and error handlers
            // subscribed below can read it.
            mainViewModel.isManualLogout = isManual
            try {
                // The stored provider is matched against the OauthService values; an account that
                // matches none of the three skips provider sign-out entirely. Any exception from a
                // provider is caught and printed so the server logout below still runs.
                val oauthType = repository.readOauthService()
                if (oauthType == OauthService.FACEBOOK.value) {
                    mainViewModel.facebookLoginUtils.let {
                        LoginManager.getInstance().logOut()
                    }
                } else if (oauthType == OauthService.GOOGLE.value) {
                    // The stored client is read as nullable; when none was ever created the safe
                    // call skips signOut.
                    val client = mainViewModel.googleLoginUtils.signInClient as GoogleSignInClient?
                    client?.signOut()
                } else if (oauthType == OauthService.APPLE.value) {
                    mainViewModel.appleLoginUtils.auth?.signOut()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The logout request runs on the IO scheduler and delivers on the main thread.
            // doFinally runs LogoutAction after success, error or disposal, the error consumer
            // also receives keepSession, and the subscription goes into mainViewModel.disposables
            // so it is disposed with that model.
            val disposable = repository.logout(clearData, keepSession)
                .doFinally(LogoutAction(mainViewModel, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogoutCompleteAction(mainViewModel, 0), LogoutErrorConsumer(3, mainViewModel, keepSession))
            mainViewModel.disposables.add(disposable)
            AppUtils.hideView(activity.viewBinding.imgIndicator)
        }

        // The app counts as loaded only when every shared view model has finished loading.
        @JvmStatic
        fun updateLoadingState(activity: MainActivity) {
            synchronized(activity.lock) {
                if (activity.accountViewModel.dataLoaded.value == true &&
                    activity.automationViewModel.dataLoaded.value == true &&
                    activity.deviceViewModel.dataLoaded.value == true &&
                    activity.sceneViewModel.dataLoaded.value == true &&
                    activity.scheduleViewModel.dataLoaded.value == true &&
                    activity.subscriptionViewModel.dataLoaded.value == true
                ) {
                    if (activity.mainViewModel.loadingState.value != true) {
                        activity.mainViewModel.loadingState.value = true
                    }
                } else {
                    activity.mainViewModel.loadingState.value = false
                }
            }
        }

        // Handling runs in three stages: server codes 162 and 167 are handled first and return;
        // any other error is dropped while errorState is true; the rest is dispatched by the
        // ordinal of event.type and then by the throwable's class and server code. Because
        // ordinals follow declaration order, reordering that enum's constants changes which branch
        // runs.
        @JvmStatic
        fun handleError(activity: MainActivity, event: ErrorEvent) {
            Log.d("Error Message", event.toString())
            val value = event.throwable

            if (value is OpenApiException) {
                if (value.serverCode == 162) {
                    // Code 162 has two variants: with two-factor authentication active the OK
                    // button carries an action, otherwise the dialog just closes.
                    if (activity.twoFactorViewModel.active) {
                        val dialogTitle = activity.getString(2131757691)
                        val dialogMessage = activity.getString(2131757124)
                        val buttonContent = activity.getString(R.string.pop_btn_ok)
                        val centerButton = ActionButton(text = buttonContent, onClick = MainActivityAction(activity, 6))
                        activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, center = centerButton))
                    } else {
                        val dialogTitle = activity.getString(2131756994)
                        val dialogMessage = activity.getString(2131756995)
                        val buttonContent = activity.getString(R.string.pop_btn_ok)
                        val centerButton = ActionButton(text = buttonContent)
                        activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, center = centerButton))
                    }
                } else if (value.serverCode == 167) {
                    val alertTitle = activity.getString(2131758418)
                    val alertMessage = activity.getString(2131755612)
                    val linkString = activity.getString(R.string.cant_access_any_trusted_device)
                    val trustedDeviceLink = WebLink(linkString, MainActivityAction(activity, 7))
                    val confirmString = activity.getString(R.string.pop_btn_ok)
                    val confirmButton = ActionButton(text = confirmString, onClick = MainActivityAction(activity, 8))
                    activity.showCondition(
                        DialogCondition(
                            title = alertTitle,
                            message = alertMessage,
                            top = confirmButton,
                            webLink = trustedDeviceLink,
                            isAnimation = true
                        )
                    )
                }
                // Returning here keeps both codes out of the errorState gate and the general
                // dispatch below, so they show even while errorState is true.
                if (value.serverCode == 162 || value.serverCode == 167) return
            }

            // While errorState is true every remaining error is silently dropped; the 162 and 167
            // dialogs above are checked before this gate.
            if (activity.mainViewModel.errorState.value == true) return

            // ordinal 8 separates host lookup failures, forced upgrades and everything else;
            // ordinal 9 always shows the same dialog; all other types go to the class-based
            // dispatch.
            when (event.type.ordinal) {
                8 -> {
                    // This network dialog shows whatever showNetworkErrors holds, unlike the
                    // network branch of the final dispatch.
                    if (value is UnknownHostException) {
                        val dialogTitle = activity.getString(2131755998)
                        val dialogMessage = activity.getString(2131755986)
                        val buttonContent = activity.getString(R.string.pop_btn_ok)
                        val rightButton = ActionButton(text = buttonContent, onClick = MainActivityAction(activity, 9))
                        activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton))
                    } else if (value is AppForceUpgradeException) {
                        val dialogTitle = activity.getString(2131757342)
                        val dialogMessage = activity.getString(2131757341)
                        val buttonContent = activity.getString(R.string.pop_btn_update)
                        val rightButton = ActionButton(text = buttonContent, onClick = MainActivityAction(activity, 10))
                        activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton, addToQueue = true))
                    } else {
                        // Any other failure of this type reloads the local configuration and sets
                        // liveData1 to true; liveData1 is observed in onCreate and is also part of
                        // onNewIntent's signed-in test.
                        val model = activity.mainViewModel
                        model.repository.getLocalConfig()
                        model.liveData1.value = true
                    }
                }

                // Every error of this type gets the same single-button dialog, whatever its
                // throwable.
                9 -> {
                    val dialogTitle = activity.getString(2131757029)
                    val dialogMessage = activity.getString(2131757032)
                    val buttonContent = activity.getString(R.string.pop_btn_ok)
                    val centerButton = PositiveButton(label = buttonContent, action = MainActivityAction(activity, 11))
                    activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, center = centerButton))
                }

                else -> {
                    when {
                        value is OpenApiException -> {
                            // Server codes are matched after the class test: -1 shows nothing, 14
                            // renews the token without a dialog, and unmatched codes try the news
                            // popup before a generic message.
                            when (value.serverCode) {
                                -1 -> {
                                }

                                28 -> {
                                    val dialogTitle = activity.getString(2131756000)
                                    val dialogMessage = activity.getString(2131758138)
                                    val buttonContent = activity.getString(R.string.pop_btn_ok)
                                    val rightButton = ActionButton(text = buttonContent)
                                    activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton))
                                }

                                89 -> {
                                    val dialogTitle = activity.getString(2131757403)
                                    val dialogMessage = activity.getString(2131757352)
                                    val buttonContent = activity.getString(R.string.pop_btn_ok)
                                    val rightButton = ActionButton(text = buttonContent, onClick = MainActivityAction(activity, 14))
                                    activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton))
                                }

                                101 -> {
                                    val dialogTitle = activity.getString(2131757368)
                                    val dialogMessage = activity.getString(2131757192)
                                    val buttonContent = activity.getString(R.string.pop_btn_ok)
                                    val rightButton = ActionButton(text = buttonContent, onClick = MainActivityAction(activity, 1))
                                    activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton))
                                }

                                164 -> {
                                    val dialogTitle = activity.getString(2131756994)
                                    val dialogMessage = activity.getString(2131756995)
                                    val buttonContent = activity.getString(R.string.pop_btn_ok)
                                    val centerButton = ActionButton(text = buttonContent)
                                    activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, center = centerButton))
                                }

                                167 -> {
                                    val dialogTitle = activity.getString(2131755448)
                                    val dialogMessage = activity.getString(2131758438)
                                    val buttonContent = activity.getString(R.string.pop_btn_ok)
                                    val centerButton = ActionButton(text = buttonContent)
                                    activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, center = centerButton))
                                }

                                180 -> {
                                    val dialogTitle = activity.getString(2131755367)
                                    val dialogMessage = activity.getString(2131757197)
                                    val laterContent = activity.getString(R.string.pop_btn_later)
                                    val leftButton = NeutralButton(label = laterContent)
                                    val updateContent = activity.getString(R.string.pop_btn_update)
                                    val rightButton = ActionButton(text = updateContent, onClick = MainActivityAction(activity, 2))
                                    activity.showCondition(
                                        DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton, left = leftButton)
                                    )
                                }

                                13 -> {
                                    val dialogTitle = activity.getString(2131756000)
                                    val dialogMessage = activity.getString(2131755995)
                                    val buttonContent = activity.getString(R.string.pop_btn_ok)
                                    val rightButton = ActionButton(text = buttonContent, onClick = MainActivityAction(activity, 12))
                                    activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton))
                                }

                                // Instead of a dialog, code 14 asks the main view model to renew
                                // the token and passes an action for it to run.
                                14 -> {
                                    activity.mainViewModel.renewToken(MainActivityAction(activity, 13))
                                }

                                else -> {
                                    // The news popup is tried first with isStarted and
                                    // isShowAlways both false, so it can only show while
                                    // loginState is false; only when it does not show does the
                                    // generic dialog appear. With serverCode 500 and statusCode
                                    // 503 the message ends in "(serverCode:500 , statusCode:503)".
                                    if (!activity.showNewsPopup(activity.mainViewModel.newsPopup.value, false, false)) {
                                        val dialogTitle = activity.getString(2131757310)
                                        val dialogMessage = activity.getString(2131757328) + "(serverCode:" + value.serverCode +
                                                " , statusCode:" + value.statusCode + ")"
                                        val buttonContent = activity.getString(R.string.pop_btn_ok)
                                        val clickAction = DispatchingLambda(value, 19, activity)
                                        val rightButton = ActionButton(text = buttonContent, onClick = clickAction::invoke)
                                        activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton))
                                    }
                                }
                            }
                        }

                        // A full subscription plan gets a stacked dialog: a check-subscription
                        // action on top and cancel below.
                        value is SubscriptionPlanFull -> {
                            val dialogTitle = activity.getString(2131757575)
                            val dialogMessage = activity.getString(2131756650)
                            val checkContent = activity.getString(R.string.check_my_subscription)
                            val topButton = PositiveButton(label = checkContent, action = MainActivityAction(activity, 3))
                            val cancelContent = activity.getString(R.string.pop_btn_cancel)
                            val bottomButton = NeutralButton(label = cancelContent)
                            activity.showCondition(
                                DialogCondition(title = dialogTitle, message = dialogMessage, top = topButton, down = bottomButton)
                            )
                        }

                        // Host lookup failures and socket timeouts share one dialog here, shown
                        // only while showNetworkErrors is true.
                        value is UnknownHostException || value is SocketTimeoutException -> {
                            if (activity.showNetworkErrors) {
                                val dialogTitle = activity.getString(2131755998)
                                val dialogMessage = activity.getString(2131755986)
                                val buttonContent = activity.getString(R.string.pop_btn_ok)
                                val rightButton = ActionButton(text = buttonContent, onClick = MainActivityAction(activity, 4))
                                activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton))
                            }
                        }

                        value is WelbenorSendAlarmFailed -> {
                            val dialogTitle = activity.getString(2131757792)
                            val dialogMessage = activity.getString(2131757354)
                            val buttonContent = activity.getString(R.string.pop_btn_ok)
                            val rightButton = ActionButton(text = buttonContent)
                            activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton))
                        }

                        // Unlike the alarm failure above, this dialog's OK button carries an
                        // action.
                        value is WelbenorDeviceNotExisted -> {
                            val dialogTitle = activity.getString(2131757377)
                            val dialogMessage = activity.getString(2131757349)
                            val buttonContent = activity.getString(R.string.pop_btn_ok)
                            val rightButton = ActionButton(text = buttonContent, onClick = MainActivityAction(activity, 5))
                            activity.showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton))
                        }

                        else -> {
                            // Any other throwable only tries the news popup with isStarted true,
                            // which uses the popup's start time and always meets the display
                            // condition; with no popup or outside its window nothing is shown.
                            activity.showNewsPopup(activity.mainViewModel.newsPopup.value, true, false)
                            println()
                        }
                    }
                }
            }
        }
    }

    /**
     * A null type hides the overlay at once but leaves linkTypes untouched; a non-null type is
     * removed and the overlay hides only when no type remains. With [ThirdLink, X], removing
     * ThirdLink leaves [X] and the overlay stays; removing a type that is not listed still hides
     * the overlay if the list is already empty.
     */
    override fun removePendingLink(linkType: LinkType?) {
        if (linkType != null) {
            val linkList = linkTypes
            linkList.remove(linkType)
            if (linkList.isEmpty()) {
                AppUtils.hideView(viewBinding.flProgressing)
            }
        } else {
            AppUtils.hideView(viewBinding.flProgressing)
        }
    }

    /**
     * All extras are read into locals before the activity's intent is cleared, since the argument
     * can be that same intent. The action switch handles -4, 1, -2 and -5; any other actionId does
     * nothing there, and every path ends with routeNotification(device, -1, false, null).
     */
    fun handleActionIntent(intent: Intent) {
        val solsalixNo = intent.getStringExtra("solsalix_no") ?: ""
        val uid = intent.getIntExtra("uid", 0)
        val idx = intent.getIntExtra("idx", 0)
        val actionId = intent.getIntExtra("actionId", -1)
        // An unknown or missing number gives "" here, which is taken to mean no device.
        val mac = deviceViewModel.getMacBySolsalixNo(solsalixNo)
        val uri = intent.data

        // The auth code comes from the data URI's query; with no data URI there is no code, and
        // the account-link branch then removes its pending link.
        val authCode = if (uri != null) AppUtils.getQueryCode(uri) else null

        // A missing "solsalix_no" becomes "", which makes the device null; the siren action then
        // does nothing, and the help dialog gets a null number.
        val device: UiDevice? = if (mac == "") null else deviceViewModel.findDevice(mac, uid, idx, null)
        // Clearing data and extras and then replacing the intent means a later read of the
        // activity's intent finds no request, so the same action is not handled twice.
        this.intent?.data = null
        this.intent?.extras?.clear()
        this.intent = Intent()
        when (actionId) {
            -4 -> device?.let {
                DeviceCommands.setSirenAlarmDefault(10, null, it, deviceViewModel, false)
            }
            1 -> {
                logout(this, isManual = true)
            }
            -2 -> {
                // Only a return that carries the state of the app's own request is linked.
                val state = accountViewModel.openApi.getAlexaState()
                // The link request is sent only with an auth code, a non-empty stored state, and a
                // state query parameter equal to it. Stored "abc" with state=abc and a code sends
                // it; a mismatched or absent state, or no code, takes the else branch.
                if (authCode != null && state != "" && state == uri?.getQueryParameter("state")) {
                    val model = accountViewModel
                    val callback = MainActivityAction(this, 15)
                    // The account-link request runs on the IO scheduler; both the success and the
                    // error consumer get the same action, and the disposable is kept by the
                    // account view model.
                    val disposable = model.openApi.linkAlexa(authCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AccountLinkCallback(model, callback, 0), AccountLinkCallback(callback, model, 1))
                    model.disposables.add(disposable)
                } else {
                    // Without an auth code or that state, the pending link is removed so the
                    // overlay opened in onNewIntent goes away.
                    removePendingLink(LinkType.ThirdLink)
                }
            }
            -5 -> {
                // A missing timestamp reads as 0, which is always far more than six hours old, so
                // such a request always shows the session-expired dialog.
                val timestamp = intent.getLongExtra("timestamp", 0L)
                // Help requests older than six hours are treated as expired.
                if (getCurrentSecond(this) - timestamp > 21600L) {
                    showSessionExpired()
                } else {
                    showHelpDialog(this, device?.solsalixNoWithUid)
                }
            }
        }
        // Runs after every action, including unknown ones, with event id -1 and no OAuth request.
        mainViewModel.routeNotification(device, -1, false, null)
    }

    /**
     * Nothing is done while a migration is in progress. Otherwise the method collects an OAuth
     * request from the data URI, appends any two-factor approval to the pending list, clears the
     * activity's intent, and routes by OAuth request, accepted terms and migration state.
     */
    fun handleOauthIntent(intent: Intent) {
        if (migrationViewModel.migrationStateLiveData.value == true) return
        var oauthRequest: OauthRequest? = null

        // The request is kept only when client_id, redirect_uri and state are all present; the
        // nested lets stop at the first missing one and leave oauthRequest null, which sends the
        // intent down the normal notification route.
        intent.data?.let { uri ->
            val oauthRequestTemp = OauthRequest()
            uri.getQueryParameters("client_id").getOrNull(0)?.let {
                oauthRequestTemp.client_id = it
                uri.getQueryParameters("redirect_uri").getOrNull(0)?.let {
                    oauthRequestTemp.redirect_uri = it
                    uri.getQueryParameters("state").getOrNull(0)?.let {
                        oauthRequestTemp.state = it
                        oauthRequest = oauthRequestTemp
                    }
                }
            }
        }

        val solsalixNo = intent.getStringExtra("solsalix_no") ?: ""
        val uid = intent.getIntExtra("uid", 0)
        val idx = intent.getIntExtra("idx", 0)
        val eventId = intent.getIntExtra("eventId", -1)

        val ucId = intent.getStringExtra("uc_id") ?: ""
        val twoFactorAuthenticationSessionId = intent.getStringExtra("2fa_session_id") ?: ""
        val authCode = intent.getStringExtra("auth_code") ?: ""
        val ucName = intent.getStringExtra("uc_name") ?: ""
        // A two-factor approval is recognised by a non-empty auth_code extra alone; the session,
        // client id and name extras may be empty.
        if (authCode.isNotEmpty()) {
            val model = twoFactorViewModel
            val client = TwoFactorAuthClient(twoFactorAuthenticationSessionId, authCode, ucId, ucName)
            val requests = model.emailCooldown
            // The new client is appended to the existing list in place, and the same list is then
            // written back to the LiveData; the write is what notifies the observer registered in
            // onCreate, since changing the list alone does not.
            var list = requests.value
            if (list != null) {
                list.add(client)
            } else {
                list = arrayListOf(client)
            }
            requests.value = list
        }

        val mac = deviceViewModel.getMacBySolsalixNo(solsalixNo)
        val device: UiDevice? = if (mac == "") null else deviceViewModel.findDevice(mac, uid, idx, null)

        // Cleared only after every extra above is read, because the parameter may be this same
        // intent.
        this.intent?.data = null
        this.intent?.extras?.clear()
        this.intent = Intent()

        Log.d("FCM Router message", "cloudId:" + solsalixNo +
                ",event: " + eventId +
                " mac:" + mac +
                " uid:" + uid +
                " idx:" + idx + " " +
                "${device?.name} isOnline:${device?.isOnline?.toString()}")

        val request = oauthRequest
        // An OAuth request routes with the fixed event id -4 and skips the terms and migration
        // checks.
        if (request != null) {
            mainViewModel.routeNotification(device, -4, false, request)
        } else {
            val repository = accountViewModel.openApi
            // Both the terms and the privacy policy must read something other than "0"; if either
            // reads "0", routing still happens but with the third argument true.
            if (repository.isTosRead() != "0" && repository.isPrivacyPolicyRead() != "0") {
                val accountInfo = accountViewModel.accountInfo.value
                // An account whose uap_v2_migrated is 0 triggers the migration callback instead of
                // routing; with no account info loaded yet, routing goes ahead.
                if (accountInfo != null && accountInfo.uap_v2_migrated == 0) {
                    mainViewModel.onMigrationRequired.invoke()
                } else {
                    mainViewModel.routeNotification(device, eventId, false, null)
                }
            } else {
                mainViewModel.routeNotification(device, eventId, true, null)
            }
        }
    }

    /**
     * Returns true when any permission from getRequiredPermissions is denied on this Android
     * version; on Android 12 and up a denied Bluetooth permission alone is enough.
     */
    fun checkPermissionsNeeded(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
        }
    }

    /**
     * Starts every shared refresh at once without waiting; the dataLoaded flags they set are
     * observed in onCreate, and updateLoadingState turns the six it checks into loadingState.
     * Calling it twice starts each refresh twice and subscribes the notifier again.
     */
    fun reloadAll() {
        mainViewModel.refreshAll()
        accountViewModel.refreshAccountInfo()
        deviceViewModel.refreshDevices(null)
        automationViewModel.refreshAutomations()
        // The plans load as the sign-in loads them (loadProducts ends with the current plan).
        subscriptionViewModel.loadProducts()
        // The monitoring plans and the current monitoring service, which the drawer's item reads.
        welbenorViewModel.refresh()
        scheduleViewModel.loadDevices()
        notifier.subscribe()
        sceneViewModel.refreshScenes()
    }

    /**
     * Shown by handleActionIntent for help requests older than six hours; its single button
     * carries no action and just closes the dialog.
     */
    fun showSessionExpired() {
        val dialogTitle = getString(2131756961)
        val dialogMessage = getString(2131756960)
        val buttonContent = getString(R.string.pop_btn_ok)
        val rightButton = PositiveButton(label = buttonContent)
        showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton, isAnimation = true))
    }

    /** The live view's option panel: sends a help request for the device (showHelpDialog). */
    fun linkSolsalix(solsalixNo: String?, onResult: (() -> Unit)?) = showHelpDialog(this, solsalixNo, onComplete = onResult)

    /** The live view's option panel: cancels the device's help request (showConfirm). */
    fun linkSolsalixAccount(solsalixNo: String?, onResult: (() -> Unit)?) = showConfirm(solsalixNo ?: "", onResult)

    /**
     * A yes/no confirmation with no on the left and yes on the right; the confirm action gets the
     * number and the callback, and the dialog is queued or dropped like any condition while
     * another is showing.
     */
    fun showConfirm(solsalixNo: String, onConfirm: (() -> Unit)?) {
        val dialogTitle = getString(2131757348)
        val dialogMessage = getString(2131757345)
        val cancel = getString(R.string.pop_btn_no)
        val leftButton = NeutralButton(label = cancel)
        val confirm = getString(R.string.pop_btn_yes)
        val rightButton = PositiveButton(label = confirm, action = ConfirmAction(this, solsalixNo, onConfirm, 10)::invoke)

        showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton, left = leftButton, isAnimation = true))
    }

    /**
     * The overlay is shown in both branches; a null type shows it without recording anything, so
     * only a removal that empties the list, or removePendingLink(null), hides it again.
     */
    override fun addLinkType(linkType: LinkType?) {
        if (linkType != null) {
            val linkList = linkTypes
            if (!linkList.contains(linkType)) {
                linkList.add(linkType)
            }
            AppUtils.showView(viewBinding.flProgressing)
        } else {
            AppUtils.showView(viewBinding.flProgressing)
        }
    }

    /**
     * Returns true as soon as the popup is handed to showCondition, even if it was queued or
     * dropped behind another dialog. The start time is used when isStarted is true or the user is
     * signed out, and the release time otherwise; the display condition is then met only by
     * isShowAlways or by that same start-time case.
     */
    fun showNewsPopup(newsPopup: NewsPopup?, isStarted: Boolean, isShowAlways: Boolean): Boolean {
        var result = false
        if (newsPopup != null) {
            val useStartTime = isStarted || mainViewModel.loginState.value == false

            val popupTime = if (useStartTime) newsPopup.start_timestamp.toLong() else newsPopup.release_timestamp.toLong()
            val isConditionMet = isShowAlways || useStartTime

            // Timestamps are converted to Long before multiplying by 1000, so seconds compare with
            // milliseconds without Int overflow. The window is open at both ends: with release
            // 1,000 s, end 2,000 s and now 1,500,000 ms the popup shows; at exactly 2,000,000 ms
            // it does not.
            if (popupTime * 1000 < System.currentTimeMillis() &&
                newsPopup.end_timestamp.toLong() * 1000 > System.currentTimeMillis() &&
                isConditionMet
            ) {
                val msgBody = newsPopup.msg_body
                val timeRange = newsPopup.time_range
                // A non-empty time range is added on its own line under the body; a null or empty
                // one leaves the body alone.
                val dialogMessage = if (timeRange != null && timeRange.isNotEmpty()) {
                    msgBody + "\n" + newsPopup.time_range
                } else {
                    msgBody
                }

                val dialogTitle = newsPopup.msg_title
                val buttonContent = getString(R.string.pop_btn_ok)
                val topButton = ActionButton(text = buttonContent, onClick = DispatchingLambda(this, 21, newsPopup)::invoke)
                showCondition(DialogCondition(title = dialogTitle, message = dialogMessage, top = topButton))

                result = true
            }
        }
        return result
    }

    /**
     * Every top-level fragment implementing TouchDispatcher sees each touch event before normal
     * dispatch; their return values are ignored, so they cannot consume it, and fragments nested
     * in a fragment's child manager are not asked.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        supportFragmentManager.fragments.filterIsInstance<TouchDispatcher>().forEach {
            it.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getTheme(): Resources.Theme {
        return super.getTheme()
    }

    /**
     * Each non-null flag in the state enables or disables the matching button of currentDialog,
     * and a null flag leaves that button as it is. Nothing happens without a current dialog or
     * when its layout lacks that button id, and a dismissed dialog that is still referenced is
     * changed just the same.
     */
    fun applyDialogVisibility(state: EnableButtonState) {
        state.left?.let { enabled ->
            currentDialog?.findViewById<View?>(R.id.btn__dialog_layout__left)?.let { view ->
                AppUtils.setViewEnabled(view, enabled)
            }
        }

        state.right?.let { enabled ->
            currentDialog?.findViewById<View?>(R.id.btn__dialog_layout__right)?.let { view ->
                AppUtils.setViewEnabled(view, enabled)
            }
        }

        state.top?.let { enabled ->
            currentDialog?.findViewById<View?>(R.id.btn__dialog_layout__up)?.let { view ->
                AppUtils.setViewEnabled(view, enabled)
            }
        }

        state.center?.let { enabled ->
            currentDialog?.findViewById<View?>(R.id.btn__dialog_layout__center)?.let { view ->
                AppUtils.setViewEnabled(view, enabled)
            }
        }

        state.down?.let { enabled ->
            currentDialog?.findViewById<View?>(R.id.btn__dialog_layout__next_action_center)?.let { view ->
                AppUtils.setViewEnabled(view, enabled)
            }
        }
    }

    /** A dialog went away: the next queued condition, if any, is shown. */
    fun onDialogDismissed() {
        showNextQueuedCondition()
    }

    /**
     * If a DashboardFragment (exact class, not a subclass) is attached but not visible, nothing is
     * shown and the queue waits for refreshNavigation; with no dashboard attached the queue
     * proceeds.
     */
    fun showNextQueuedCondition() {
        val dashboardFragment = supportFragmentManager.fragments.firstOrNull { fragment ->
            fragment.javaClass == DashboardFragment::class.java
        }

        if (dashboardFragment != null && !dashboardFragment.isVisible) return

        // showCondition is called while this lock is held and takes the same lock again when a
        // dialog is still showing; JVM monitors are reentrant, so the thread does not block
        // itself. In that case the popped condition goes to the back of the queue if its check()
        // passes, and is dropped otherwise.
        synchronized(queuedConditions) {
            if (queuedConditions.isNotEmpty()) {
                showCondition(queuedConditions.removeAt(0))
            }
        }
    }

    /**
     * Weak-class biometrics must not report missing or unavailable hardware, strong-class
     * biometrics must report success (which also rules out no enrolled fingerprint), and the
     * user's stored fingerprint setting must be on; all four must hold.
     */
    fun isFingerprintReady(): Boolean {
        val weakStatus = BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
        return weakStatus != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE &&
                weakStatus != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE &&
                BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS &&
                accountViewModel.openApi.readFingerprintStatus()
    }

    /** A fingerprint that succeeds on the main screen signs in as the splash fingerprint does. */
    fun startSignIn() {
        AppUtils.hideView(viewBinding.imgSplash)
        loginViewModel.loginEvents.value = true
    }

    /** A signed-in account with a verified e-mail loads everything, as a sign-in does; the loaded state opens the main page. */
    fun onLoginVerified() {
        reloadAll()
    }

    /**
     * Clears each model's disposables first so requests still running cannot write results back,
     * then empties its LiveData; the value setters must run on the main thread. dataLoaded goes to
     * null, which updateLoadingState counts as not loaded. The main, migration, setup, login and
     * shop models are not reset here.
     */
    fun resetViewModels() {
        deviceViewModel.clearAll()

        val sceneModel = sceneViewModel
        sceneModel.disposables.clear()
        sceneModel.sceneListLiveData.value = emptyList()
        sceneModel.sceneLiveData.value = null
        sceneModel.dataLoaded.value = null

        val automationModel = automationViewModel
        automationModel.disposables.clear()
        automationModel.automations.value = emptyList()
        automationModel.selectedAutomation.value = null
        automationModel.dataLoaded.value = null

        val scheduleModel = scheduleViewModel
        scheduleModel.disposables.clear()
        scheduleModel.scheduleLiveData.value = mutableListOf()
        scheduleModel.dataLoaded.value = null

        val accountModel = accountViewModel
        accountModel.disposables.clear()
        accountModel.accountInfo.value = null
        accountModel.displayName.value = ""
        accountModel.isAccountLinked.value = false
        accountModel.dataLoaded.value = null
        // Deletes every row of the local account_info table (a null where clause matches all
        // rows), so the next sign-in cannot read the previous account's cached info.
        accountModel.openApi.locale.openHelper.writableDatabase.delete("account_info", null, null)

        val eventModel = eventViewModel
        eventModel.disposables.clear()
        eventModel.storyBoardDisposables.clear()
        eventModel.clipDisposables.clear()
        eventModel.dataLoaded.value = null
        eventModel.calendarStateLiveData.value = null
        eventModel.eventWithActionsLiveData.value = emptyList()
        eventModel.rangeEventsLiveData.value = emptyList()
        eventModel.favoriteEventsLiveData.value = emptyList()
        eventModel.eventDatesLiveData.value = emptyList()
        eventModel.loadingLiveData.value = false
        eventModel.eventActionsLiveData.value = null
        // These event-file holders live outside any view model, so they are cleared here by hand.
        eventFileDisposable = null
        singleEventFileDisposable.clear()
        singleEventFilePathDisposable.clear()

        twoFactorViewModel.reset()

        val subscriptionModel = subscriptionViewModel
        subscriptionModel.disposables.clear()
        subscriptionModel.subscriptionLiveData.value = null
        subscriptionModel.productsLiveData.value = emptyList()
        subscriptionModel.dataLoaded.value = null

        val welbenorModel = welbenorViewModel
        welbenorModel.disposables.clear()
        welbenorModel.dataLoaded.value = null
        welbenorModel.alarmStatus.value = null
        welbenorModel.alarmHistory.value = emptyList()
        welbenorModel.currentAlarm.value = null
        welbenorModel.contacts.value = emptyList()
        welbenorModel.devices.value = emptyList()

        promotionViewModel.promotionsLiveData.value = null
        val promotionCodeModel = promotionCodeViewModel
        promotionCodeModel.promotionCodeResult.value = emptyList<Any>()
        promotionCodeModel.disposables2.value = null
    }

    /** Back on the dashboard, the last page, asks whether to leave the app. */
    fun handleDashboardBack() {
        showExitConfirm()
    }

    /** The work of linkType is done: its progress stops. */
    fun navigate(linkType: LinkType) {
        removePendingLink(linkType)
    }

    // The names other screens use for the members above.
    /** Signed in while an access token is stored. */
    fun isSignedIn(): Boolean = mainViewModel.repository.readAccessToken() != ""

    /** The dashboard is showing again: a queued condition may now be shown. */
    fun refreshNavigation() = showNextQueuedCondition()

    /** A page starts its work: its progress shows until the page's link is removed. */
    fun selectPage(linkType: LinkType) = addLinkType(linkType)
    fun switchPage(linkType: LinkType) = addLinkType(linkType)
    fun replacePage(linkType: LinkType) = addLinkType(linkType)

    /** The page's work is done: its progress stops. */
    fun hideBottomProgress(linkType: LinkType) = removePendingLink(linkType)

    /** The progress overlay goes away, whatever links are pending. */
    fun dismissProgress() = removePendingLink(null)

    /** A download shows the loading dialog; null while another dialog is showing. */
    fun showDownloadProgressDialog(): Dialog? = showLoadingDialog()
    fun showDownloadDialog(): Dialog? = showLoadingDialog()
    fun hideDownloadProgress() = dismissCurrentDialog()
    /** The finished download has been shown long enough: its dialog goes. */
    fun refresh() = dismissCurrentDialog()

    /** A condition is shown now, or queued behind the dialog that is showing. */
    fun showConditionDialog(condition: Condition) = showCondition(condition)
    fun addCondition(condition: Condition) = showCondition(condition)

    /** True while no dialog is showing. */
    fun canShowDialog(): Boolean = currentDialog?.isShowing != true

    /** Enables or disables the buttons of the dialog that is showing. */
    fun setButtonState(state: EnableButtonState) = applyDialogVisibility(state)
    fun updateDialog(state: EnableButtonState) = applyDialogVisibility(state)

    /** The SD card clip player's full-screen dialog, kept so a second tap does not build another. */
    var fullscreenDialog: Dialog? = null

    /** Before a player goes full screen, a dialog still showing over it is closed. */
    fun prepareFullscreen() {
        currentDialog?.dismiss()
    }

    /** A player leaves full screen: the screen goes back to portrait. */
    fun exitFullscreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /** Bluetooth setup first asks for the permissions it still lacks. */
    fun needsBluetoothPrompt(): Boolean = checkPermissionsNeeded()

    /** Bind mode: while setup waits for the camera's network, a new network is bound to the process. */
    val bindNetwork: Boolean get() = setupViewModel.setupState.value == true

    /**
     * Leaving is offered as cancel on the left and OK on the right; only the OK button carries an
     * action.
     */
    fun showExitConfirm() {
        val dialogTitle = getString(2131756045)
        val dialogMessage = getString(2131756044)
        val dialogCancel = getString(R.string.act_cancel)
        val leftButton = NeutralButton(label = dialogCancel)

        val confirm = getString(R.string.pop_btn_ok)
        val rightButton = PositiveButton(label = confirm, action = MainActivityAction(this, 0))
        val condition = DialogCondition(title = dialogTitle, message = dialogMessage, right = rightButton, left = leftButton)
        showCondition(condition)
    }

    /**
     * While a dialog is showing, the condition is queued if its check() returns true and is
     * otherwise dropped. Otherwise a dialog is built according to the condition's type; the when
     * branches are tried in order, so a condition matching more than one type takes the first. An
     * unknown type returns before the dismiss listener, the presenters and currentDialog are
     * touched.
     */
    override fun showCondition(condition: Condition) {
        val shownDialog = currentDialog
        if (shownDialog != null && shownDialog.isShowing) {
            if (condition.check()) {
                synchronized(queuedConditions) {
                    queuedConditions.add(condition)
                }
            }
            return
        }

        val dialog: Dialog = when (condition) {
            is DialogCondition -> {
                conditionDialogs.createDialog(condition)
            }

            is EditDialogCondition -> {
                val dialogs = conditionDialogs
                // The custom dialogs are given both the condition and the activity held by
                // conditionDialogs, not necessarily this instance, which is why onCreate, onStart
                // and onResume keep that field current.
                val customDialog = CustomDialog(dialogs.activity, condition, dialogs.activity)
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Not cancelable: the back key and touches outside do not close it, only its bound
                // buttons do.
                customDialog.setCancelable(false)
                customDialog.setContentView(2131493167)
                customDialog.findViewById<TextView>(2131298102).text = condition.title
                customDialog.findViewById<TextView>(2131298091).text = condition.message
                // The view references go into Ref holders so the toggle listener shares the same
                // views that are set up here.
                val toggleRef = Ref.ObjectRef<ImageView>()
                toggleRef.element = customDialog.findViewById(2131297173)
                val inputRef = Ref.ObjectRef<EditText>()
                inputRef.element = customDialog.findViewById(2131296823)
                val inputField = condition.editCondition
                // The password toggle and text watcher are attached only when the condition has an
                // editCondition; otherwise the field keeps the layout's default behavior with no
                // watcher.
                if (inputField != null) {
                    toggleRef.element.setImageResource(2131231102)
                    toggleRef.element.tag = ToggleState.StateNormal
                    // Taps on the toggle are debounced to one per 500 ms.
                    AppUtils.setDebouncedClick(toggleRef.element, 500L, PasswordToggleClick(toggleRef, inputField, inputRef, 7))
                    inputRef.element.addTextChangedListener(InputTextWatcher(inputField, 13))
                }
                val leftButton = customDialog.findViewById<Button>(2131296434)
                val leftModel = condition.left
                // A missing button model hides that button, so a condition with neither left nor
                // right can only be closed from code.
                if (leftModel == null) {
                    AppUtils.hideView(leftButton)
                } else {
                    ConditionDialogs.bindButton(leftButton, leftModel, dialogs.activity, customDialog, null)
                }
                val rightButton = customDialog.findViewById<Button>(2131296464)
                val rightModel = condition.right
                if (rightModel == null) {
                    AppUtils.hideView(rightButton)
                } else {
                    ConditionDialogs.bindButton(rightButton, rightModel, dialogs.activity, customDialog, null)
                }
                customDialog.show()
                customDialog
            }

            is AutomationDialogCondition -> {
                val dialogs = conditionDialogs
                val customDialog = CustomDialog(dialogs.activity, condition, dialogs.activity)
                val itemAdapter = DialogItemAdapter(ItemDiffCallback(0))
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                customDialog.setCancelable(false)
                customDialog.setContentView(2131493163)
                customDialog.findViewById<TextView>(2131298674).text = condition.getTitle()
                customDialog.findViewById<TextView>(2131298465).text = condition.getMessage()
                val image = customDialog.findViewById<ImageView>(2131297212)
                image.setImageResource(2131231431)
                AppUtils.showView(image)
                val recyclerView = customDialog.findViewById<RecyclerView>(2131297852)
                val items = condition.getCenterAutomation()
                // Only a null list hides the list view; an empty list still shows it, with no
                // rows.
                if (items == null) {
                    AppUtils.hideView(recyclerView)
                } else {
                    recyclerView.adapter = itemAdapter
                    itemAdapter.submitList(items)
                    recyclerView.layoutManager = LinearLayoutManager(customDialog.context)
                    AppUtils.showView(recyclerView)
                }
                val button = customDialog.findViewById<Button>(2131296499)
                val buttonModel = condition.getTop()
                if (buttonModel == null) {
                    AppUtils.hideView(button)
                } else {
                    ConditionDialogs.bindButton(button, buttonModel, dialogs.activity, customDialog, null)
                }
                customDialog.show()
                customDialog
            }

            is PermissionDialogCondition -> {
                val dialogs = conditionDialogs
                val message = condition.message
                val dialogTitle = dialogs.activity.getString(2131757405)
                val cancelContent = dialogs.activity.getString(R.string.pop_btn_cancel)
                // The permission dialog is rebuilt as a plain DialogCondition with a fixed title,
                // a cancel button and a settings button; only the message comes from the
                // permission condition.
                val cancelButton = NeutralButton(label = cancelContent, action = DialogActions.cancel)
                val settingContent = dialogs.activity.getString(R.string.pop_btn_setting)
                val settingButton = PositiveButton(label = settingContent, action = OpenSettingsAction(dialogs, 12))
                dialogs.createDialog(DialogCondition(title = dialogTitle, message = message, right = settingButton, left = cancelButton))
            }

            is ViewPagerDialogCondition -> {
                val dialogs = conditionDialogs
                val customDialog = CustomDialog(dialogs.activity, condition, dialogs.activity)
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                customDialog.setCancelable(false)
                customDialog.setContentView(2131493171)
                // A fully transparent window background, so only the layout's own drawing is
                // visible.
                customDialog.window?.setBackgroundDrawable(ColorDrawable(0))
                val inflater = LayoutInflater.from(customDialog.context)
                val pages = ArrayList<View>()
                // One page per image; the message is indexed by the image's position, so it needs
                // an entry for each image, and a null message gives every page empty text.
                condition.centerImageResId?.forEachIndexed { index, imageRes ->
                    val page = inflater.inflate(2131492971, null)
                    val pageText = page.findViewById<TextView>(2131298465)
                    pageText.text = (condition.message?.get(index) ?: "").toString()
                    val pageImage = page.findViewById<ImageView>(2131296959)
                    // Each image entry is cast to Int, so the list must hold resource ids.
                    AppUtils.loadImage(pageImage, imageRes as Int)
                    pages.add(page)
                }
                val pagerRef = Ref.ObjectRef<ViewPager>()
                pagerRef.element = customDialog.findViewById(2131298803)
                val titleRef = Ref.ObjectRef<TextView>()
                titleRef.element = customDialog.findViewById(2131298674)
                val buttonRef = Ref.ObjectRef<Button>()
                buttonRef.element = customDialog.findViewById(2131296396)
                val previousRef = Ref.ObjectRef<View>()
                previousRef.element = customDialog.findViewById(2131298801)
                val nextRef = Ref.ObjectRef<View>()
                nextRef.element = customDialog.findViewById(2131298802)
                val pagerAdapter = ViewListPagerAdapter()
                pagerAdapter.list = pages.toMutableList<Any>()
                pagerRef.element.adapter = pagerAdapter
                // The page listener gets every view holder, the condition, the dialog and
                // conditionDialogs, so it can update the title, button and arrows as pages change.
                pagerRef.element.addOnPageChangeListener(
                    TutorialPageListener(titleRef, condition, buttonRef, previousRef, dialogs, nextRef, pagerRef, customDialog)
                )
                customDialog.show()
                // Bound after show(); condition.center must be non-null, or the !! throws.
                ConditionDialogs.bindButton(buttonRef.element, condition.center!!, dialogs.activity, customDialog, null)
                customDialog
            }

            is PromotionDialogCondition -> {
                val dialogs = conditionDialogs
                val customDialog = CustomDialog(dialogs.activity, condition, dialogs.activity)
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                customDialog.setCancelable(false)
                customDialog.setContentView(2131493200)
                val titleView = customDialog.findViewById<TextView>(2131298674)
                val title = condition.title
                titleView.text = title
                // The title view is hidden when the title is null or empty.
                AppUtils.setViewVisible(titleView, !(title == null || title.isEmpty()))
                customDialog.findViewById<TextView>(2131298465).text = condition.message
                val closeView = customDialog.findViewById<ImageView>(2131297028)
                val videoYoutube = customDialog.findViewById<WebView>(2131298786)
                // The close icon exists only when the condition asks for a cancel button; its taps
                // are debounced to one per 500 ms.
                if (condition.hasCancelButton) {
                    AppUtils.showView(closeView)
                    AppUtils.setDebouncedClick(closeView, 500L, PromotionCloseClick(customDialog, 12, condition))
                } else {
                    AppUtils.hideView(closeView)
                }
                val mediaLayout = customDialog.findViewById<ConstraintLayout>(2131296588)
                val imageView = customDialog.findViewById<ImageView>(2131297029)
                val mediaUrl = condition.centerMediaPath
                // A null media path hides the whole media area; otherwise the path is shown as an
                // image or played as a video.
                if (mediaUrl == null) {
                    AppUtils.hideView(mediaLayout)
                } else {
                    AppUtils.showView(mediaLayout)
                    val isVideo = condition.isVideo
                    if (!isVideo) {
                        AppUtils.showView(imageView)
                        // The .gif test ignores case, so "a.GIF" is decoded as an animated GIF and
                        // every other path as a still image.
                        if (mediaUrl.endsWith(".gif", ignoreCase = true)) {
                            Glide.with(dialogs.activity).asGif().load(mediaUrl).into(imageView)
                        } else {
                            Glide.with(dialogs.activity).load(mediaUrl).into(imageView)
                        }
                    } else {
                        AppUtils.hideView(imageView)
                    }
                    val videoView = customDialog.findViewById<VideoView>(2131298781)
                    // A video path is set on the video view and started at once; for an image, the
                    // video view and one further media view are hidden, and a YouTube link below
                    // shows that view again.
                    if (isVideo) {
                        videoView.setVideoPath(mediaUrl)
                        videoView.start()
                    } else {
                        AppUtils.hideView(videoView)
                        AppUtils.hideView(customDialog.findViewById(2131297627))
                    }
                }
                val button = customDialog.findViewById<Button>(2131296396)
                val buttonModel = condition.center
                if (buttonModel == null) {
                    AppUtils.hideView(button)
                } else {
                    // This is the only button bound with a non-null last argument.
                    ConditionDialogs.bindButton(button, buttonModel, dialogs.activity, customDialog, DialogActions.close)
                }
                val youtubeUrl = condition.youtube
                // A non-empty YouTube link hides the image and plays in the web view instead; the
                // embedded player needs JavaScript and DOM storage, and the Referer header is
                // built from the app's package name.
                if (youtubeUrl != null && youtubeUrl.isNotEmpty()) {
                    AppUtils.hideView(imageView)
                    AppUtils.showView(customDialog.findViewById(2131297627))
                    AppUtils.showView(videoYoutube)
                    val settings = videoYoutube.settings
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    videoYoutube.webChromeClient = WebChromeClient()
                    val packageName = customDialog.context.packageName
                    val referer = "https://" + packageName + "/"
                    val headers = mapOf("Referer" to referer)
                    // The link is reduced to its video id by extractYoutubeId and loaded as an
                    // embed URL; fs=0 removes the player's full-screen button.
                    videoYoutube.loadUrl(
                        "https://www.youtube.com/embed/" + AppUtils.extractYoutubeId(youtubeUrl) +
                                "?controls=1&playsinline=1&fs=0&modestbranding=1",
                        headers
                    )
                }
                customDialog.show()
                customDialog
            }

            is TutorialDialogCondition -> {
                val dialogs = conditionDialogs
                // The tutorial uses a plain Dialog rather than a CustomDialog, so
                // onConfigurationChanged does not resize it; its size is set once here through the
                // window-size callback.
                val tutorialDialog = Dialog(dialogs.activity)
                tutorialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                tutorialDialog.setCancelable(false)
                tutorialDialog.setContentView(2131493338)
                // Dims the screen behind the tutorial to 80%.
                tutorialDialog.window?.setDimAmount(0.8f)
                tutorialDialog.window?.setBackgroundDrawable(ColorDrawable(0))
                AppUtils.getWindowSize(dialogs.activity, WindowSizeCallback(tutorialDialog, 12))
                val image = tutorialDialog.findViewById<ImageView>(2131297215)
                val imageRes = condition.centerImageResId
                if (imageRes == null) {
                    AppUtils.hideView(image)
                } else {
                    AppUtils.showView(image)
                    // Animated images go through Glide, which can play them; still images are set
                    // directly.
                    if (condition.isAnimation) {
                        Glide.with(dialogs.activity).load(imageRes).into(image)
                    } else {
                        image.setImageResource(imageRes)
                    }
                }
                tutorialDialog.findViewById<TextView>(2131298104).text = condition.title
                tutorialDialog.findViewById<TextView>(2131298685).text = condition.message
                val button = tutorialDialog.findViewById<Button>(2131296501)
                val buttonModel = condition.button
                if (buttonModel == null) {
                    AppUtils.hideView(button)
                } else {
                    ConditionDialogs.bindButton(button, buttonModel, dialogs.activity, tutorialDialog, null)
                }
                tutorialDialog.show()
                tutorialDialog
            }
            // A condition of no kind above has no dialog.
            else -> return
        }

        // Every dialog built here gets the dismiss listener; the loading dialog from
        // showLoadingDialog does not, so dismissing it does not advance the queue.
        dialog.setOnDismissListener(MainDismissListener(this))
        // Only top-level fragments implementing DialogPresenter are told about the new dialog.
        supportFragmentManager.fragments.filterIsInstance<DialogPresenter>().forEach {
            it.onDialogShown(dialog)
        }
        // Assigned last, after the dialog is built and already shown, so any check made during
        // building still sees the previous dialog.
        currentDialog = dialog
    }

    /**
     * Unlike showCondition, this does not queue: it returns null while any dialog is showing.
     * Otherwise it drops the stale reference and shows a non-cancelable loading dialog with a
     * transparent background; dismissCurrentDialog (hideDownloadProgress, refresh) is what takes
     * it down.
     */
    override fun showLoadingDialog(): Dialog? {
        val shownDialog = currentDialog
        if (shownDialog != null && shownDialog.isShowing) {
            return null
        }
        currentDialog?.dismiss()
        currentDialog = null
        val dialogs = conditionDialogs
        val dialog = Dialog(dialogs.activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(2131493001)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.show()
        currentDialog = dialog
        return dialog
    }

    override fun onBackPressed() {
        // Back is ignored entirely while the progress overlay is visible. super is never called
        // here, so back never finishes the activity by itself.
        if (viewBinding.flProgressing.visibility == View.VISIBLE) return
        // A page in a navigation graph goes back within its graph first, through its own reload
        // (which keeps what the page holds, onBeforeReload); the graph's first page is handled as
        // any other page.
        supportFragmentManager.fragments.filter { it.isVisible && it is NavHostFragment }.forEach {
            // For a visible navigation host whose current page is a BaseFragment with an earlier
            // back-stack entry, the page's reload runs instead of a pop; otherwise a successful
            // popBackStack ends the handling, and a failed pop moves on to the next host.
            val page = (it as NavHostFragment).childFragmentManager.primaryNavigationFragment
            if (page is BaseFragment<*> && it.navController.previousBackStackEntry != null) return page.reload()
            if (it.navController.popBackStack()) return
        }
        // Otherwise the first visible BaseFragment, taking a navigation host's current page in
        // place of the host, gets reload unless its pendingTransition is set; either way the loop
        // returns after that one page, and nothing happens when none matches.
        supportFragmentManager.fragments.map { (it as? NavHostFragment)?.childFragmentManager?.primaryNavigationFragment ?: it }
            .filter { it.isVisible && it is BaseFragment<*> }.forEach {
            if (it is BaseFragment<*>) {
                if (!it.pendingTransition) {
                    it.reload()
                }
                return
            }
        }
    }

    /**
     * Runs only for changes the activity handles itself. A showing CustomDialog is resized to the
     * new window size; other dialogs, including the tutorial dialog, keep their size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val shownDialog = currentDialog
        if (shownDialog != null && shownDialog.isShowing) {
            val dialog = currentDialog
            if (dialog is CustomDialog) {
                AppUtils.getWindowSize(this, DialogWidthSetter(dialog, 0))
            }
        }
    }

    /**
     * The theme and window flags are set before super.onCreate and setContentView, since the theme
     * must be in place before views are inflated. The layout draws under a transparent status bar
     * with the screen kept on, and the window-insets handler on the root deals with the bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_NoActionBar)
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(viewBinding.root)
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root, WindowInsetsHandler(23))
        viewBinding.flProgressing.setOnTouchListener(ConsumeTouchListener(0))
        // The injected helpers get this instance before anything below can use them.
        activityHost.activity = this
        billingController.activity = this
        conditionDialogs.activity = this

        val googleLoginUtils = GoogleLoginUtils()
        // requestEmail asks for the account's e-mail address along with the default sign-in.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        googleLoginUtils.hostActivity = this
        // A Google sign-in client is created only when the helper has none; logout reads it back
        // from the main view model.
        if (googleLoginUtils.signInClient as GoogleSignInClient? == null) {
            googleLoginUtils.signInClient = GoogleSignIn.getClient(this, googleSignInOptions)
        }
        mainViewModel.googleLoginUtils = googleLoginUtils

        val appleLoginUtils = AppleLoginUtils()
        // FirebaseApp.getInstance with a name throws IllegalStateException if no app was
        // initialised under that name, so that app must be set up before this activity is created.
        appleLoginUtils.auth = FirebaseAuth.getInstance(FirebaseApp.getInstance("mydlinkunified"))
        mainViewModel.appleLoginUtils = appleLoginUtils

        val facebookLoginUtils = FacebookLoginUtils()
        // A new callback manager is registered with the LoginManager singleton on every onCreate,
        // and the helper is kept on the main view model for logout.
        val callbackManager = CallbackManager.Factory.create()
        facebookLoginUtils.callbackManager = callbackManager
        LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(facebookLoginUtils))
        mainViewModel.facebookLoginUtils = facebookLoginUtils

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Matches cellular or Wi-Fi networks with the internet capability removed from the
        // request, so networks without internet access also match; the callback is unregistered in
        // onDestroy.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            NetworkRequestCallback(this, connectivityManager, 2).also { networkCallback = it }
        )
        // The device list is emptied and token auto-renewal turned off before the main view
        // model's setup runs.
        deviceViewModel.clearAll()

        mainViewModel.repository.enableAutoRenewToken(false)
        mainViewModel.setup()

        val model = mainViewModel
        val repository = model.repository
        // The decoder probe runs only while supportH265 is unknown; a known value is just saved
        // again. No HEVC decoder, or a software decoder whose name starts with "OMX.google.",
        // counts as unsupported; a decoder created by the probe is always released.
        if (model.supportH265 == null) {
            val mediaCodec = try {
                MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC)
            } catch (e: Exception) {
                null
            }
            if (mediaCodec == null || mediaCodec.name.startsWith("OMX.google.")) {
                model.supportH265 = false
                repository.saveMobileSupportH265(false)
                mediaCodec?.release()
            } else {
                var highResolutionSupported = false
                val supportedTypes = mediaCodec.codecInfo.supportedTypes
                // Support needs a type whose largest decodable height is at least 1440: a hardware
                // decoder reaching 2160 sets true, one topping out at 1080 sets false.
                for (type in supportedTypes) {
                    val maxResolutionHeight = mediaCodec.codecInfo.getCapabilitiesForType(type)
                        .videoCapabilities.supportedHeights.upper
                    if (maxResolutionHeight >= 1440) {
                        model.supportH265 = true
                        repository.saveMobileSupportH265(true)
                        highResolutionSupported = true
                        break
                    }
                }
                mediaCodec.release()
                if (!highResolutionSupported) {
                    model.supportH265 = false
                    repository.saveMobileSupportH265(model.supportH265 ?: false)
                }
            }
        } else {
            repository.saveMobileSupportH265(model.supportH265 ?: false)
        }

        viewBinding.tvVersion.text = "Version 2.17.0 Build 525"

        // Every stream is observed with this activity as lifecycle owner, each by a handler object
        // picked by its kind number; deviceViewModel.uiDevices is observed twice, so both handlers
        // run on each change.
        AppUtils.observeLiveData(mainViewModel.newsPopup, this, MainActivityCallback(this, 1))
        AppUtils.observeLiveData(twoFactorViewModel.emailCooldown, this, MainActivityCallback(this, 3))
        AppUtils.observeLiveData(mainViewModel.liveData1, this, MainActivityCallback(this, 4))
        AppUtils.observeLiveData(twoFactorViewModel.lastError, this, MainActivityCallback(this, 5))
        AppUtils.observeLiveData(welbenorViewModel.lastError, this, MainActivityCallback(this, 6))
        AppUtils.observeLiveData(mainViewModel.loginState, this, MainStreamHandler(this, 15))
        AppUtils.observeLiveData(subscriptionViewModel.dataLoaded, this, MainActivityHandler(this, 16))
        AppUtils.observeLiveData(scheduleViewModel.dataLoaded, this, MainActivityHandler(this, 17))
        AppUtils.observeLiveData(sceneViewModel.dataLoaded, this, MainActivityHandler(this, 18))
        AppUtils.observeLiveData(deviceViewModel.dataLoaded, this, MainActivityHandler(this, 19))
        AppUtils.observeLiveData(deviceViewModel.uiDevices, this, MainActivityHandler(this, 20))
        AppUtils.observeLiveData(automationViewModel.dataLoaded, this, MainActivityHandler(this, 21))
        AppUtils.observeLiveData(accountViewModel.dataLoaded, this, MainActivityHandler(this, 22))
        AppUtils.observeLiveData(welbenorViewModel.dataLoaded, this, MainActivityHandler(this, 23))
        AppUtils.observeLiveData(mainViewModel.loadingState, this, MainActivityHandler(this, 24))
        AppUtils.observeLiveData(setupViewModel.setupState, this, MainStreamHandler(this, 25))
        AppUtils.observeLiveData(setupViewModel.pairingState, this, MainStreamHandler(this, 26))
        AppUtils.observeLiveData(accountViewModel.accountInfo, this, MainStreamHandler(this, 27))
        AppUtils.observeLiveData(accountViewModel.displayName, this, MainStreamHandler(this, 28))
        AppUtils.observeLiveData(sceneViewModel.sceneLiveData, this, MainActivityHandler(this, 29))
        AppUtils.observeLiveData(deviceViewModel.uiDevices, this, MainActivityObserver(this, 0))
        AppUtils.observeLiveData(automationViewModel.automationResult, this, MainActivityObserver(this, 1))
        AppUtils.observeLiveData(deviceViewModel.lastError, this, MainActivityObserver(this, 2))
        AppUtils.observeLiveData(eventViewModel.lastError, this, MainActivityObserver(this, 3))
        AppUtils.observeLiveData(sceneViewModel.lastError, this, MainActivityObserver(this, 4))
        AppUtils.observeLiveData(scheduleViewModel.lastError, this, MainActivityObserver(this, 5))
        AppUtils.observeLiveData(subscriptionViewModel.errorEvent, this, MainActivityObserver(this, 6))
        AppUtils.observeLiveData(mainViewModel.errorEvent, this, MainActivityObserver(this, 7))
        AppUtils.observeLiveData(mainViewModel.liveData3, this, MainActivityObserver(this, 8))
        AppUtils.observeLiveData(accountViewModel.lastError, this, MainActivityObserver(this, 9))
        AppUtils.observeLiveData(automationViewModel.lastError, this, MainActivityObserver(this, 10))
        AppUtils.observeLiveData(migrationViewModel.lastError, this, MainActivityObserver(this, 11))
        AppUtils.observeLiveData(accountViewModel.isLoading, this, MainActivityObserver(this, 12))
        AppUtils.observeLiveData(mainViewModel.isLoading, this, MainActivityObserver(this, 13))
        AppUtils.observeLiveData(eventViewModel.isLoading, this, MainActivityObserver(this, 14))
        AppUtils.observeLiveData(scheduleViewModel.isLoading, this, MainActivityObserver(this, 15))
        AppUtils.observeLiveData(automationViewModel.isLoading, this, MainActivityObserver(this, 16))
        AppUtils.observeLiveData(subscriptionViewModel.isLoading, this, MainActivityObserver(this, 17))
        AppUtils.observeLiveData(deviceViewModel.isLoading, this, MainActivityObserver(this, 18))
        AppUtils.observeLiveData(sceneViewModel.isLoading, this, MainActivityObserver(this, 19))
        AppUtils.observeLiveData(twoFactorViewModel.isLoading, this, MainActivityObserver(this, 20))
        AppUtils.observeLiveData(accountViewModel.isAccountLinked, this, MainActivityObserver(this, 21))
        AppUtils.observeLiveData(mainViewModel.errorState, this, MainActivityObserver(this, 22))
        AppUtils.observeLiveData(deviceViewModel.deviceEvent, this, MainActivityObserver(this, 23))
        AppUtils.observeLiveData(automationViewModel.conditionResult, this, MainActivityObserver(this, 24))
        AppUtils.observeLiveData(deviceViewModel.sirenState, this, MainActivityObserver(this, 25))
        AppUtils.observeLiveData(deviceViewModel.refreshEvent, this, MainActivityObserver(this, 26))
        AppUtils.observeLiveData(twoFactorViewModel.pendingResult, this, MainActivityObserver(this, 27))
        AppUtils.observeLiveData(mainViewModel.promotionState, this, MainActivityObserver(this, 28))
        AppUtils.observeLiveData(promotionViewModel.promotionsLiveData, this, MainActivityObserver(this, 29))
        AppUtils.observeLiveData(promotionCodeViewModel.promotionCodeResult, this, MainActivityCallback(this, 0))
        // A start with a stored sign-in loads every shared model, as the sign-in does, so that the
        // loaded state ends the loading cover and reads the launch intent.
        if (isSignedIn() && mainViewModel.repository.isEmailVerified()) reloadAll()

        // Registered not exported, so only broadcasts from this app reach it.
        val receiver = MainActivityReceiver(this, 1)
        fcmReceiver = receiver
        val intentFilterReceiver = IntentFilter()
        intentFilterReceiver.addAction("FCMService")

        ContextCompat.registerReceiver(this, receiver, intentFilterReceiver, ContextCompat.RECEIVER_NOT_EXPORTED)

        AppUtils.getWindowSize(this, WindowSizeCallback(this, 10))
        viewBinding.drawerLayout.addDrawerListener(MainDrawerListener(this))
        // Locked closed, the drawer cannot be swiped open and opens only from code.
        viewBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // Top padding of the status-bar height, because the layout draws under the transparent
        // status bar.
        viewBinding.drawerContent.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0)

        // Each drawer and toolbar view gets a 500 ms debounced click handler, told apart by kind
        // number.
        AppUtils.setDebouncedClick(viewBinding.tvClose, 500L, MainActivityHandler(this, 8))
        AppUtils.setDebouncedClick(viewBinding.tvMainAction, 500L, MainActivityHandler(this, 9))
        AppUtils.setDebouncedClick(viewBinding.tvTertiaryAction, 500L, MainActivityHandler(this, 10))
        AppUtils.setDebouncedClick(viewBinding.layoutBack, 500L, MainActivityHandler(this, 11))
        AppUtils.setDebouncedClick(viewBinding.tvClearFocus, 500L, MainActivityHandler(this, 12))
        AppUtils.setDebouncedClick(viewBinding.tvSwitch, 500L, MainActivityHandler(this, 13))
        AppUtils.setDebouncedClick(viewBinding.tvRefresh, 500L, MainActivityHandler(this, 14))
        AppUtils.setDebouncedClick(viewBinding.tvDashboard, 500L, MainActivityHandler(this, 0))
        AppUtils.setDebouncedClick(viewBinding.tvSmartConnect, 500L, MainActivityHandler(this, 1))
        AppUtils.setDebouncedClick(viewBinding.tvCamera, 500L, MainActivityHandler(this, 2))
        AppUtils.setDebouncedClick(viewBinding.tvAutomation, 500L, MainActivityHandler(this, 3))
        AppUtils.setDebouncedClick(viewBinding.tvSettings, 500L, MainActivityHandler(this, 4))
        AppUtils.setDebouncedClick(viewBinding.tvWelbenor, 500L, MainActivityHandler(this, 5))
        AppUtils.setDebouncedClick(viewBinding.tvPromotion, 500L, MainActivityHandler(this, 6))
        AppUtils.setDebouncedClick(viewBinding.tvCancel, 500L, MainActivityHandler(this, 7))
    }

    /**
     * With loading done, the intent is handled now: an auth code in its data marks the
     * account-link return (actionId -2) and shows the overlay, any other actionId goes to
     * handleActionIntent, and -1 goes to handleOauthIntent. Before loading, a signed-in user's
     * request is copied onto the activity's intent and reloadAll starts; the trace line runs
     * whether or not it was copied.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val intentText = intent?.toString()
        val intentData = intent?.data
        val dataText = intentData?.toString()
        AppLogger.print("Intent:" + intentText + "\nIntent Info:" + dataText)
        if (intent == null) return

        val link = LinkType.ThirdLink
        if (mainViewModel.loadingState.value == true) {
            val actionId = if (intent.data?.let { AppUtils.getQueryCode(it) } != null) {
                addLinkType(link)
                -2
            } else {
                intent.getIntExtra("actionId", -1)
            }
            if (actionId != -1) {
                // The chosen actionId is written back onto the incoming intent, because
                // handleActionIntent reads it from there.
                intent.putExtra("actionId", actionId)
                handleActionIntent(intent)
            } else {
                handleOauthIntent(intent)
            }
        } else {
            val repository = mainViewModel.repository
            // The request is kept only with a stored token, a verified e-mail and liveData1 true;
            // otherwise it is discarded.
            if (repository.readAccessToken() != ""
                && repository.isEmailVerified()
                && mainViewModel.liveData1.value == true
            ) {
                val eventId = intent.getIntExtra("eventId", 0)
                val solsalixNo = intent.getStringExtra("solsalix_no") ?: ""
                val uid = intent.getIntExtra("uid", 0)
                val idx = intent.getIntExtra("idx", 0)

                val ucId = intent.getStringExtra("uc_id") ?: ""
                val twoFactorAuthenticationSessionId = intent.getStringExtra("2fa_session_id") ?: ""
                val authCode = intent.getStringExtra("auth_code") ?: ""
                val ucName = intent.getStringExtra("uc_name") ?: ""

                val actionId = if (intent.data?.let { AppUtils.getQueryCode(it) } != null) {
                    addLinkType(link)
                    -2
                } else {
                    intent.getIntExtra("actionId", -1)
                }

                // Keep the request on the current intent so it is handled once loading has finished.
                val pendingIntent = getIntent()
                // Every field is copied onto the activity's own intent, not the new one, since
                // onNewIntent does not replace getIntent.
                pendingIntent.putExtra("eventId", eventId)
                pendingIntent.putExtra("actionId", actionId)
                pendingIntent.putExtra("solsalix_no", solsalixNo)
                pendingIntent.putExtra("uid", uid)
                pendingIntent.putExtra("idx", idx)
                pendingIntent.data = intent.data
                pendingIntent.putExtra("uc_id", ucId)
                pendingIntent.putExtra("2fa_session_id", twoFactorAuthenticationSessionId)
                pendingIntent.putExtra("auth_code", authCode)
                pendingIntent.putExtra("uc_name", ucName)
                pendingIntent.putExtra("timestamp", intent.getLongExtra("timestamp", 0L))
                reloadAll()
            }
            AppLogger.trace("NewIntent not login yet")
        }
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while the
     * activity is in the background; onStart and onResume clear it again. The unregister pairs
     * with onResume's register, since unregistering a receiver that is not registered throws.
     */
    override fun onPause() {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        unregisterReceiver(activityReceiver)
        super.onPause()
    }

    /**
     * The loop stops at the first denied permission, so the list holds at most one entry; any
     * denial reports onPermissionDenied with the request code, and only no denial reports granted.
     * An empty grantResults, which the platform passes for an interrupted request, therefore
     * reports granted. The listener is cleared either way.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val deniedPermissions = arrayListOf<String>()
        for (indexed in grantResults.withIndex()) {
            if (indexed.value == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[indexed.index])
                break
            }
        }
        if (deniedPermissions.size == 0) {
            permissionRequester?.onPermissionGranted()
        } else {
            permissionRequester?.onPermissionDenied(requestCode)
        }
        permissionRequester = null
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        conditionDialogs.activity = this
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

        val receiver = activityReceiver
        // The overload taking an export flag exists from Android 13; RECEIVER_EXPORTED lets the
        // system's Bluetooth state broadcast reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        }
    }

    override fun onStart() {
        super.onStart()
        conditionDialogs.activity = this
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // The biometric prompt opens over the splash only when the fingerprint is ready and the
        // splash is not already visible, so a restart while a prompt is up does not open a second
        // one.
        if (isFingerprintReady()) {
            if (viewBinding.imgSplash.visibility != View.VISIBLE) {
                AppUtils.showView(viewBinding.imgSplash)
                val loginModel = loginViewModel
                val splash = viewBinding.imgSplash
                BiometricPrompt(this, ContextCompat.getMainExecutor(this), SplashAuthCallback(splash, loginModel))
                    .authenticate(AppUtils.buildAuthDialog())
            }
        }
    }

    /**
     * Set again on stop, so the window stays secure in the background even when onPause did not
     * leave it so.
     */
    override fun onStop() {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        super.onStop()
    }

    /**
     * Both registrations from onCreate are undone and their fields set to null, so a second
     * unregister cannot happen.
     */
    override fun onDestroy() {
        networkCallback?.let {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        networkCallback = null
        fcmReceiver?.let { unregisterReceiver(it) }
        fcmReceiver = null
        super.onDestroy()
    }

    /**
     * Dismisses only a showing dialog, whichever kind it is, and keeps the reference in
     * currentDialog.
     */
    fun dismissCurrentDialog() {
        val dialog = currentDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
