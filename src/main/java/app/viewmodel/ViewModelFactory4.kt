/*
 * Builds view models on demand for the schedule, sign-in and sign-up, account, device detail and
 * device setting screens, with one class serving thirty definitions. Each companion instance fixes
 * an index. invoke switches on that index, resolves each dependency (Repository, DeviceManager,
 * routers and coordinators) from the given Scope at that moment, and returns a new view model.
 * Navigation reaches the view models as wrapper objects, not as the routers themselves. Each
 * wrapper is built from the resolved receiver, its declaring class, a method name and a JVM
 * descriptor. Nothing is kept between calls except the fixed index.
 */
package app.viewmodel

import app.device2.DeviceManager
import app.liveview2.LiveViewManager
import app.media.PhotoCache
import app.navigation.AccountInfoCoordinator
import app.navigation.AppRouter
import app.navigation.AutomationCoordinator
import app.navigation.CloudRecordingCoordinator
import app.navigation.DeviceNavigator
import app.navigation.HelpCoordinator
import app.navigation.MainCoordinator
import app.navigation.SceneEditRouter
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.automation.setSchedule.SetScheduleViewModel
import com.drarano.unify.ui.login.signin.OauthSignInViewModel
import com.drarano.unify.ui.login.signup.SignUpViewModel
import com.drarano.unify.ui.main.detial.DeviceDetailViewModel
import com.drarano.unify.ui.main.liveview.DraviLixSheetViewModel
import com.drarano.unify.ui.main.setting.dorleLix.DorleLixViewModel
import com.drarano.unify.ui.main.setting.autoHome.AutoHomeViewModel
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
import com.drarano.unify.ui.main.setting.draviLix.DraviLixViewModel
import com.drarano.unify.ui.main.setting.storage.StorageViewModel
import com.drarano.unify.ui.sc.ScheduleProfileViewModel
import com.drarano.unify.ui.schedule.calendar.ScheduleCalendarViewModel
import com.drarano.unify.ui.schedule.delete.ScheduleDeleteViewModel
import com.drarano.unify.ui.schedule.selectAutomation.ScheduleSelectAutomatiomViewModel
import com.drarano.unify.ui.schedule.selectDevice.ScheduleEditViewModel
import com.drarano.unify.ui.schedule.selectType.ScheduleSelectTypeViewModel
import com.drarano.unify.ui.thirdparty.ThirdPartyIntegrationViewModel
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin view model definitions; [index] selects which view model is built. */
class ViewModelFactory4(
        arity: Int,
        @JvmField val index: Int
) : Lambda<Any>(arity), (Scope, ParametersHolder) -> Any {
    /**
     * The arity given to each wrapper matches the parameter count in its descriptor.
     * onBackPress()V gets 0, toSelectDevicePage(String)V gets 1, toNextPage(UiDevice, Where)V gets
     * 2, toPowerConsumption(String, int, int)V gets 3, and toCalendarPage(String, boolean,
     * UiScheduleSetting, Integer)V gets 4. A new wrapper must keep the two in step. Any index
     * outside 0 to 28, including a negative one, falls to the else branch and yields
     * ThirdPartyIntegrationViewModel. An unmatched index therefore still returns a view model
     * instead of throwing.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any = when (index) {
        // Case 0 needs only a way back. The AppRouter is resolved when the view model is built,
        // not when back is pressed.
        0 ->  ScheduleDeleteViewModel(ReceiverActionsA(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "onBackPress", "onBackPress()V", 0, 17))
        // Case 1 resolves SceneEditRouter three separate times, once per wrapper. Whether those
        // lookups give one instance depends on how the router is declared to Koin. The calendar
        // route takes four arguments, while device and automation selection each take one String.
        1 ->  ScheduleProfileViewModel(DeviceActionDispatcher(4, scope.get(SceneEditRouter::class, null, null), SceneEditRouter::class.java, "toCalendarPage", "toCalendarPage(Ljava/lang/String;ZLcom/drarano/unify/ui/activity/SharedScheduleViewModel\$UiScheduleSetting;Ljava/lang/Integer;)V", 0, 3), OneArgActionRef(1, scope.get(SceneEditRouter::class, null, null), SceneEditRouter::class.java, "toSelectDevicePage", "toSelectDevicePage(Ljava/lang/String;)V", 0, 21), OneArgActionRef(1, scope.get(SceneEditRouter::class, null, null), SceneEditRouter::class.java, "toSelectAutomationPage", "toSelectAutomationPage(Ljava/lang/String;)V", 0, 22), ReceiverActionsA(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "onBackPress", "onBackPress()V", 0, 18))
        // Case 2 shares the four-argument calendar route with cases 1 and 5. The three
        // DeviceActionDispatcher calls differ only in their trailing int: 3, 4 and 5.
        2 ->  ScheduleSelectAutomatiomViewModel(DeviceActionDispatcher(4, scope.get(SceneEditRouter::class, null, null), SceneEditRouter::class.java, "toCalendarPage", "toCalendarPage(Ljava/lang/String;ZLcom/drarano/unify/ui/activity/SharedScheduleViewModel\$UiScheduleSetting;Ljava/lang/Integer;)V", 0, 4), ReceiverActionsA(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "onBackPress", "onBackPress()V", 0, 19))
        // Case 3 takes SceneEditRouter.start() as a zero-argument wrapper, placed between the
        // Repository and the back route.
        3 ->  ScheduleCalendarViewModel(scope.get(Repository::class, null, null), ReceiverActionsA(0, scope.get(SceneEditRouter::class, null, null), SceneEditRouter::class.java, "start", "start()V", 0, 20), ReceiverActionsA(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "onBackPress", "onBackPress()V", 0, 21))
        // Case 4's forward route goes through AutomationCoordinator rather than SceneEditRouter
        // and leads back to the automation main page.
        4 ->  SetScheduleViewModel(ReceiverActionsA(0, scope.get(AutomationCoordinator::class, null, null), AutomationCoordinator::class.java, "backToAutomationMainPage", "backToAutomationMainPage()V", 0, 22), ReceiverActionsA(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "onBackPress", "onBackPress()V", 0, 23))
        // Case 5 combines Repository access with the same calendar route that case 1 uses.
        5 ->  ScheduleEditViewModel(scope.get(Repository::class, null, null), DeviceActionDispatcher(4, scope.get(SceneEditRouter::class, null, null), SceneEditRouter::class.java, "toCalendarPage", "toCalendarPage(Ljava/lang/String;ZLcom/drarano/unify/ui/activity/SharedScheduleViewModel\$UiScheduleSetting;Ljava/lang/Integer;)V", 0, 5), ReceiverActionsA(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "onBackPress", "onBackPress()V", 0, 24))
        // Case 6 binds the zero-argument toSelectDevicePage()V and toSelectAutomationPage()V. Only
        // the descriptor separates these from the one-String forms that case 1 binds, so the
        // descriptors must not be swapped.
        6 ->  ScheduleSelectTypeViewModel(ReceiverActionsA(0, scope.get(SceneEditRouter::class, null, null), SceneEditRouter::class.java, "toSelectDevicePage", "toSelectDevicePage()V", 0, 25), ReceiverActionsA(0, scope.get(SceneEditRouter::class, null, null), SceneEditRouter::class.java, "toSelectAutomationPage", "toSelectAutomationPage()V", 0, 26), ReceiverActionsA(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "onBackPress", "onBackPress()V", 0, 27))
        // For the two FragmentHelper references, the bound object is the ActivityHost rather than
        // a FragmentHelper, and the sixth argument is 1. The descriptor's leading Navigator
        // parameter is not counted in the arity: `toSignInPage(Navigator)` gets 0 and
        // `toRedirectSign(Navigator, String)` gets 1.
        // The first, the start after a provider's sign-in, goes on as a verified sign-in does (MainActivity.onLoginVerified).
        7 ->  OauthSignInViewModel(scope.get(Repository::class, null, null), { (scope.get<ActivityHost>(ActivityHost::class, null, null).activity as MainActivity).onLoginVerified() }, ReceiverActionsA(0, scope.get(HelpCoordinator::class, null, null), HelpCoordinator::class.java, "toSignUpPage", "toSignUpPage()V", 0, 11), ReceiverActionsA(0, scope.get(ActivityHost::class, null, null), FragmentHelper::class.java, "toSignInPage", "toSignInPage(Lcom/drarano/unify/coordinator/navigator/Navigator;)V", 1, 12), ReceiverActionsA(0, scope.get(HelpCoordinator::class, null, null), HelpCoordinator::class.java, "toTermOfUse", "toTermOfUse()V", 0, 13), ReceiverActionsA(0, scope.get(HelpCoordinator::class, null, null), HelpCoordinator::class.java, "toPrivacyPolicy", "toPrivacyPolicy()V", 0, 14), OneArgActionRef(1, scope.get(ActivityHost::class, null, null), FragmentHelper::class.java, "toRedirectSign", "toRedirectSign(Lcom/drarano/unify/coordinator/navigator/Navigator;Ljava/lang/String;)V", 1,  19))
        // Cases 8 and 12 take only data sources and no navigation.
        8 ->  SharedScheduleViewModel(scope.get(Repository::class, null, null))
        // Case 9 mixes wrapper kinds. The settings route takes one UiDevice, back uses
        // ReceiverActionsB, and power consumption takes a String and two ints, hence arity 3.
        9 ->  DeviceDetailViewModel(scope.get(DeviceManager::class, null, null), OneArgActionRef(1, scope.get(MainCoordinator::class, null, null), MainCoordinator::class.java, "toSettingPage", "toSettingPage(Lcom/drarano/unify/model/UiDevice;)V", 0, 23), ReceiverActionsB(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "onBackPress", "onBackPress()V", 0, 1), ThreeArgAdapter(3, scope.get(MainCoordinator::class, null, null), MainCoordinator::class.java, "toPowerConsumption", "toPowerConsumption(Ljava/lang/String;II)V", 0, 12))
        // Case 10's second callback is AppRouter.start(), not onBackPress. Its forward route takes
        // a UiDevice plus a SettingCoordinator.Where value, hence arity 2.
        10 ->  DeviceSettingViewModel(scope.get(Repository::class, null, null), SubscriptionActionFunction(2, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toNextPage", "toNextPage(Lcom/drarano/unify/model/UiDevice;Lcom/drarano/unify/coordinator/SettingCoordinator\$Where;)V", 0, 24), ReceiverActionsB(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "start", "start()V", 0, 2))
        // Reached through ASSOCIATED_DEVICE. Its only route is DeviceNavigator.start, which takes
        // a UiDevice.
        11 ->  DorleLixViewModel(OneArgActionRef(1, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "start", "start(Lcom/drarano/unify/model/UiDevice;)V", 0, 24))
        12 ->  SharedSceneViewModel(scope.get(Repository::class, null, null), scope.get(DeviceManager::class, null, null))
        // Case 13 binds toDeepLinkSuccessPage, and the else branch binds it again for
        // ThirdPartyIntegrationViewModel. The two wrappers are constructed separately.
        13 ->  SharedAccountInfoViewModel(scope.get(Repository::class, null, null), scope.get(PhotoCache::class, null, null), OneArgActionRef(1, scope.get(AccountInfoCoordinator::class, null, null), AccountInfoCoordinator::class.java, "toDeepLinkSuccessPage", "toDeepLinkSuccessPage(Ljava/lang/String;)V", 0, 25))
        // Cases 14 to 17, 19 and 20 each take the Repository alone. The V2 classes are separate
        // types, picked only by index.
        14 ->  BoundaryCrossingDetectionViewModel(scope.get(Repository::class, null, null))
        15 ->  BoundaryCrossingDetectionV2ViewModel(scope.get(Repository::class, null, null))
        16 ->  MultiZoneMotionDetectionViewModel(scope.get(Repository::class, null, null))
        17 ->  MultiZoneMotionDetectionV2ViewModel(scope.get(Repository::class, null, null))
        // All of case 18's wrappers are bound to HelpCoordinator. ReceiverActionsA covers start
        // and terms of use, and ReceiverActionsB covers the privacy policy. Case 7 reaches
        // toTermOfUse and toPrivacyPolicy on the same coordinator.
        18 ->  SignUpViewModel(scope.get(Repository::class, null, null), ReceiverActionsA(0, scope.get(HelpCoordinator::class, null, null), HelpCoordinator::class.java, "start", "start()V", 0, 28), ReceiverActionsA(0, scope.get(HelpCoordinator::class, null, null), HelpCoordinator::class.java, "toTermOfUse", "toTermOfUse()V", 0, 29), ReceiverActionsB(0, scope.get(HelpCoordinator::class, null, null), HelpCoordinator::class.java, "toPrivacyPolicy", "toPrivacyPolicy()V", 0, 0))
        19 ->  PriorityZoneViewModel(scope.get(Repository::class, null, null))
        20 ->  ObjectPriorityZoneViewModel(scope.get(Repository::class, null, null))
        // Cases 21, 24 and 26 take nothing from the scope.
        21 ->  QuavoLixViewModel()
        // Case 22 passes three DeviceNavigator routes shaped (String, int, int). Case 23, its V2
        // counterpart, uses four-argument (String, int, int, int) routes through
        // DeviceActionDispatcher instead.
        22 ->  SelectBravoBexViewModel(ThreeArgAdapter(3, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toMultiZoneMotionDetection", "toMultiZoneMotionDetection(Ljava/lang/String;II)V", 0, 13), ThreeArgAdapter(3, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toBoundaryCrossingDetection", "toBoundaryCrossingDetection(Ljava/lang/String;II)V", 0, 14), ThreeArgAdapter(3, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toPriorityZoneDetection", "toPriorityZoneDetection(Ljava/lang/String;II)V", 0, 15))
        23 ->  SelectBravoBexV2ViewModel(DeviceActionDispatcher(4, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toObjectMultiZoneMotionDetection", "toObjectMultiZoneMotionDetection(Ljava/lang/String;III)V", 0, 6), DeviceActionDispatcher(4, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toObjectBoundaryCrossingDetection", "toObjectBoundaryCrossingDetection(Ljava/lang/String;III)V", 0, 7), DeviceActionDispatcher(4, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toObjectPriorityZoneDetection", "toObjectPriorityZoneDetection(Ljava/lang/String;III)V", 0, 8))
        24 ->  MotionSettingViewModel()
        // Case 25 is the only case that takes LiveViewManager, alongside the Repository.
        25 ->  AutoHomeViewModel(scope.get(Repository::class, null, null), scope.get(LiveViewManager::class, null, null))
        26 ->  DraviLixViewModel()
        // Case 27 needs only a way back, through ReceiverActionsB.
        27 ->  DraviLixSheetViewModel(ReceiverActionsB(0, scope.get(AppRouter::class, null, null), AppRouter::class.java, "onBackPress", "onBackPress()V", 0, 3))
        // Case 28's subscription route takes a UiSubscription and a List, hence arity 2. The three
        // storage routes share the (String, int, int) shape. DeviceManager comes last, after the
        // callbacks, so a new callback must be inserted before it.
        28 ->  StorageViewModel(SubscriptionActionFunction(2, scope.get(CloudRecordingCoordinator::class, null, null), CloudRecordingCoordinator::class.java, "addToSubscriptionPage", "addToSubscriptionPage(Lcom/drarano/unify/model/UiSubscription;Ljava/util/List;)V", 0, 25), ThreeArgAdapter(3, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toStorageStatus", "toStorageStatus(Ljava/lang/String;II)V", 0, 16), ThreeArgAdapter(3, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toSeldaLio", "toSeldaLio(Ljava/lang/String;II)V", 0, 17), ThreeArgAdapter(3, scope.get(DeviceNavigator::class, null, null), DeviceNavigator::class.java, "toRecordingType", "toRecordingType(Ljava/lang/String;II)V", 0, 18), scope.get(DeviceManager::class, null, null))
        else ->  ThirdPartyIntegrationViewModel(OneArgActionRef(1, scope.get(AccountInfoCoordinator::class, null, null), AccountInfoCoordinator::class.java, "toDeepLinkDescPage", "toDeepLinkDescPage(Ljava/lang/String;)V", 0, 26), OneArgActionRef(1, scope.get(AccountInfoCoordinator::class, null, null), AccountInfoCoordinator::class.java, "toDeepLinkPage", "toDeepLinkPage(Ljava/lang/String;)V", 0, 27), OneArgActionRef(1, scope.get(AccountInfoCoordinator::class, null, null), AccountInfoCoordinator::class.java, "toDeepLinkSuccessPage", "toDeepLinkSuccessPage(Ljava/lang/String;)V", 0, 28), ReferenceAdapter(1, 1, FragmentHelper::class.java, scope.get(ActivityHost::class, null, null), "showVoiceAssistPIN", "showVoiceAssistPIN(Lcom/drarano/unify/coordinator/navigator/Navigator;Z)V"))
    }

    /**
     * Each value pairs the two-parameter arity that (Scope, ParametersHolder) requires with one
     * case index. The objects hold only that index, so one object can serve every build of its
     * view model.
     */
    companion object {
        /**
         * Values run 0 to 29 in declaration order and must stay aligned with the when cases above.
         */
        @JvmField val SCHEDULE_DELETE = ViewModelFactory4(2, 0)
        @JvmField val SCHEDULE_PROFILE = ViewModelFactory4(2, 1)
        @JvmField val SCHEDULE_SELECT_AUTOMATION = ViewModelFactory4(2, 2)
        @JvmField val SCHEDULE_CALENDAR = ViewModelFactory4(2, 3)
        @JvmField val SET_SCHEDULE = ViewModelFactory4(2, 4)
        @JvmField val SCHEDULE_EDIT = ViewModelFactory4(2, 5)
        @JvmField val SCHEDULE_SELECT_TYPE = ViewModelFactory4(2, 6)
        /**
         * Case 7's verified-login lambda resolves ActivityHost inside its body. The host is
         * therefore read when the lambda runs, not at construction, and its activity must then be
         * a MainActivity or the cast throws.
         */
        @JvmField val OAUTH_SIGN_IN = ViewModelFactory4(2, 7)
        @JvmField val SHARED_SCHEDULE = ViewModelFactory4(2, 8)
        @JvmField val DEVICE_DETAIL = ViewModelFactory4(2, 9)
        @JvmField val DEVICE_SETTING = ViewModelFactory4(2, 10)
        /**
         * ASSOCIATED_DEVICE builds DorleLixViewModel. Field names here do not always echo the view
         * model class, so match them by index.
         */
        @JvmField val ASSOCIATED_DEVICE = ViewModelFactory4(2, 11)
        @JvmField val SHARED_SCENE = ViewModelFactory4(2, 12)
        @JvmField val SHARED_ACCOUNT_INFO = ViewModelFactory4(2, 13)
        @JvmField val BOUNDARY_CROSSING_DETECTION = ViewModelFactory4(2, 14)
        @JvmField val BOUNDARY_CROSSING_DETECTION_V2 = ViewModelFactory4(2, 15)
        @JvmField val MULTI_ZONE_MOTION_DETECTION = ViewModelFactory4(2, 16)
        @JvmField val MULTI_ZONE_MOTION_DETECTION_V2 = ViewModelFactory4(2, 17)
        @JvmField val SIGN_UP = ViewModelFactory4(2, 18)
        @JvmField val PRIORITY_ZONE = ViewModelFactory4(2, 19)
        @JvmField val OBJECT_PRIORITY_ZONE = ViewModelFactory4(2, 20)
        /**
         * PRIVACY_ZONE builds QuavoLixViewModel, SELECT_IVA_MODE builds SelectBravoBexViewModel,
         * and SELECT_IVA_MODE_V2 builds SelectBravoBexV2ViewModel.
         */
        @JvmField val PRIVACY_ZONE = ViewModelFactory4(2, 21)
        @JvmField val SELECT_IVA_MODE = ViewModelFactory4(2, 22)
        @JvmField val SELECT_IVA_MODE_V2 = ViewModelFactory4(2, 23)
        @JvmField val MOTION_SETTING = ViewModelFactory4(2, 24)
        @JvmField val AUTO_HOME = ViewModelFactory4(2, 25)
        /**
         * POINT_TO_GO builds DraviLixViewModel and POINT_TO_GO_SHEET builds
         * DraviLixSheetViewModel.
         */
        @JvmField val POINT_TO_GO = ViewModelFactory4(2, 26)
        @JvmField val POINT_TO_GO_SHEET = ViewModelFactory4(2, 27)
        @JvmField val STORAGE = ViewModelFactory4(2, 28)
        /**
         * Index 29 has no case of its own and reaches ThirdPartyIntegrationViewModel through else.
         * That branch's last wrapper, ReferenceAdapter, puts arity and flag first and the class
         * before the receiver, unlike the other wrappers. Its showVoiceAssistPIN descriptor
         * (Navigator, boolean) gets arity 1 because the Navigator goes uncounted.
         */
        @JvmField val THIRD_PARTY_INTEGRATION = ViewModelFactory4(2, 29)
    }
}
