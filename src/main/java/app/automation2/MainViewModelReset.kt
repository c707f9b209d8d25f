/*
 * An RxJava Action that ends loading on MainViewModel: it posts isLoading false, sets loadingState
 * false and sets errorState true. Both kind branches run the same three steps.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Action
import com.drarano.unify.ui.activity.MainViewModel

class MainViewModelReset(
    val viewModel: MainViewModel,
    val kind: Int
) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                viewModel.isLoading.postValue(false)
                viewModel.loadingState.setValue(false)
                viewModel.errorState.setValue(true)
            }
            else -> {
                viewModel.isLoading.postValue(false)
                viewModel.loadingState.setValue(false)
                viewModel.errorState.setValue(true)
            }
        }
    }

}
