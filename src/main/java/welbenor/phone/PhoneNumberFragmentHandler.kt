/*
 * Runs the reactions of the phone-entry screen to settings, navigation and error data, and to its
 * close click, with caseIndex choosing which reaction an instance performs. The fragment creates
 * one instance per source, using indices 0 to 3, and passes the emitted value to invoke. Each
 * branch therefore casts that value to the type its own source emits. Index 0 prefills the phone
 * field, 1 (only when true) and 2 move the host activity to SettingsPage.Welbenor, and any other
 * index opens a leave-confirmation dialog.
 */
package welbenor.phone

import com.drarano.unify.R
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.MainActivity
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import kotlin.jvm.internal.Lambda

class PhoneNumberFragmentHandler(
        val fragment: WelbenorPhoneNumberFragment,
        val caseIndex: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // welbenorSettings
                val settings = value as UiWelbenorSettings?
                if (settings != null) {
                    // Only the location whose idx is 1 is used; if none matches, or its phone is
                    // empty, the field is left untouched.
                    val homeLocation = settings.locations.firstOrNull { it.idx == 1 }
                    if (homeLocation != null) {
                        if (homeLocation.phone.isNotEmpty()) {
                            // For example, a stored "12025550123" shows in the field as
                            // "2025550123".
                            val binding = fragment.viewBinding
                            // stored numbers carry a leading "1" country code
                            binding.etPhone.setText(homeLocation.phone.substring(1))
                        }
                    }
                }
            }
            1 -> {
                // navigateLiveData
                val shouldNavigate = value as Boolean?
                if (shouldNavigate == true) {
                    (fragment.progressController as MainActivity).navigateTo(SettingsPage.Welbenor)
                    // Reruns the phone use case with the profileId and resetMode that
                    // setupListeners read from the fragment arguments.
                    fragment.phoneNumberViewModel.phoneUseCase(fragment.profileId, fragment.resetMode)
                }
            }
            2 -> {
                // errorLiveData
                val message = value as String?
                (fragment.progressController as MainActivity).navigateTo(SettingsPage.Welbenor)
                // A null message clears the layout's error.
                fragment.viewBinding.phoneLayout.error = message
            }
            else -> {
                // CASE 3 — R.id.close_button
                val dialogHost = fragment.dialogHost
                val title = fragment.getString(2131757361)
                val message = fragment.getString(2131757360)
                val cancelButton = NeutralButton(fragment.getString(R.string.pop_btn_cancel))
                // Only the positive button carries an action, which backs out of the page; the
                // cancel button is built with a label only.
                val leaveButton = PositiveButton({ fragment.presenter.navigateBack() }, fragment.getString(R.string.nav_right_leave))
                (dialogHost as MainActivity).showDialog(
                        DialogCondition(title, message, leaveButton, cancelButton)
                )
            }
        }
    }
}
