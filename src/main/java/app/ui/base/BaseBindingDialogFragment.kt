/*
 * Base dialog fragment that inflates a subclass-supplied view binding, fits an optional top bar
 * under the status bar and wires optional dismiss buttons. Calls run in this order: onCreate sets
 * the dialog style, onCreateView stores the binding, and onViewCreated adjusts the layout, runs
 * initViews and initData, then sends ON_START to its own LifecycleRegistry. Hiding the fragment
 * sends ON_STOP to that registry and hiding it again sends ON_START. onResume sizes the dialog
 * window to the parent fragment's view.
 */
package app.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.util.collections.AppContext
import app.automation2.ActivityHost
import app.automation2.BackPressHandler
import app.automation2.DialogHost
import app.automation2.DialogHost2
import app.automation2.DialogPresenter
import app.automation2.ActivityCallbacks
import app.common.ViewProvider
import base.TouchDispatcher
import app.media.AppUtils
import app.navigation.AppRouter
import org.koin.android.ext.android.inject
import com.drarano.unify.R

abstract class BaseBindingDialogFragment<VB : ViewProvider> : DialogFragment(), DialogPresenter, TouchDispatcher {
    /**
     * Assigned in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException; initViews and initData run after it is set.
     */
    lateinit var viewBinding: VB
    /**
     * Owned by this fragment, and receives only the ON_START and ON_STOP events sent from this
     * class.
     */
    protected val lifecycleRegistry: LifecycleRegistry? by lazy {
        LifecycleRegistry(this)
    }
    /**
     * Bound to the main looper; onDestroy clears everything still queued on it.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val lazyRouter: Lazy<AppRouter> = inject()
    /**
     * Set in onAttach, and only when the attaching context implements DialogHost2.
     */
    private var dialogHost: DialogHost2? = null

    final override fun show2(dialog: Dialog) {
    }

    /**
     * Called from onCreateView, and the returned binding's view becomes the fragment's root view.
     */
    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be applied here, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.ad_dialog_style)
    }

    final override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Null means the fragment transaction plays no custom animation.
        return  null
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = inflateBinding(inflater, container)
        return viewBinding.view
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 处理刘海屏高度适配
        val viewInflater = viewBinding.view
        // Each view is looked up by id and may be absent from a subclass layout; any exception in
        // this block is swallowed so initViews still runs.
        try {
            val mainTopLayout: View? = viewInflater.findViewById(R.id.mainTopLayout)
            mainTopLayout?.also {
                val layoutParams = it.layoutParams
                // Example: a 48 px bar with a 24 px status bar becomes 72 px tall with 24 px top
                // padding, keeping its content below the status bar.
                layoutParams.height += AppUtils.getStatusBarHeight(requireContext())
                it.setLayoutParams(layoutParams)
                it.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0)
            }
            viewInflater.findViewById<View>(R.id.tvNo)?.also {
                // tvNo gets handler index 0 and ivClose index 1, and each click is debounced to
                // 500 ms.
                AppUtils.setDebouncedClick(it, 500L, ClickHandler(this, 0))
            }
            viewInflater.findViewById<View>(R.id.ivClose)?.also {
                AppUtils.setDebouncedClick(it, 500L, ClickHandler(this, 1))
            }
        } catch (e: Exception) {

        }
        // Status bar flags
        activity?.window?.getDecorView()?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        // Subclass hooks see the adjusted layout, and ON_START is sent only after both have
        // returned.
        initViews()
        initData()
        lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        // Each dimension falls back to MATCH_PARENT when there is no parent fragment or parent
        // view.
        getDialog()?.window?.setLayout(
            parentFragment?.view?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
            parentFragment?.view?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    final override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            // Hiding the fragment also closes any soft keyboard.
            hideKeyboard()
        } else {
            lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START);
            activity?.window?.decorView?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    final override fun onDestroy() {
        hideKeyboard()

        // Passing null removes every pending callback and message, so none of them runs after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Resets the container's background to transparent once the view is torn down.
        getView()?.parent.let {
            (it as View).setBackgroundColor(Color.TRANSPARENT)
        }
    }

    abstract fun initViews()
    abstract fun initData()

    fun hideKeyboard() {
        // The manager comes from the application context, while the token comes from the
        // activity's focused view and is null when there is no activity or focus.
        val systemService = AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)
        val inputMethodManager = systemService as InputMethodManager
        val decorView = activity?.let { it.getCurrentFocus()?.windowToken } ?: null
        inputMethodManager.hideSoftInputFromWindow(decorView, 0)
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityCallbacks) {
            val callbacks: ActivityCallbacks = context
        }
        if (context is BackPressHandler) {
            val backPressHandler: BackPressHandler = context
        }
        if (context is DialogHost) {
            val dialogPresenter: DialogHost = context
        }
        if (context is DialogHost2) {
            // This is the only attaching-context interface whose reference the fragment keeps.
            dialogHost = context
        }
        if(context is ActivityHost) {
            val activityHost: ActivityHost = context
        }
        // when fragment attach hide keyboard
        hideKeyboard()
    }

    final override fun dispatchTouchEvent(event: MotionEvent) {

    }
}
