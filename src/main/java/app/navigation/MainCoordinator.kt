package app.navigation

import app.viewmodel.OneArgActionRef
import app.viewmodel.NoArgAdapter
import app.viewmodel.ReceiverActionsB
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import app.auth2.BundleUtils
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.liveview3.SdRecordingFragment
import app.events.EventListFragment
import app.viewmodel.DeviceActionDispatcher
import app.viewmodel.UiEventHandler
import app.viewmodel.ClipStateFunction
import app.viewmodel.EventNotificationRef
import com.drarano.uaprepository.model.ClipState
import com.drarano.uaprepository.model.OauthRequest
import com.drarano.unify.model.UiDevice

/**
 * Bundles the feature coordinators together; within this class, only settingCoordinator is
 * actually called.
 */
class MainCoordinator(val context: Context, val navigator: ActivityHost,
                      val schedule: SceneEditRouter, val settingCoordinator: DeviceNavigator, val sceneCoordinator: SceneRouter, val eventCoordinator: EventCoordinator,
                      val automationCoordinator: AutomationCoordinator,val accountInfoCoordinator: AccountInfoCoordinator,
                      val setupCoordinator: SetupCoordinator,val cloudRecordingCoordinator: CloudRecordingCoordinator,
                      val welbenorCoordinator: WelbenorCoordinator){
    /**
     * Play Store market: link to the app's details page, built once for each instance.
     */
    val marketUri: Uri = ("market://details?id=" + "com.drarano.mydlinkunified").toUri()
    fun openDeviceInfo(uiDevice: UiDevice) {
        // solsalixId comes from solsaLixNo here, while openHddSettings takes it from mac.
        val solsalixId=uiDevice.solsaLixNo
        val uid=uiDevice.uid
        val idx=uiDevice.idx

        val fragment= EventListFragment()
        val bundle: Bundle =BundleUtils.createBundle("key_solsalixId",uid,solsalixId,"key_uid")
        bundle.putInt("key_idx",idx)
        fragment.arguments = bundle

        FragmentHelper.showFragment(navigator, fragment, true);
    }

    fun openAppHome(hasSubscript: Boolean){
        FragmentHelper.showConditionalPage(navigator, hasSubscript)
    }

    fun openHddSettings(uiDevice: UiDevice, isHdd: Boolean) {

        // Uses the device mac under key_solsalixId, unlike openDeviceInfo, which uses solsaLixNo.
        val solsalixId=uiDevice.mac
        val uid=uiDevice.uid
        val idx=uiDevice.idx

        val fragment= SdRecordingFragment()
        val bundle: Bundle =BundleUtils.createBundle("key_solsalixId",uid,solsalixId,"key_uid")
        bundle.putInt("key_idx",idx)
        // isHdd is the only entry added beyond the shared id, uid and idx keys.
        bundle.putBoolean("key_is_hdd",isHdd)
        fragment.arguments = bundle

        FragmentHelper.showFragment(navigator, fragment, true)
    }

    fun openDeviceSettingsFromList(uiDevice: UiDevice) {
        settingCoordinator.openDevice(uiDevice)
    }

    /**
     * Opens the page a launch or a notification asks for: gotoId picks it, uiDevice names the
     * device it is about, showAgreements shows the agreements before the home page, and request
     * carries an OAuth link. The routes are DeviceActionDispatcher's variant 0.
     */
    fun toWhereByRouter(uiDevice: UiDevice?, gotoId: Int, showAgreements: Boolean, request: OauthRequest?) {
        DeviceActionDispatcher(4, this, MainCoordinator::class.java, "toWhereByRouter",
            "toWhereByRouter(Lcom/drarano/unify/model/UiDevice;IZLcom/drarano/uaprepository/model/OauthRequest;)V", 0, 0)
            .invoke(uiDevice, gotoId, showAgreements, request)
    }

    /** Opens the page of a drawer item; the pages are UiEventHandler's kind 7. */
    fun onMenuClick(event: NavigationState) {
        UiEventHandler(1, this, MainCoordinator::class.java, "onMenuClick",
            "onMenuClick(Lapp/navigation/NavigationState;)V", 0, 7).invoke(event)
    }

    /** The page a dashboard card's tap opens (UiEventHandler's kind 0): an online camera's live view, another device's detail page. */
    fun toDetailPage(device: UiDevice) {
        UiEventHandler(1, this, MainCoordinator::class.java, "toDetailPage", "toDetailPage(Lcom/drarano/unify/model/UiDevice;)V", 0, 0).invoke(device)
    }

    fun toSettingPage(device: UiDevice) {
        OneArgActionRef(1, this, MainCoordinator::class.java, "toSettingPage", "toSettingPage(Lcom/drarano/unify/model/UiDevice;)V", 0, 23).invoke(device)
    }

    fun toDraviLixSheet(device: UiDevice) {
        OneArgActionRef(1, this, MainCoordinator::class.java, "toDraviLixSheet", "toDraviLixSheet(Lcom/drarano/unify/model/UiDevice;)V", 0, 4).invoke(device)
    }

    fun toMainPage(hasSubscript: Boolean) {
        UiEventHandler(1, this, MainCoordinator::class.java, "toMainPage", "toMainPage(Z)V", 0, 16).invoke(hasSubscript)
    }

    /** The third-party account link page (ReceiverActionsB's kind 4). */
    fun toThirdPartyPage() {
        ReceiverActionsB(0, this, MainCoordinator::class.java, "toThirdPartyPage", "toThirdPartyPage()V", 0, 4).invoke()
    }

    /** The device management page (NoArgAdapter's kind 3). */
    fun toManageEditPage() {
        NoArgAdapter(0, this, MainCoordinator::class.java, "toManageEditPage", "toManageEditPage()V", 0, 3).invoke()
    }

    /** An SD card event clip (SdCardVideoClipFragment, through showEventNotification: ClipStateFunction's MainCoordinator kinds). */
    fun toSdCardVideoClipPage(timestamp: Long, solsalixId: String, subsUid: String, isFavorite: Boolean, eventType: Int, eventDeviceName: String,
                              actionDeviceName: String, isCloud: Boolean, isSdStorage: Boolean, uid: Int, clipState: ClipState) {
        ClipStateFunction(11, this, MainCoordinator::class.java, "toSdCardVideoClipPage",
            "toSdCardVideoClipPage(JLjava/lang/String;Ljava/lang/String;ZILjava/lang/String;Ljava/lang/String;ZZILcom/drarano/uaprepository/model/ClipState;)V", 0, 3)
            .invoke(timestamp, solsalixId, subsUid, isFavorite, eventType, eventDeviceName, actionDeviceName, isCloud, isSdStorage, uid, clipState)
    }

    /** A first-generation camera's SD card clip (SdCardClipFragment with its video path, EventNotificationRef). */
    fun toSdCardVideoClipGen1Page(timestamp: Long, solsalixId: String, eventType: Int, eventDeviceName: String, actionDeviceName: String?, videoPath: String) {
        EventNotificationRef(6, 0, MainCoordinator::class.java, this, "toSdCardVideoClipGen1Page",
            "toSdCardVideoClipGen1Page(JLjava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V")
            .invoke(timestamp, solsalixId, eventType, eventDeviceName, actionDeviceName, videoPath)
    }
}
