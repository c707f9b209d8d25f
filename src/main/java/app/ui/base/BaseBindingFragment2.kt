/*
 * Serves as a DialogFragment base that gets its view from the subclass's createBinding, then in
 * onViewCreated fits an optional top bar under the status bar, sets light-status-bar full-screen
 * layout flags, calls onViewReady and moves its own LifecycleRegistry to STARTED. Hiding and
 * showing the fragment moves that registry between ON_STOP and ON_START, and hiding also closes
 * the keyboard. The binding must only be read after onCreateView has assigned it. Runnables posted
 * to mainHandler are dropped when the view is destroyed.
 */
package app.ui.base

import base.TouchDispatcher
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.viewbinding.ViewBinding
import app.automation2.ActivityCallbacks
import app.automation2.ActivityHost
import app.automation2.BackPressHandler
import app.automation2.DialogHost
import app.automation2.DialogHost2
import app.automation2.DialogPresenter
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.navigation.AppRouter
import org.koin.android.ext.android.inject
import app.media.AppUtils.getStatusBarHeight
import app.media.AppUtils.setDebouncedClick
import com.drarano.unify.MyApplication
import com.drarano.unify.R

abstract class BaseBindingFragment2<VB : ViewBinding> : DialogFragment(),DialogPresenter,TouchDispatcher{
   /**
    * Koin resolves the router only on the first read of value.
    */
   val deferredPresenter: Lazy<AppRouter> = inject()
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB
    val mainHandler = Handler(Looper.getMainLooper())
    val getBinding: VB get() = binding

    /**
     * Created on first access with this fragment as owner; in this class only onViewCreated and
     * onHiddenChanged drive its events.
     */
    val lifecycleRegistry:LifecycleRegistry? by lazy { LifecycleRegistry(this) }
    var hostCallback: DialogHost2? = null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun onViewReady()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivityCallbacks) { }
        if (context is BackPressHandler) { }
        if (context is DialogHost) { }
        // Stays null when the host activity does not implement DialogHost2.
        if (context is DialogHost2) hostCallback = context
        if (context is ActivityHost) { }
        hideKeyboard()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned before getBinding is read on the next line, which needs it to be initialized.
        binding = createBinding(inflater, container)
        return getBinding.root
    }

    /**
     * Returning null supplies no custom Animation for any transition.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rootView = getBinding.root
        try {
            // Setup top bar if exists
            rootView.findViewById<View?>(R.id.clTopBar)?.let { topBar ->
                topBar.layoutParams = topBar.layoutParams.apply {
                    // For example, a 56px bar with a 24px status bar becomes 80px tall, and the
                    // 24px top padding keeps its content below the status bar.
                    height += getStatusBarHeight(requireContext())
                }
                topBar.setPadding(0, getStatusBarHeight(requireContext()), 0, 0)
                topBar.setDebouncedClick(500L, NoOpClickListener.NO_OP_SECOND)
            }

            // Setup common buttons
            rootView.findViewById<View?>(R.id.imvBack)?.setDebouncedClick(500L) {

            }

            rootView.findViewById<View?>(R.id.lnl_refresh)?.setDebouncedClick(500L) {

            }

        } catch (e: Exception) {
        }

        // Set fullscreen UI flags
        activity?.window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // Runs after the top bar and flags are set up, and before the registry reaches ON_START.
        onViewReady()

        // Start lifecycle
        lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onDestroyView() {
        hideKeyboard()
        // A null token removes every pending callback and message, so nothing queued runs after
        // the view is gone.
        mainHandler.removeCallbacksAndMessages(null)

        super.onDestroyView()
    }

    /**
     * Mirrors onViewCreated: STOP on hide, START and the same UI flags on show.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            hideKeyboard()
        } else {
            lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }
    /**
     * Clears the parent container's background so only the binding's root draws.
     */
    override fun onStart() {
        super.onStart()
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }
    override fun dispatchTouchEvent(ev: MotionEvent) {
        // Empty implementation
    }

    // Utility methods
    fun hideKeyboard() {
        // The InputMethodManager comes from the application instance, so this does not depend on
        // the fragment's context.
        val app = MyApplication.instance
        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token comes from the activity's focused view and is null when there is no activity
        // or no focused view.
        imm.hideSoftInputFromWindow(
            activity?.currentFocus?.windowToken,
            0
        )
    }

    override fun show2(dialog: Dialog) {

    }
}
