/*
 * Abstract holder with two untyped slots, primary and ciphertext, reused for unrelated jobs:
 * matching function descriptors, registering a broadcast receiver, caching menu item wrappers,
 * building a keyed URL and creating a content inflater. Each constructor fills the slots with
 * different types, and each method casts them to the type it needs. A method therefore only works
 * on an instance built by the matching constructor; otherwise the cast throws ClassCastException.
 */
package peltezo

import checks.DescriptorMatcher
import descriptors.FunctionDescriptor
import loader.ContentInflater
import loader.ImageLoadCallback
import loader.QualityLevel
import dialogs.ConditionDialog
import bundle.BundleKey
import menuitem.MenuItemKey
import listeners.DebounceClickListener
import menuwrapper.MenuItemWrapper
import cache.MenuItemCache
import callbacks.AnimationCallback
import builtins.DescriptorUtils
import actions.ActionType
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.view.MenuItem
import androidx.fragment.app.c0_2
import presentation.PresenterInterface
import java.io.File
import java.util.Collections

abstract class ContextReceiverHolder : DescriptorMatcher, ImageLoadCallback {
    var primary: Any? = null
    var ciphertext: Any? = null

    constructor(first: Any?, second: Any?) {
        this@ContextReceiverHolder.primary = first
        this@ContextReceiverHolder.ciphertext = second
    }

    constructor(context: Context) {
        this@ContextReceiverHolder.primary = context
    }

    constructor(s: String, list: List<*>) {
        this@ContextReceiverHolder.primary = s
        this@ContextReceiverHolder.ciphertext = Collections.unmodifiableList(list)
    }

    constructor(s: String?, check: Function1<Any?, Any?>) {
        this@ContextReceiverHolder.primary = check
        this@ContextReceiverHolder.ciphertext = s + "must return "
    }

    /**
     * Leaves primary null so registerReceiver can create its listener, while ciphertext supplies
     * the Context used to register and unregister.
     */
    constructor(presenter: PresenterInterface) {
        this@ContextReceiverHolder.ciphertext = presenter
    }

    override fun matches(function: FunctionDescriptor): Boolean {
        // Holds when the descriptor's return type equals what the stored function yields for that
        // descriptor's built-ins.
        return function.getReturnType() == (this@ContextReceiverHolder.primary as Function1<Any?, Any?>).invoke(DescriptorUtils.builtInsOf(function))
    }

    override fun describe(): String {
        return (ciphertext as String)
    }

    override fun render(function: FunctionDescriptor): String {
        return AnimationCallback.describeResult(this@ContextReceiverHolder, function)
    }

    abstract fun createIntentFilter(): IntentFilter
    abstract fun getType(): Int
    open fun unregisterReceiver() {
        val broadcastreceiver = this@ContextReceiverHolder.primary as DebounceClickListener?
        if (broadcastreceiver != null) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered; that case is ignored, so repeated calls are harmless.
            try {
                (ciphertext as PresenterInterface).context.unregisterReceiver(broadcastreceiver)
            } catch (illegalargumentexception: IllegalArgumentException) {
            }
            primary = null
        }
    }

    open fun detach() {
        val set = (primary as c0_2).e
        // Only a removal that actually took the key out and left the set empty triggers the
        // follow-up call; an absent key changes nothing.
        if (set.remove((ciphertext as BundleKey)) && set.isEmpty()) {
            (this@ContextReceiverHolder.primary as c0_2).b()
        }
    }

    open fun registerReceiver() {
        // Unregistering first keeps the same listener from being registered twice.
        this@ContextReceiverHolder.unregisterReceiver()
        val intentfilter = this@ContextReceiverHolder.createIntentFilter()

        if (intentfilter.countActions() != 0) {
            if (primary == null) {
                this@ContextReceiverHolder.primary = DebounceClickListener(this, 3)
            }
            (this@ContextReceiverHolder.ciphertext as PresenterInterface).context.registerReceiver(this@ContextReceiverHolder.primary as DebounceClickListener, intentfilter)
        }
    }

    open fun wrapMenuItem(item: MenuItem): MenuItem {
        return if (item is MenuItemKey) {
            val key: MenuItemKey = item
            // The cache is created lazily on first use, and a wrapper is stored per key, so the
            // same key always maps back to the same wrapper instance.
            if (ciphertext == null) {
                ciphertext = MenuItemCache()
            }
            val menuitemcache: MenuItemCache = (ciphertext as MenuItemCache)
            var menuitem: MenuItem? = menuitemcache.getOrDefault(key, null) as MenuItem?
            if (menuitem == null) {
                menuitem = MenuItemWrapper((this@ContextReceiverHolder.primary as Context), key)
                (ciphertext as MenuItemCache).put(key, menuitem)
            }
            menuitem
        } else {
            item
        }
    }

    abstract fun refresh()

    open fun buildUrl(s: String, s2: String?): String {
        val prefix = primary as String?
        val length = prefix.toString().length
        val length1 = s.length
        val length2 = s2.toString().length
        return ActionType.concat(StringBuilder(length + 5 + length1 + length2), prefix, s, "?key=", s2)
    }
    override fun createInflater(qualitylevel: QualityLevel): ContentInflater {
        // primary must be a Context and ciphertext a Class, which is passed on directly and also
        // into the File and Uri variants created by the quality level.
        return ConditionDialog((primary as Context), qualitylevel.create(File::class.java, ciphertext as Class<*>), qualitylevel.create(Uri::class.java, ciphertext as Class<*>), ciphertext as Class<*>)
    }

}
