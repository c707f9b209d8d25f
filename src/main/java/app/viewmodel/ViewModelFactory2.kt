/*
 * Builds view models for Koin's viewModel definitions. Each shared instance in the companion
 * carries a caseIndex, and invoke switches on it to resolve dependencies from the given Scope and
 * pass them to one view model's constructor. Navigation reaches the view models as callbacks in
 * one of two forms: plain bound references such as coordinator::toPaymentPage, or adapter objects
 * that receive a receiver, its class, a method name and a JVM descriptor string. A companion
 * instance is linked to its branch only by that integer, so the two must change together. Each
 * invocation resolves its dependencies again and constructs a new view model object.
 */
package app.viewmodel

import app.navigation.AppRouter
import app.navigation.AutomationCoordinator
import app.navigation.CloudRecordingCoordinator
import app.navigation.EventCoordinator
import app.navigation.HelpCoordinator
import app.navigation.MainCoordinator
import app.navigation.WelbenorCoordinator
import app.navigation.SetupCoordinator
import app.navigator.ActivityHost
import app.navigator.backToWelbenorPhoneNumberPage
import app.navigator.backToWelbenorPlanPage
import app.navigator.fromNotificationToStoragePage
import app.navigator.showWelbenorEditPinCode
import app.navigator.showWelbenorServiceSheet
import app.liveview2.LiveViewManager
import app.media.PhotoCache
import app.automation.AutomationConfig
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistPINViewModel
import com.drarano.unify.ui.activity.AuthViewModel
import com.drarano.unify.ui.automation.multiSceneDetail.MultiSceneDetailViewModel
import com.drarano.unify.ui.automation.multiSceneEdit.MultiSceneEditViewModel
import com.drarano.unify.ui.main.detial.powerConsumption.PowerConsumptionViewModel
import com.drarano.unify.ui.main.home.MainHomeViewModel
import com.drarano.unify.ui.main.managemain.main.ManageMainViewModel
import com.drarano.unify.ui.main.setting.powerActivity.PowerActivityViewModel
import com.drarano.unify.ui.news.NewsAndOffersViewModel
import com.drarano.unify.ui.welbenor.about.WelbenorAboutViewModel
import com.drarano.unify.ui.welbenor.devices.WelbenorConnectedCameraViewModel
import com.drarano.unify.ui.welbenor.payment.WelbenorPaymentViewModel
import com.drarano.unify.ui.welbenor.pincode.WelbenorEditPinCodeViewModel
import com.drarano.unify.ui.welbenor.pincode.WelbenorPinCodeViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorCancelPlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorChangePlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorConfirmPlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorPlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorSelectPlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorUpgradePlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorUpgradeSuccessViewModel
import com.drarano.unify.ui.welbenor.profile.WelbenorProfileSettingViewModel
import com.drarano.unify.ui.welbenor.service.WelbenorServiceSheetViewModel
import com.drarano.unify.ui.welbenor.settings.WelbenorSettingsViewModel
import com.drarano.unify.ui.welbenor.success.WelbenorSuccessViewModel
import com.drarano.unify.ui.subscription.cloudService.CloudServiceViewModel
import com.drarano.unify.ui.subscription.freeTrial.FreeTrialViewModel
import com.drarano.unify.ui.subscription.reachedMaxDevice.ReachedMaxDeviceViewModel
import com.drarano.unify.ui.subscription.specialOffer.SpecialOfferViewModel
import com.drarano.unify.ui.twoFactorAuthentication.verifyIdentity.VerifyIdentityViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.internal.Lambda

// Koin viewModel definitions; caseIndex selects which view model is built.
class ViewModelFactory2(arity: Int, val caseIndex: Int) : Function2<Scope, ParametersHolder, Any>, Lambda<Any>(arity) {
    /**
     * Thirty shared factories, indices 0 to 29, each with arity 2 to match the two inputs of
     * invoke. Each index must equal the branch in invoke that builds the view model it is named
     * for. Index 29 has no branch of its own and is served by else. Adding a view model therefore
     * means a new index here and a matching branch placed before else.
     */
    companion object {
        val welbenorPinCode = ViewModelFactory2(2, 0)
        val welbenorSelectPlan = ViewModelFactory2(2, 1)
        val welbenorConfirmPlan = ViewModelFactory2(2, 2)
        val welbenorPayment = ViewModelFactory2(2, 3)
        val welbenorSuccess = ViewModelFactory2(2, 4)
        val welbenorSettings = ViewModelFactory2(2, 5)
        val voiceAssistPin = ViewModelFactory2(2, 6)
        val welbenorPlan = ViewModelFactory2(2, 7)
        val welbenorChangePlan = ViewModelFactory2(2, 8)
        val welbenorUpgradePlan = ViewModelFactory2(2, 9)
        val welbenorUpgradeSuccess = ViewModelFactory2(2, 10)
        val welbenorCancelPlan = ViewModelFactory2(2, 11)
        val welbenorProfileSetting = ViewModelFactory2(2, 12)
        val welbenorConnectedCamera = ViewModelFactory2(2, 13)
        val welbenorEditPinCode = ViewModelFactory2(2, 14)
        val welbenorAbout = ViewModelFactory2(2, 15)
        val welbenorServiceSheet = ViewModelFactory2(2, 16)
        val verifyIdentity = ViewModelFactory2(2, 17)
        val newsAndOffers = ViewModelFactory2(2, 18)
        val powerActivity = ViewModelFactory2(2, 19)
        val authViewModel = ViewModelFactory2(2, 20)
        val freeTrial = ViewModelFactory2(2, 21)
        val cloudService = ViewModelFactory2(2, 22)
        val mainHome = ViewModelFactory2(2, 23)
        val reachedMaxDevice = ViewModelFactory2(2, 24)
        val specialOffer = ViewModelFactory2(2, 25)
        val powerConsumption = ViewModelFactory2(2, 26)
        val multiSceneDetail = ViewModelFactory2(2, 27)
        val multiSceneEdit = ViewModelFactory2(2, 28)
        val manageMain = ViewModelFactory2(2, 29)
    }

    /**
     * Every branch builds its result from scope lookups alone and never reads parametersHolder, so
     * parameters supplied where the view model is injected have no effect here. Each scope.get
     * passes a null qualifier and null parameters, so it asks Koin for the unqualified definition
     * of that type and fails when none is registered. In every adapter call, the first number
     * equals the parameter count in its descriptor: 0 for ()V, 1 for (Z)V or (I)V, 2 for (ZI)V.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = when (caseIndex) {
        // Two callbacks are passed. The first is a no-argument step to the confirm plan page on
        // WelbenorCoordinator. The second is toMainPage on MainCoordinator, whose descriptor (Z)V
        // takes one Boolean.
        0 -> {
            val coordinator = scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null)
            val coordinator1 = scope.get<MainCoordinator>(MainCoordinator::class, null, null)
            WelbenorPinCodeViewModel(NavigationActionRunner(0, coordinator, WelbenorCoordinator::class.java, "toConfirmPlanPage", "toConfirmPlanPage()V", 0, 24), UiEventHandler(1, coordinator1, MainCoordinator::class.java, "toMainPage", "toMainPage(Z)V", 0, 20))
        }

        // The forward step is a bound reference, so it is tied to the coordinator instance
        // resolved just above. The exit is the same one-Boolean toMainPage adapter used in case 0.
        1 -> {
            val coordinator = scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null)
            val coordinator1 = scope.get<MainCoordinator>(MainCoordinator::class, null, null)
            WelbenorSelectPlanViewModel(coordinator::toPersonalInfoPage, UiEventHandler(1, coordinator1, MainCoordinator::class.java, "toMainPage", "toMainPage(Z)V", 0, 21))
        }

        2 -> {
            val coordinator = scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null)
            val coordinator1 = scope.get<ActivityHost>(ActivityHost::class, null, null)
            val coordinator2 = scope.get<MainCoordinator>(MainCoordinator::class, null, null)
            // Three callback forms are mixed here: a bound reference, an adapter on ActivityHost
            // naming backToWelbenorPhoneNumberPage (an extension imported from app.navigator), and
            // a ReferenceAdapter. The ReferenceAdapter takes its arguments in a different order,
            // with the class before the receiver. Its toMainPage descriptor is ()V, not the (Z)V
            // of cases 0, 1 and 3, so it names the no-argument form.
            WelbenorConfirmPlanViewModel(
                coordinator::toPaymentPage,
                NavigationActionRunner(0, coordinator1, ActivityHost::class.java, "backToWelbenorPhoneNumberPage", "backToWelbenorPhoneNumberPage()V", 0, 17),
                ReferenceAdapter(0, 0, MainCoordinator::class.java, coordinator2, "toMainPage", "toMainPage()V")
            )
        }

        // This branch has the same shape as case 0, except that the forward step goes to the
        // success page instead of the confirm page.
        3 -> {
            val coordinator = scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null)
            val coordinator1 = scope.get<MainCoordinator>(MainCoordinator::class, null, null)
            WelbenorPaymentViewModel(NavigationActionRunner(0, coordinator, WelbenorCoordinator::class.java, "toSuccessPage", "toSuccessPage()V", 0, 26), UiEventHandler(1, coordinator1, MainCoordinator::class.java, "toMainPage", "toMainPage(Z)V", 0, 23))
        }

        4 -> {
            // The single callback takes two arguments: descriptor (ZI)V means a Boolean then an
            // Int. Case 12 passes the same target as its third argument.
            WelbenorSuccessViewModel(SubscriptionActionFunction(2, scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null), WelbenorCoordinator::class.java, "toConnectedDevicesPage", "toConnectedDevicesPage(ZI)V", 0, 17))
        }

        // Five callbacks are passed in constructor order: plan page, profile page taking an Int,
        // PIN editing on ActivityHost, about page as a bound reference, and a subscription step on
        // CloudRecordingCoordinator taking a UiSubscription and a List. The two
        // NavigationActionRunner values have the same shape, so their position is all that tells
        // them apart.
        5 -> {
            val coordinator = scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null)
            // Each scope.get resolves again. Whether these calls return the same
            // WelbenorCoordinator as the one above depends on how that type is defined in the
            // module, not on this code.
            WelbenorSettingsViewModel(
                NavigationActionRunner(0, coordinator, WelbenorCoordinator::class.java, "toPlanPage", "toPlanPage()V", 0, 23),
                UiEventHandler(1, scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null), WelbenorCoordinator::class.java, "toProfileSettingPage", "toProfileSettingPage(I)V", 0, 24),
                NavigationActionRunner(0, scope.get<ActivityHost>(ActivityHost::class, null, null), ActivityHost::class.java, "showWelbenorEditPinCode", "showWelbenorEditPinCode()V", 0, 20),
                scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null)::toAboutPage,
                SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null), CloudRecordingCoordinator::class.java, "toSubscriptionPage", "toSubscriptionPage(Lcom/drarano/unify/model/UiSubscription;Ljava/util/List;)V", 0, 14)
            )
        }

        // Like cases 14, 17 and 19, this view model takes no constructor arguments, and nothing is
        // resolved from the scope.
        6 -> {
            VoiceAssistPINViewModel()
        }

        7 -> {
            val coordinator = scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null)
            WelbenorPlanViewModel(NavigationActionRunner(0, coordinator, WelbenorCoordinator::class.java, "toChangePlanPage", "toChangePlanPage()V", 0, 15))
        }

        // Two no-argument callbacks on WelbenorCoordinator are passed, upgrade first and cancel
        // second. The second scope.get is a separate lookup, with the same caveat noted in case 5.
        8 -> {
            val coordinator = scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null)
            WelbenorChangePlanViewModel(
                NavigationActionRunner(0, coordinator, WelbenorCoordinator::class.java, "toUpgradePlanPage", "toUpgradePlanPage()V", 0, 19),
                NavigationActionRunner(0, scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null), WelbenorCoordinator::class.java, "toCancelPlanPage", "toCancelPlanPage()V", 0, 22)
            )
        }

        9 -> {
            WelbenorUpgradePlanViewModel(
                NavigationActionRunner(0, scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null), WelbenorCoordinator::class.java, "toUpgradeSuccessPage", "toUpgradeSuccessPage()V", 0, 28)
            )
        }

        // Both this branch and case 13 hand over WelbenorCoordinator.start, descriptor ()V, as
        // their only callback.
        10 -> {
            WelbenorUpgradeSuccessViewModel(
                NavigationActionRunner(0, scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null), WelbenorCoordinator::class.java, "start", "start()V", 0, 11)
            )
        }

        // The return step goes through backToWelbenorPlanPage, an ActivityHost extension imported
        // from app.navigator, rather than through a coordinator.
        11 -> {
            WelbenorCancelPlanViewModel(
                NavigationActionRunner(0, scope.get<ActivityHost>(ActivityHost::class, null, null), ActivityHost::class.java, "backToWelbenorPlanPage", "backToWelbenorPlanPage()V", 0, 27)
            )
        }

        // Three coordinator steps are passed: toPhoneNumberPage taking an Int then a Boolean (IZ),
        // toAddressSettingPage taking an Int, and toConnectedDevicesPage taking a Boolean then an
        // Int (ZI). The two-argument targets order their parameters oppositely, so values passed
        // through them must follow each descriptor.
        12 -> {
            val coordinator = scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null)
            WelbenorProfileSettingViewModel(
                SubscriptionActionFunction(2, coordinator, WelbenorCoordinator::class.java, "toPhoneNumberPage", "toPhoneNumberPage(IZ)V", 0, 15),
                UiEventHandler(1, scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null), WelbenorCoordinator::class.java, "toAddressSettingPage", "toAddressSettingPage(I)V", 0, 25),
                SubscriptionActionFunction(2, scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null), WelbenorCoordinator::class.java, "toConnectedDevicesPage", "toConnectedDevicesPage(ZI)V", 0, 20)
            )
        }

        13 -> {
            WelbenorConnectedCameraViewModel(
                NavigationActionRunner(0, scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null), WelbenorCoordinator::class.java, "start", "start()V", 0, 11)
            )
        }

        14 -> {
            WelbenorEditPinCodeViewModel()
        }

        15 -> {
            scope.get<ActivityHost>(ActivityHost::class, null, null)
            scope.get<ActivityHost>(ActivityHost::class, null, null)
            WelbenorAboutViewModel()
        }

        // The one callback switches to the plan page on WelbenorCoordinator through a
        // NoArgActionRef with descriptor ()V.
        16 -> {
            WelbenorServiceSheetViewModel(
                NoArgActionRef(0, scope.get<WelbenorCoordinator>(WelbenorCoordinator::class, null, null), WelbenorCoordinator::class.java, "changeToPlanPage", "changeToPlanPage()V", 0, 1)
            )
        }

        17 -> {
            VerifyIdentityViewModel()
        }

        // Both callbacks target CloudRecordingCoordinator. Per its descriptor, the offers step
        // takes one PromotionContent.Settings value, while the no-support step takes none.
        18 -> {
            val coordinator = scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null)
            NewsAndOffersViewModel(
                UiEventHandler(1, coordinator, CloudRecordingCoordinator::class.java, "toPlanOffersPage", "toPlanOffersPage(Lcom/drarano/uaprepository/model/PromotionContent\$Settings;)V", 0, 11),
                NoArgActionRef(0, scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null), CloudRecordingCoordinator::class.java, "toNoSupportDevicePage", "toNoSupportDevicePage()V", 0, 2)
            )
        }

        19 -> {
            PowerActivityViewModel()
        }

        // The Repository is the only dependency, and no navigation callback is supplied.
        20 -> {
            AuthViewModel(scope.get<Repository>(Repository::class, null, null))
        }

        // The Repository comes first, followed by one two-argument step to the detail page taking
        // a UiProduct and a Boolean. Four no-argument page changes on CloudRecordingCoordinator
        // come last. These four NoArgActionRef values differ only in method name, so their order
        // here decides which constructor slot each one fills.
        21 -> {
            val repository = scope.get<Repository>(Repository::class, null, null)
            val coordinator = scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null)
            FreeTrialViewModel(
                repository,
                SubscriptionActionFunction(2, coordinator, CloudRecordingCoordinator::class.java, "toDetailPage", "toDetailPage(Lcom/drarano/unify/model/UiProduct;Z)V", 0, 11),
                NoArgActionRef(0, scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null), CloudRecordingCoordinator::class.java, "toPlansPage", "toPlansPage()V", 0, 3),
                NoArgActionRef(0, scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null), CloudRecordingCoordinator::class.java, "slideUpToPlansSubscriptionPage", "slideUpToPlansSubscriptionPage()V", 0, 4),
                NoArgActionRef(0, scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null), CloudRecordingCoordinator::class.java, "changeToPlansSubscriptionPage", "changeToPlansSubscriptionPage()V", 0, 5),
                NoArgActionRef(0, scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null), CloudRecordingCoordinator::class.java, "toIntroductionPage", "toIntroductionPage()V", 0, 6)
            )
        }

        // Both callbacks are no-argument steps on CloudRecordingCoordinator: one changes to the
        // plans page and one opens the learn-more page.
        22 -> {
            val coordinator = scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null)
            CloudServiceViewModel(
                NoArgActionRef(0, coordinator, CloudRecordingCoordinator::class.java, "changeToPlansPage", "changeToPlansPage()V", 0, 13),
                NoArgActionRef(0, scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null), CloudRecordingCoordinator::class.java, "toLearnMore", "toLearnMore()V", 0, 14)
            )
        }

        // The three data dependencies are resolved before any callback is built. Arguments
        // evaluate left to right, so a failed lookup stops construction at that point. The
        // remaining eight arguments are bound references, each capturing the instance resolved
        // inline. fromNotificationToStoragePage and showWelbenorServiceSheet are extensions on
        // ActivityHost imported from app.navigator.
        23 -> {
            val repository = scope.get<Repository>(Repository::class, null, null)
            val manager = scope.get<LiveViewManager>(LiveViewManager::class, null, null)
            val cache = scope.get<PhotoCache>(PhotoCache::class, null, null)
            MainHomeViewModel(
                repository,
                manager,
                cache,
                scope.get<MainCoordinator>(MainCoordinator::class, null, null)::toDetailPage,
                scope.get<MainCoordinator>(MainCoordinator::class, null, null)::toSettingPage,
                scope.get<ActivityHost>(ActivityHost::class, null, null)::fromNotificationToStoragePage,
                scope.get<EventCoordinator>(EventCoordinator::class, null, null)::start,
                scope.get<HelpCoordinator>(HelpCoordinator::class, null, null)::toTutorialPage,
                scope.get<SetupCoordinator>(SetupCoordinator::class, null, null)::start,
                scope.get<MainCoordinator>(MainCoordinator::class, null, null)::toManageEditPage,
                scope.get<ActivityHost>(ActivityHost::class, null, null)::showWelbenorServiceSheet
            )
        }

        // The only callback changes to the plans page through the same CloudRecordingCoordinator
        // method that case 22 uses.
        24 -> {
            ReachedMaxDeviceViewModel(
                NoArgActionRef(0, scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null), CloudRecordingCoordinator::class.java, "changeToPlansPage", "changeToPlansPage()V", 0, 7)
            )
        }

        // Two coordinators are mixed here: the introduction page on CloudRecordingCoordinator, and
        // start on AutomationCoordinator.
        25 -> {
            val coordinator = scope.get<CloudRecordingCoordinator>(CloudRecordingCoordinator::class, null, null)
            SpecialOfferViewModel(
                NoArgActionRef(0, coordinator, CloudRecordingCoordinator::class.java, "toIntroductionPage", "toIntroductionPage()V", 0, 6),
                NoArgActionRef(0, scope.get<AutomationCoordinator>(AutomationCoordinator::class, null, null), AutomationCoordinator::class.java, "start", "start()V", 0, 15)
            )
        }

        // The Repository is resolved and passed as the sole constructor argument.
        26 -> {
            val repository = scope.get<Repository>(Repository::class, null, null)
            PowerConsumptionViewModel(repository)
        }

        // Detail and edit (case 28) both take the AutomationConfig first. The detail view model's
        // callback opens the edit page with one String argument. The edit view model's callback
        // returns to the automation main page with none.
        27 -> {
            val config = scope.get<AutomationConfig>(AutomationConfig::class, null, null)
            val coordinator = scope.get<AutomationCoordinator>(AutomationCoordinator::class, null, null)
            MultiSceneDetailViewModel(config, UiEventHandler(1, coordinator, AutomationCoordinator::class.java, "toAutomationMultiSceneEditPage", "toAutomationMultiSceneEditPage(Ljava/lang/String;)V", 0, 28))
        }

        28 -> {
            val config = scope.get<AutomationConfig>(AutomationConfig::class, null, null)
            val coordinator = scope.get<AutomationCoordinator>(AutomationCoordinator::class, null, null)
            MultiSceneEditViewModel(config, NoArgActionRef(0, coordinator, AutomationCoordinator::class.java, "backToAutomationMainPage", "backToAutomationMainPage()V", 0, 16))

        }

        else -> {
            // This branch handles caseIndex 29, the manageMain instance. It also handles any index
            // outside 0 to 28, for example 30 or -1, so an unmatched index builds
            // ManageMainViewModel rather than failing.
            val repository = scope.get<Repository>(Repository::class, null, null)
            val router = scope.get<AppRouter>(AppRouter::class, null, null)
            val coordinator = scope.get<MainCoordinator>(MainCoordinator::class, null, null)
            // navigateBack comes from AppRouter, while the settings step comes from
            // MainCoordinator and is the same toSettingPage that case 23 binds.
            ManageMainViewModel(repository, router::navigateBack, coordinator::toSettingPage)
        }
    }
}
