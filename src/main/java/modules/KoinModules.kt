package modules

import android.app.Application
import androidx.lifecycle.ViewModel
import app.automation.AutomationConfig
import app.automation3.ConditionDialogs
import app.billing.InAppBillingController
import app.media.PhotoCache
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
import app.navigation.SceneEditRouter
import app.navigation.SceneRouter
import app.navigation.SetupCoordinator
import app.navigation.WelbenorCoordinator
import app.navigator.ActivityHost
import app.viewmodel.PlaceholderSceneOwner
import app.viewmodel.ViewModelFactories
import app.viewmodel.ViewModelFactory
import app.viewmodel.ViewModelFactory2
import app.viewmodel.ViewModelFactory3
import app.viewmodel.ViewModelFactory4
import app.viewmodel.ViewModelFactory5
import application.ApplicationHolder
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.account.DeleteAccount.DeleteAccountViewModel
import com.drarano.unify.ui.account.changePassword.ChangePasswordViewModel
import com.drarano.unify.ui.account.main.AccountInfoViewModel
import com.drarano.unify.ui.account.twoFactorAuthenication.TwoFactorAuthenticationViewModel
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistPINViewModel
import com.drarano.unify.ui.activity.AuthViewModel
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEShopViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedMigrationViewModel
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.automation.active.ActiveAutomationViewModel
import com.drarano.unify.ui.automation.addAutomation.action.AddActionViewModel
import com.drarano.unify.ui.automation.addAutomation.event.AddEventViewModel
import com.drarano.unify.ui.automation.addAutomation.summary.SummaryViewModel
import com.drarano.unify.ui.automation.detail.AutomationDetailViewModel
import com.drarano.unify.ui.automation.edit.addAction.MeltaNoAddActionViewModel
import com.drarano.unify.ui.automation.edit.main.MeltaNoViewModel
import com.drarano.unify.ui.automation.main.AutomationViewModel
import com.drarano.unify.ui.automation.multiSceneDetail.MultiSceneDetailViewModel
import com.drarano.unify.ui.automation.multiSceneEdit.MultiSceneEditViewModel
import com.drarano.unify.ui.automation.remove.AutomationRemoveViewModel
import com.drarano.unify.ui.automation.setScene.SetSceneForAutomationViewModel
import com.drarano.unify.ui.automation.setSchedule.SetScheduleViewModel
import com.drarano.unify.ui.event.delete.EventDeleteViewModel
import com.drarano.unify.ui.event.favorite.FavoriteEventViewModel
import com.drarano.unify.ui.event.filter.checkout.FilterCheckOutViewModel
import com.drarano.unify.ui.event.filter.detail.FilterDetailViewModel
import com.drarano.unify.ui.event.filter.main.FilterViewModel
import com.drarano.unify.ui.event.main.EventViewModel
import com.drarano.unify.ui.event.video.cloudVideoClip.CloudVideoClipViewModel
import com.drarano.unify.ui.event.video.sdCardVideoClip.SDCardVideoClipViewModel
import com.drarano.unify.ui.help.main.HelpViewModel
import com.drarano.unify.ui.login.agreements.AgreementsViewModel
import com.drarano.unify.ui.login.main.LoginViewModel
import com.drarano.unify.ui.login.signin.OauthSignInViewModel
import com.drarano.unify.ui.login.signin.SignInViewModel
import com.drarano.unify.ui.login.signup.SignUpViewModel
import com.drarano.unify.ui.main.detial.DeviceDetailViewModel
import com.drarano.unify.ui.main.detial.powerConsumption.PowerConsumptionViewModel
import com.drarano.unify.ui.main.home.MainHomeViewModel
import com.drarano.unify.ui.main.liveview.DraviLixSheetViewModel
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import com.drarano.unify.ui.main.liveview.SDCardVideoClipGen1ViewModel
import com.drarano.unify.ui.main.liveview.SDRecordingViewModel
import com.drarano.unify.ui.main.managemain.edit.ManageEditViewModel
import com.drarano.unify.ui.main.managemain.main.ManageMainViewModel
import com.drarano.unify.ui.main.player.LocalStorageClipViewModel
import com.drarano.unify.ui.main.player.PlayerViewModel
import com.drarano.unify.ui.main.setting.autoColorNightVision.AutoColorNightVisionViewModel
import com.drarano.unify.ui.main.setting.autoHome.AutoHomeViewModel
import com.drarano.unify.ui.main.setting.colorNightVision.ColorNightVisionViewModel
import com.drarano.unify.ui.main.setting.dorleLix.DorleLixViewModel
import com.drarano.unify.ui.main.setting.draviLix.DraviLixViewModel
import com.drarano.unify.ui.main.setting.firmware.FirmwareViewModel
import com.drarano.unify.ui.main.setting.lanraRa.LanraRaViewModel
import com.drarano.unify.ui.main.setting.main.DeviceSettingViewModel
import com.drarano.unify.ui.main.setting.motionSetting.MotionSettingViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.boundaryCrossing.BoundaryCrossingDetectionViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.main.SelectBravoBexViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.multizone.MultiZoneMotionDetectionViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.priorityZone.PriorityZoneViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.boundaryCrossing.BoundaryCrossingDetectionV2ViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.main.SelectBravoBexV2ViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.multizone.MultiZoneMotionDetectionV2ViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.priorityZone.ObjectPriorityZoneViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.quavoLix.QuavoLixViewModel
import com.drarano.unify.ui.main.setting.nightVision.NightVisionViewModel
import com.drarano.unify.ui.main.setting.onvif.OnvifViewModel
import com.drarano.unify.ui.main.setting.powerActivity.PowerActivityViewModel
import com.drarano.unify.ui.main.setting.powerUsageLimit.PowerUsageLimitViewModel
import com.drarano.unify.ui.main.setting.ralvaLix.main.RalvaLixViewModel
import com.drarano.unify.ui.main.setting.ralvaLix.manual.EditContactManualViewModel
import com.drarano.unify.ui.main.setting.siren.SirenViewModel
import com.drarano.unify.ui.main.setting.spotlight.SpotlightViewModel
import com.drarano.unify.ui.main.setting.storage.StorageViewModel
import com.drarano.unify.ui.main.setting.storage.continueRecording.RecordingTypeViewModel
import com.drarano.unify.ui.main.setting.storage.seldaLio.SeldaLioViewModel
import com.drarano.unify.ui.main.setting.storage.status.StorageStatusViewModel
import com.drarano.unify.ui.main.setting.teldeDex.TeldeDexViewModel
import com.drarano.unify.ui.main.setting.telvotorControl.TelvoTorControlViewModel
import com.drarano.unify.ui.main.setting.timezone.TimezoneViewModel
import com.drarano.unify.ui.main.setting.wifi.WifiViewModel
import com.drarano.unify.ui.main.setting.workaroundDeviceSetting.WorkaroundDeviceSettingViewModel
import com.drarano.unify.ui.migration.complete.MigrationCompleteViewModel
import com.drarano.unify.ui.migration.introduction.MigrationIntroductionViewModel
import com.drarano.unify.ui.migration.main.MigrationMainViewModel
import com.drarano.unify.ui.migration.migrating.MigratingViewModel
import com.drarano.unify.ui.news.NewsAndOffersViewModel
import com.drarano.unify.ui.sc.ScheduleProfileViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofencingSettingViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofencingViewModel
import com.drarano.unify.ui.scene.addScene.AddSceneViewModel
import com.drarano.unify.ui.scene.bedtime.BedtimeViewModel
import com.drarano.unify.ui.scene.detial.SceneDetailViewModel
import com.drarano.unify.ui.scene.main.SceneFragmentViewModel
import com.drarano.unify.ui.scene.setScene.SetSceneViewModel
import com.drarano.unify.ui.schedule.calendar.ScheduleCalendarViewModel
import com.drarano.unify.ui.schedule.delete.ScheduleDeleteViewModel
import com.drarano.unify.ui.schedule.main.ScheduleViewModel
import com.drarano.unify.ui.schedule.selectAutomation.ScheduleSelectAutomatiomViewModel
import com.drarano.unify.ui.schedule.selectDevice.ScheduleEditViewModel
import com.drarano.unify.ui.schedule.selectType.ScheduleSelectTypeViewModel
import com.drarano.unify.ui.schedule.specialDevcie.SpecialDeviceScheduleViewModel
import com.drarano.unify.ui.schedule.specialDeviceEdit.SpecialDeviceScheduleEditViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.pair.DiscoverOtherHubViewModel
import com.drarano.unify.ui.setup.pair.PairCheckConnectionViewModel
import com.drarano.unify.ui.setup.pair.PairOtherHubViewModel
import com.drarano.unify.ui.setup.pair.PresetPairDeviceViewModel
import com.drarano.unify.ui.setup.pair.ResetPairDeviceViewModel
import com.drarano.unify.ui.setup.pair.SelectOtherHubViewModel
import com.drarano.unify.ui.setup.recoveryWiFi.recoverySelectWiFi.RecoverySelectWiFiViewModel
import com.drarano.unify.ui.setup.setupDeviceProfile.DeviceProfileViewModel
import com.drarano.unify.ui.setup.setupSuccess.SetupSuccessViewModel
import com.drarano.unify.ui.setup.zigbee.discoverHub.DiscoverZigbeeHubViewModel
import com.drarano.unify.ui.setup.zigbee.pairZigbeeHub.PairZigbeeHubViewModel
import com.drarano.unify.ui.setup.zigbee.presetZigbee.PresetZigbeeViewModel
import com.drarano.unify.ui.setup.zigbee.ralleNo.SelectZigbeeHubViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeCheckConnection.ZigbeeCheckConnectionViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeHubError.ZigbeeHubErrorViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeRalvaLix.SetupZigbeeRalvaLixViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeResetDevice.ZigbeeResetDeviceViewModel
import com.drarano.unify.ui.subscription.activate.ActivateCameraViewModel
import com.drarano.unify.ui.subscription.cloudService.CloudServiceViewModel
import com.drarano.unify.ui.subscription.detail.DetailViewModel
import com.drarano.unify.ui.subscription.freeTrial.FreeTrialViewModel
import com.drarano.unify.ui.subscription.main.SubscriptionViewModel
import com.drarano.unify.ui.subscription.noSupportDevice.NoSupportDeviceViewModel
import com.drarano.unify.ui.subscription.plans.PlansBottomSheetViewModel
import com.drarano.unify.ui.subscription.plans.PlansViewModel
import com.drarano.unify.ui.subscription.reachedMaxDevice.ReachedMaxDeviceViewModel
import com.drarano.unify.ui.subscription.specialOffer.SpecialOfferViewModel
import com.drarano.unify.ui.thirdparty.ThirdPartyIntegrationViewModel
import com.drarano.unify.ui.thirdparty.deepLink.DeepLinkViewModel
import com.drarano.unify.ui.thirdparty.deepLinkDesc.DeepLinkDescViewModel
import com.drarano.unify.ui.thirdparty.deepLinkSuccess.DeepLinkSuccessViewModel
import com.drarano.unify.ui.twoFactorAuthentication.accountProtected.AccountProtectedViewModel
import com.drarano.unify.ui.twoFactorAuthentication.verifyIdentity.VerifyIdentityViewModel
import com.drarano.unify.ui.welbenor.about.WelbenorAboutViewModel
import com.drarano.unify.ui.welbenor.agreements.WelbenorAgreementsViewModel
import com.drarano.unify.ui.welbenor.devices.WelbenorConnectedCameraViewModel
import com.drarano.unify.ui.welbenor.info.WelbenorPersonalInfoViewModel
import com.drarano.unify.ui.welbenor.intro.WelbenorIntroViewModel
import com.drarano.unify.ui.welbenor.payment.WelbenorPaymentViewModel
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneNumberViewModel
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneVerifyViewModel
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
import controller.EventController
import controller.MainController
import controller.ServiceFacade
import holder.ReferenceHolder
import interactor.ContextStoreUpdater
import interactor.InteractorHub
import interactor.RepositoryLoader
import interactor.RepositorySyncer
import interactor.StoreCleaner
import interactor.StoreFilter
import interactor.StoreObserver
import interactor.StoreMapper
import interactor.StoreReader
import interactor.StoreSelector
import interactor.StoreUpdater
import interactor.StoreValidator
import interactor.StoreWriter
import interactor.SyncCoordinator
import monitor.ContextMonitor
import monitor.MainThreadDispatcher
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.KoinApplication
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.module
import registry.ContextRegistry
import service.ContextService
import settings.SettingsProvider
import standalone.StandaloneService
import storage.LocalStorage
import store.StateStore
import sync.RepositoryCache
import sync.RepositoryCoordinator
import sync.RepositorySource
import android.os.Handler
import android.os.Looper
import app.automation.AutomationNotifier
import app.automation.NotificationRouter2
import app.ble.BleManager
import app.ble.BleManager2
import app.device2.DeviceManager
import app.discovery.DcpController
import app.dispatch.DispatchHandler
import app.liveview2.DeviceSetupController
import app.liveview2.LiveViewManager
import app.liveview2.SaSession
import app.state.StateHolder
import app.tunnel.TunnelRegistry
import java.util.concurrent.atomic.AtomicReference
import mapping.DeviceIdMappingTable

/**
 * The start lambda that MyApplication runs on its Koin application: it hands Koin the application
 * as its Android context and loads the modules of the app. [kind] is the number the start passes
 * with it. The definition lambdas stand in app.viewmodel (ViewModelFactory*, ViewModelFactories,
 * PlaceholderSceneOwner); the navigation singles are built here.
 */
class KoinModules(val application: Application, val kind: Int) : Function1<KoinApplication, Unit> {
    override fun invoke(koinApplication: KoinApplication) {
        koinApplication.androidContext(application)
        koinApplication.modules(navigationModule, singlesModule, viewModelModule)
    }

    companion object {
        /** The ActivityHost that MainActivity fills in, and the coordinators that show pages in it. */
        @JvmField val navigationModule: Module = module {
            single { ActivityHost() }
            single { NavigatorHolder(get()) }
            single { AppRouter(get(), get(), get(), get()) }
            single { HelpCoordinator(get(), get()) }
            single { PlaceholderCoordinator(get()) }
            single { AccountInfoCoordinator(get()) }
            single { AutomationCoordinator(get()) }
            single { CloudRecordingCoordinator(get(), get()) }
            single { DeviceNavigator(get(), androidContext()) }
            single { SceneRouter(get()) }
            single { SceneEditRouter(get()) }
            single { SetupCoordinator(get()) }
            single { WelbenorCoordinator(get()) }
            single { MainCoordinator(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
            define<EventCoordinator>(ViewModelFactory.eventCoordinatorFactory)
        }

        /** The app-wide singles: the repository and the services around it. */
        @JvmField val singlesModule: Module = module {
            define<EventController>(PlaceholderSceneOwner.eventControllerDefinition)
            define<MainThreadDispatcher>(PlaceholderSceneOwner.mainThreadDispatcherDefinition)
            define<ReferenceHolder>(PlaceholderSceneOwner.referenceHolderDefinition)
            define<StandaloneService>(PlaceholderSceneOwner.standaloneServiceDefinition)
            define<Repository>(PlaceholderSceneOwner.repositoryDefinition)
            define<ContextService>(PlaceholderSceneOwner.contextServiceDefinition)
            define<ServiceFacade>(PlaceholderSceneOwner.serviceFacadeDefinition)
            define<MainController>(PlaceholderSceneOwner.mainControllerDefinition)
            define<ContextRegistry>(PlaceholderSceneOwner.contextRegistryDefinition)
            define<ApplicationHolder>(PlaceholderSceneOwner.applicationHolderDefinition)
            define<LocalStorage>(PlaceholderSceneOwner.localStorageDefinition)
            define<ContextMonitor>(PlaceholderSceneOwner.contextMonitorDefinition)
            define<SettingsProvider>(PlaceholderSceneOwner.settingsProviderDefinition)
            define<RepositoryCoordinator>(PlaceholderSceneOwner.repositoryCoordinatorDefinition)
            define<RepositorySource>(PlaceholderSceneOwner.repositorySourceDefinition)
            define<RepositoryCache>(PlaceholderSceneOwner.repositoryCacheDefinition)
            define<StoreReader>(PlaceholderSceneOwner.storeReaderDefinition)
            define<StoreWriter>(PlaceholderSceneOwner.storeWriterDefinition)
            define<StoreObserver>(PlaceholderSceneOwner.storeObserverDefinition)
            define<RepositoryLoader>(PlaceholderSceneOwner.repositoryLoaderDefinition)
            define<StoreCleaner>(PlaceholderSceneOwner.storeCleanerDefinition)
            define<StoreValidator>(PlaceholderSceneOwner.storeValidatorDefinition)
            define<StateStore>(PlaceholderSceneOwner.stateStoreDefinition)
            define<RepositorySyncer>(PlaceholderSceneOwner.repositorySyncerDefinition)
            define<InteractorHub>(PlaceholderSceneOwner.interactorHubDefinition)
            define<StoreUpdater>(PlaceholderSceneOwner.storeUpdaterDefinition)
            define<SyncCoordinator>(PlaceholderSceneOwner.syncCoordinatorDefinition)
            define<ContextStoreUpdater>(PlaceholderSceneOwner.contextStoreUpdaterDefinition)
            define<StoreSelector>(PlaceholderSceneOwner.storeSelectorDefinition)
            define<StoreFilter>(PlaceholderSceneOwner.storeFilterDefinition)
            single { StoreMapper(get()) }
            single { ConditionDialogs() }
            single { InAppBillingController(androidContext()) }
            single { AutomationConfig(get(), androidContext()) }
            single { PhotoCache(androidApplication()) }
            single { NotificationRouter2(get(), androidContext()) }
            single { AutomationNotifier(get(), get(), get()) }
            // The device layer that the shared view models, LiveViewManager and the setup take.
            single { StateHolder() }
            single { DeviceManager(androidContext(), get()) }
            single { DeviceIdMappingTable() }
            single {
                TunnelRegistry().apply {
                    context = androidContext()
                    tunnels = HashMap<Any, Any>()
                    sessionsByKey = HashMap()
                    listeners = ArrayList()
                    handlers = HashMap<Any, Any>()
                    pending = ArrayList<Any>()
                }
            }
            single { SaSession(get()) }
            single { LiveViewManager(get(), get(), get(), get(), androidContext(), get()) }
            // BLE events reach the listener (the DeviceSetupController) through the main-looper handler.
            single {
                BleManager().apply {
                    context = androidContext()
                    handler = DispatchHandler(this, Looper.getMainLooper(), 10)
                    BleManager.instance = this
                }
            }
            single {
                BleManager2().apply {
                    devices = ArrayList<Any>()
                    scanResults = AtomicReference<Any>()
                    handler = Handler(Looper.getMainLooper())
                }
            }
            single { DcpController.getInstance(androidContext()) }
            single { DeviceSetupController(androidContext(), get(), get(), get()) }
        }

        /** Every view model that screens get by viewModel(), sharedViewModel() or activityViewModel(). */
        @JvmField val viewModelModule: Module = module {
            register<ActiveAutomationViewModel>(ViewModelFactory.activeAutomationViewModelFactory)
            register<AutomationDetailViewModel>(ViewModelFactory.automationDetailViewModelFactory)
            register<MeltaNoViewModel>(ViewModelFactory.meltaNoViewModelFactory)
            register<MeltaNoAddActionViewModel>(ViewModelFactory.meltaNoAddActionViewModelFactory)
            register<AutomationRemoveViewModel>(ViewModelFactory.automationRemoveViewModelFactory)
            register<SharedSubscriptionViewModel>(ViewModelFactory.sharedSubscriptionViewModelFactory)
            register<SharedPromotionViewModel>(ViewModelFactory.sharedPromotionViewModelFactory)
            register<SharedPromotionCodeViewModel>(ViewModelFactory.sharedPromotionCodeViewModelFactory)
            register<SharedEventViewModel>(ViewModelFactory.sharedEventViewModelFactory)
            register<EventViewModel>(ViewModelFactory.eventViewModelFactory)
            register<DeepLinkDescViewModel>(ViewModelFactory.deepLinkDescViewModelFactory)
            register<SharedSetupViewModel>(ViewModelFactory.sharedSetupViewModelFactory)
            register<MigrationMainViewModel>(ViewModelFactory.migrationMainViewModelFactory)
            register<MigratingViewModel>(ViewModelFactory.migratingViewModelFactory)
            register<MigrationCompleteViewModel>(ViewModelFactory.migrationCompleteViewModelFactory)
            register<MigrationIntroductionViewModel>(ViewModelFactory.migrationIntroductionViewModelFactory)
            register<EditContactManualViewModel>(ViewModelFactory.editContactManualViewModelFactory)
            register<SharedDesignateContactViewModel>(ViewModelFactory.sharedDesignateContactViewModelFactory)
            register<TelvoTorControlViewModel>(ViewModelFactory.telvoTorControlViewModelFactory)
            register<FilterDetailViewModel>(ViewModelFactory.filterDetailViewModelFactory)
            register<ColorNightVisionViewModel>(ViewModelFactory.colorNightVisionViewModelFactory)
            register<MainViewModel>(ViewModelFactory.mainViewModelFactory)
            register<AutoColorNightVisionViewModel>(ViewModelFactory.autoColorNightVisionViewModelFactory)
            register<SpotlightViewModel>(ViewModelFactory.spotlightViewModelFactory)
            register<SirenViewModel>(ViewModelFactory.sirenViewModelFactory)
            register<FilterCheckOutViewModel>(ViewModelFactory.filterCheckOutViewModelFactory)
            register<EventDeleteViewModel>(ViewModelFactory.eventDeleteViewModelFactory)
            register<FavoriteEventViewModel>(ViewModelFactory.favoriteEventViewModelFactory)
            register<FilterViewModel>(ViewModelFactory.filterViewModelFactory)
            register<WelbenorPinCodeViewModel>(ViewModelFactory2(2, 0))
            register<WelbenorSelectPlanViewModel>(ViewModelFactory2(2, 1))
            register<WelbenorConfirmPlanViewModel>(ViewModelFactory2(2, 2))
            register<WelbenorPaymentViewModel>(ViewModelFactory2(2, 3))
            register<WelbenorSuccessViewModel>(ViewModelFactory2(2, 4))
            register<WelbenorSettingsViewModel>(ViewModelFactory2(2, 5))
            register<VoiceAssistPINViewModel>(ViewModelFactory2(2, 6))
            register<WelbenorPlanViewModel>(ViewModelFactory2(2, 7))
            register<WelbenorChangePlanViewModel>(ViewModelFactory2(2, 8))
            register<WelbenorUpgradePlanViewModel>(ViewModelFactory2(2, 9))
            register<WelbenorUpgradeSuccessViewModel>(ViewModelFactory2(2, 10))
            register<WelbenorCancelPlanViewModel>(ViewModelFactory2(2, 11))
            register<WelbenorProfileSettingViewModel>(ViewModelFactory2(2, 12))
            register<WelbenorConnectedCameraViewModel>(ViewModelFactory2(2, 13))
            register<WelbenorEditPinCodeViewModel>(ViewModelFactory2(2, 14))
            register<WelbenorAboutViewModel>(ViewModelFactory2(2, 15))
            register<WelbenorServiceSheetViewModel>(ViewModelFactory2(2, 16))
            register<VerifyIdentityViewModel>(ViewModelFactory2(2, 17))
            register<NewsAndOffersViewModel>(ViewModelFactory2(2, 18))
            register<PowerActivityViewModel>(ViewModelFactory2(2, 19))
            register<AuthViewModel>(ViewModelFactory2(2, 20))
            register<FreeTrialViewModel>(ViewModelFactory2(2, 21))
            register<CloudServiceViewModel>(ViewModelFactory2(2, 22))
            register<MainHomeViewModel>(ViewModelFactory2(2, 23))
            register<ReachedMaxDeviceViewModel>(ViewModelFactory2(2, 24))
            register<SpecialOfferViewModel>(ViewModelFactory2(2, 25))
            register<PowerConsumptionViewModel>(ViewModelFactory2(2, 26))
            register<MultiSceneDetailViewModel>(ViewModelFactory2(2, 27))
            register<MultiSceneEditViewModel>(ViewModelFactory2(2, 28))
            register<ManageMainViewModel>(ViewModelFactory2(2, 29))
            register<ManageEditViewModel>(ViewModelFactory3(2, 0))
            register<SharedDeviceViewModel>(ViewModelFactory3(2, 1))
            register<AccountInfoViewModel>(ViewModelFactory3(2, 2))
            register<ChangePasswordViewModel>(ViewModelFactory3(2, 3))
            register<LoginViewModel>(ViewModelFactory3(2, 4))
            register<TwoFactorAuthenticationViewModel>(ViewModelFactory3(2, 5))
            register<DeleteAccountViewModel>(ViewModelFactory3(2, 6))
            register<LiveViewViewModel>(ViewModelFactory3(2, 7))
            register<PlayerViewModel>(ViewModelFactory3(2, 8))
            register<LocalStorageClipViewModel>(ViewModelFactory3(2, 9))
            register<SDRecordingViewModel>(ViewModelFactory3(2, 10))
            register<ScheduleViewModel>(ViewModelFactory3(2, 11))
            register<SpecialDeviceScheduleViewModel>(ViewModelFactory3(2, 12))
            register<SpecialDeviceScheduleEditViewModel>(ViewModelFactory3(2, 13))
            register<DiscoverZigbeeHubViewModel>(ViewModelFactory3(2, 14))
            register<AgreementsViewModel>(ViewModelFactory3(2, 15))
            register<PresetZigbeeViewModel>(ViewModelFactory3(2, 16))
            register<PairZigbeeHubViewModel>(ViewModelFactory3(2, 17))
            register<ZigbeeCheckConnectionViewModel>(ViewModelFactory3(2, 18))
            register<ZigbeeResetDeviceViewModel>(ViewModelFactory3(2, 19))
            register<SetupZigbeeRalvaLixViewModel>(ViewModelFactory3(2, 20))
            register<ZigbeeHubErrorViewModel>(ViewModelFactory3(2, 21))
            register<SelectZigbeeHubViewModel>(ViewModelFactory3(2, 22))
            register<DiscoverOtherHubViewModel>(ViewModelFactory3(2, 23))
            register<PresetPairDeviceViewModel>(ViewModelFactory3(2, 24))
            register<SelectOtherHubViewModel>(ViewModelFactory3(2, 25))
            register<SignInViewModel>(ViewModelFactory3(2, 26))
            register<PairOtherHubViewModel>(ViewModelFactory3(2, 27))
            register<PairCheckConnectionViewModel>(ViewModelFactory3(2, 28))
            register<ResetPairDeviceViewModel>(ViewModelFactory3(2, 29))
            register<ScheduleDeleteViewModel>(ViewModelFactory4.SCHEDULE_DELETE)
            register<ScheduleProfileViewModel>(ViewModelFactory4.SCHEDULE_PROFILE)
            register<ScheduleSelectAutomatiomViewModel>(ViewModelFactory4.SCHEDULE_SELECT_AUTOMATION)
            register<ScheduleCalendarViewModel>(ViewModelFactory4.SCHEDULE_CALENDAR)
            register<SetScheduleViewModel>(ViewModelFactory4.SET_SCHEDULE)
            register<ScheduleEditViewModel>(ViewModelFactory4.SCHEDULE_EDIT)
            register<ScheduleSelectTypeViewModel>(ViewModelFactory4.SCHEDULE_SELECT_TYPE)
            register<OauthSignInViewModel>(ViewModelFactory4.OAUTH_SIGN_IN)
            register<SharedScheduleViewModel>(ViewModelFactory4.SHARED_SCHEDULE)
            register<DeviceDetailViewModel>(ViewModelFactory4.DEVICE_DETAIL)
            register<DeviceSettingViewModel>(ViewModelFactory4.DEVICE_SETTING)
            register<DorleLixViewModel>(ViewModelFactory4.ASSOCIATED_DEVICE)
            register<SharedSceneViewModel>(ViewModelFactory4.SHARED_SCENE)
            register<SharedAccountInfoViewModel>(ViewModelFactory4.SHARED_ACCOUNT_INFO)
            register<BoundaryCrossingDetectionViewModel>(ViewModelFactory4.BOUNDARY_CROSSING_DETECTION)
            register<BoundaryCrossingDetectionV2ViewModel>(ViewModelFactory4.BOUNDARY_CROSSING_DETECTION_V2)
            register<MultiZoneMotionDetectionViewModel>(ViewModelFactory4.MULTI_ZONE_MOTION_DETECTION)
            register<MultiZoneMotionDetectionV2ViewModel>(ViewModelFactory4.MULTI_ZONE_MOTION_DETECTION_V2)
            register<SignUpViewModel>(ViewModelFactory4.SIGN_UP)
            register<PriorityZoneViewModel>(ViewModelFactory4.PRIORITY_ZONE)
            register<ObjectPriorityZoneViewModel>(ViewModelFactory4.OBJECT_PRIORITY_ZONE)
            register<QuavoLixViewModel>(ViewModelFactory4.PRIVACY_ZONE)
            register<SelectBravoBexViewModel>(ViewModelFactory4.SELECT_IVA_MODE)
            register<SelectBravoBexV2ViewModel>(ViewModelFactory4.SELECT_IVA_MODE_V2)
            register<MotionSettingViewModel>(ViewModelFactory4.MOTION_SETTING)
            register<AutoHomeViewModel>(ViewModelFactory4.AUTO_HOME)
            register<DraviLixViewModel>(ViewModelFactory4.POINT_TO_GO)
            register<DraviLixSheetViewModel>(ViewModelFactory4.POINT_TO_GO_SHEET)
            register<StorageViewModel>(ViewModelFactory4.STORAGE)
            register<ThirdPartyIntegrationViewModel>(ViewModelFactory4.THIRD_PARTY_INTEGRATION)
            register<RecordingTypeViewModel>(ViewModelFactory5(2, 0))
            register<SeldaLioViewModel>(ViewModelFactory5(2, 1))
            register<StorageStatusViewModel>(ViewModelFactory5(2, 2))
            register<NightVisionViewModel>(ViewModelFactory5(2, 3))
            register<OnvifViewModel>(ViewModelFactory5(2, 4))
            register<RalvaLixViewModel>(ViewModelFactory5(2, 5))
            register<TimezoneViewModel>(ViewModelFactory5(2, 6))
            register<WifiViewModel>(ViewModelFactory5(2, 7))
            register<FirmwareViewModel>(ViewModelFactory5(2, 8))
            register<SceneFragmentViewModel>(ViewModelFactory5(2, 9))
            register<DeepLinkSuccessViewModel>(ViewModelFactory5(2, 10))
            register<GeofencingViewModel>(ViewModelFactory5(2, 11))
            register<GeofencingSettingViewModel>(ViewModelFactory5(2, 12))
            register<SceneDetailViewModel>(ViewModelFactory5(2, 13))
            register<SetSceneViewModel>(ViewModelFactory5(2, 14))
            register<AddSceneViewModel>(ViewModelFactory5(2, 15))
            register<SharedAutomationViewModel>(ViewModelFactory5(2, 16))
            register<AutomationViewModel>(ViewModelFactory5(2, 17))
            register<AddEventViewModel>(ViewModelFactory5(2, 18))
            register<AddActionViewModel>(ViewModelFactory5(2, 19))
            register<SummaryViewModel>(ViewModelFactory5(2, 20))
            register<DeepLinkViewModel>(ViewModelFactory5(2, 21))
            viewModel(definition = ViewModelFactories.cloudVideoClip)
            viewModel(definition = ViewModelFactories.sdCardVideoClip)
            viewModel(definition = ViewModelFactories.sdCardVideoClipGen1)
            viewModel(definition = ViewModelFactories.sharedTwoFactorAuthentication)
            viewModel(definition = ViewModelFactories.setSceneForAutomation)
            viewModel(definition = ViewModelFactories.subscription)
            viewModel(definition = ViewModelFactories.noSupportDevice)
            viewModel(definition = ViewModelFactories.activateCamera)
            viewModel(definition = ViewModelFactories.plans)
            viewModel(definition = ViewModelFactories.plansBottomSheet)
            viewModel(definition = ViewModelFactories.detail)
            viewModel(definition = ViewModelFactories.workaroundDeviceSetting)
            viewModel(definition = ViewModelFactories.setupSuccess)
            viewModel(definition = ViewModelFactories.deviceProfile)
            viewModel(definition = ViewModelFactories.accountProtected)
            viewModel(definition = ViewModelFactories.recoverySelectWiFi)
            viewModel(definition = ViewModelFactories.teldeDex)
            viewModel(definition = ViewModelFactories.bedtime)
            viewModel(definition = ViewModelFactories.help)
            viewModel(definition = ViewModelFactories.lanraRa)
            viewModel(definition = ViewModelFactories.sharedMigration)
            viewModel(definition = ViewModelFactories.powerUsageLimit)
            viewModel(definition = ViewModelFactories.sharedEShop)
            viewModel(definition = ViewModelFactories.sharedWelbenor)
            viewModel(definition = ViewModelFactories.welbenorIntro)
            viewModel(definition = ViewModelFactories.voiceAssistUnlink)
            viewModel(definition = ViewModelFactories.welbenorAgreements)
            viewModel(definition = ViewModelFactories.welbenorPersonalInfo)
            viewModel(definition = ViewModelFactories.welbenorPhoneNumber)
            viewModel(definition = ViewModelFactories.welbenorPhoneVerify)
        }

        @Suppress("UNCHECKED_CAST")
        private inline fun <reified T> Module.define(noinline definition: Function2<Scope, ParametersHolder, Any?>) {
            single(definition = definition as Definition<T>)
        }

        @Suppress("UNCHECKED_CAST")
        private inline fun <reified T : ViewModel> Module.register(noinline definition: Function2<Scope, ParametersHolder, Any>) {
            viewModel(definition = definition as Definition<T>)
        }
    }
}
