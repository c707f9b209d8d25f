/*
 * Builds each screen's view model from a dependency scope. Every entry is a lambda that takes the
 * scope and an ignored second argument, pulls repositories, configs or coordinators out with
 * scope.get, and passes them to the view model's constructor. Navigation reaches the view model as
 * callbacks, either as bound method references or as adapter objects that carry a coordinator, its
 * class, a method name and a JVM descriptor. A bound reference captures its receiver when the
 * lambda runs, so each coordinator is looked up once per view model creation, not each time the
 * callback fires. The entries keep no state between calls.
 */
package app.viewmodel

import app.automation.AutomationConfig
import app.navigation.AppRouter
import app.navigation.AutomationCoordinator
import app.navigation.CloudRecordingCoordinator
import app.navigation.DeviceNavigator
import app.navigation.HelpCoordinator
import app.navigation.MainCoordinator
import app.navigation.WelbenorCoordinator
import app.navigation.PlaceholderCoordinator
import app.navigator.ActivityHost
import app.viewmodel.ViewModelDefinition as ViewModelFactory
import app.navigator.backToWelbenorProfilePage
import app.navigator.toFaqPage
import app.navigator.toCalvoTorPage
import app.navigator.toSupportPage
import app.navigator.toTutorialPage
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistUnlinkViewModel
import com.drarano.unify.ui.activity.SharedEShopViewModel
import com.drarano.unify.ui.activity.SharedMigrationViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.unify.ui.automation.setScene.SetSceneForAutomationViewModel
import com.drarano.unify.ui.event.video.cloudVideoClip.CloudVideoClipViewModel
import com.drarano.unify.ui.event.video.sdCardVideoClip.SDCardVideoClipViewModel
import com.drarano.unify.ui.help.main.HelpViewModel
import com.drarano.unify.ui.main.liveview.SDCardVideoClipGen1ViewModel
import com.drarano.unify.ui.main.setting.teldeDex.TeldeDexViewModel
import com.drarano.unify.ui.main.setting.powerUsageLimit.PowerUsageLimitViewModel
import com.drarano.unify.ui.main.setting.lanraRa.LanraRaViewModel
import com.drarano.unify.ui.main.setting.workaroundDeviceSetting.WorkaroundDeviceSettingViewModel
import com.drarano.unify.ui.welbenor.agreements.WelbenorAgreementsViewModel
import com.drarano.unify.ui.welbenor.info.WelbenorPersonalInfoViewModel
import com.drarano.unify.ui.welbenor.intro.WelbenorIntroViewModel
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneNumberViewModel
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneVerifyViewModel
import com.drarano.unify.ui.scene.bedtime.BedtimeViewModel
import com.drarano.unify.ui.setup.recoveryWiFi.recoverySelectWiFi.RecoverySelectWiFiViewModel
import com.drarano.unify.ui.setup.setupDeviceProfile.DeviceProfileViewModel
import com.drarano.unify.ui.setup.setupSuccess.SetupSuccessViewModel
import com.drarano.unify.ui.subscription.activate.ActivateCameraViewModel
import com.drarano.unify.ui.subscription.detail.DetailViewModel
import com.drarano.unify.ui.subscription.main.SubscriptionViewModel
import com.drarano.unify.ui.subscription.noSupportDevice.NoSupportDeviceViewModel
import com.drarano.unify.ui.subscription.plans.PlansBottomSheetViewModel
import com.drarano.unify.ui.subscription.plans.PlansViewModel
import com.drarano.unify.ui.twoFactorAuthentication.accountProtected.AccountProtectedViewModel

/**
 * The factories are read-only vals, so each lambda is created once, when the object is first
 * accessed, and every caller shares it.
 */
object ViewModelFactories {

    /**
     * The reference is bound to whatever CloudRecordingCoordinator the scope returns at creation
     * time, so a later change in the scope does not reach a view model that already exists.
     */
    val cloudVideoClip: ViewModelFactory<CloudVideoClipViewModel> = { scope, _ ->
        CloudVideoClipViewModel(scope.get<CloudRecordingCoordinator>()::toPlansPage)
    }

    /**
     * Needs nothing from the scope, so both lambda parameters are ignored; each call still
     * produces a new view model.
     */
    val sdCardVideoClip: ViewModelFactory<SDCardVideoClipViewModel> = { _, _ ->
        SDCardVideoClipViewModel()
    }

    val sdCardVideoClipGen1: ViewModelFactory<SDCardVideoClipGen1ViewModel> =  { _, _ ->
        SDCardVideoClipGen1ViewModel()
    }

    /**
     * Each of the three HelpCoordinator references makes its own get call. This gives the
     * two-factor flow exits to the account-protected page, the identity check and back to sign-in.
     */
    val sharedTwoFactorAuthentication: ViewModelFactory<SharedTwoFactorAuthenticationViewModel> = { scope, _ ->
        SharedTwoFactorAuthenticationViewModel(
            scope.get<Repository>(),
            scope.get<HelpCoordinator>()::toAccountProtectedPage,
            scope.get<HelpCoordinator>()::toVerifyIdentityPage,
            scope.get<HelpCoordinator>()::popToSignInPage
        )
    }

    /**
     * The only thing handed over is a way back to the automation main page.
     */
    val setSceneForAutomation: ViewModelFactory<SetSceneForAutomationViewModel> = { scope, _ ->
        SetSceneForAutomationViewModel(scope.get<AutomationCoordinator>()::backToAutomationMainPage)
    }

    /**
     * The arguments are positional and must follow the constructor's order: activate camera,
     * plans, plan offers, plan subscription, introduction. In the adapters the descriptor spells
     * out the target's parameters. For example, (ZZ)V means toActivateCameraPage takes two
     * booleans and returns nothing, and the toPlanOffersPage descriptor means one
     * PromotionContent.Settings argument.
     */
    val subscription: ViewModelFactory<SubscriptionViewModel> = { scope, _ ->
        SubscriptionViewModel(
            SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toActivateCameraPage", "toActivateCameraPage(ZZ)V", 0, 8),
            NoArgAdapter(0, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toPlansPage", "toPlansPage()V", 0, 27),
            UiEventHandler(1, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toPlanOffersPage", "toPlanOffersPage(Lcom/drarano/uaprepository/model/PromotionContent\$Settings;)V", 0, 26),
            scope.get<CloudRecordingCoordinator>()::toPlanSubscriptionPage,
            NavigationActionRunner(0, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toIntroductionPage", "toIntroductionPage()V", 0, 4)
        )
    }

    /**
     * Gives the view model a single way out, to the supported-device web page.
     */
    val noSupportDevice: ViewModelFactory<NoSupportDeviceViewModel> = { scope, _ ->
        NoSupportDeviceViewModel(scope.get<CloudRecordingCoordinator>()::toSupportDeviceWebPage)
    }

    /**
     * This view model drives two coordinators. The first callback opens the subscription page with
     * a UiSubscription and a java.util.List, per its descriptor. The second calls start() on
     * AutomationCoordinator.
     */
    val activateCamera: ViewModelFactory<ActivateCameraViewModel> = { scope, _ ->
        ActivateCameraViewModel(
            SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toSubscriptionPage", "toSubscriptionPage(Lcom/drarano/unify/model/UiSubscription;Ljava/util/List;)V", 0, 25),
            NavigationActionRunner(0, scope.get<AutomationCoordinator>(), AutomationCoordinator::class.java, "start", "start()V", 0, 3)
        )
    }

    /**
     * Introduction, activate camera and offer detail are passed in that order. The offer-detail
     * adapter takes one OfferData, per its descriptor.
     */
    val plans: ViewModelFactory<PlansViewModel> = { scope, _ ->
        PlansViewModel(
            NavigationActionRunner(0, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toIntroductionPage", "toIntroductionPage()V", 0, 1),
            SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toActivateCameraPage", "toActivateCameraPage(ZZ)V", 0, 10),
            UiEventHandler(1, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toOfferDetailPage", "toOfferDetailPage(Lapp/subscription2/OfferData;)V", 0, 12)
        )
    }

    /**
     * toDetailPage takes a UiProduct and a boolean, per the descriptor
     * (Lcom/drarano/unify/model/UiProduct;Z)V.
     */
    val plansBottomSheet: ViewModelFactory<PlansBottomSheetViewModel> = { scope, _ ->
        PlansBottomSheetViewModel(
            SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toDetailPage", "toDetailPage(Lcom/drarano/unify/model/UiProduct;Z)V", 0, 21),
            UiEventHandler(1, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toOfferDetailPage", "toOfferDetailPage(Lapp/subscription2/OfferData;)V", 0, 13)
        )
    }

    /**
     * The only navigation is toActivateCameraPage with its two boolean arguments.
     */
    val detail: ViewModelFactory<DetailViewModel> = { scope, _ ->
        DetailViewModel(SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toActivateCameraPage", "toActivateCameraPage(ZZ)V", 0, 12))
    }

    /**
     * Combines the repository, two DeviceNavigator callbacks and AppRouter.routeAfterLaunch. The
     * router callback lets this screen hand control back to the launch routing instead of only
     * moving forward.
     */
    val workaroundDeviceSetting: ViewModelFactory<WorkaroundDeviceSettingViewModel> = { scope, _ ->
        WorkaroundDeviceSettingViewModel(
            scope.get<Repository>(),
            scope.get<DeviceNavigator>()::toNextPage,
            scope.get<DeviceNavigator>()::toNextPage,
            scope.get<AppRouter>()::routeAfterLaunch
        )
    }

    /**
     * Only the repository is injected; no navigation callback is passed.
     */
    val setupSuccess: ViewModelFactory<SetupSuccessViewModel> = { scope, _ ->
        SetupSuccessViewModel(scope.get<Repository>())
    }
    /**
     * Like the other entries that ignore the scope, this one has no dependencies to resolve and
     * cannot fail on a missing binding.
     */
    val deviceProfile: ViewModelFactory<DeviceProfileViewModel> = { _, _ ->
        DeviceProfileViewModel()
    }

    val accountProtected: ViewModelFactory<AccountProtectedViewModel> = { _, _ ->
        AccountProtectedViewModel()
    }

    val recoverySelectWiFi: ViewModelFactory<RecoverySelectWiFiViewModel> =  { _, _ ->
        RecoverySelectWiFiViewModel()
    }

    val teldeDex: ViewModelFactory<TeldeDexViewModel> =  { _, _ ->
        TeldeDexViewModel()
    }

    val bedtime: ViewModelFactory<BedtimeViewModel> = { _, _ ->
        BedtimeViewModel()
    }

    /**
     * toSupportPage, toTutorialPage, toFaqPage and toCalvoTorPage are extension functions imported
     * from app.navigator. Each reference is bound to a freshly resolved ActivityHost, so the help
     * screen navigates through the host without holding the coordinator types.
     */
    val help: ViewModelFactory<HelpViewModel> = { scope, _ ->
        HelpViewModel(
            scope.get<ActivityHost>()::toSupportPage,
            scope.get<ActivityHost>()::toTutorialPage,
            scope.get<ActivityHost>()::toFaqPage,
            scope.get<ActivityHost>()::toCalvoTorPage
        )
    }

    val lanraRa: ViewModelFactory<LanraRaViewModel> = { _, _ ->
        LanraRaViewModel()
    }

    /**
     * Besides the repository, the migration view model receives AutomationConfig and a toMigrating
     * callback. That callback's receiver is the navigator property of the resolved
     * PlaceholderCoordinator, not the coordinator itself.
     */
    val sharedMigration: ViewModelFactory<SharedMigrationViewModel> = { scope, _ ->
        SharedMigrationViewModel(
            scope.get<Repository>(),
            scope.get<AutomationConfig>(),
            NavigationActionRunner(0, scope.get<PlaceholderCoordinator>().navigator, PlaceholderCoordinator::class.java, "toMigrating", "toMigrating()V", 0, 9)
        )
    }

    /**
     * Built without dependencies; any data it needs is not supplied through this factory.
     */
    val powerUsageLimit: ViewModelFactory<PowerUsageLimitViewModel> = { _, _ ->
        PowerUsageLimitViewModel()
    }

    /**
     * The e-shop callback takes one String, per the descriptor (Ljava/lang/String;)V, and is
     * routed through MainCoordinator.
     */
    val sharedEShop: ViewModelFactory<SharedEShopViewModel> = { scope, _ ->
        SharedEShopViewModel(scope.get<Repository>(), UiEventHandler(1, scope.get<MainCoordinator>(), MainCoordinator::class.java, "toEShopWebPage", "toEShopWebPage(Ljava/lang/String;)V", 0, 15))
    }

    /**
     * Only the repository is passed here. All Welbenor navigation goes to the per-page view
     * models below.
     */
    val sharedWelbenor: ViewModelFactory<SharedWelbenorViewModel> = { scope, _ ->
        SharedWelbenorViewModel(scope.get<Repository>())
    }

    /**
     * Kotlin evaluates constructor arguments left to right. If the runner were built inline as the
     * second argument, CloudRecordingCoordinator would be resolved first. Hoisting it into a local
     * reverses that.
     */
    val welbenorIntro: ViewModelFactory<WelbenorIntroViewModel> = { scope, _ ->
        // The agreements coordinator is resolved before the subscription one.
        val toAgreementsPage = NavigationActionRunner(0, scope.get<WelbenorCoordinator>(), WelbenorCoordinator::class.java, "toAgreementsPage", "toAgreementsPage()V", 0, 21)
        WelbenorIntroViewModel(
            SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "addToSubscriptionPage", "addToSubscriptionPage(Lcom/drarano/unify/model/UiSubscription;Ljava/util/List;)V", 0, 25),
            toAgreementsPage
        )
    }

    /**
     * The single callback leads to MainCoordinator's third-party page.
     */
    val voiceAssistUnlink : ViewModelFactory<VoiceAssistUnlinkViewModel> = {scope, _ ->
        VoiceAssistUnlinkViewModel(scope.get<MainCoordinator>()::toThirdPartyPage)
    }

    /**
     * In each Welbenor page below, the first callback moves to the next step and
     * MainCoordinator.toMainPage is the way out of the flow.
     */
    val welbenorAgreements: ViewModelFactory<WelbenorAgreementsViewModel> = { scope, _ ->
        WelbenorAgreementsViewModel(
            NavigationActionRunner(0, scope.get<WelbenorCoordinator>(), WelbenorCoordinator::class.java, "toSelectPlanPage", "toSelectPlanPage()V", 0, 12),
            UiEventHandler(1, scope.get<MainCoordinator>(), MainCoordinator::class.java, "toMainPage", "toMainPage(Z)V", 0, 16)
        )
    }

    /**
     * toPhoneNumberPage takes an Int and a boolean, per the descriptor (IZ)V. The exit passes one
     * boolean to toMainPage, per (Z)V.
     */
    val welbenorPersonalInfo: ViewModelFactory<WelbenorPersonalInfoViewModel> =  { scope, _ ->
        WelbenorPersonalInfoViewModel(
            SubscriptionActionFunction(2, scope.get<WelbenorCoordinator>(), WelbenorCoordinator::class.java, "toPhoneNumberPage", "toPhoneNumberPage(IZ)V", 0, 19),

            UiEventHandler(1, scope.get<MainCoordinator>(), MainCoordinator::class.java, "toMainPage", "toMainPage(Z)V", 0, 17)
        )
    }

    /**
     * It has the same shape as the personal-info entry; only the forward target changes to
     * toPhoneVerifyPage, also (IZ)V.
     */
    val welbenorPhoneNumber: ViewModelFactory<WelbenorPhoneNumberViewModel> =  { scope, _ ->
        WelbenorPhoneNumberViewModel(
            SubscriptionActionFunction(2, scope.get<WelbenorCoordinator>(), WelbenorCoordinator::class.java, "toPhoneVerifyPage", "toPhoneVerifyPage(IZ)V", 0, 16),
            UiEventHandler(1, scope.get<MainCoordinator>(), MainCoordinator::class.java, "toMainPage", "toMainPage(Z)V", 0, 18)
        )
    }

    /**
     * It adds a third callback, the ActivityHost extension backToWelbenorProfilePage, which gives
     * this page a route back to the profile page besides moving forward to the PIN entry and
     * leaving the flow.
     */
    val welbenorPhoneVerify: ViewModelFactory<WelbenorPhoneVerifyViewModel> =  { scope, _ ->
        WelbenorPhoneVerifyViewModel(
            NavigationActionRunner(0, scope.get<WelbenorCoordinator>(), WelbenorCoordinator::class.java, "toEnterPinCodePage", "toEnterPinCodePage()V", 0, 13),
            UiEventHandler(1, scope.get<MainCoordinator>(), MainCoordinator::class.java, "toMainPage", "toMainPage(Z)V", 0, 19),
            scope.get<ActivityHost>()::backToWelbenorProfilePage
        )
    }

}
