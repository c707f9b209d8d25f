package app.automation2

import U9.a_2
import com.drarano.unify.ui.activity.MainViewModel

class MainViewModelReset(
    val viewModel: MainViewModel,
    val kind: Int
) : a_2 {
    override fun run() {
        // Both kinds perform the same reset: loading is turned off and the error state is set.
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
