/*
 * Builds view models for Koin. Each companion constant is one shared instance bound to a fixed
 * kind code from 0 to 21, and invoke turns that code into a constructor call whose dependencies
 * come from the Koin scope passed in. Navigation callbacks are supplied either as bound method
 * references on a resolved router, navigator or coordinator, or as handler objects such as
 * NavigationHandler that carry the receiver, a method name, a JVM signature and their own kind
 * code. The ParametersHolder argument is never read, so parameters given at injection time are
 * ignored.
 */
package app.viewmodel

import app.automation.AutomationConfig
import app.device2.DeviceManager
import app.navigation.AccountInfoCoordinator
import app.navigation.AppRouter
import app.navigation.AutomationCoordinator
import app.navigation.CloudRecordingCoordinator
import app.navigation.DeviceNavigator
import app.navigation.MainCoordinator
import app.navigation.SceneRouter
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.automation.addAutomation.action.AddActionViewModel
import com.drarano.unify.ui.automation.addAutomation.event.AddEventViewModel
import com.drarano.unify.ui.automation.addAutomation.summary.SummaryViewModel
import com.drarano.unify.ui.automation.main.AutomationViewModel
import com.drarano.unify.ui.main.setting.ralvaLix.main.RalvaLixViewModel
import com.drarano.unify.ui.main.setting.firmware.FirmwareViewModel
import com.drarano.unify.ui.main.setting.nightVision.NightVisionViewModel
import com.drarano.unify.ui.main.setting.onvif.OnvifViewModel
import com.drarano.unify.ui.main.setting.storage.continueRecording.RecordingTypeViewModel
import com.drarano.unify.ui.main.setting.storage.seldaLio.SeldaLioViewModel
import com.drarano.unify.ui.main.setting.storage.status.StorageStatusViewModel
import com.drarano.unify.ui.main.setting.timezone.TimezoneViewModel
import com.drarano.unify.ui.main.setting.wifi.WifiViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofencingSettingViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofencingViewModel
import com.drarano.unify.ui.scene.addScene.AddSceneViewModel
import com.drarano.unify.ui.scene.detial.SceneDetailViewModel
import com.drarano.unify.ui.scene.main.SceneFragmentViewModel
import com.drarano.unify.ui.scene.setScene.SetSceneViewModel
import com.drarano.unify.ui.thirdparty.deepLink.DeepLinkViewModel
import com.drarano.unify.ui.thirdparty.deepLinkSuccess.DeepLinkSuccessViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*
 * Koin view model definitions; [kind] selects the view model to build.
 */
class ViewModelFactory5(arity: Int, @JvmField val kind: Int) : Lambda<Any>(arity),
    Function2<Scope, ParametersHolder, Any> {

    /**
     * There are twenty-two shared instances, one per kind, and each passes arity 2 to match the
     * (Scope, ParametersHolder) signature. The kind alone decides what is built: for example,
     * RECORDING_QUALITY (kind 1) builds SeldaLioViewModel and DESIGNATED_CONTACT (kind 5) builds
     * RalvaLixViewModel.
     */
    companion object {
        @JvmField
        val RECORDING_TYPE = ViewModelFactory5(2, 0)
        @JvmField
        val RECORDING_QUALITY = ViewModelFactory5(2, 1)
        @JvmField
        val STORAGE_STATUS = ViewModelFactory5(2, 2)
        @JvmField
        val NIGHT_VISION = ViewModelFactory5(2, 3)
        @JvmField
        val ONVIF = ViewModelFactory5(2, 4)
        @JvmField
        val DESIGNATED_CONTACT = ViewModelFactory5(2, 5)
        @JvmField
        val TIMEZONE = ViewModelFactory5(2, 6)
        @JvmField
        val WIFI = ViewModelFactory5(2, 7)
        @JvmField
        val FIRMWARE = ViewModelFactory5(2, 8)

        /**
         * Codes 9 to 15 cover the scene, geofencing and deep-link success view models.
         */
        @JvmField
        val SCENE_FRAGMENT = ViewModelFactory5(2, 9)
        @JvmField
        val DEEP_LINK_SUCCESS = ViewModelFactory5(2, 10)
        @JvmField
        val GEOFENCING = ViewModelFactory5(2, 11)
        @JvmField
        val GEOFENCING_SETTING = ViewModelFactory5(2, 12)
        @JvmField
        val SCENE_DETAIL = ViewModelFactory5(2, 13)
        @JvmField
        val SET_SCENE = ViewModelFactory5(2, 14)
        @JvmField
        val ADD_SCENE = ViewModelFactory5(2, 15)

        /**
         * Codes 16 to 20 build automation view models. Code 21 builds the deep-link view model,
         * which is also what any unknown kind produces.
         */
        @JvmField
        val SHARED_AUTOMATION = ViewModelFactory5(2, 16)
        @JvmField
        val AUTOMATION = ViewModelFactory5(2, 17)
        @JvmField
        val ADD_EVENT = ViewModelFactory5(2, 18)
        @JvmField
        val ADD_ACTION = ViewModelFactory5(2, 19)
        @JvmField
        val SUMMARY = ViewModelFactory5(2, 20)
        @JvmField
        val DEEP_LINK = ViewModelFactory5(2, 21)
    }

    /**
     * Builds a new view model on every call. Each scope.get resolves its dependency when the
     * branch runs, and Koin throws if the requested type has no definition in the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        when (kind) {
            // Kinds 0, 1, 3, 6 and 7 build view models that take no injected dependencies.
            0 -> {
                return RecordingTypeViewModel()
            }

            1 -> {
                return SeldaLioViewModel()
            }

            2 -> {
                return StorageStatusViewModel(
                    scope.get<DeviceManager>(),
                )
            }

            3 -> {
                return NightVisionViewModel()
            }

            4 -> {
                // This is a bound reference, so the DeviceNavigator is resolved now and fixed into
                // the callback. Later calls reach that same instance for the whole life of the
                // view model.
                return OnvifViewModel(
                    scope.get<DeviceNavigator>()::toNextPage
                )
            }

            5 -> {
                return RalvaLixViewModel(
                    scope.get<DeviceNavigator>()::toManualEditContactPage
                )
            }

            6 -> {
                return TimezoneViewModel()
            }

            7 -> {
                return WifiViewModel()
            }

            8 -> {
                // Passes only the routeAfterLaunch function of the AppRouter resolved here, not
                // the router itself.
                return FirmwareViewModel(
                    scope.get<AppRouter>()::routeAfterLaunch
                )
            }

            9 -> {
                // SceneRouter is resolved once per callback, four times in all. The
                // NavigationHandler below has kind 0, so it calls SceneRouter.openScene with the
                // string it receives; NavigationHandler does not use its name and signature
                // arguments.
                return SceneFragmentViewModel(
                    scope.get<Repository>(),
                    OneArgActionRef(1, scope.get<SceneRouter>(), SceneRouter::class.java, "toSceneDetail", "toSceneDetail(Lcom/drarano/unify/model/SceneType;)V", 0, 29),
                    ReceiverActionsB(0, scope.get<SceneRouter>(), SceneRouter::class.java, "toGeofencing", "toGeofencing()V", 0, 6),
                    ReceiverActionsB(0, scope.get<SceneRouter>(), SceneRouter::class.java, "toGeofencingSetting", "toGeofencingSetting()V", 0, 7),
                    NavigationHandler(
                        1, scope.get<SceneRouter>(), SceneRouter::class.java, "toAddScene",
                        "toAddScene(Ljava/lang/String;)V", 0, 0
                    ),
                )
            }

            10 -> {
                return DeepLinkSuccessViewModel(
                    scope.get<Repository>(),
                    ReceiverActionsB(0, scope.get<MainCoordinator>(), MainCoordinator::class.java, "toThirdPartyPage", "toThirdPartyPage()V", 0, 4)
                )
            }

            11 -> {
                return GeofencingViewModel(
                    scope.get<Repository>(),
                    scope.get<SceneRouter>()::toGeofencingSetting
                )
            }

            12 -> {
                // Each reference resolves its own SceneRouter before binding, and both stay fixed
                // for the view model's lifetime.
                return GeofencingSettingViewModel(
                    scope.get<Repository>(),
                    scope.get<SceneRouter>()::toOtherMobileDevicesManage,
                    scope.get<SceneRouter>()::backToScene
                )
            }

            13 -> {
                // NavigationHandler kind 2 calls SceneRouter.openScene, the same path as the kind
                // 0 handler given to SceneFragmentViewModel.
                return SceneDetailViewModel(
                    ThreeArgAdapter(3, scope.get<SceneRouter>(), SceneRouter::class.java, "toSetScenePage", "toSetScenePage(Ljava/lang/String;Lapp/ui/addscene/SceneListItem;Z)V", 0, 21),
                    NavigationHandler(
                        1, scope.get<SceneRouter>(), SceneRouter::class.java, "toAddScene",
                        "toAddScene(Ljava/lang/String;)V", 0, 2
                    ),
                    ReceiverActionsB(0, scope.get<SceneRouter>(), SceneRouter::class.java, "toBedtimePage", "toBedtimePage()V", 0, 11)
                )
            }

            14 -> {
                // Kind 3 makes the callback take a nullable UiScene. A non-null scene with no
                // automations and no devices opens a fresh SceneFragment; anything else goes back
                // toward SceneDetailFragment.
                return SetSceneViewModel(
                    NavigationHandler(
                        1, scope.get<SceneRouter>(), SceneRouter::class.java, "backToDetail",
                        "backToDetail(Lcom/drarano/unify/model/UiScene;)V", 0, 3
                    ),
                )
            }

            15 -> {
                // Shares the toSetScenePage name with the kind 13 branch but passes adapter code
                // 20 instead of 21.
                return AddSceneViewModel(
                    scope.get<Repository>(),
                    ThreeArgAdapter(3, scope.get<SceneRouter>(), SceneRouter::class.java, "toSetScenePage", "toSetScenePage(Ljava/lang/String;Lapp/ui/addscene/SceneListItem;Z)V", 0, 20),
                    ReceiverActionsB(0, scope.get<SceneRouter>(), SceneRouter::class.java, "backToScene", "backToScene()V", 0, 10)
                )
            }

            16 -> {
                // Takes only services and no navigation callbacks. AutomationConfig is also
                // injected into the add-event, add-action and summary view models.
                return SharedAutomationViewModel(
                    scope.get<Repository>(),
                    scope.get<AutomationConfig>(),
                    scope.get<DeviceManager>()
                )
            }

            17 -> {
                // Handler kinds 4 and 5 send the id to AutomationDetailFragment and
                // MultiSceneDetailFragment under "scene_id". The remove-page callback is a bound
                // reference resolved here.
                return AutomationViewModel(
                    scope.get<Repository>(),
                    ReceiverActionsB(0, scope.get<AutomationCoordinator>(), AutomationCoordinator::class.java, "toAddEventPage", "toAddEventPage()V", 0, 13),
                    NavigationHandler(
                        1, scope.get<AutomationCoordinator>(), AutomationCoordinator::class.java,
                        "toAutomationDetailPage", "toAutomationDetailPage(Ljava/lang/String;)V", 0, 4
                    ),
                    NavigationHandler(
                        1, scope.get<AutomationCoordinator>(), AutomationCoordinator::class.java,
                        "toAutomationMultiSceneDetailPage", "toAutomationMultiSceneDetailPage(Ljava/lang/String;)V",
                        0, 5
                    ),
                    scope.get<AutomationCoordinator>()::toAutomationRemovePage,
                )
            }

            18 -> {
                return AddEventViewModel(
                    scope.get<AutomationCoordinator>()::toAddActionPage,
                    scope.get<AutomationConfig>()
                )
            }

            19 -> {
                // Combines three navigators: the summary step comes from AutomationCoordinator,
                // the storage page from DeviceNavigator, and subscription navigation from a
                // handler on CloudRecordingCoordinator whose signature names a UiSubscription and
                // a List.
                return AddActionViewModel(
                    scope.get<AutomationCoordinator>()::toSummaryPage,
                    scope.get<DeviceNavigator>()::toStorage,
                    scope.get<AutomationConfig>(),
                    SubscriptionActionFunction(2, scope.get<CloudRecordingCoordinator>(), CloudRecordingCoordinator::class.java, "toSubscriptionPage", "toSubscriptionPage(Lcom/drarano/unify/model/UiSubscription;Ljava/util/List;)V", 0, 9)

                )
            }

            20 -> {
                // Handler kind 6 matches no listed case, so it takes NavigationHandler's default
                // branch and shows AutomationSceneFragment with the id under "sceneId". start is
                // bound to the coordinator resolved here.
                return SummaryViewModel(
                    NavigationHandler(
                        1, scope.get<AutomationCoordinator>(), AutomationCoordinator::class.java,
                        "toActiveAutomationPage", "toActiveAutomationPage(Ljava/lang/String;)V", 0, 6
                    ),
                    scope.get<AutomationConfig>(),
                    scope.get<AutomationCoordinator>()::start
                )
            }

            else -> {
                // Reached for kind 21 and for any code not matched above. Handler kind 1 sends the
                // received string to AccountInfoCoordinator.toDeepLinkSuccessPage.
                return DeepLinkViewModel(
                    scope.get<Repository>(),
                    NavigationHandler(
                        1, scope.get<AccountInfoCoordinator>(), AccountInfoCoordinator::class.java,
                        "toDeepLinkSuccessPage", "toDeepLinkSuccessPage(Ljava/lang/String;)V", 0, 1
                    )
                )
            }
        }
    }

}
