/*
 * Routes one callback entry point to many unrelated behaviours. The constructor fixes a kind
 * number and a captured target. invoke switches on kind, casts target and its single argument to
 * the types that branch expects, and calls into fragments, view models or view bindings. Most
 * branches return Unit; kind 22 returns what the captured function returns, and kind 26 returns a
 * substring. The private extension c links migration steps with concatMap, so the stream each step
 * makes from an item is subscribed only after the earlier one completes, which keeps results in
 * their order.
 */
package app.ralvalix

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.reactivestreams.Publisher
import com.drarano.unify.ui.activity.SharedMigrationViewModel
import android.widget.ArrayAdapter
import android.widget.EditText
import com.drarano.uaprepository.getAllDeviceInfo
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.MainActivity
import app.databinding.FragmentSubscriptionDetailBinding
import app.binding.SubscriptionDetailBinding
import app.dispatch.PairLoadingFragment as DiscoverOtherHubFragment
import app.dispatch.PairStepAction
import app.dispatch.asHubInfo
import app.dispatch.PairSuccessFragment as PairCheckConnectionFragment
import kotlin.jvm.internal.Lambda
import app.migration.MigrationFragment
import com.drarano.unify.ui.migration.migrating.MigratingViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import app.onboarding.OnboardingFragment
import com.drarano.unify.ui.migration.introduction.MigrationIntroductionViewModel
import app.confirm.ConfirmPageFragment as MigrationStartFragment
import app.settings.address.AddressFormFragment
import cameramessage.CameraMessageFragment
import app.automation2.DialogCondition as DialogConfig
import app.automation2.MigrationStep as MigrationLambda
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.media.AppUtils.setViewEnabled

/**
 * Several click handlers and callbacks in one class: [kind] selects the behaviour,
 * [target] is the captured receiver.
 */
class ViewActionLambda(val target: Any?, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * The argument is ignored by every kind except 4, 23 and 26, so callers of the other kinds may
     * pass anything, including null.
     */
    override fun invoke(argument: Any?): Any? {
        // Each kind casts target and argument to fixed types, so pairing a kind with the wrong
        // target throws ClassCastException.
        when (this.kind) {
            1 -> {
                val holder = target as DeviceViewHolder
                // One action does two things: a first tap moves focus into the field, and a tap
                // while it already has focus empties it.
                if (!(holder.inputField as EditText?)!!.isFocused) {
                    (holder.inputField as EditText?)?.requestFocus()
                } else {
                    (holder.inputField as EditText?)?.setText("")
                }
                return Unit
            }

            4 -> {
                // The list holds the discovered devices of every type; only hubs with the needed
                // gateway feature count below.
                val devices = argument as List<UiDevice>
                val fragment = target as DiscoverOtherHubFragment
                // Filter the list of devices based on hub type
                val filteredDevices = devices.filter { device ->
                    val feature = device.feature
                    // The setup data is read again for each device, so the filter uses whatever
                    // selection the coordinator holds at the time of the call.
                    val selectParameter = fragment.setupViewModel().setupCoordinator.getSetupData().selectParameter
                    feature.contains(
                        if (selectParameter != null && selectParameter.is_feature_zigbee_pairing(null)) {
                            // Zigbee is checked before Z-Wave, so a parameter flagged for both
                            // filters on the Zigbee gateway feature; with no parameter or neither
                            // flag, the sub-G feature is used.
                            Feature.ZIGBEE_HUB_GATEWAY
                        } else if (selectParameter != null && selectParameter.is_feature_zwave_pairing(null)) {
                            Feature.ZWAVE_HUB_GATEWAY
                        } else {
                            Feature.SUB_G_HUB_GATEWAY
                        }
                    )
                }
                if (filteredDevices.isEmpty()) {
                    // Code 1 means no device has the required feature.
                    fragment.setupViewModel().onHubDiscoveryFailed(1)
                    return Unit
                }
                // This is measured before the online filter, so it is true only when exactly one
                // matching hub exists at all, online or not.
                val isSingleHub = filteredDevices.size == 1
                val onlineDevices = filteredDevices.filter { it.isOnline }
                if (onlineDevices.isEmpty()) {
                    // Code 2 means matching hubs exist, but none of them is online.
                    fragment.setupViewModel().onHubDiscoveryFailed(2)
                    return Unit
                }
                val deviceCount = onlineDevices.size
                // The branches are tried in order, so the unit limit is checked only when exactly
                // one hub is online.
                when {
                    deviceCount > 1 -> {
                        fragment.discoverOtherHubViewModel.navigateToHubSelection(
                            fragment.setupViewModel().setupCoordinator.getSetupData().mSelectModel
                        )
                    }
                    // For example, with maxUnitCount 4 and a sole online hub holding 4 units, this
                    // branch shows the limit dialog instead of pairing.
                    onlineDevices[0].unitList.size >= fragment.maxUnitCount -> {
                        // The only online hub has reached its unit limit
                        val dialogHost = fragment.dialogHost
                        val title = fragment.getString(2131757575)
                        val content = fragment.getString(2131757250)
                        val buttonText = fragment.getString(2131757169)
                        // PairStepAction with step 0 is the dialog's only button.
                        val button = PositiveButton(PairStepAction(0, fragment), buttonText)
                        (dialogHost as MainActivity).showDialog(DialogConfig(title, content, button))
                    }
                    // Reached when one matching hub exists and it is online with room for more
                    // units.
                    isSingleHub -> {
                        // Single hub selection, proceed with pairing: the hub the pairing pages read
                        fragment.setupViewModel().selectedHub = onlineDevices[0].asHubInfo()
                        fragment.discoverOtherHubViewModel.navigateToConfiguration(
                            fragment.setupViewModel().setupCoordinator.getSetupData().mSelectModel
                        )
                    }
                    else -> {
                        // Reached when several hubs match but only one is online. For example, 3
                        // matching hubs with 1 online gives isSingleHub false and deviceCount 1,
                        // so this dialog names that hub.
                        val dialogHost = fragment.dialogHost
                        val title = fragment.getString(2131757188)
                        val content = fragment.getString(2131757444, onlineDevices[0].name)
                        val buttonText = fragment.getString(2131757169)
                        // The neutral button runs ActionLambda kind 2 with the fragment and the
                        // one-element online list, and only when it is tapped.
                        val button = NeutralButton(buttonText, action = { ActionLambda(fragment, 2, onlineDevices)() })
                        (dialogHost as MainActivity).showDialog(DialogConfig(title, content, center = button))
                    }
                }
                return Unit
            }

            5 -> {
                (target as PairCheckConnectionFragment).viewModel.onRetryConnection()
                return Unit
            }

            13 -> {
                (target as CameraMessageFragment).completeSetup(true)
                return Unit
            }

            17 -> {
                ((target as OnboardingFragment).viewModel.value as MigrationIntroductionViewModel).onContinueClicked()
                return Unit
            }

            18 -> {
                // The view model is both the source of the device query and the owner of every
                // step below.
                val viewModel = (target as MigrationStartFragment).viewModel.value as SharedMigrationViewModel
                val allDeviceInfo: Flowable<List<DeviceInfo>> = viewModel.openApi.getAllDeviceInfo()
                // Step 12 is applied to each emitted device list before the lists are collected
                // into one.
                val mapped = allDeviceInfo.map(MigrationLambda(viewModel, 12))
                // toList waits for the device stream to complete and then emits a single list, so
                // the chained steps run once, on all results.
                val chain: Flowable<Any> = mapped.toList().toFlowable()
                    .c(MigrationLambda(viewModel, 0)).c(MigrationLambda(viewModel, 23))
                    .c(MigrationLambda(viewModel, 24)).c(MigrationLambda(viewModel, 25))
                    .c(MigrationLambda(viewModel, 26)).c(MigrationLambda(viewModel, 27))
                    .c(MigrationLambda(viewModel, 1)).c(MigrationLambda(viewModel, 2))
                    .c(MigrationLambda(viewModel, 3)).c(MigrationLambda(viewModel, 4))
                    .c(MigrationLambda(viewModel, 10))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // Step 20 runs when the subscription starts, before any step has produced a value.
                val observable = chain.doOnSubscribe(MigrationLambda(viewModel, 20))
                // Step 21 receives each final result on the main thread, and step 22 receives any
                // error from any step, which ends the chain.
                val observer = observable.subscribe(MigrationLambda(viewModel, 21), MigrationLambda(viewModel, 22))
                // Adding the subscription to the view model's disposables ties its lifetime to
                // that container, so clearing it stops a migration still in progress.
                viewModel.disposables.add(observer)
                return Unit
            }

            19 -> {
                val fragment = target as MigrationFragment
                // The four loads are started back to back, and none of them waits for another.
                // The migrating page is done: it moves on to the migration complete page.
                (fragment.settingsViewModel.value as MigratingViewModel).onMigrationDone()
                (fragment.networkViewModel.value as SharedAutomationViewModel).refreshAutomations()
                (fragment.accountViewModel.value as SharedScheduleViewModel).loadDevices()
                (fragment.profileViewModel.value as SharedAccountInfoViewModel).loadAccountInfo()
                return Unit
            }

            22 -> {
                // The target is called with no arguments, and its result is passed back unchanged
                // to the caller.
                return (target as () -> Any?).invoke()
            }

            23 -> {
                // A null value leaves the form untouched; this can happen before any settings have
                // loaded.
                val settings = argument as UiWelbenorSettings?
                val fragment = target as AddressFormFragment
                val welbenorViewBinding = fragment.viewBinding
                if (settings != null) {
                    // If several locations share the same idx, only the first one fills the form.
                    val location = settings.locations.firstOrNull { it.idx == fragment.profileId }
                    // Without a location matching profileId, nothing is changed, including
                    // fragment.address.
                    location ?: return Unit
                    // The fragment's address is set before the views, so it holds the loaded value
                    // even if a view update below throws.
                    fragment.address = location.address
                    welbenorViewBinding.editAddressLine1.setText(location.address.line1)
                    welbenorViewBinding.editAddressLine2.setText(location.address.line2)
                    welbenorViewBinding.editCity.setText(location.address.city)
                    // The adapter must be set before the selection, since the index refers to its
                    // list. With no context (detached fragment) the adapter is null. A country
                    // missing from the list gives index -1.
                    welbenorViewBinding.spinnerCountry.adapter = fragment.context?.let {
                        ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item,
                                fragment.sharedViewModel.countries.map { it.countrycode })
                    }
                    welbenorViewBinding.spinnerCountry.selection =
                        fragment.sharedViewModel.countries.map { it.countrycode }.indexOf(location.address.country)
                    // Update state spinner
                    welbenorViewBinding.spinnerState.adapter = fragment.context?.let {
                        // The state list depends on the country, so it is rebuilt from the
                        // location's country rather than taken from the current country spinner.
                        ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item,
                                fragment.getStatesForCountry(location.address.country)
                        )
                    }
                    // The states list is built a second time here. A state missing from it gives
                    // index -1, just as for the country.
                    welbenorViewBinding.spinnerState.selection =
                        fragment.getStatesForCountry(location.address.country).indexOf(location.address.state)
                    welbenorViewBinding.editZipcode.setText(location.address.zip)
                }
                return Unit
            }

            24 -> {
                val binding = target as FragmentSubscriptionDetailBinding
                // The subscribe button's enabled state follows the agreement checkbox; the check
                // state is read when this runs, not tracked afterwards.
                setViewEnabled(binding.btnSubscribe, binding.cbAgree.isChecked)
                return Unit
            }

            25 -> {
                val binding = target as SubscriptionDetailBinding
                // The same rule applies to this layout: the button follows the auto-renew
                // checkbox.
                setViewEnabled(binding.subscribeButton, binding.autoRenewCheckBox.isChecked)
                return Unit
            }

            26 -> {
                // The range is inclusive at both ends. For example, "hello" with 1..3 gives "ell",
                // and a range outside the text throws IndexOutOfBoundsException.
                return (target as CharSequence).substring(argument as IntRange)
            }

            // Kinds 0, 2, 3, 9, 10, 14, 15, 16 and the fallback stand in ViewActionLambdaLibraryParts:
            // nothing in the app creates them.
            else -> throw IllegalArgumentException("ViewActionLambda kind $kind is not in the build")
        }
    }
}

/** One migration step after the previous one: the step maps each result to the next stream. */
private fun <T : Any> Flowable<T>.c(step: MigrationLambda): Flowable<Any> =
    concatMap { step.apply(it) as Publisher<Any> }
