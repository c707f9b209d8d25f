package app.callbacks2

import android.location.Address
import app.binding.MapFormBinding
import com.drarano.unify.model.UiWelbenorSettings
import kotlin.jvm.internal.Lambda
import app.devicemanage.DispatchingLambda

/**
 * A one-argument function for [WelbenorProfileFragment] whose body is chosen by [kind].
 */
class ResultLambda(
    private val owner: WelbenorProfileFragment,
    private val kind: Int,
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(argument: Any?) {
        // Kinds 3 to 5 each start a view model request for the current profileId.
        return when (kind) {
            0 -> {
                // Result of an address lookup: report a missing address, otherwise hand it on,
                // both on the UI thread.
                val address = argument as Address?
                if (address == null) {
                    owner.runOnUiThread(ActionLambda(owner, 0))
                } else {
                    owner.runOnUiThread(DispatchingLambda(owner, 4, address))
                }
                Unit
            }
            1 -> {
                // Looks up the address currently shown, if there is one.
                val flag = argument as Boolean?
                with(owner) {
                    val text = (binding as MapFormBinding).text1.text.toString()
                    // An empty address field starts no lookup.
                    if (text.isNotEmpty()) showPickerOrSearchMapSuspend(text)
                }
                Unit
            }
            2 -> {
                // Fills the form from the location whose index matches the profile.
                with(owner as WelbenorProfileFragment) {
                    val form = binding as MapFormBinding
                    // A null settings value, or no location with a matching idx, leaves the form
                    // and the saved values unchanged.
                    val profile = (argument as UiWelbenorSettings?)?.locations?.find { it.idx == profileId }
                    if (profile != null) {
                        // Each value is saved before its box is filled, so FocusFillListener can
                        // later restore what was loaded here.
                        savedName = profile.name
                        form.editProfileName.setText(profile.name)
                        savedFirstName = profile.firstName
                        form.editFirstName.setText(profile.firstName)
                        savedLastName = profile.lastName
                        form.editLastName.setText(profile.lastName)
                        form.text3.text = profile.displayPhoneNumber
                        val fullAddress = profile.address.toString()
                        form.text1.text = fullAddress
                        // The map lookup runs only when isLoading6 is true; a null value counts as
                        // false.
                        if (profileViewModel.isLoading6.value == true) showPickerOrSearchMapSuspend(fullAddress)
                        // The third text shows how many devices the location has, for example "3".
                        form.text2.text = profile.devices.size.toString()
                    }
                }
                Unit
            }
            3 -> {
                with(owner as WelbenorProfileFragment) {
                    profileViewModel.secondarySource.invoke(false, profileId)
                }
                Unit
            }
            4 -> {
                with(owner as WelbenorProfileFragment) {
                    profileViewModel.settingSource.invoke(profileId, true)
                }
                Unit
            }
            else -> {
                with(owner as WelbenorProfileFragment) {
                    profileViewModel.statusSource.invoke(profileId)
                }
                Unit
            }
        }
    }
}

// The profile screen looks the shown address up on the map with searchAddress.
private fun WelbenorProfileFragment.showPickerOrSearchMapSuspend(address: String) = searchAddress(address)
