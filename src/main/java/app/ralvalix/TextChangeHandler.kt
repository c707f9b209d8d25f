/*
 * Turns each edit of a text field into a screen-specific reaction, with kind choosing the branch
 * and fixing what owner and data are cast to. Branches cover writing a renamed device back to a
 * list or through rename pipelines, search and sign-in fields, and PIN entry gating a button.
 * Others push automation and scene names into shared view-model state, or validate a Wi-Fi
 * password against its security type. Any kind without its own branch, such as 7 or 8, falls into
 * the Wi-Fi password branch. Every branch runs again on each change the watcher reports.
 */
package app.ralvalix

import com.drarano.unify.R
import app.media.AppUtils.replaceMatching
import app.media.AppUtils.notifyLiveDataObservers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import meltano.MeltaNoFragment
import app.automation7.MeltaNoFragment as MeltaNoFragment7
import app.binding.MeltaNoBinding
import app.binding.LoginFormBinding
import app.binding.LoginFormBinding2
import app.binding.NameInputBinding
import app.binding.PinCodeDialogBinding
import app.binding.PinCodeFragmentBinding
import app.binding.SearchBinding
import app.binding.SearchFormBinding
import app.binding.StatusIconBinding2
import app.util.EntryComparator
import app.device.name.DeviceActionTask
import app.device.name.DeviceListObserver
import app.device.name.DeviceListProvider
import app.device.name.DeviceProfileFragment
import app.device.name.MacUidFilter
import app.device.name.UiTeldeDex
import app.device.query.SummaryFragment
import app.devices.ui.DispatchingHandler
import app.login.SignInFragment
import app.media.AppUtils
import app.welbenor.pincode.WelbenorPinCodeDialog
import app.welbenor.pincode.WelbenorPinCodeFragment
import app.setup3.AuthType2
import app.setup3.WifiPasswordFragment
import app.timezone.TimezoneFragment
import com.drarano.uaprepository.utils.urlEncode
import com.drarano.unify.model.UiDevice
import java.util.regex.Pattern

/** The scene name field and its edit icon, under the names kind 11 reads them by. */
private val MeltaNoBinding.queryInput get() = editSceneName
private val MeltaNoBinding.clearIcon get() = editNameIcon

class TextChangeHandler(
    val owner: Any,
    val kind: Int,
    val data: Any
) : TextWatcher {

    // Only onTextChanged reacts to edits.
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {

            // Stores the text in the shared UiDevice on every keystroke, so an emptied field
            // leaves name as "", which FocusHandler kind 1 reads on blur; the changed device is
            // then passed to replaceMatching on the fragment's devices with a DeviceMatcher.
            0 -> {
                val newName = s.toString()
                val device = data as UiDevice
                device.name = newName

                val fragment = owner as RalvaLixFragment
                val devices = fragment.devices
                val matcher = DeviceMatcher(device, 0)

                devices.replaceMatching(device, matcher)
            }

            1 -> {
                val binding = owner as NameInputBinding
                // The icon shows only for non-empty text; a null s counts as empty.
                val visible = s?.isNotEmpty() ?: false
                AppUtils.setViewVisible(binding.iconImage, visible)

                val input = s.toString()
                val fragment = data as DeviceProfileFragment
                val seq = fragment.deviceProfileViewModel.profileLiveData.value

                if (seq != null) {
                    // One rename pipeline is built per profile entry, in EntryComparator(5) order,
                    // and each keystroke starts all of them again.
                    val iter = seq.sortedWith(EntryComparator(5)).iterator()
                    while (iter.hasNext()) {
                        val current = iter.next()
                        // input is the same on every pass, so an empty input returns on the first
                        // entry and leaves onTextChanged without writing saveLiveData; with a null
                        // or empty list the loop never runs and saveLiveData receives "".
                        if (input.isEmpty()) return
                        val model = fragment.deviceProfileViewModel
                        val provider = DeviceListProvider(fragment, 2)
                        val mac = current.uiDevice.mac
                        val device = current.uiDevice
                        val uid = device.uid
                        val idx = device.idx

                        // Rename every listed device whose mac and uid match this one.
                        val source = Observable.fromIterable(provider.invoke() as Iterable<Any>)
                        val filter = MacUidFilter(mac, uid, 0)
                        val filtered = source.filter(filter)
                        val mapped = filtered.map(DispatchingHandler(12))
                        // toList gathers the filtered, mapped devices into one Single list, so
                        // DeviceActionTask receives them all at once along with the new name and
                        // idx.
                        val first = mapped.toList()
                        val task = DeviceActionTask(input, idx, model, 0)
                        val renamed = first.map { task.apply(it) }
                        val single: Single<Any> = renamed.map(DispatchingHandler(13))
                        // DeviceListObserver(model, 2) gets the result and DispatchingHandler(14)
                        // any error; the disposable is added to the model's disposables so the
                        // view model tracks the subscription.
                        val observer = single.subscribe(DeviceListObserver(model, 2), DispatchingHandler(14))
                        model.disposables.add(observer)
                    }
                }

                fragment.deviceProfileViewModel.saveLiveData.value = input
            }

            2 -> {
                // Renames through the fragment on each change, so every intermediate text is sent:
                // typing "Lamp" calls renameDevice with "L", "La", "Lam" and "Lamp".
                val device = (data as UiTeldeDex).uiDevice
                val newName = s.toString()
                (owner as DeviceProfileFragment).renameDevice(device, newName)
            }

            3 -> {
                val fragment = owner as TimezoneFragment
                // The search runs first; the clear icon is then GONE only for exactly empty text.
                fragment.timezoneViewModel.search(s.toString())

                val cleared = s?.toString() == ""
                val binding = data as SearchFormBinding
                val view = binding.iconImage
                if (cleared) view.visibility = View.GONE else view.visibility = View.VISIBLE
            }

            4 -> {
                val binding = owner as LoginFormBinding2
                AppUtils.setViewVisible(binding.backButton, s.toString() != "")

                val fragment = data as SignInFragment
                // The password reaches the view model on every change, and the back button shows
                // only while there is text.
                fragment.signInViewModel.passwordInput.value = s.toString()
            }

            5 -> {
                val binding = owner as PinCodeFragmentBinding
                // The button is enabled at four or more characters, the PIN view's focus is
                // cleared and the keyboard hidden: "123" keeps it disabled, "1234" enables it, and
                // deleting back below four disables it again.
                if (s != null && s.length >= 4) {
                    AppUtils.enableView(binding.button)
                    binding.pinView.clearFocus()
                    val fragment = data as WelbenorPinCodeDialog
                    fragment.hideKeyboardFromView(binding.pinView)
                } else {
                    AppUtils.disableView(binding.button)
                }
            }

            6 -> {
                // Same as kind 5 with the other binding and fragment pair, hiding the keyboard
                // through hideKeyboard.
                val binding = owner as PinCodeDialogBinding
                if (s != null && s.length >= 4) {
                    AppUtils.enableView(binding.button)
                    binding.pinView.clearFocus()
                    val fragment = data as WelbenorPinCodeFragment
                    fragment.hideKeyboard(binding.pinView)
                } else {
                    AppUtils.disableView(binding.button)
                }
            }

            9 -> {
                val binding = owner as StatusIconBinding2
                val hasText = s != null && s.isNotEmpty()

                if (hasText) {
                    binding.statusIcon.setImageResource(R.drawable.round_edit_24)
                } else {
                    binding.statusIcon.setImageResource(R.drawable.ic_edit_login)
                }

                val fragment = data as SummaryFragment
                val automationModel = fragment.automationModel
                val liveValue = automationModel.automationLiveData

                val currentValue = liveValue.value
                if (currentValue != null) {
                    val input = s.toString()

                    // copy leaves the previous value untouched and the assignment publishes a new
                    // one; an empty input becomes "The rule of " followed by the summary's name.
                    liveValue.value = currentValue.copy(
                        name = if (input.isEmpty()) {
                            "The rule of ${fragment.summaryModel.summary.value?.name}"
                        } else {
                            input
                        }
                    )
                } else {
                    // Without a current value nothing is built, and null is written back.
                    liveValue.value = null
                }
            }

            10 -> {
                val binding = owner as SearchBinding
                // Edits while queryInput is disabled change neither the icon nor the observers.
                if (binding.queryInput.isEnabled) {
                    val hasText = s != null && s.isNotEmpty()

                    if (hasText) {
                        binding.closeIcon.setImageResource(R.drawable.round_edit_24)
                    } else {
                        binding.closeIcon.setImageResource(R.drawable.ic_edit_login)
                    }

                    val fragment = data as MeltaNoFragment
                    val liveData = fragment.sharedAutomationViewModel.automationLiveData
                    // The automation value itself is unchanged; its observers are only
                    // re-notified.
                    liveData.notifyLiveDataObservers()
                }
            }

            11 -> {
                val binding = owner as MeltaNoBinding
                if (binding.queryInput.isEnabled) {
                    val hasText = s != null && s.isNotEmpty()

                    if (hasText) {
                        binding.clearIcon.setImageResource(R.drawable.round_edit_24)
                    } else {
                        binding.clearIcon.setImageResource(R.drawable.ic_edit_login)
                    }

                    val fragment = data as MeltaNoFragment7
                    val model = fragment.multiSceneEditViewModel
                    // sceneName is set before the notify, so the observers it triggers see the new
                    // name.
                    model.sceneName = s.toString()

                    fragment.sharedAutomationViewModel.automationLiveData.notifyLiveDataObservers()
                }
            }

            else -> {
                val fragment = owner as WifiPasswordFragment
                // Checks run in order, and the first failure sets its error, refreshes the Next
                // button and returns, so wifiInfo.password keeps its last accepted value.
                val wifiInfo = fragment.setupViewModel.getWifiInfoOrCreate()
                val authType = wifiInfo.security
                val openType = AuthType2.Open

                val binding = data as LoginFormBinding

                // An Open network skips every check, so any text is stored. Every other type
                // rejects a leading or trailing space, so " pass1234" fails here before any length
                // rule.
                if (authType != openType) {
                    val input = s.toString()

                    if (input.startsWith(" ", false) || input.endsWith(" ")) {
                        binding.passwordLayout.error =
                            fragment.getString(R.string.password_has_space_error_msg)
                        fragment.updateNextButton()
                        return
                    }
                }

                if (wifiInfo.security == AuthType2.WEPOpen ||
                    wifiInfo.security == AuthType2.WEPShared
                ) {
                    val length = s.toString().length
                    // WEP keys must be exactly 5 or 13 characters: 6 fails, 13 passes.
                    if (length != 5 && length != 13) {
                        binding.passwordLayout.error =
                            fragment.getString(R.string.wep_key_invalid_error_msg)
                        fragment.updateNextButton()
                        return
                    }
                }

                if (wifiInfo.security == AuthType2.WPAPSK ||
                    wifiInfo.security == AuthType2.WPA2PSK ||
                    wifiInfo.security == AuthType2.WPA3SAE ||
                    wifiInfo.security == AuthType2.WPAWPA2_PSK ||
                    wifiInfo.security == AuthType2.WPAWPA2WPA3
                ) {
                    // Accepts 8 to 63 printable ASCII characters or exactly 64 hex digits. A
                    // failure under 8 characters gets the short-password message and anything else
                    // the generic one: 64 printable characters that are not all hex match neither
                    // part and get wrong_password_error_msg.
                    val pattern = Pattern.compile(
                        "(^[\\x20-\\x7E]{8,63}\$)|(^[0-9a-fA-F]{64}\$)"
                    )

                    if (!pattern.matcher(s.toString()).matches()) {
                        if (s.toString().length < 8) {
                            binding.passwordLayout.error =
                                fragment.getString(R.string.password_less_than_8_error_msg)
                        } else {
                            binding.passwordLayout.error =
                                fragment.getString(R.string.wrong_password_error_msg)
                        }
                        fragment.updateNextButton()
                        return
                    }
                }

                // Only text that passed every check for its type is stored, URL-encoded, and the
                // error is reset to empty after the Next button is refreshed.
                wifiInfo.password = s.toString().urlEncode()
                fragment.updateNextButton()
                binding.passwordLayout.error = ""
            }
        }
    }
}
