package app.ui.base

import android.app.Dialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.action.ClickAction
import app.util.collections.AppContext
import app.automation2.ActivityCallbacks
import app.automation2.ActivityHost
import app.automation2.BackPressHandler
import app.media.ConsumeTouchListener
import app.automation2.DialogCondition
import app.automation2.DialogHost
import app.automation2.DialogHost2
import app.automation2.DialogPresenter
import app.automation2.Marker
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.calendar.DeviceLoginLambda
import app.common.ViewProvider
import app.media.AppUtils
import app.media.DeferredAction
import base.PermissionResultListener
import base.TouchDispatcher
import app.navigation.AppRouter
import app.schedule.ui2.ScheduleProfileFragment
import app.state.StateUtils
import app.style.SystemUiStyle
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.SolsalixError
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import org.koin.android.ext.android.inject

abstract class BaseFragment<VB : ViewProvider> : Fragment(), DialogPresenter, TouchDispatcher {
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory get() = KoinViewModelFactory

    lateinit var viewBinding: VB
    val binding: VB get() = viewBinding
    /** The binding, in the call form the scene screens use; throws before createViewBinding ran. */
    fun requireBinding(): VB = viewBinding
    lateinit var mainCallbacks: ActivityCallbacks
    lateinit var navCallbacks: BackPressHandler
    lateinit var dialogHost: DialogHost
    lateinit var dialogController: DialogHost2
    lateinit var progressController: ActivityHost

    /** The activity's dialog host, in the call form some screens use. */
    fun dialogHost(): DialogHost = dialogHost

    /** The tag a screen logs under: its class name. */
    fun logTag(): String = javaClass.simpleName

    /** True while the screen is attached and its view is alive, so delayed or scroll work may touch views. */
    fun isViewAlive(): Boolean = isAdded && view != null

    /** Tells the user a request failed: its message (or the error itself) as a toast. */
    fun showError(error: Throwable) = AppUtils.showToast(this, error.message ?: error.toString())

    val presenter: AppRouter by inject()
    var enterAnimationRes: Int = com.drarano.unify.R.anim.fragment_add_pop_exit

    var pendingTransition: Boolean = false
    var lifecycleStarted: Boolean = false
    val mainHandler = Handler(Looper.getMainLooper())

    val lifecycleRegistry: LifecycleRegistry? by lazy {
        LifecycleRegistry(this)
    }

    /**
     * When hidden, the own registry gets ON_STOP and onPauseHook runs. When shown again, ON_START
     * is sent only while lifecycleStarted is false. The status bar flags are set again because the
     * window belongs to the activity and is shared.
     */
    final override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            onPauseHook()
        } else {
            if (!lifecycleStarted) {
                lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
                onStartHook()
            }
            activity?.window?.decorView?.systemUiVisibility =
                SystemUiStyle.toFlags(getStatusBarStyle()) or 0x00000500
        }
    }

    /**
     * No animation unless animationsEnabled is set, and none when enter is true. Otherwise a set
     * holding only enterAnimationRes is returned.
     */
    final override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (!animationsEnabled) null
        else if (enter) null
        else AnimationSet(true).apply {
            addAnimation(AnimationUtils.loadAnimation(activity, enterAnimationRes))
        }
    }

    var animationsEnabled: Boolean = false

    /**
     * Each callback field is set only when the context implements that type. An unset lateinit
     * field throws UninitializedPropertyAccessException on first read.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityCallbacks) mainCallbacks = context
        if (context is BackPressHandler) navCallbacks = context
        if (context is DialogHost) dialogHost = context
        if (context is DialogHost2) dialogController = context
        if (context is ActivityHost) progressController = context
        if (context is Marker) {
            val marker: Marker = context
        }
        hideKeyboard()
    }

    /**
     * viewBinding is assigned before onCreateViewHook, so overrides may read it there. Every root
     * except ScheduleProfileFragment gets a ConsumeTouchListener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = createViewBinding(inflater, container)
        onCreateViewHook()
        val root = viewBinding.view
        if (this !is ScheduleProfileFragment) {
            root.setOnTouchListener(ConsumeTouchListener(1))
        }
        return root
    }

    open fun onCreateViewHook() {}

    /**
     * Order: insets, window flags, listeners, then views. ON_START and onStartHook follow unless
     * already started. onViewReady runs last, so overrides see a fully set up view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rootView = viewBinding.view
        applyInsets(rootView)
        activity?.window?.decorView?.systemUiVisibility =
            SystemUiStyle.toFlags(getStatusBarStyle()) or 0x00000500
        setupListeners()
        setupViews()
        if (!lifecycleStarted) {
            lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
            onStartHook()
        }
        onViewReady()
    }

    /**
     * Pending runDelayed work is dropped here so none of it runs after the view is gone.
     */
    override fun onDestroyView() {
        onPauseHook()
        cancelPendingTasks()
        super.onDestroyView()
    }

    override fun show2(dialog: Dialog) {
    }

    final override fun dispatchTouchEvent(ev: MotionEvent) {
    }

    open fun getStatusBarStyle(): Int = 0x00000002

    open fun getScreenName(): String = javaClass.simpleName

    open fun onStartHook() {}

    open fun onPauseHook() {
        hideKeyboard()
    }

    /**
     * The header grows by the status bar height and is padded by the same amount, so its content
     * stays below the bar. For example, a 56 px header with a 24 px bar becomes 80 px with 24 px
     * top padding. Each view is optional and skipped when its id is absent.
     */
    open fun applyInsets(view: View) {
        try {
            val headerContainer = view.findViewById<View>(R.id.header_container)
            headerContainer?.apply {
                // Extend the header beneath the status bar
                layoutParams = layoutParams.apply {
                    height += AppUtils.getStatusBarHeight(context)
                }
                setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0)
                AppUtils.setDebouncedClick(this, 500L) {}
            }
            val backButton = view.findViewById<View>(R.id.back_button_container)
            backButton?.let { AppUtils.setDebouncedClick(it, 500L) { reload() } }
            val btnHelp = view.findViewById<View>(R.id.btn_help)
            btnHelp?.let {
                AppUtils.setDebouncedClick(it, 500L) {
                    presenter.openSupportPortal()
                }
            }
        } catch (e: Exception) {
        }
    }

    open fun onBeforeReload() {}

    open fun onViewReady() {}

    /**
     * onBeforeReload always runs before navigateBack.
     */
    open fun reload() {
        onBeforeReload()
        // A page in a navigation graph goes back within its graph first, unless it is the graph's first page.
        val navController = (parentFragment as? NavHostFragment)?.navController
        if (navController?.previousBackStackEntry != null && navController.popBackStack()) return
        presenter.navigateBack()
    }

    /** A screen's own back action (its back button); by default the same as the activity's back. */
    open fun onBackPressed() = reload()

    /**
     * True when activity is not a MainActivity or the back stack is empty. Otherwise this must equal
     * the fragment whose tag is the last entry's name.
     */
    open fun isTopFragment(): Boolean {
        var isTop = true
        if (activity is MainActivity) {
            val fragmentManager = (activity as MainActivity).supportFragmentManager
            if (fragmentManager.backStackEntryCount != 0) {
                // The last back stack entry's name is the tag of the visible fragment
                val name = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name
                isTop = equals(fragmentManager.findFragmentByTag(name))
            }
        }
        return isTop
    }

    fun setProgressVisible() {
        StateUtils.post(presenter.progress, false)
    }

    abstract fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VB

    abstract fun setupViews()

    abstract fun setupListeners()

    /**
     * When activity is null the action is dropped without running.
     */
    fun runOnUiThread(action: () -> Unit) {
        activity?.runOnUiThread(action)
    }

    /** The same for the lambda classes whose invoke returns a value; the value is dropped. */
    @JvmName("runOnUiThreadDroppingValue")
    fun runOnUiThread(action: Function0<*>) {
        activity?.runOnUiThread { action.invoke() }
    }

    /**
     * Only the YouTube id of url is used, loaded into the embed player. The Referer header carries
     * this app's package name.
     */
    fun setupWebView(webView: WebView, url: String) {
        val values = webView.settings
        values.javaScriptEnabled = true
        values.domStorageEnabled = true
        webView.webChromeClient = WebChromeClient()
        webView.loadUrl(
            "https://www.youtube.com/embed/${AppUtils.extractYoutubeId(url)}?controls=1&playsinline=1&fs=0&modestbranding=1",
            mapOf(
                "Referer" to "https://${requireContext().packageName}/"
            )
        )
    }

    open fun runDelayed(action: () -> Unit, delayMillis: Long) {
        mainHandler.postDelayed(action, delayMillis)
    }

    /** The same for the lambda classes whose invoke returns a value; the value is dropped. */
    @JvmName("runDelayedDroppingValue")
    fun runDelayed(action: Function0<*>, delayMillis: Long) = runDelayed({ action.invoke(); Unit }, delayMillis)

    /**
     * A null token removes every callback and message on mainHandler, not only those from
     * runDelayed.
     */
    fun cancelPendingTasks() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * onSkip runs if any blocking condition holds. The prompt appears only for an online, not
     * upgrading, out of date device with MANUAL_FW_UPGRADE and FIRMWARE_INFO and without
     * FIRMWARE_CANNOT_SET, and only when its name is unlisted or fwForce is set.
     */
    fun checkFirmwareUpgrade(
        device: UiDevice,
        deviceName: String,
        onSkip: () -> Unit,
        onUpgrade: () -> Unit,
        showSkipButton: Boolean
    ) {
        // Despite the name, true means deviceName is absent from the stored prompt list.
        val skippedFw =
            presenter.openApi.readFwUpdatePrompt().contains(deviceName).not()
        when {
            device.fwUpToDate || !device.feature
                .contains(Feature.MANUAL_FW_UPGRADE) ||
                    device.isFWUpgrading() || !device.isOnline ||
                    !(skippedFw || device.fwForce) ||
                    device.feature.contains(Feature.FIRMWARE_CANNOT_SET) ||
                    !device.feature.contains(Feature.FIRMWARE_INFO) -> onSkip()

            // A missing battery reading does not skip. 10.9 skips, while exactly 11 goes on to the
            // dialog.
            device.status.battery != null && device.status.battery
                ?.value!! < 11f -> onSkip()

            else -> {
                showUpgradeDialog(
                    device,
                    deviceName,
                    DeferredAction(this, deviceName, device, showSkipButton, onSkip),
                    DeviceLoginLambda(
                        this,
                        onUpgrade,
                        device,
                        showSkipButton
                    ),
                    true,
                    false
                )
            }
        }
    }

    fun showUpgradeDialog(
        uiDevice: UiDevice,
        originalDeviceName: String,
        onLater: () -> Unit,
        onUpgrade: () -> Unit,
        showLaterButton: Boolean,
        animate: Boolean
    ) {
        // The gen 1 8000LH or 8100LH branch is checked first, so those models never reach the
        // popups below whatever fwForce is. Otherwise a non-forced update offers Later and
        // Upgrade. A forced one offers Later only when showLaterButton is set. animate is passed
        // on as isAnimation.
        when {
            uiDevice.gen == 1 && (uiDevice.model.contains("8000LH", true) ||
                    uiDevice.model.contains("8100LH", true)) -> {
                val onCloudUpdate = ClickAction(27, onLater)
                val onOnedrvUpdate = ClickAction(28, onUpgrade)
                if (!uiDevice.fwForce) presenter.showDialog(
                    ClickAction(21, onCloudUpdate),
                    ClickAction(22, onOnedrvUpdate), showLaterButton
                )
                else if (showLaterButton) presenter.showDialog(
                    ClickAction(23, onCloudUpdate),
                    ClickAction(24, onOnedrvUpdate), showLaterButton
                )
                else presenter.showDialog(
                    ClickAction(25, onCloudUpdate),
                    ClickAction(26, onOnedrvUpdate), showLaterButton
                )
            }
            !uiDevice.fwForce -> {
                dialogController.showPopup(
                    DialogCondition(
                        getString(2131756503),
                        getString(
                            2131756135,
                            originalDeviceName
                        ) + "\n\n" + getString(2131758324) + "\n" + getString(
                            2131756245
                        ),
                        right = PositiveButton(
                            UnitAction(0, onUpgrade),
                            getString(R.string.btn_upgrade_now)
                        ),
                        left = NeutralButton(
                            action = ClickAction(29, onLater),
                            label = getString(R.string.pop_btn_later)
                        ),
                        isAnimation = animate
                    )
                )
            }
            showLaterButton -> {
                dialogController.showPopup(
                    DialogCondition(
                        getString(2131756146),
                        getString(
                            2131756145,
                            uiDevice.name
                        ) + "\n\n" + getString(2131756245),
                        right = PositiveButton(
                            UnitAction(2, onUpgrade),
                            getString(R.string.btn_upgrade_now)
                        ),
                        left = NeutralButton(
                            action = UnitAction(1, onLater),
                            label = getString(R.string.pop_btn_later)
                        ),
                        isAnimation = animate
                    )
                )
            }
            else -> {
                dialogController.showPopup(
                    DialogCondition(
                        getString(2131756146),
                        getString(
                            2131756145,
                            uiDevice.name
                        ) + "\n\n" + getString(2131756245),
                        center = PositiveButton(
                            UnitAction(3, onUpgrade),
                            getString(R.string.btn_upgrade_now)
                        ),
                        isAnimation = animate
                    )
                )
            }
        }
    }

    /**
     * A missing setting reads as 0, so the result is false.
     */
    fun isAutoRotateEnabled() = Settings.System.getInt(
        requireContext().contentResolver,
        Settings.System.ACCELEROMETER_ROTATION,
        0x00000000
    ) != 0x00000000

    /**
     * Any null step in the chain yields false.
     */
    fun isBluetoothEnabled() =
        (context
            ?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)
            ?.adapter
            ?.isEnabled ?: false

    fun hideKeyboard() {
        val manager = AppContext.get().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(
            activity?.currentFocus?.windowToken,
            0x00000000
        )
    }

    fun hideKeyboard(v: View) {
        (AppContext.get().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(v.windowToken, 0x00000000)
    }

    fun showKeyboard(v: View) {
        (AppContext.get().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(v, 0x00000000)
    }

    /**
     * The path is turned into a file URI. Nothing is sent when activity is null.
     */
    fun scanMediaFile(path: String) {
        activity?.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://$path")
            )
        )
    }

    /**
     * A null or 0 resId gives an empty string instead of a resource lookup.
     */
    fun getFormattedString(@StringRes resId: Int?, vararg args: Any): String {
        return if (resId == null || resId == 0) "" else resources.getString(resId, *args)
    }

    /**
     * If any listed permission is not granted, the whole list is requested and the callback waits.
     * onPermissionGranted runs at once only when all are granted. On API 29 and up
     * WRITE_EXTERNAL_STORAGE is skipped in the check. Nothing happens unless activity is a
     * MainActivity.
     */
    fun requestPermissionsFor(
        permissions: List<String>,
        requestCode: Int,
        callback: PermissionResultListener
    ) {
        if (activity !is MainActivity) return
        val activity = activity as MainActivity
        activity.permissionRequester = callback
        for (permission in permissions) {
            val isPermissionGranted =
                ContextCompat.checkSelfPermission(activity, permission)
            if ((Build.VERSION.SDK_INT < 29 || permission != "android.permission.WRITE_EXTERNAL_STORAGE") && isPermissionGranted != 0) {
                ActivityCompat.requestPermissions(
                    activity,
                    permissions.toTypedArray(),
                    requestCode
                )
                return
            }
        }
        activity.permissionRequester!!.onPermissionGranted()
    }

    // The live view and playback screens ask for permissions under this name.
    fun checkPermissions(permissions: List<String>, requestCode: Int, callback: PermissionResultListener) =
        requestPermissionsFor(permissions, requestCode, callback)

    /**
     * Empty when isAdded is false. An unknown code falls back to a generic string. The suffix is "
     * (Cam, 1234)" with a device named Cam, or " (1234)" without one.
     */
    fun getErrorMessage(device: UiDevice?, code: Int): String {
        return if (!isAdded) {
            ""
        } else {
            val error =
                SolsalixError.values().firstOrNull { it.code == code }
            val suffix = device?.let { " (${it.name}, $code)" }
                ?: " ($code)"
            if (error != null) context?.getString(error.msg) + suffix else context?.getString(
                2131757329
            ) + suffix
        }
    }

    /**
     * Empty when isAdded is false. An unknown code gets a generic title.
     */
    fun getErrorTitle(code: Int): String {
        return if (!isAdded) {
            ""
        } else when (val error = SolsalixError.values().find { it.code == code }) {
            null -> context?.getString(2131756000) ?: ""
            else -> context?.getString(error.title) ?: ""
        }
    }
}

/** progressController under the name some screens use; a member of that name (SubscriptionDetailFragment) wins. */
val BaseFragment<*>.activityHost: ActivityHost get() = progressController
