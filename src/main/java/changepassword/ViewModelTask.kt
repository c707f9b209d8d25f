/*
 * Wraps a view model as an RxJava Action, so a stream can trigger one side effect on it.
 */
package changepassword

import com.drarano.unify.ui.account.changePassword.ChangePasswordViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.functions.Action

// Runs the view-model action selected by [kind].
class ViewModelTask(
    private val model: BaseViewModel,
    private val kind: Int
) : Action {
    override fun run() {
        when (kind) {
            // Kind 0 casts to ChangePasswordViewModel; any other kind casts to
            // SharedScheduleViewModel, throwing ClassCastException on mismatch.
            0 -> (model as ChangePasswordViewModel).passwordValidator.invoke()
            else -> (model as SharedScheduleViewModel).isLoading.postValue(false)
        }
    }
}
