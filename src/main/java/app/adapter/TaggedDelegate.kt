package app.adapter

import app.device2.Callback2
import base.PermissionResultListener

import app.help.HelpFragment
import app.liveview2.LiveViewPlayer2
import app.navigation.MessageEvent
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.help.main.HelpViewModel

/**
 * Delegate whose behaviour is selected by [kind]; [target] holds the wrapped object.
 */
@Suppress("UNCHECKED_CAST")
class TaggedDelegate(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) : Callback2,
    PermissionResultListener {

    /**
     * Each constructor fixes kind to match what it stores in target. Methods cast target by kind,
     * so a mismatched pair fails with ClassCastException.
     */

    override fun onTimeout() {
        (target as LiveViewPlayer2).handleFailure()
    }

    override fun onPermissionDenied(code: Int) {
        val fragment = target as HelpFragment
        val activity = fragment.requireMainHost()
        val menu = fragment.getString(2131755537)
        val menuItem = MessageEvent(menu)
        (activity as MainActivity).postEvent(menuItem)
    }

    override fun onSuccess(obj: Any?) {
        (target as LiveViewPlayer2).handleResult(true)
    }

    override fun onPermissionGranted() {
        ((target as HelpFragment).viewModelLazy.value as HelpViewModel).onResult.invoke(true)
    }

}
