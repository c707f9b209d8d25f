/*
 * This callback takes no arguments. With id 0 it runs SetupSuccessFragment.navigateByModel, and
 * with any other id it posts true to setupSuccessViewModel.saveState.
 */
package app.setupsuccess

class SetupRouteAction(
    private val setupSuccessFragment: SetupSuccessFragment,
    private val id: Int
) : Function0<Unit> {
    override fun invoke() {
        if (id == 0) {
            SetupSuccessFragment.navigateByModel(setupSuccessFragment)
            return
        }

        setupSuccessFragment.setupSuccessViewModel.saveState.postValue(true)
    }
}
