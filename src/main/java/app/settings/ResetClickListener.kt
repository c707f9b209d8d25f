/*
 * One click listener class that does one of two things, chosen by a private mode set by the
 * constructor used. The setupData-first constructor gives mode 0 and the fragment-first one gives
 * mode 1. Mode 0 advances setup, through the fragment's setup view model, to the PIN page, a
 * loading page or the finish page. Any other mode shows a reset-instructions dialog with an OK
 * button that has no action and the device's icon on top.
 */
package app.settings

import android.view.View
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.media.AppUtils.deviceIconRes
import app.navigator.FragmentHelper
import app.setup3.SetupLoadingFragment3
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity

class ResetClickListener private constructor(
    private val mode: Int,
    private val setupData: SetupData,
    private val fragment: ResetSetupFragment
) : (View) -> Unit {

    // continues the setup flow
    constructor(setupData: SetupData, fragment: ResetSetupFragment) : this(0, setupData, fragment)

    // shows the reset instructions dialog
    constructor(fragment: ResetSetupFragment, setupData: SetupData) : this(1, setupData, fragment)

    override fun invoke(view: View) {
        when (mode) {
            0 -> when {
                // The BLE flow is checked first, so a BLE setup goes to the PIN page even when a
                // setup code with password exists.
                setupData.mFlow == SetupData.FLOW_BLE -> {
                    fragment.getSetupViewModel().openPinPage()
                }

                // This branch applies only to non-BLE flows that have a setup code with a
                // password. They go to SetupLoadingFragment3 before finishing, while all other
                // flows go straight to the finish page.
                fragment.getSetupViewModel().hasSetupCodeWithPassword() -> {
                    val coordinator = fragment.getSetupViewModel().setupCoordinator
                    FragmentHelper.showFragment(
                        coordinator.activityHost,
                        SetupLoadingFragment3(),
                        true
                    )
                }

                else -> {
                    fragment.getSetupViewModel().openFinishPage()
                }
            }

            else -> {
                // Model names are compared ignoring case, so "dch-s162" also gets the S162 reset
                // text.
                val message = if (setupData.mSelectModel.equals("DCH-S162", ignoreCase = true)) {
                    fragment.getString(R.string.pop_s162_reset_msg)
                } else {
                    fragment.getString(R.string.setup_led_orange_reset)
                }
                (fragment.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        title = fragment.getString(R.string.reset_title),
                        message = message,
                        right = PositiveButton(
                            label = fragment.getString(R.string.pop_btn_ok),
                            action = null
                        ),
                        topImageResId = deviceIconRes(setupData)
                    )
                )
            }
        }
    }
}
