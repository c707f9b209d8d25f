/*
 * Stores a picked time as minutes*60+seconds in selectedPosition; minutes 2 and seconds 5 give
 * 125.
 */
package app.automation2

import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel

class Gen1TimeSetter(private val viewModel: SharedTwoFactorAuthenticationViewModel): Function3<Int, Int, Int, Unit> {
    // the first value is not used
    override fun invoke(hours: Int, minutes: Int, seconds: Int) {
        viewModel.selectedPosition.value = minutes * 60 + seconds
    }
}
