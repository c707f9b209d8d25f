/*
 * Builds the view models for account, login, live view, playback, schedule and hub-setup screens
 * from a dependency-injection scope. One class serves as every factory. Each companion constant is
 * an instance with a fixed index, and when the container calls invoke with a scope, the when on
 * that index picks one constructor. Collaborators come from the scope through get. Navigation is
 * passed in as callables bound to routers and coordinators resolved at that moment, and the scope
 * itself is never handed to a constructor. Adding a screen needs a new branch and a new constant
 * whose index selects that branch.
 */
package app.viewmodel

import app.navigation.AccountInfoCoordinator
import app.navigation.AppRouter
import app.navigation.HelpCoordinator
import app.navigation.MainCoordinator
import app.navigation.PlaceholderCoordinator
import app.navigation.SceneEditRouter
import app.navigation.SetupCoordinator
import app.navigator.ActivityHost
import app.navigator.fromNotificationToStoragePage
import app.navigator.showVoiceAssistPIN
import app.navigator.toFaqPage
import app.liveview2.LiveViewManager
import app.device2.DeviceManager
import app.tunnel.TunnelRegistry
import app.media.PhotoCache
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.account.DeleteAccount.DeleteAccountViewModel
import com.drarano.unify.ui.account.changePassword.ChangePasswordViewModel
import com.drarano.unify.ui.account.main.AccountInfoViewModel
import com.drarano.unify.ui.account.twoFactorAuthenication.TwoFactorAuthenticationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.login.agreements.AgreementsViewModel
import com.drarano.unify.ui.login.main.LoginViewModel
import com.drarano.unify.ui.login.signin.SignInViewModel
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import com.drarano.unify.ui.main.liveview.SDRecordingViewModel
import com.drarano.unify.ui.main.managemain.edit.ManageEditViewModel
import com.drarano.unify.ui.main.player.LocalStorageClipViewModel
import com.drarano.unify.ui.main.player.PlayerViewModel
import com.drarano.unify.ui.schedule.main.ScheduleViewModel
import com.drarano.unify.ui.schedule.specialDevcie.SpecialDeviceScheduleViewModel
import com.drarano.unify.ui.schedule.specialDeviceEdit.SpecialDeviceScheduleEditViewModel
import com.drarano.unify.ui.setup.pair.DiscoverOtherHubViewModel
import com.drarano.unify.ui.setup.pair.PairCheckConnectionViewModel
import com.drarano.unify.ui.setup.pair.PairOtherHubViewModel
import com.drarano.unify.ui.setup.pair.PresetPairDeviceViewModel
import com.drarano.unify.ui.setup.pair.ResetPairDeviceViewModel
import com.drarano.unify.ui.setup.pair.SelectOtherHubViewModel
import com.drarano.unify.ui.setup.zigbee.discoverHub.DiscoverZigbeeHubViewModel
import com.drarano.unify.ui.setup.zigbee.pairZigbeeHub.PairZigbeeHubViewModel
import com.drarano.unify.ui.setup.zigbee.presetZigbee.PresetZigbeeViewModel
import com.drarano.unify.ui.setup.zigbee.ralleNo.SelectZigbeeHubViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeCheckConnection.ZigbeeCheckConnectionViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeRalvaLix.SetupZigbeeRalvaLixViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeHubError.ZigbeeHubErrorViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeResetDevice.ZigbeeResetDeviceViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin view model definitions; [index] selects which view model is built,
 * wiring its navigation callbacks to coordinators resolved from the scope.
 */
class ViewModelFactory3(arity: Int, val index: Int): Function2<Scope, ParametersHolder, Any>, Lambda<Any>(arity){
    /**
     * Returns Any, so the concrete type depends only on the index. For example, LIVE_VIEW (index
     * 7) yields a LiveViewViewModel. Every call builds a fresh object and repeats every get in the
     * chosen branch.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): Any {
        // Indices 0 through 28 have their own branches. Any other value falls to else and yields
        // ResetPairDeviceViewModel. That includes 29, which RESET_PAIR_DEVICE uses, and also
        // out-of-range values such as 30 or -1.
        return when (index) {
            // A bound reference evaluates its receiver when the reference is created. The view
            // model therefore calls navigateBack on the AppRouter resolved here, even if the scope
            // later resolves a different instance.
            0 -> ManageEditViewModel(p1.get<AppRouter>()::navigateBack)
            // The untyped get calls take their type from the matching constructor parameter.
            // Reordering or retyping that constructor silently changes what is resolved at those
            // positions.
            1 -> SharedDeviceViewModel(
                p1.get(),
                p1.get<DeviceManager>(),
                p1.get<TunnelRegistry>(), p1.get<PhotoCache>(),
                p1.get(),
            )

            // Each reference performs its own get. The four AccountInfoCoordinator references
            // share one object only if the scope returns the same instance on every lookup.
            // showVoiceAssistPIN is an extension function imported from app.navigator and is bound
            // here to the resolved ActivityHost.
            2 -> AccountInfoViewModel(
                p1.get<AccountInfoCoordinator>()::toChangePassword,
                p1.get<AccountInfoCoordinator>()::toDeletePage,
                p1.get<AccountInfoCoordinator>()::changeToTwoFactorAuthenticationPage,
                p1.get<ActivityHost>()::showVoiceAssistPIN,
                p1.get<AccountInfoCoordinator>()::toVoiceAssistantUnlinkPage,
            )

            // Back navigation targets AppRouter and help targets HelpCoordinator, so this branch
            // needs both bindings present in the scope.
            3 -> ChangePasswordViewModel(
                p1.get(),
                p1.get<AppRouter>()::navigateBack,
                p1.get<HelpCoordinator>()::openHelp,
            )

            // All five routes target HelpCoordinator and are positional. If two of them share a
            // function type, swapping them would still compile but wire the wrong page.
            4 -> LoginViewModel(
                p1.get(),
                p1.get<HelpCoordinator>()::toSignInPage,
                p1.get<HelpCoordinator>()::toSignUpPage,
                p1.get<HelpCoordinator>()::toOauthSignInPage,
                p1.get<HelpCoordinator>()::toTutorialPage,
                p1.get<HelpCoordinator>()::toFingerprintSignPage,
            )

            5 ->TwoFactorAuthenticationViewModel(    p1.get<AccountInfoCoordinator>()::toResetPassword)
            6 ->DeleteAccountViewModel()
            // This branch passes wrapper objects instead of :: references. Each wrapper gets a
            // resolved receiver, its Java class, a method name and a JVM descriptor. In every
            // wrapper in this file, the first argument equals the descriptor's parameter count.
            // For example, toSdRecordingPage(UiDevice, Boolean) has descriptor ending in ;Z)V and
            // gets 2. The name and descriptor are plain strings, so renaming or re-typing a target
            // method leaves them untouched unless they are edited by hand.
            7 ->LiveViewViewModel(
                p1.get(),p1.get<LiveViewManager>(),p1.get<PhotoCache>(),
                NoArgActionRef(0, p1.get<AppRouter>(), AppRouter::class.java, "navigateBack", "navigateBack()V", 0, 17),
                OneArgActionRef(1, p1.get<MainCoordinator>(), MainCoordinator::class.java, "toSettingPage", "toSettingPage(Lcom/drarano/unify/model/UiDevice;)V", 0, 2),
                SubscriptionActionFunction(2, p1.get<MainCoordinator>(), MainCoordinator::class.java, "toSdRecordingPage", "toSdRecordingPage(Lcom/drarano/unify/model/UiDevice;Z)V", 0, 22),
                OneArgActionRef(1, p1.get<MainCoordinator>(), MainCoordinator::class.java, "toCloudRecordingPage", "toCloudRecordingPage(Lcom/drarano/unify/model/UiDevice;)V", 0, 3),
                OneArgActionRef(1, p1.get<MainCoordinator>(), MainCoordinator::class.java, "toDraviLixSheet", "toDraviLixSheet(Lcom/drarano/unify/model/UiDevice;)V", 0, 4),
                NoArgActionRef(0, p1.get<ActivityHost>(), ActivityHost::class.java, "toFaqPage", "toFaqPage()V", 0, 28)
            )

            // The storage-page route goes to ActivityHost rather than MainCoordinator. Its
            // descriptor takes a String and two ints, so it gets 3.
            8 ->PlayerViewModel(
                OneArgActionRef(1, p1.get<MainCoordinator>(), MainCoordinator::class.java, "toSettingPage", "toSettingPage(Lcom/drarano/unify/model/UiDevice;)V", 0, 5),
                SubscriptionActionFunction(2, p1.get<MainCoordinator>(), MainCoordinator::class.java, "toSdRecordingPage", "toSdRecordingPage(Lcom/drarano/unify/model/UiDevice;Z)V", 0, 23),
                OneArgActionRef(1, p1.get<MainCoordinator>(), MainCoordinator::class.java, "toCloudRecordingPage", "toCloudRecordingPage(Lcom/drarano/unify/model/UiDevice;)V", 0, 6),
                ThreeArgAdapter(3, p1.get<ActivityHost>(), ActivityHost::class.java, "fromNotificationToStoragePage", "fromNotificationToStoragePage(Ljava/lang/String;II)V", 0, 7),
            )

            // Uses the same ActivityHost storage route as PlayerViewModel, built as a separate
            // wrapper with its own receiver lookup.
            9 ->LocalStorageClipViewModel(
                p1.get(),p1.get<PhotoCache>(),
                ThreeArgAdapter(3, p1.get<ActivityHost>(), ActivityHost::class.java, "fromNotificationToStoragePage", "fromNotificationToStoragePage(Ljava/lang/String;II)V", 0, 6),
            )

            // Two MainCoordinator lookups, one per bound reference, supply both SD card clip-page
            // routes alongside the resolved PhotoCache.
            10 ->SDRecordingViewModel(
                p1.get<PhotoCache>(),
                p1.get<MainCoordinator>()::toSdCardVideoClipPage,
                p1.get<MainCoordinator>()::toSdCardVideoClipGen1Page,
            )

            // Wrappers and :: references are mixed for the same SceneEditRouter, so each of its
            // five arguments does its own lookup. The back route is the only one on AppRouter.
            11 ->ScheduleViewModel(
                p1.get<Repository>(),
                OneArgActionRef(1, p1.get<SceneEditRouter>(), SceneEditRouter::class.java, "toProfilePage", "toProfilePage(Ljava/lang/String;)V", 0, 7),
                p1.get<AppRouter>()::navigateBack,
                p1.get<SceneEditRouter>()::toSelectTpyePage,
                p1.get<SceneEditRouter>()::toDeletePage,
                OneArgActionRef(1, p1.get<SceneEditRouter>(), SceneEditRouter::class.java, "toSpecialDeviceSchedulePage", "toSpecialDeviceSchedulePage(Ljava/lang/String;)V", 0, 8),
            )
            // The calendar route takes four parameters per its descriptor: a String, a Boolean, a
            // UiScheduleSetting nested in SharedScheduleViewModel, and a boxed Integer. The
            // backslash before the dollar keeps Kotlin from reading $UiScheduleSetting as a string
            // template, so the descriptor holds a literal dollar sign.
            12 ->SpecialDeviceScheduleViewModel(
                DeviceActionDispatcher(4, p1.get<SceneEditRouter>(), SceneEditRouter::class.java, "toCalendarPage", "toCalendarPage(Ljava/lang/String;ZLcom/drarano/unify/ui/activity/SharedScheduleViewModel\$UiScheduleSetting;Ljava/lang/Integer;)V", 0, 2),
                OneArgActionRef(1, p1.get<SceneEditRouter>(), SceneEditRouter::class.java, "toSpecialDeviceScheduleEditPage", "toSpecialDeviceScheduleEditPage(Ljava/lang/String;)V", 0, 9),

            )
            13 ->SpecialDeviceScheduleEditViewModel()
            // Three SetupCoordinator routes plus AppRouter.routeAfterLaunch. zigbeeNoHubFound
            // takes an ErrorInfo from app.hub and two Strings, hence the first argument 3.
            14 -> DiscoverZigbeeHubViewModel(
                ThreeArgAdapter(3, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "zigbeeNoHubFound", "zigbeeNoHubFound(Lapp/hub/ErrorInfo;Ljava/lang/String;Ljava/lang/String;)V", 0, 8),
                OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "selectZigbeeHub", "selectZigbeeHub(Ljava/lang/String;)V", 0, 10),
                ReceiverActionsA(0, p1.get<AppRouter>(), AppRouter::class.java, "routeAfterLaunch", "routeAfterLaunch()V", 0, 7),
                OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "presetZigbee", "presetZigbee(Ljava/lang/String;)V", 0, 11),
            )
            // Two bound routes are passed in positional order: MainCoordinator.toMainPage first,
            // then PlaceholderCoordinator.start.
            15 -> AgreementsViewModel(
                p1.get<MainCoordinator>()::toMainPage,
                p1.get<PlaceholderCoordinator>()::start
            )
            // Branches 16 to 19 chain into a loop. Preset leads to pairZigbeeHub, pairing leads to
            // zigbeeCheckConnect, the check leads to zigbeeResetDevice, and reset returns to
            // pairZigbeeHub.
            16 -> PresetZigbeeViewModel(OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "pairZigbeeHub", "pairZigbeeHub(Ljava/lang/String;)V", 0, 12))
            // deviceProfile takes a String and two ints. The same route is reused by
            // PairOtherHubViewModel in branch 27.
            17 -> PairZigbeeHubViewModel(
                ThreeArgAdapter(3, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "deviceProfile", "deviceProfile(Ljava/lang/String;II)V", 0, 9),
                ReceiverActionsA(0, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "zigbeeCheckConnect", "zigbeeCheckConnect()V", 0, 5)
            )
            // The connection check's only exit route is the reset-device screen.
            18 -> ZigbeeCheckConnectionViewModel(ReceiverActionsA(0, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "zigbeeResetDevice", "zigbeeResetDevice()V", 0, 6))
            // Closes the Zigbee loop by routing back to pairZigbeeHub with a String argument.
            19 -> ZigbeeResetDeviceViewModel(OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "pairZigbeeHub", "pairZigbeeHub(Ljava/lang/String;)V", 0, 13))
            20 -> {
                p1.get<SetupCoordinator>()
                SetupZigbeeRalvaLixViewModel()
            }
            21 -> {
                p1.get<AppRouter>()
                ZigbeeHubErrorViewModel()
            }
            // Gets the same two routes as DiscoverZigbeeHubViewModel, routeAfterLaunch and
            // presetZigbee, built as new wrapper objects.
            22 -> SelectZigbeeHubViewModel(ReceiverActionsA(0, p1.get<AppRouter>(), AppRouter::class.java, "routeAfterLaunch", "routeAfterLaunch()V", 0, 8), OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "presetZigbee", "presetZigbee(Ljava/lang/String;)V", 0, 14))
            // The other-hub path mirrors the Zigbee path, with selectOtherHub and presetPairDevice
            // as its two String-taking routes.
            23 -> DiscoverOtherHubViewModel(
                OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "selectOtherHub", "selectOtherHub(Ljava/lang/String;)V", 0, 15),
                OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "presetPairDevice", "presetPairDevice(Ljava/lang/String;)V", 0, 16)
            )
            // Branches 24, 27, 28 and else form a loop. Preset leads to pairOtherHub, pairing
            // leads to pairCheckConnect, the check leads to resetPairDevice, and reset returns to
            // pairOtherHub.
            24 -> PresetPairDeviceViewModel(OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "pairOtherHub", "pairOtherHub(Ljava/lang/String;)V", 0, 17))
            // Same shape as SelectZigbeeHubViewModel: routeAfterLaunch on AppRouter, then
            // presetPairDevice on SetupCoordinator.
            25 -> SelectOtherHubViewModel(
                ReceiverActionsA(0, p1.get<AppRouter>(), AppRouter::class.java, "routeAfterLaunch", "routeAfterLaunch()V", 0, 9),
                OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "presetPairDevice", "presetPairDevice(Ljava/lang/String;)V", 0, 18)
            )

            // The Repository is resolved by explicit type. Both routes are bound references on
            // HelpCoordinator.
            26 -> SignInViewModel(
                p1.get<Repository>(),p1.get<HelpCoordinator>()::start,
                p1.get<HelpCoordinator>()::toAgreementsPage,
            )
            // The pairing route takes three parameters and the check-connection route takes none,
            // matching the 3 and 0 passed first.
            27 ->PairOtherHubViewModel(ThreeArgAdapter(3, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "deviceProfile", "deviceProfile(Ljava/lang/String;II)V", 0, 11), ReceiverActionsA(0, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "pairCheckConnect", "pairCheckConnect()V", 0, 15))
            // The connection check's only exit route is resetPairDevice, which takes no arguments.
            28->PairCheckConnectionViewModel(ReceiverActionsA(0, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "resetPairDevice", "resetPairDevice()V", 0, 16))
            else ->ResetPairDeviceViewModel(OneArgActionRef(1, p1.get<SetupCoordinator>(), SetupCoordinator::class.java, "pairOtherHub", "pairOtherHub(Ljava/lang/String;)V", 0, 20))
        }
    }

    /**
     * Each constant is one shared factory instance created with arity 2, matching the two
     * parameters of invoke. The index alone decides which view model it builds.
     */
    companion object {
        @JvmField
        val MANAGE_EDIT = ViewModelFactory3(2, 0)

        @JvmField
        val SHARED_DEVICE = ViewModelFactory3(2, 1)

        @JvmField
        val ACCOUNT_INFO = ViewModelFactory3(2, 2)

        @JvmField
        val CHANGE_PASSWORD = ViewModelFactory3(2, 3)

        @JvmField
        val LOGIN = ViewModelFactory3(2, 4)

        @JvmField
        val TWO_FACTOR_AUTHENTICATION = ViewModelFactory3(2, 5)

        @JvmField
        val DELETE_ACCOUNT = ViewModelFactory3(2, 6)

        /**
         * Index 7 selects the live-view branch, the largest one, with six wrapper callbacks.
         */
        @JvmField
        val LIVE_VIEW = ViewModelFactory3(2, 7)

        @JvmField
        val PLAYER = ViewModelFactory3(2, 8)

        @JvmField
        val LOCAL_STORAGE_CLIP = ViewModelFactory3(2, 9)

        @JvmField
        val SD_RECORDING = ViewModelFactory3(2, 10)

        @JvmField
        val SCHEDULE = ViewModelFactory3(2, 11)

        @JvmField
        val SPECIAL_DEVICE_SCHEDULE = ViewModelFactory3(2, 12)

        @JvmField
        val SPECIAL_DEVICE_SCHEDULE_EDIT = ViewModelFactory3(2, 13)

        @JvmField
        val DISCOVER_ZIGBEE_HUB = ViewModelFactory3(2, 14)

        @JvmField
        val AGREEMENTS = ViewModelFactory3(2, 15)

        @JvmField
        val PRESET_ZIGBEE = ViewModelFactory3(2, 16)

        @JvmField
        val PAIR_ZIGBEE_HUB = ViewModelFactory3(2, 17)

        @JvmField
        val ZIGBEE_CHECK_CONNECTION = ViewModelFactory3(2, 18)

        @JvmField
        val ZIGBEE_RESET_DEVICE = ViewModelFactory3(2, 19)

        /**
         * Index 20 builds SetupZigbeeRalvaLixViewModel. The constant's name does not match the
         * view model's name, so look it up by index.
         */
        @JvmField
        val SETUP_ZIGBEE_DESIGNATED_CONTACT = ViewModelFactory3(2, 20)

        /**
         * Index 21 builds ZigbeeHubErrorViewModel with no constructor arguments.
         */
        @JvmField
        val ZIGBEE_HUB_ERROR = ViewModelFactory3(2, 21)

        @JvmField
        val SELECT_ZIGBEE_HUB = ViewModelFactory3(2, 22)

        @JvmField
        val DISCOVER_OTHER_HUB = ViewModelFactory3(2, 23)

        @JvmField
        val PRESET_PAIR_DEVICE = ViewModelFactory3(2, 24)

        @JvmField
        val SELECT_OTHER_HUB = ViewModelFactory3(2, 25)

        @JvmField
        val SIGN_IN = ViewModelFactory3(2, 26)

        @JvmField
        val PAIR_OTHER_HUB = ViewModelFactory3(2, 27)

        @JvmField
        val PAIR_CHECK_CONNECTION = ViewModelFactory3(2, 28)

        /**
         * Index 29 has no branch of its own and is served by the else arm of invoke.
         */
        @JvmField
        val RESET_PAIR_DEVICE = ViewModelFactory3(2, 29)
    }
}
