/*
 * Wires a view binding, toolbar and back buttons into a bottom sheet's lifecycle. onAttach keeps
 * the host's DialogHost2 as parentCallback, and onCreateView builds the binding that later steps
 * read through viewBinding. onViewCreated pads the toolbar, attaches debounced back clicks and
 * sets status-bar flags before the subclass hooks run. lifecycleRegistry follows visibility
 * through onViewCreated and onHiddenChanged, and onPause hides the keyboard and drops uiHandler's
 * queued work.
 */
package app.ui.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.app.Dialog
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.util.collections.AppContext
import app.automation2.ActivityCallbacks
import app.automation2.ActivityHost
import app.automation2.BackPressHandler
import app.automation2.DialogHost
import app.automation2.DialogHost2
import app.automation2.DialogPresenter
import app.common.ViewProvider
import base.TouchDispatcher
import app.media.AppUtils
import app.media.AppUtils.setDebouncedClick
import org.koin.android.ext.android.inject
import app.lifecycle.LifecycleRegistryInitializer
import app.navigation.AppRouter
import com.drarano.unify.MyApplication
import com.drarano.unify.R

/**
 * A bottom sheet (its screens build their dialog from the base's BottomSheetDialog).
 * Order is fixed: createBinding in onCreateView, then initViews before initData in onViewCreated.
 */
abstract class BaseBindingFragment<VB : ViewProvider> : BottomSheetDialogFragment(), DialogPresenter, TouchDispatcher {
	/**
	 * Called from onCreateView before anything reads viewBinding; the returned binding's view
	 * becomes the fragment's root.
	 */
	abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

	abstract fun initViews()

	abstract fun initData()

	/**
	 * Runs just before createBinding, so subclasses can prepare state the binding needs; empty by
	 * default.
	 */
	open fun onPreCreateView() {
	}

	/**
	 * Bound to the main looper; onPause removes everything queued on it.
	 */
	val uiHandler: Handler = Handler(Looper.getMainLooper())

	/**
	 * Built lazily by LifecycleRegistryInitializer and nullable, so each event call below uses ?.
	 * and does nothing when it is null.
	 */
	val lifecycleRegistry: LifecycleRegistry? by lazy(LifecycleRegistryInitializer(this, 3))

	var parentCallback: DialogHost2? = null

	/** The activity's dialog host under the name BaseFragment's screens use for it. */
	val dialogController: DialogHost2? get() = parentCallback

	lateinit var viewBinding: VB
	val binding: VB get() = viewBinding

	/**
	 * Koin injection resolved on first read; ActionClickListener reads its value on a back click.
	 */
	val lazyRouter: Lazy<AppRouter> = inject()

	final override fun onAttach(context : Context) : Unit {
		super.onAttach(context)
		context as? ActivityCallbacks
		(context as? BackPressHandler)
		context as? DialogHost
		(context as? DialogHost2)?.let { parentCallback = it }
		context as? ActivityHost
		hideKeyboard()
	}

	final override fun onCreateAnimation(transit : Int, enter : Boolean, nextAnim : Int) : Animation? = null

	final override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View {
		onPreCreateView()
		viewBinding = createBinding(inflater, container)
		return viewBinding.view
	}

	final override fun onViewCreated(view : View, savedInstanceState : Bundle?) : Unit {
		val contentView = viewBinding.view
		// Any exception while wiring the toolbar or back buttons is swallowed, so execution still
		// reaches the status-bar flags, initViews and initData.
		try {
			contentView.findViewById<View?>(R.id.flToolBar)?.let { head ->
				val layoutParams = head.layoutParams
				// The height grows by the status bar height, and the top padding equals it: a
				// height of 56 with a status bar of 24 becomes 80, with 24 padding on top.
				layoutParams.height += AppUtils.getStatusBarHeight(requireContext())
				head.layoutParams = layoutParams
				head.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0)
				// Toolbar clicks go to a no-op handler with the same 500 debounce value as the
				// back buttons.
				head.setDebouncedClick(500L, NoOpClickListener.NO_OP_FIRST)
			}
			contentView.findViewById<View?>(R.id.imgBack)?.let { it ->
				it.setDebouncedClick(500L, ActionClickListener(this, 0))
			}
			contentView.findViewById<View?>(R.id.btnBack)?.let { it ->
				it.setDebouncedClick(500L, ActionClickListener(this, 1))
			}
		}
		catch(ignored: Exception) {
			// ignore
		}
		val window: Window? = this.activity?.window
		// Lays the content out under the status bar with light-status-bar styling; onHiddenChanged
		// repeats this when the sheet is shown again.
		window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
		View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
		View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
		initViews()
		initData()
		lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
	}

	final override fun onHiddenChanged(hidden : Boolean) : Unit {
		when {
			hidden -> {
				lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
				hideKeyboard()
			}
			else -> {
				lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
				val window: Window? = this.activity?.window
				window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
				View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
			}
		}
	}

	final override fun onPause() : Unit {
		hideKeyboard()
		// Passing null matches every token, so no queued callback runs after the pause.
		uiHandler.removeCallbacksAndMessages(null)
		super.onPause()
	}

	/**
	 * Final with an empty body, so any dialog passed here is never shown.
	 */
	final override fun show2(dialog : Dialog) : Unit {
	}

	final override fun onStart() : Unit {
		// After super.onStart, the parent of the fragment's view gets color 0, a transparent
		// background.
		super.onStart()
		(getView()?.parent as View).setBackgroundColor(0)
	}

	/**
	 * Final and empty, so touch events routed here have no effect.
	 */
	final override fun dispatchTouchEvent(event : MotionEvent) {
	}

	/**
	 * Hides the keyboard for the view that has focus in the activity; with no activity or no
	 * focused view, the call gets a null token.
	 */
	fun hideKeyboard() {
		val application = MyApplication.instance
		val systemService = AppContext.context.getSystemService(Context.INPUT_METHOD_SERVICE)
		val inputMethodManager = systemService as InputMethodManager
		val activity = getActivity()
		val view = activity?.getCurrentFocus()
		val windowToken = view?.windowToken ?: null
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
	}

	fun showKeyboard(view : View) {
		val application = MyApplication.instance
		val systemService = AppContext.context.getSystemService(Context.INPUT_METHOD_SERVICE)
		val inputMethodManager = systemService as InputMethodManager
		inputMethodManager.showSoftInput(view, 0)
	}

	fun hideKeyboardFromView(view : View) {
		val application = MyApplication.instance
		val systemService = AppContext.context.getSystemService(Context.INPUT_METHOD_SERVICE)
		val inputMethodManager = systemService as InputMethodManager
		inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
	}
}
