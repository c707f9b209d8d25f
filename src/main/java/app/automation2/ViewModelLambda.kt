/*
 * Acts as a function object: kinds 0 to 2 all pass a string to the view model's checkModel and
 * return its result, while any other kind posts a boolean flag and returns Unit.
 */
package app.automation2

import com.drarano.unify.ui.activity.SharedEventViewModel

class ViewModelLambda(
    val kind: Int,
    val viewModel: SharedEventViewModel
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> viewModel.checkModel(arg as String)
            1 -> viewModel.checkModel(arg as String)
            2 -> viewModel.checkModel(arg as String)
            else -> {
                viewModel.flagLiveData.postValue(arg as Boolean)
                Unit
            }
        }
    }
}
