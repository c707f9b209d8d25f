package app.ralvalix

import Ra.K_2
import aa.O_2
import aa.c0_2
import aa.o0_2
import android.widget.ArrayAdapter
import android.widget.EditText
import back.BackFragment
import com.drarano.uaprepository.getAllDeviceInfo
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.unify.MyApplication
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.MainActivity
import app.databinding.FragmentSubscriptionDetailBinding
import databinding.ClearableInputBinding
import databinding.FocusInputBinding
import app.binding.SubscriptionDetailBinding
import di.appModule
import di.dataModule
import di.repositoryModule
import di.viewModelModule
import exit.ExitFragment
import hubpair.DiscoverOtherHubFragment
import hubpair.HubDialogAction
import hubpair.PairCheckConnectionFragment
import java.io.InputStream
import koinload.ModuleLoadLambda
import koinsetup.AppContextLambda
import kotlin.jvm.internal.Lambda
import app.migration.MigrationFragment
import com.drarano.unify.ui.migration.migrating.MigratingViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import migrationcomplete.MigrationCompleteFragment
import app.onboarding.OnboardingFragment
import com.drarano.unify.ui.migration.introduction.MigrationIntroductionViewModel
import migrationstart.MigrationStartFragment
import app.settings.address.AddressFormFragment
import prompt.PromptFragment
import sheets.OptionSheetFragment
import cameramessage.CameraMessageFragment
import uicommon.DialogConfig
import uicommon.MigrationLambda
import uicommon.NeutralButton
import app.automation2.PositiveButton
import util.sendResult
import app.media.AppUtils.setViewEnabled
import zigbeecheck.ZigbeeCheckConnectionFragment

/**
 * Several click handlers and callbacks in one class: [kind] selects the behaviour,
 * [target] is the captured receiver.
 */
class ViewActionLambda(val target: Any?, val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(argument: Any?): Any? {
        // Each kind casts target and argument to fixed types, so pairing a kind with the wrong
        // target throws ClassCastException. Any kind outside 0..28 falls through to ExitFragment's
        // back action.
        when (this.kind) {
            0 -> {
                sendResult(target as ResultSheetFragment, 2)
                return Unit
            }

            1 -> {
                val fragment = target as InputFragment
                // inputField must be non-null here. The first tap only focuses the field, and a
                // tap while it is focused clears it.
                if (!(fragment.inputField as EditText?)!!.isFocused) {
                    (fragment.inputField as EditText?)?.requestFocus()
                } else {
                    (fragment.inputField as EditText?)?.setText("")
                }
                return Unit
            }

            2 -> {
                sendResult(target as OptionSheetFragment, 2)
                return Unit
            }

            3 -> {
                (target as ClearableInputBinding).input.getText().clear()
                return Unit
            }

            4 -> {
                // Hub type priority is zigbee, then z-wave, then sub-G. A null selectParameter
                // always means sub-G. The parameter is re-read from the data store for every
                // device.
                val devices = argument as List<UiDevice>
                val fragment = target as DiscoverOtherHubFragment
                // Filter the list of devices based on hub type
                val filteredDevices = devices.filter { device ->
                    val feature = device.feature
                    val selectParameter = fragment.setupViewModel().setupDataStore.current().selectParameter
                    feature.contains(
                        if (selectParameter != null && selectParameter.is_feature_zigbee_pairing(null)) {
                            Feature.ZIGBEE_HUB_GATEWAY
                        } else if (selectParameter != null && selectParameter.is_feature_zwave_pairing(null)) {
                            Feature.ZWAVE_HUB_GATEWAY
                        } else {
                            Feature.SUB_G_HUB_GATEWAY
                        }
                    )
                }
                // The failure codes separate "no hub of this type" (1) from "hubs exist but none
                // online" (2).
                if (filteredDevices.isEmpty()) {
                    fragment.setupViewModel().onHubDiscoveryFailed(1)
                    return Unit
                }
                // Counted before the online filter, so an offline hub of the same type still makes
                // this false.
                fragment.isSingleHub = filteredDevices.size == 1
                val onlineDevices = filteredDevices.filter { it.isOnline }
                if (onlineDevices.isEmpty()) {
                    fragment.setupViewModel().onHubDiscoveryFailed(2)
                    return Unit
                }
                val deviceCount = onlineDevices.size
                // Branch order matters. Several online hubs go straight to selection, and the unit
                // limit is checked only when exactly one hub is online.
                when {
                    deviceCount > 1 -> {
                        fragment.discoverOtherHubViewModel.navigateToHubSelection(
                            fragment.setupViewModel().setupDataStore.current().mSelectModel
                        )
                    }
                    // Uses >=, so with maxUnitCount 10 a hub holding exactly 10 units already
                    // counts as full.
                    onlineDevices[0].unitList.size >= fragment.maxUnitCount -> {
                        // The only online hub has reached its unit limit
                        val dialogHost = fragment.dialogHost
                        val title = fragment.getString(2131757575)
                        val content = fragment.getString(2131757250)
                        val buttonText = fragment.getString(2131757169)
                        val button = PositiveButton(HubDialogAction(fragment, 0), buttonText)
                        (dialogHost as MainActivity).showDialog(DialogConfig(title, content, button))
                    }
                    fragment.isSingleHub -> {
                        // Single hub selection, proceed with pairing
                        fragment.setupViewModel().selectedHub = onlineDevices[0]
                        fragment.discoverOtherHubViewModel.navigateToConfiguration(
                            fragment.setupViewModel().setupDataStore.current().mSelectModel
                        )
                    }
                    else -> {
                        // Reached when one hub is online but others of the type are offline. The
                        // dialog names the online hub and its button gets the whole online list.
                        val dialogHost = fragment.dialogHost
                        val title = fragment.getString(2131757188)
                        val content = fragment.getString(2131757444, onlineDevices[0].name)
                        val buttonText = fragment.getString(2131757169)
                        val button = NeutralButton(buttonText, action = DeviceListAction(fragment, 2, onlineDevices))
                        (dialogHost as MainActivity).showDialog(DialogConfig(title, content, neutralButton = button))
                    }
                }
                return Unit
            }

            5 -> {
                (target as PairCheckConnectionFragment).viewModel.onRetryConnection()
                return Unit
            }

            6 -> {
                val fqName = argument as qb.b_2
                val provider = target as Qa.q_2
                var stream: InputStream?
                if (!fqName.h(Oa.o_2.i)) {
                    stream = null
                } else {
                    val path = Eb.a_2.a(fqName)
                    val classLoader = Eb.e_2::class.java.classLoader
                    stream = classLoader?.getResourceAsStream(path)
                    // Falls back to the system class loader when Eb.e_2's loader is null or does
                    // not find the path.
                    if (stream == null) {
                        stream = ClassLoader.getSystemResourceAsStream(path)
                    }
                }
                val packageFragment: Eb.d_2? = if (stream == null) {
                    null
                } else {
                    P5.a_2.g(fqName, provider.a, provider.c, stream)
                }
                // J0 runs only when a stream was found and parsing returned a fragment.
                packageFragment?.J0(provider.d)
                return packageFragment
            }

            7 -> {
                val key = argument as Db.e_2
                val deserializer = target as Db.f_2
                val components = deserializer.a
                val classId = key.a
                // Any registered class factory may create the class first
                for (factory in components.k) {
                    val created = (factory as Ta.c_2).a(classId)
                    if (created != null) return created
                }
                // Ids in Db.f_2.c always yield null, even if class data exists.
                if (Db.f_2.c.contains(classId)) return null
                // Class data carried in the key is preferred over a lookup in components.d.
                val classData = key.b ?: components.d.z(classId) ?: return null
                val outerClassId = classId.f()
                val nameResolver = classData.a
                val classProto = classData.b
                val metadataVersion = classData.c
                val outerContext: Db.j_2
                if (outerClassId == null) {
                    val packageFqName = classId.g()
                    var packageFragment: Ra.z_2? = null
                    for (candidate in C5.g.R(components.f, packageFqName)) {
                        val fragment = candidate as Ra.z_2
                        // Fragments that are not Eb.d_2 are accepted without a name check. Eb.d_2
                        // fragments must list the short class name.
                        if (fragment !is Eb.d_2 || (fragment.m0() as Fb.p_2).m().contains(classId.i())) {
                            packageFragment = fragment
                            break
                        }
                    }
                    if (packageFragment == null) return null
                    val typeTable = N1.g(classProto.L)
                    val versionRequirementTable = u5.k_2.b(classProto.N)
                    outerContext = deserializer.a.a(
                        packageFragment, nameResolver, typeTable, versionRequirementTable, metadataVersion, null
                    )
                } else {
                    // A nested class resolves its outer class through this same deserializer
                    // first. Any failure there returns null.
                    val outerClass = deserializer.a(outerClassId, null) as? Fb.j_2 ?: return null
                    val shortClassName = classId.i()
                    outerContext = outerClass.D
                    val kotlinTypeRefiner = ((outerContext.t as Db.h_2).q as Ib.l_2).c
                    val memberScope = outerClass.G
                    xb.d_2.k(memberScope.a)
                    // The nested class is rejected unless the outer class scope lists its short
                    // name.
                    if (!((r1.e_2.k(memberScope.d, Ra.I.e[0]) as Ab.o_2) as Fb.g).m().contains(shortClassName)) {
                        return null
                    }
                }
                return Fb.j_2(outerContext, classProto, nameResolver, metadataVersion, classData.d)
            }

            8 -> {
                // K_2.a is the fallback whenever y is null.
                return (target as Eb.d_2).y ?: K_2.a
            }

            9 -> {
                (target as PromptFragment).onCloseClick()
                return Unit
            }

            10 -> {
                val binding = target as FocusInputBinding
                // Same two-step behaviour: focus first, then clear on a tap while focused.
                if (!binding.editText.isFocused) {
                    binding.editText.requestFocus()
                } else {
                    binding.editText.setText("")
                }
                return Unit
            }

            11 -> {
                val supertypes = argument as Hb.f_2
                val typeConstructor = target as Hb.h_2
                typeConstructor.d()
                var superTypes = supertypes.a as Collection<Hb.C_2>
                // An empty supertype list is replaced by the single default from c(), or stays
                // empty when there is none.
                if (superTypes.isEmpty()) {
                    val defaultSupertype = typeConstructor.c()
                    superTypes = if (defaultSupertype == null) emptyList() else listOf(defaultSupertype)
                }
                // A value that is already a List is passed as is. Other collections are converted
                // first.
                supertypes.b = typeConstructor.f(superTypes as? List<Hb.C_2> ?: superTypes.toList())
                return Unit
            }

            12 -> {
                return (target as Hb.B_2).c(argument as Ib.f_2).b()
            }

            13 -> {
                (target as CameraMessageFragment).completeSetup(true)
                return Unit
            }

            14 -> {
                (target as BackFragment).goBack()
                return Unit
            }

            15 -> {
                (target as MigrationCompleteFragment).viewModel.onFinishClick()
                return Unit
            }

            16 -> {
                (target as ZigbeeCheckConnectionFragment).viewModel.onRetryConnection()
                return Unit
            }

            17 -> {
                ((target as OnboardingFragment).viewModel.value as MigrationIntroductionViewModel).onContinueClicked()
                return Unit
            }

            18 -> {
                val viewModel = (target as MigrationStartFragment).viewModel
                val allDeviceInfo: P9.d_2<List<DeviceInfo>> = viewModel.openApi.getAllDeviceInfo()
                val mapped = c0_2(allDeviceInfo, MigrationLambda(viewModel, 12), 0)
                // The c() steps run in the order chained here, so reordering them changes the
                // sequence of migration steps.
                val chain: O_2 = o0_2(mapped, 1).h()
                    .c(MigrationLambda(viewModel, 0)).c(MigrationLambda(viewModel, 23))
                    .c(MigrationLambda(viewModel, 24)).c(MigrationLambda(viewModel, 25))
                    .c(MigrationLambda(viewModel, 26)).c(MigrationLambda(viewModel, 27))
                    .c(MigrationLambda(viewModel, 1)).c(MigrationLambda(viewModel, 2))
                    .c(MigrationLambda(viewModel, 3)).c(MigrationLambda(viewModel, 4))
                    .c(MigrationLambda(viewModel, 10))
                    .p(ma.f_2.c).l(R9.b_2.a())
                val observable = aa.D_2(chain, MigrationLambda(viewModel, 20))
                val observer = ga.c_2(MigrationLambda(viewModel, 21), MigrationLambda(viewModel, 22))
                observable.m(observer)
                // The subscription is registered in viewModel.disposables after subscribing, so it
                // can be disposed with the others.
                viewModel.disposables.a(observer)
                return Unit
            }

            19 -> {
                val fragment = target as MigrationFragment
                // The four loads are started back to back, and none of them waits for another.
                (fragment.settingsViewModel.value as MigratingViewModel).loadAllData()
                (fragment.networkViewModel.value as SharedAutomationViewModel).refreshAutomations()
                (fragment.accountViewModel.value as SharedScheduleViewModel).loadDevices()
                (fragment.profileViewModel.value as SharedAccountInfoViewModel).loadAccountInfo()
                return Unit
            }

            20 -> {
                val descriptor = argument as Ra.b_2
                // Only descriptors whose D() is 1 are checked. All others give false.
                if (descriptor.D() == 1) {
                    val classDescriptor = descriptor.k_4() as Ra.e_2
                    val fqName = tb.d_2.g(classDescriptor)
                    return (Qa.d_2.j as Map<*, *>).containsKey(fqName)
                }
                return false
            }

            21 -> {
                val module = argument as Ra.v_2
                return module.i().h((target as Oa.i_2).t())
            }

            22 -> {
                // The argument is ignored, and the wrapped function's result is returned.
                return (target as () -> Any?).invoke()
            }

            23 -> {
                val settings = argument as UiWelbenorSettings?
                val fragment = target as AddressFormFragment
                val welbenorViewBinding = fragment.viewBinding
                if (settings != null) {
                    val location = settings.locations.firstOrNull { it.idx == fragment.profileId }
                    // Without a location matching profileId, nothing is changed, including
                    // fragment.address.
                    location ?: return Unit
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
                        ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item,
                                fragment.getStatesForCountry(location.address.country)
                        )
                    }
                    welbenorViewBinding.spinnerState.selection =
                        fragment.getStatesForCountry(location.address.country).indexOf(location.address.state)
                    welbenorViewBinding.editZipcode.setText(location.address.zip)
                }
                return Unit
            }

            24 -> {
                val binding = target as FragmentSubscriptionDetailBinding
                setViewEnabled(binding.btnSubscribe, binding.cbAgree.isChecked)
                return Unit
            }

            25 -> {
                val binding = target as SubscriptionDetailBinding
                setViewEnabled(binding.subscribeButton, binding.autoRenewCheckBox.isChecked)
                return Unit
            }

            26 -> {
                // IntRange is inclusive, so 0..2 on "abcdef" gives "abc".
                return (target as CharSequence).substring(argument as IntRange)
            }

            27 -> {
                // Koin start-up: logger, Android context and the application modules
                val koinApplication = argument as kc.a_2
                val logger = ec.a_2(0)
                val koin = koinApplication.a
                // The logger is installed first so the messages below go through it.
                koin.u = logger
                val application = target as MyApplication
                val level = pc.a_2.INFO
                // The message is built and logged only when INFO is enabled and the logger's level
                // is INFO or lower.
                if ((koin.u as A6.e_2).B0(level)) {
                    val currentLogger = koin.u as A6.e_2
                    if ((currentLogger.s_3 as pc.a_2) <= level) {
                        currentLogger.C0(level, "[init] declare Android Context")
                    }
                }
                val contextDeclaration = AppContextLambda(application, 21)
                val contextModule = qc.a_2(false, false)
                contextDeclaration.invoke(contextModule)
                // The Android context module is loaded before the application modules so their
                // definitions can resolve the context.
                androidx.biometric.x_2.E(koin, listOf(contextModule))
                val modules = listOf(appModule, dataModule, repositoryModule, viewModelModule)
                if ((koin.u as A6.e_2).B0(level)) {
                    // With INFO enabled, module loading is timed. The count sums definitions over
                    // all scopes, e.g. scopes holding 40 and 3 give "loaded 43 definitions".
                    val duration = T5.c_2.r(ModuleLoadLambda(koinApplication, 22, modules))
                    val scopeDefinitions = ((koin.t as L.d_2).u as HashMap<*, *>).values
                    val definitionCount = scopeDefinitions.map { (it as uc.b_2).c.size }.sum()
                    val currentLogger = koin.u as A6.e_2
                    val message = "loaded " + definitionCount + " definitions - " + duration + " ms"
                    if ((currentLogger.s_3 as pc.a_2) <= level) {
                        currentLogger.C0(level, message)
                    }
                } else {
                    // Without INFO the same modules are loaded without timing or logging.
                    androidx.biometric.x_2.E(koin, modules)
                }
                return Unit
            }

            28 -> {
                val fqName = argument as qb.b_2
                val provider = target as Ua.C_2
                return Ua.z_2(provider, fqName, provider.u)
            }

            else -> {
                (target as ExitFragment).goBack()
                return Unit
            }
        }
    }
}
