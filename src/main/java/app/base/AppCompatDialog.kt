/*
 * A dialog that hands its content, title, menu and view lookups to a presenter created on first
 * use, and reports lifecycle events to a registry that is also created on demand. The constructor
 * picks a theme id, falling back to a theme attribute when the id is zero. It stores that id on
 * the presenter and calls the presenter's onCreate. onCreate installs the presenter as the
 * inflater factory, runs the platform create step and records ON_CREATE. Back presses and key
 * events go through the two dispatcher fields.
 */
package app.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.background.DispatchRunnable
import support.KeyEventDispatch

/**
 * resolveThemeId runs before Dialog's constructor, so it lives in the companion object, where no
 * instance state is needed.
 */
open class AppCompatDialog(context: Context, themeResId: Int) :
    Dialog(context, resolveThemeId(context, themeResId)), DialogOwner, LifecycleOwner, androidx.activity.m_2 {

    @JvmField
    var lifecycleRegistry: LifecycleRegistry? = null

    @JvmField
    var delegate: PresenterInterface? = null

    @JvmField
    val onBackPressedDispatcher = androidx.activity.l_2(DispatchRunnable(this, 11))

    @JvmField
    val keyDispatcher = KeyDispatchComponent(this)

    init {
        var themeResId2 = themeResId
        val delegate = delegate()
        if (themeResId2 == 0) {
            val outValue = TypedValue()
            context.theme.resolveAttribute(2130968924, outValue, true)
            themeResId2 = outValue.resourceId
        }
        (delegate as PresenterInterface).themeResId = themeResId2
        delegate.onCreate()
    }

    /**
     * Every presenter use goes through here, and init calls it during construction, so the
     * presenter exists before any override can run.
     */
    fun delegate(): DialogPresenter {
        var current = this.delegate
        if (current == null) {
            current = PresenterInterface(context, window, this, this)
            this.delegate = current
        }
        return current
    }

    /**
     * superOnStop sets the field to null, so the next call after a stop builds a new registry in
     * its initial state.
     */
    fun lifecycleRegistry(): LifecycleRegistry =
        lifecycleRegistry ?: LifecycleRegistry(this).also { lifecycleRegistry = it }

    final override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry()
    }

    /**
     * ensureSubDecor runs first so views from the presenter's decor are attached before the window
     * is searched.
     */
    final override fun <T : View?> findViewById(i: Int): T? {
        val presenter = this.delegate() as PresenterInterface
        presenter.ensureSubDecor()
        return presenter.window.findViewById(i)
    }

    /**
     * The view goes into the content container of the presenter's subDecor, not the plain window,
     * and the window callback is then told the content changed.
     */
    final override fun addContentView(view: View, layoutParams: ViewGroup.LayoutParams?) {
        val presenter = this.delegate() as PresenterInterface
        presenter.ensureSubDecor()
        (presenter.subDecor.findViewById<View>(android.R.id.content) as ViewGroup).addView(view, layoutParams)
        presenter.callbackWrapper.notifyContentChanged(presenter.window.callback)
    }

    fun superOnCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Dialog exposes getOnBackInvokedDispatcher only from API 33, so older versions skip
        // handing it to the back-pressed dispatcher.
        if (Build.VERSION.SDK_INT >= 33) {
            val dispatcher = super.getOnBackInvokedDispatcher()
            val dispatcher2 = this.onBackPressedDispatcher
            dispatcher2.e = dispatcher
            dispatcher2.c()
        }

        this.lifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    final override fun dismiss() {
        super.dismiss()
        delegate().onDestroy()
    }

    final override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val decorView = window!!.decorView
        return KeyEventDispatch.dispatchKeyEvent(keyDispatcher, decorView, this, event)
    }

    /**
     * The event is sent before the field is cleared, because lifecycleRegistry() would otherwise
     * make a new registry just to receive it.
     */
    fun superOnStop() {
        this.lifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        this.lifecycleRegistry = null
        super.onStop()
    }

    fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun setTitle(charSequence: CharSequence?) {
        super.setTitle(charSequence)
        this.delegate().setTitle(charSequence)
    }

    final override fun setTitle(i: Int) {
        super.setTitle(i)
        this.delegate().setTitle(this.context.getString(i))
    }

    override fun setContentView(view: View) {
        this.delegate().setContentView(view)
    }

    override fun setContentView(i: Int) {
        this.delegate().setContentView(i)
    }

    final override fun invalidateOptionsMenu() {
        this.delegate().invalidateOptionsMenu()
    }

    override fun setContentView(view: View, layoutParams: ViewGroup.LayoutParams?) {
        this.delegate().setContentView(view, layoutParams)
    }

    /**
     * initActionBar runs before actionBar is read, so the field is filled in; animations are then
     * disabled and any running show animation is cancelled.
     */
    final override fun onStop() {
        superOnStop()
        val delegate = this.delegate() as PresenterInterface
        delegate.initActionBar()
        val actionBar = delegate.actionBar
        if (actionBar != null) {
            actionBar.showHideAnimationEnabled = false
            val animation = actionBar.currentShowAnimation
            animation?.cancel()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        val delegate = this.delegate() as PresenterInterface
        val from = LayoutInflater.from(delegate.context)
        // LayoutInflater throws if a factory is set twice, so the presenter is installed only when
        // none exists.
        if (from.factory == null) {
            from.factory2 = delegate
        } else {
            val factory2 = from.factory2 is PresenterInterface
        }
        this.superOnCreate(bundle)
        this.delegate().onCreate()
    }

    override fun onStart() {
        super.onStart()
        this.lifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * Dialog's own back handling is reached only through superOnBackPressedCompat.
     */
    final override fun onBackPressed() {
        this.onBackPressedDispatcher.b()
    }

    companion object {
        @JvmStatic
        fun superOnBackPressedCompat(dialog: AppCompatDialog) {
            dialog.superOnBackPressed()
        }

        /**
         * For example, an id of 0 resolves the theme attribute and returns its resourceId, while
         * any nonzero id is returned unchanged.
         */
        private fun resolveThemeId(context: Context, themeResId: Int): Int {
            if (themeResId != 0) {
                return themeResId
            }
            val outValue = TypedValue()
            context.theme.resolveAttribute(2130968924, outValue, true)
            return outValue.resourceId
        }
    }

    private fun superOnBackPressed() {
        super.onBackPressed()
    }
}
