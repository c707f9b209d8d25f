/*
 * Runs one fixed action on the object it holds, chosen by position; the exit dialog's leave button
 * uses position 0. Each branch casts obj to the type it needs, so a mismatched object throws
 * ClassCastException.
 */
package app.setup3

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import android.view.View
import androidx.lifecycle.LifecycleRegistry
import app.binding.OverlayBinding
import com.drarano.uaprepository.readAccountInfo
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import app.ui.base.BaseBindingDialogFragment
import app.ui.base.BaseBindingFragment
import app.ui.base.BaseBindingFragment2
import app.ui.base.BaseFragment

class SetupActionFunction(val obj: Any, val position: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (position) {
            // Goes through onExit so that screens overriding it can free their own resources
            // before completeSetup(false) runs.
            0 -> (obj as BaseSetupFragment<*>).onExit()
            // Positions 3 to 6 return the lifecycle only when it is a LifecycleRegistry, and null
            // otherwise.
            3 -> (obj as BaseBindingFragment<*>).lifecycle as? LifecycleRegistry
            4 -> (obj as BaseBindingFragment2<*>).lifecycle as? LifecycleRegistry
            5 -> (obj as BaseFragment<*>).lifecycle as? LifecycleRegistry
            6 -> (obj as BaseBindingDialogFragment<*>).lifecycle as? LifecycleRegistry
            7 -> (obj as BaseViewModel).javaClass.simpleName
            else -> {
                Unit
            }
        }
    }
}
