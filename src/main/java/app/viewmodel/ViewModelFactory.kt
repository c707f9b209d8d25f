/*
 * Supplies constructors for navigation coordinators and screen view models as Koin definitions,
 * each selected by a fixed integer index. Every companion instance is one function object taking a
 * Koin Scope and ParametersHolder, so it can be registered wherever Koin expects a definition of
 * the form Scope.(ParametersHolder) -> T. When Koin calls invoke, the index chooses one branch,
 * which resolves its dependencies from the same scope and returns the new object typed as Any.
 * Navigation actions reach the view models as callbacks bound to coordinator instances, so the
 * view models themselves never hold or look up a coordinator.
 */
package app.viewmodel

import app.navigation.AccountInfoCoordinator
import app.navigation.AppRouter
import app.navigation.AutomationCoordinator
import app.navigation.CloudRecordingCoordinator
import app.navigation.DeviceNavigator
import app.navigation.EventCoordinator
import app.navigation.HelpCoordinator
import app.navigation.MainCoordinator
import app.navigation.NavigatorHolder
import app.navigation.PlaceholderCoordinator
import app.navigator.Navigator
import app.navigator.showPromotionCodeGenerated
import app.navigator.showPromotionCodeRanOut
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.automation.active.ActiveAutomationViewModel
import com.drarano.unify.ui.automation.detail.AutomationDetailViewModel
import com.drarano.unify.ui.automation.edit.addAction.MeltaNoAddActionViewModel
import com.drarano.unify.ui.automation.edit.main.MeltaNoViewModel
import com.drarano.unify.ui.automation.remove.AutomationRemoveViewModel
import com.drarano.unify.ui.event.delete.EventDeleteViewModel
import com.drarano.unify.ui.event.favorite.FavoriteEventViewModel
import com.drarano.unify.ui.event.filter.checkout.FilterCheckOutViewModel
import com.drarano.unify.ui.event.filter.detail.FilterDetailViewModel
import com.drarano.unify.ui.event.filter.main.FilterViewModel
import com.drarano.unify.ui.event.main.EventViewModel
import com.drarano.unify.ui.main.setting.autoColorNightVision.AutoColorNightVisionViewModel
import com.drarano.unify.ui.main.setting.colorNightVision.ColorNightVisionViewModel
import com.drarano.unify.ui.main.setting.ralvaLix.manual.EditContactManualViewModel
import com.drarano.unify.ui.main.setting.telvotorControl.TelvoTorControlViewModel
import com.drarano.unify.ui.main.setting.siren.SirenViewModel
import com.drarano.unify.ui.main.setting.spotlight.SpotlightViewModel
import com.drarano.unify.ui.migration.complete.MigrationCompleteViewModel
import com.drarano.unify.ui.migration.introduction.MigrationIntroductionViewModel
import com.drarano.unify.ui.migration.main.MigrationMainViewModel
import com.drarano.unify.ui.migration.migrating.MigratingViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.thirdparty.deepLinkDesc.DeepLinkDescViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * arity is passed to Lambda and must match the two parameters of Function2, which is why every
 * companion instance uses 2. index is fixed at construction and is the only thing that tells one
 * instance from another.
 */
class ViewModelFactory(arity: Int, val index: Int) : Lambda<Any>(arity), Function2<Scope, ParametersHolder, Any> {
    companion object {
        /**
         * Builds the EventCoordinator itself rather than a view model. Branches 10 and 26 to the
         * final branch resolve EventCoordinator from the scope, so those screens need an
         * EventCoordinator definition to be available in the scope, and this instance is one such
         * source.
         */
        @JvmField val eventCoordinatorFactory = ViewModelFactory(2, 0)

        /**
         * Indices 1 to 5 are the automation screens; each index here must equal the matching
         * branch number in invoke, or the wrong object is built.
         */
        @JvmField val activeAutomationViewModelFactory = ViewModelFactory(2, 1)
        @JvmField val automationDetailViewModelFactory = ViewModelFactory(2, 2)
        @JvmField val meltaNoViewModelFactory = ViewModelFactory(2, 3)
        @JvmField val meltaNoAddActionViewModelFactory = ViewModelFactory(2, 4)
        @JvmField val automationRemoveViewModelFactory = ViewModelFactory(2, 5)

        /**
         * Shared view models from 6 onward mostly take the Repository resolved from the scope,
         * plus other dependencies whose types Koin infers from the constructor parameters.
         */
        @JvmField val sharedSubscriptionViewModelFactory = ViewModelFactory(2, 6)
        @JvmField val sharedPromotionViewModelFactory = ViewModelFactory(2, 7)
        @JvmField val sharedPromotionCodeViewModelFactory = ViewModelFactory(2, 8)
        @JvmField val sharedEventViewModelFactory = ViewModelFactory(2, 9)
        @JvmField val eventViewModelFactory = ViewModelFactory(2, 10)
        @JvmField val deepLinkDescViewModelFactory = ViewModelFactory(2, 11)
        @JvmField val sharedSetupViewModelFactory = ViewModelFactory(2, 12)
        @JvmField val migrationMainViewModelFactory = ViewModelFactory(2, 13)
        @JvmField val migratingViewModelFactory = ViewModelFactory(2, 14)
        @JvmField val migrationCompleteViewModelFactory = ViewModelFactory(2, 15)
        @JvmField val migrationIntroductionViewModelFactory = ViewModelFactory(2, 16)
        @JvmField val editContactManualViewModelFactory = ViewModelFactory(2, 17)
        @JvmField val sharedDesignateContactViewModelFactory = ViewModelFactory(2, 18)
        @JvmField val telvoTorControlViewModelFactory = ViewModelFactory(2, 19)
        @JvmField val filterDetailViewModelFactory = ViewModelFactory(2, 20)
        @JvmField val colorNightVisionViewModelFactory = ViewModelFactory(2, 21)
        @JvmField val mainViewModelFactory = ViewModelFactory(2, 22)
        @JvmField val autoColorNightVisionViewModelFactory = ViewModelFactory(2, 23)
        @JvmField val spotlightViewModelFactory = ViewModelFactory(2, 24)
        @JvmField val sirenViewModelFactory = ViewModelFactory(2, 25)


        @JvmField val filterCheckOutViewModelFactory = ViewModelFactory(2, 26)
        @JvmField val eventDeleteViewModelFactory = ViewModelFactory(2, 27)
        @JvmField val favoriteEventViewModelFactory = ViewModelFactory(2, 28)
        /**
         * Index 29 has no branch of its own and is served by the else branch.
         */
        @JvmField val filterViewModelFactory= ViewModelFactory(2,29)
    }

    /**
     * Each call builds a new object for the chosen index, and every dependency is looked up
     * through scope.get at that moment. A missing definition therefore fails here, when the object
     * is created, not when the factory is registered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Indices are not range checked: anything outside 0 to 28 falls to the else branch. For
        // example, ViewModelFactory(2, 29) and ViewModelFactory(2, 40) both return a
        // FilterViewModel.
        return when (index) {
            0 -> {
                // The coordinator depends only on a Navigator resolved from the same scope.
                EventCoordinator(scope.get<Navigator>())
            }
            1 -> {
                // Each ::method reference binds to the instance returned by its own scope.get
                // call. Three separate lookups are made, and whether they return one shared
                // coordinator depends on how AutomationCoordinator is defined in Koin.
                ActiveAutomationViewModel(
                    scope.get<AutomationCoordinator>()::backToAutomationMainPage,
                    scope.get<AutomationCoordinator>()::toSetSchedule,
                    scope.get<AutomationCoordinator>()::toSetScene,
                )
            }
            2 -> {
                // A scope.get() with no type argument resolves the type of the constructor
                // parameter at that position, so reordering the constructor's parameters changes
                // which definitions are requested.
                AutomationDetailViewModel(
                    scope.get<AutomationCoordinator>()::toMeltaNoPage,
                    scope.get(),
                    scope.get<DeviceNavigator>()::toStorage,
                    scope.get<CloudRecordingCoordinator>()::toSubscriptionPage
                )
            }
            3 -> {
                // These adapter objects are built from a coordinator instance, its class, a method
                // name and a method signature string, and stand where the other branches pass
                // bound references. The name and signature must stay in step with the named method
                // on that class.
                MeltaNoViewModel(
                    UiEventHandler(1, scope.get<AutomationCoordinator>(), AutomationCoordinator::class.java, "toMeltaNoAddActionPage", "toMeltaNoAddActionPage(Ljava/lang/String;)V", 0, 5),
                    scope.get<AutomationCoordinator>()::backToAutomationMainPage,
                    scope.get(),
                    SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toSubscriptionPage", "toSubscriptionPage(Lcom/drarano/unify/model/UiSubscription;Ljava/util/List;)V", 0, 14),
                    ThreeArgAdapter(3, scope.get<DeviceNavigator>(), DeviceNavigator::class.java, "toStorage", "toStorage(Ljava/lang/String;II)V", 0, 1),
                )
            }
            4 -> {
                MeltaNoAddActionViewModel(
                    scope.get(),
                    scope.get<CloudRecordingCoordinator>()::toSubscriptionPage,
                    scope.get<DeviceNavigator>()::toStorage,
                )
            }
            5 -> {
                // No dependencies; the view model is built with its no-argument constructor.
                AutomationRemoveViewModel()
            }
            6 -> {
                // The Repository is named explicitly and the two other dependencies are inferred
                // from the constructor.
                SharedSubscriptionViewModel(
                    scope.get<Repository>(),
                    scope.get(),
                    scope.get()
                )
            }
            7 -> {
                SharedPromotionViewModel(
                    scope.get<Repository>(),
                )
            }
            8 -> {
                // Promotion code navigation is split across three owners: the NavigatorHolder
                // opens the offer info page, the CloudRecordingCoordinator opens the promo code
                // and product detail pages, and the Navigator shows the generated and ran-out
                // results through showPromotionCodeGenerated and showPromotionCodeRanOut.
                SharedPromotionCodeViewModel(
                    scope.get<Repository>(),
                    UiEventHandler(1, scope.get<NavigatorHolder>(), NavigatorHolder::class.java, "toPromotionCodeInfoPage", "toPromotionCodeInfoPage(Lcom/drarano/uaprepository/model/PromotionOffer;)V", 0, 6),

                    NoArgAdapter(0, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toPromoCodePage", "toPromoCodePage()V", 0, 7),
                    ThreeArgAdapter(3, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toDetailPage", "toDetailPage(Lcom/drarano/unify/model/UiProduct;ZZ)V", 0, 4),

                    SubscriptionActionFunction(2, scope.get<Navigator>(), Navigator::class.java, "showPromotionCodeGenerated", "showPromotionCodeGenerated(Lcom/drarano/uaprepository/model/PromotionStoreCode;Lcom/drarano/uaprepository/model/PromotionOffer;)V", 0, 3),
                    NoArgAdapter(0, scope.get<Navigator>(), Navigator::class.java, "showPromotionCodeRanOut", "showPromotionCodeRanOut()V", 0, 8),
                )
            }
            9 -> {
                // Same shape as branch 6: the Repository plus two constructor-inferred
                // dependencies.
                SharedEventViewModel(
                    scope.get<Repository>(),
                    scope.get(),
                    scope.get(),
                )
            }
            10 -> {
                // Four callbacks are bound to EventCoordinator pages. The subscription action goes
                // through the same adapter form used in branches 3 and 26, with the same method
                // name and signature.
                EventViewModel(
                    scope.get<Repository>(),
                    scope.get<EventCoordinator>()::toFilter,
                    scope.get<EventCoordinator>()::toEditEventPage,
                    scope.get<EventCoordinator>()::toFavoriteEventPage,
                    scope.get<EventCoordinator>()::toVideoPlaybackPage,
                    SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toSubscriptionPage", "toSubscriptionPage(Lcom/drarano/unify/model/UiSubscription;Ljava/util/List;)V", 0, 14)
                )
            }
            11 -> {
                DeepLinkDescViewModel(
                    scope.get<Repository>()
                )
            }
            12 -> {
                SharedSetupViewModel(
                    scope.get<Repository>(),
                    scope.get(),
                    scope.get(),
                    scope.get()
                )
            }
            13 -> {
                // the coordinator is resolved but not handed to the view model
                scope.get<PlaceholderCoordinator>()
                // Takes no arguments, so nothing resolved above reaches it; the lookup still fails
                // if PlaceholderCoordinator cannot be resolved.
                MigrationMainViewModel()
            }
            14 -> {
                // The migrating screen is handed only the hook that opens the migration-complete
                // page.
                MigratingViewModel(
                    NoArgAdapter(0, scope.get<PlaceholderCoordinator>(), PlaceholderCoordinator::class.java, "toMigrationComplete", "toMigrationComplete()V", 0, 18),
                    )
            }
            15 -> {
                // The complete screen's only hook opens the migration introduction.
                MigrationCompleteViewModel(
                    NoArgAdapter(0, scope.get<PlaceholderCoordinator>(), PlaceholderCoordinator::class.java, "toMigrationIntroduction", "toMigrationIntroduction()V", 0, 19),
                    )
            }
            16 -> {
                // The introduction screen's hook is AppRouter.routeAfterLaunch, so this is the
                // step where the migration screens hand navigation back to the app router.
                MigrationIntroductionViewModel(
                    NoArgAdapter(0, scope.get<AppRouter>(), AppRouter::class.java, "routeAfterLaunch", "routeAfterLaunch()V", 0, 20)
                    )
            }
            17 -> {
                EditContactManualViewModel()
            }
            18 -> {
                SharedDesignateContactViewModel(
                    scope.get<Repository>(),
                )
            }
            19 -> {
                TelvoTorControlViewModel(
                    scope.get<Repository>()
                )
            }
            20 -> {
                FilterDetailViewModel()
            }
            21 -> {
                ColorNightVisionViewModel()
            }
            22 -> {
                // Collects callbacks from five owners: AppRouter for back navigation,
                // MainCoordinator for menu, home and router-driven moves, HelpCoordinator for help
                // and sign-in, PlaceholderCoordinator for start, CloudRecordingCoordinator for
                // subscription flows and AccountInfoCoordinator for two-factor setup. The single
                // untyped scope.get() is inferred from the sixth constructor parameter. Argument
                // order must match the constructor, because a callback of the same function type
                // in the wrong slot would still compile.
                MainViewModel(
                    scope.get<Repository>(),
                    scope.get<AppRouter>()::navigateBack,
                    scope.get<MainCoordinator>()::onMenuClick,
                    scope.get<HelpCoordinator>()::openHelp,
                    scope.get<PlaceholderCoordinator>()::start,
                    scope.get(),
                    scope.get<MainCoordinator>()::openAppHome,
                    scope.get<MainCoordinator>()::toWhereByRouter,
                    scope.get<CloudRecordingCoordinator>()::afterAutoGenGoToWhere,
                    scope.get<CloudRecordingCoordinator>()::toSubscriptionPage,
                    scope.get<HelpCoordinator>()::popToSignInPage,
                    scope.get<AccountInfoCoordinator>()::changeToTwoFactorAuthenticationPage,
                    )
            }
            23 -> {
                AutoColorNightVisionViewModel()
            }
            24 -> {
                SpotlightViewModel()
            }
            25 -> {
                SirenViewModel()
            }
            26 -> {
                // Returns to the event page or opens playback, and reaches subscriptions through
                // the same adapter arguments used in branches 3 and 10.
                FilterCheckOutViewModel(
                    scope.get<EventCoordinator>()::toEventPage,
                    scope.get<EventCoordinator>()::toVideoPlaybackPage,
                    SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toSubscriptionPage", "toSubscriptionPage(Lcom/drarano/unify/model/UiSubscription;Ljava/util/List;)V", 0, 14)
                )
            }

            27 -> {
                EventDeleteViewModel(
                    scope.get<EventCoordinator>()::toEventPage
                )
            }
            28 -> {
                FavoriteEventViewModel(
                    scope.get<EventCoordinator>()::toVideoPlaybackPage
                )
            }
            else -> {
                // Reached for index 29 and for any other unmatched index. It wires the four filter
                // sub-pages on EventCoordinator.
                FilterViewModel(
                    scope.get<EventCoordinator>()::toFilterTypePage,
                    scope.get<EventCoordinator>()::toEventDevicePage,
                    scope.get<EventCoordinator>()::toEventRecordingPage,
                    scope.get<EventCoordinator>()::toEventCheckoutPage,
                )
            }
        }
    }
}
