package com.drarano.unify.ui.main.setting.main

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.autohome.AutoHomeFragment
import app.device.ui.btnReconnect
import app.device.ui.DeviceSettingFragment
import app.device.ui.clFirmware
import app.device.ui.clWifi
import app.device.ui.clSmartDetection
import app.device.ui.clBravoBex
import app.device.ui.tvPowerUsageStatus
import app.device.ui.clStorage
import app.device.storage.StorageFragment
import app.device.ui.etName
import app.device.ui.clQuavoLix
import app.device.ui.clPanorama
import app.dravilix.DraviLixFragment
import app.telvotor.TelvoTorControlFragment
import app.quavolix.QuavoLixFragment
import app.spotlight.SpotlightFragment
import app.device.ui.tvTimezoneValue
import app.timezone.TimezoneFragment
import app.firmware.upgrade.FirmwareFragment
import app.navigation.DeviceNavigator
import app.cysatra.RalvaLixFragment
import app.nightvision2.NightVisionFragment
import app.onvif.password.OnvifSettingFragment
import app.picker.PowerLimitFragment
import app.ui.powerlimit.PowerUsageLimitFragment
import app.zone.PriorityZoneFragment
import app.boundary.BoundaryCrossingFragment
import app.motiondetection.multizone.MultiZoneMotionDetectionFragment
import bravobex.ui.SelectBravoBexFragment
import app.navigation.DeviceRequest
import cloud.CloudServer
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getConfig
import com.drarano.uaprepository.getDeviceList
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.unify.page
import com.drarano.unify.BluetoothHost
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.startProviders
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.main.setting.draviLix.DraviLixViewModel
import com.google.firebase.FirebaseApp
import devices.BluetoothCamera
import io.reactivex.rxjava3.schedulers.Schedulers
import koincontext.KoinContext
import motion.MotionSettingFragment
import motion.motionMaskView
import seldalio.SeldaLioFragment
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ui.recovery.wifi.RecoverySelectWiFiFragment

/** The device settings hub (DeviceSettingFragment and its DeviceSettingViewModel), opened as the device list opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class DeviceSettingViewModelTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        System.clearProperty("cloud.account")
        System.clearProperty("cloud.device")
    }

    /** Runs the main looper until [done] (a busy machine may take long; a minute at most). */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
        }
    }

    /** A signed-in account with a bound camera, the app started and the camera's settings hub open. */
    private fun hub(model: String = "DCS-8302LH"): Pair<MainActivity, DeviceSettingFragment> {
        System.setProperty("cloud.account", "ada@example.test:secret-1")
        System.setProperty("cloud.device", "A1B2C3D4,AABBCC000001,$model,Porch")
        CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        // Signed in and the app's config (its model list) loaded, as the sign-in page does before the app starts.
        Repository(app).getUserTokenByUserPass("ada@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet()
        KoinContext.koin!!.get<Repository>().getConfig().subscribeOn(Schedulers.io()).blockingGet()   // the app's own repository keeps the model list
        startProviders(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { activity.mainViewModel.loadingState.value == true }   // the loaded start routes to the dashboard first
        await { activity.deviceViewModel.uiDevices.value.orEmpty().isNotEmpty() }   // the start's own load (reloadAll)
        KoinContext.koin!!.get<DeviceNavigator>().openDevice(activity.deviceViewModel.uiDevices.value!!.first())
        await { activity.page() is DeviceSettingFragment }
        Thread.sleep(500)   // FragmentHelper.showFragment drops a page opened within 500 ms of the last
        return activity to activity.page() as DeviceSettingFragment
    }

    /** The DCS-8300LH's hub with its detection settings read, and its detection mode page open. */
    private fun modePage(): Pair<MainActivity, DeviceSettingFragment> {
        val (activity, hub) = hub("DCS-8300LH")
        await { hub.deviceSettingViewModel.device.value?.setting?.let { it.bravoBex != null && it.ivaVirtualBorder != null } == true }
        hub.deviceSettingViewModel.navigateTo(DeviceRequest.MovingObjectDetection)
        await { activity.page() is SelectBravoBexFragment }
        Thread.sleep(500)   // FragmentHelper.showFragment drops a page opened within 500 ms of the last
        return activity to hub
    }

    @Test
    fun aRowsRequestOpensItsPage() {
        val (activity, hub) = hub()

        hub.deviceSettingViewModel.navigateTo(DeviceRequest.Timezone)
        await { activity.page() !is DeviceSettingFragment }

        assertEquals("TimezoneFragment", activity.page().javaClass.simpleName)
    }

    /** The hub's time zone page, opened from its row, once it lists the zones (once the device is found). */
    private fun timezonePage(activity: MainActivity, hub: DeviceSettingFragment): TimezoneFragment {
        hub.deviceSettingViewModel.navigateTo(DeviceRequest.Timezone)
        await { activity.page() is TimezoneFragment }
        val page = activity.page() as TimezoneFragment
        await { runCatching { page.timezoneViewModel.originTimezone.isNotEmpty() }.getOrDefault(false) }
        return page
    }

    @Test
    fun aTimeZonePickedOnItsPageGoesToTheDeviceAndShowsOnTheHub() {
        val (activity, hub) = hub()

        val page = timezonePage(activity, hub)
        await { page.viewBinding.enableSwitch.isChecked }   // the device keeps its zone itself until one is picked
        page.viewBinding.enableSwitch.performClick()   // one tap shows the list
        assertEquals(View.VISIBLE, page.viewBinding.resultList.visibility)
        page.selectTimezone(page.timezoneViewModel.originTimezone.first { it.name == "Pacific/Midway" })
        page.reload()
        await { activity.page() is DeviceSettingFragment && hub.viewBinding.tvTimezoneValue.text == "(UTC-11:00) Midway Island" }

        assertEquals("(UTC-11:00) Midway Island", hub.viewBinding.tvTimezoneValue.text.toString())
        Thread.sleep(500)   // FragmentHelper.showFragment drops a page opened within 500 ms of the last
        hub.deviceSettingViewModel.navigateTo(DeviceRequest.Timezone)
        await { runCatching { (activity.page() as TimezoneFragment).timezoneViewModel.device.value != null }.getOrDefault(false) }
        assertEquals(false, (activity.page() as TimezoneFragment).viewBinding.enableSwitch.isChecked)   // re-opened, the pick stands
    }

    @Test
    fun clearingTheTimeZoneSearchHidesItsClearIcon() {
        val (activity, hub) = hub()

        val page = timezonePage(activity, hub)
        page.viewBinding.queryInput.setText("Mid")
        assertEquals(View.VISIBLE, page.viewBinding.iconImage.visibility)
        page.viewBinding.queryInput.setText("")

        assertEquals(View.GONE, page.viewBinding.iconImage.visibility)
    }

    @Test
    fun aZoneDrawnOnThePrivacyPageGoesToTheDeviceAndIsDrawnAgain() {
        val (activity, hub) = hub()
        val zones = { hub.deviceSettingViewModel.device.value?.setting?.ivaQuavoLix?.firstOrNull()?.pointList }
        await { zones() != null }

        hub.viewBinding.clQuavoLix.performClick()
        await { (activity.page() as? QuavoLixFragment)?.viewBinding?.touchView?.rectList?.isNotEmpty() == true }   // drawn once laid out
        val view = (activity.page() as QuavoLixFragment).viewBinding.touchView
        val at = SystemClock.uptimeMillis()   // a finger drawing a zone from the top edge
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, view.width * 0.5f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_MOVE, view.width * 0.9f, view.height * 0.5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_UP, view.width * 0.9f, view.height * 0.5f, 0))
        (activity.page() as QuavoLixFragment).reload()
        await { activity.page() is DeviceSettingFragment && zones()?.size == 2 }

        assertEquals(2, zones()?.count { it.p1.x < it.p2.x && it.p1.y < it.p3.y })   // the default and the drawn zone, each a rectangle
        Thread.sleep(500)   // FragmentHelper.showFragment drops a page opened within 500 ms of the last
        hub.viewBinding.clQuavoLix.performClick()
        await { (activity.page() as? QuavoLixFragment)?.viewBinding?.touchView?.rectList?.isNotEmpty() == true }
        assertEquals(2, (activity.page() as QuavoLixFragment).viewBinding.touchView.rectList.size)
    }

    @Test
    fun aZoneDrawnFromTheTopEdgeKeepsTheHeightItWasDrawnTo() {
        val (activity, hub) = hub()
        await { hub.deviceSettingViewModel.device.value?.setting?.ivaQuavoLix?.firstOrNull()?.pointList != null }

        hub.viewBinding.clQuavoLix.performClick()
        await { (activity.page() as? QuavoLixFragment)?.viewBinding?.touchView?.rectList?.isNotEmpty() == true }
        val view = (activity.page() as QuavoLixFragment).viewBinding.touchView
        val at = SystemClock.uptimeMillis()   // a finger drawing a zone from the top edge down to the middle
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, view.width * 0.5f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_MOVE, view.width * 0.9f, view.height * 0.5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_UP, view.width * 0.9f, view.height * 0.5f, 0))

        assertEquals(view.height * 0.5f, view.rects[0].bounds.bottom, 1f)   // lifted, the zone still reaches the finger
    }

    @Test
    fun aSpotlightDurationGoesToTheDeviceAndShowsOnTheHub() {
        val (activity, hub) = hub()
        await { hub.deviceSettingViewModel.device.value?.setting?.spotlight != null }

        hub.deviceSettingViewModel.navigateTo(DeviceRequest.Spotlight)
        await { activity.page() is SpotlightFragment }
        val page = activity.page() as SpotlightFragment
        page.viewBinding.btnThird.performClick()
        page.reload()
        await { activity.page() is DeviceSettingFragment && hub.deviceSettingViewModel.device.value?.setting?.spotlight?.duration == 90 }

        assertEquals(90, hub.deviceSettingViewModel.device.value?.setting?.spotlight?.duration)
    }

    @Test
    fun theMotionRowOpensTheMotionPageWithTheDevicesSensitivityAndTheMaskTogglesTheTouchedCells() {
        val (activity, hub) = hub()
        await { hub.deviceSettingViewModel.device.value?.setting?.motionMask != null }
        val mask = { (activity.page() as? MotionSettingFragment)?.viewBinding?.motionMaskView }

        hub.viewBinding.clSmartDetection.performClick()
        await { mask()?.maskString == "1".repeat(25) && mask()!!.width > 0 }
        assertEquals(1, (activity.page() as MotionSettingFragment).motionViewModel().motionSensitivityState.value)
        for ((x, y) in listOf(0.9f to 0.9f, 0.9f to 0.1f)) {   // the bottom-right and top-right cells
            val at = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) mask()!!.dispatchTouchEvent(MotionEvent.obtain(at, at, action, mask()!!.width * x, mask()!!.height * y, 0))
        }
        val touched = CharArray(25) { if (it == 4 || it == 24) '0' else '1' }.concatToString()
        assertEquals(touched, mask()!!.maskString)
        (activity.page() as MotionSettingFragment).reload()
        await { activity.page() is DeviceSettingFragment && hub.deviceSettingViewModel.device.value?.setting?.motionMask != null }   // the row waits for the camera's answer to the save
        Thread.sleep(500)   // FragmentHelper.showFragment drops a page opened within 500 ms of the last
        hub.viewBinding.clSmartDetection.performClick()
        await { mask()?.maskString == touched }

        assertEquals(touched, mask()!!.maskString)
    }

    @Test
    fun aNightVisionChangeGoesToTheDeviceAndIsReadBack() {
        val (activity, hub) = hub()
        await { hub.deviceSettingViewModel.device.value?.setting?.nightVision != null }

        hub.deviceSettingViewModel.navigateTo(DeviceRequest.NightVision)
        await { activity.page() is NightVisionFragment }
        val page = activity.page() as NightVisionFragment
        page.nightVisionViewModel.levelLiveData.value = Setting.NightVision.Switch.On
        page.reload()
        await { activity.page() is DeviceSettingFragment && hub.deviceSettingViewModel.device.value?.setting?.nightVision?.switch == Setting.NightVision.Switch.On }

        assertEquals(Setting.NightVision.Switch.On, hub.deviceSettingViewModel.device.value?.setting?.nightVision?.switch)
    }

    @Test
    fun theFirmwareRowOpensWithTheDevicesReminderAndAnAutoUpgradeChangeIsReadBack() {
        val (activity, hub) = hub()
        await { hub.deviceSettingViewModel.device.value?.setting?.autoFirmwareUpdateRemind != null }

        hub.viewBinding.clFirmware.performClick()
        await { activity.page() is FirmwareFragment }
        val page = activity.page() as FirmwareFragment
        assertEquals(activity.getString(R.string.DontRemind), page.viewBinding.remindText.text.toString())
        page.viewBinding.autoUpgradeSwitch.isChecked = false
        page.reload()
        await { activity.page() is DeviceSettingFragment && hub.deviceSettingViewModel.device.value?.setting?.autoFirmwareUpdateEnable == false }

        assertEquals(false, hub.deviceSettingViewModel.device.value?.setting?.autoFirmwareUpdateEnable)
    }

    @Test
    fun anOutOfDateCamerasManualUpgradeInstallsTheLatestFirmwareWhichItsPageThenShows() {
        System.setProperty("cloud.firmware", "DCS-8302LH=1.03.00")   // a newer release than the camera runs
        val (activity, hub) = try { hub() } finally { System.clearProperty("cloud.firmware") }
        await { hub.deviceSettingViewModel.device.value?.setting?.autoFirmwareUpdateRemind != null }

        hub.viewBinding.clFirmware.performClick()
        await { activity.page() is FirmwareFragment }
        val page = activity.page() as FirmwareFragment
        assertEquals("1.02.04(2.1.3)", page.viewBinding.currentVersionText.text.toString())
        page.viewBinding.manualUpgradeButton.performClick()
        await { page.viewBinding.currentVersionText.text.toString() == "1.03.00(2.1.3)" }

        assertEquals("1.03.00(2.1.3)", page.viewBinding.currentVersionText.text.toString())
    }

    @Test
    fun theStorageRowOpensThePageWithTheCardAndAQualityChangeGoesToTheDeviceAndIsReadBack() {
        val (activity, hub) = hub()
        await { hub.deviceSettingViewModel.device.value?.setting?.let { it.sdCard != null && it.streamQuality != null } == true }

        hub.viewBinding.clStorage.performClick()
        await { activity.page() is StorageFragment }
        val page = activity.page() as StorageFragment
        assertEquals("Storage status\nUsed: 7%", page.viewBinding.statusRow.text.toString())   // 28,120 of 30,436 free
        Thread.sleep(500)
        page.viewBinding.qualityRow.performClick()
        await { activity.page() is SeldaLioFragment }
        (activity.page() as SeldaLioFragment).viewBinding.standardOption.performClick()
        await { hub.deviceSettingViewModel.device.value?.setting?.streamQuality == UiDevice.StreamQuality.STANDARD }
        (activity.page() as SeldaLioFragment).onBackPressed()
        await { activity.page() is StorageFragment }

        assertEquals("Recording quality\nStandard", page.viewBinding.qualityRow.text.toString())
    }

    @Test
    fun anAutoHomeChangeOnThePanTiltCameraGoesToTheDeviceAndIsReadBack() {
        val (activity, hub) = hub("DCS-8515")
        await { hub.deviceSettingViewModel.device.value?.setting?.autoHome != null }

        hub.deviceSettingViewModel.navigateTo(DeviceRequest.AutoHome)
        await { activity.page() is AutoHomeFragment }
        val page = activity.page() as AutoHomeFragment
        assertEquals(false, page.viewBinding.swtAutoHome.isChecked)
        page.viewBinding.swtAutoHome.performClick()
        await { hub.deviceSettingViewModel.device.value?.setting?.autoHome?.enable == true }

        assertEquals(true, hub.deviceSettingViewModel.device.value?.setting?.autoHome?.enable)
    }

    @Test
    fun thePanTiltPageReopensWithReverseOnAndThePointToGoScanEndsWithItsPanorama() {
        val (activity, hub) = hub("DCS-8515")
        await { hub.deviceSettingViewModel.device.value?.setting?.panorama != null }
        val page = { activity.page() as? TelvoTorControlFragment }
        fun open(request: DeviceRequest) {
            Thread.sleep(500)   // FragmentHelper.showFragment drops a page opened within 500 ms of the last
            hub.deviceSettingViewModel.navigateTo(request)
            await { activity.page() !is DeviceSettingFragment }
        }

        open(DeviceRequest.PTControl)
        page()!!.viewBinding.swtReverse.performClick()
        page()!!.reload()
        await { activity.page() is DeviceSettingFragment }
        open(DeviceRequest.PTControl)   // its switch set from the stored flag, which its listener keeps
        assertEquals(true to true, page()!!.viewBinding.swtReverse.isChecked to page()!!.getTelvoTorControlViewModel().reverseEnableLiveData.value)
        page()!!.reload()
        await { activity.page() is DeviceSettingFragment }
        Thread.sleep(500)
        hub.viewBinding.clPanorama.performClick()
        await { activity.page() is DraviLixFragment }
        val pointToGo = activity.page() as DraviLixFragment
        repeat(3) { ShadowDialog.getLatestDialog()?.dismiss(); shadowOf(Looper.getMainLooper()).idle() }   // the start's news and tips
        pointToGo.viewBinding.actionButton.performClick()
        await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.right)?.text == activity.getString(R.string.start) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.right).performClick()   // Start: the camera scans and ends with its panorama
        await { pointToGo.viewBinding.actionButton.text == activity.getString(R.string.resume) }

        assertEquals(View.INVISIBLE to false, pointToGo.viewBinding.progressBar.visibility to (ViewModelProvider(activity)[DraviLixViewModel::class.java].countdownLiveData.value as UiDevice).setting.panorama!!.picture.isEmpty())
    }

    @Test
    fun thePlugsPowerLimitRowOpensItsPageAndANewLimitGoesToTheDeviceAndIsReadBack() {
        val (activity, hub) = hub("DSP-W118")
        await { hub.deviceSettingViewModel.device.value?.setting?.let { it.powerUsageLimit != null && it.healthThreshold != null } == true }

        hub.deviceSettingViewModel.navigateTo(DeviceRequest.PowerActivity)
        await { activity.page() is PowerLimitFragment }
        val page = activity.page() as PowerLimitFragment
        assertEquals("0", page.getViewBinding().inputField.text.toString())
        page.getViewBinding().inputField.setText("500")
        page.onBeforeReload()
        await { hub.deviceSettingViewModel.device.value?.setting?.healthThreshold?.value == 500 }

        assertEquals(500, hub.deviceSettingViewModel.device.value?.setting?.healthThreshold?.value)
    }

    @Test
    fun thePlugsUsageLimitRowOpensItsPageAndALimitSwitchedOnGoesToTheDeviceAndShowsOnTheRow() {
        val (activity, hub) = hub("DSP-W118")
        await { hub.deviceSettingViewModel.device.value?.setting?.powerUsageLimit != null }

        hub.deviceSettingViewModel.navigateTo(DeviceRequest.PowerUsageLimit)
        await { activity.page() is PowerUsageLimitFragment }
        val page = activity.page() as PowerUsageLimitFragment
        assertEquals("1000", page.viewBinding.limitInput.text.toString())
        page.viewBinding.enableSwitch.isChecked = true
        page.viewBinding.limitInput.setText("1200")
        page.reload()
        await { activity.page() is DeviceSettingFragment && hub.deviceSettingViewModel.device.value?.setting?.powerUsageLimit?.enable == true }

        assertEquals(Setting.PowerUsageLimit(true, 1200, 1800, 1), hub.deviceSettingViewModel.device.value?.setting?.powerUsageLimit)
        assertEquals(hub.getString(2131756429), hub.viewBinding.tvPowerUsageStatus.text.toString())
    }

    @Test
    fun aDetectionModeSavedOnItsZonePageGoesToTheDeviceAndIsCheckedOnTheModePage() {
        val (activity, hub) = hub("DCS-8300LH")
        await { hub.deviceSettingViewModel.device.value?.setting?.let { it.bravoBex != null && it.ivaVirtualBorder != null } == true }
        assertEquals(View.VISIBLE, hub.viewBinding.clBravoBex.visibility)

        hub.deviceSettingViewModel.navigateTo(DeviceRequest.MovingObjectDetection)
        await { (activity.page() as? SelectBravoBexFragment)?.selectBravoBexViewModel?.let { it.selectedModeState.value != null && it.modeListState.value != null } == true }
        assertEquals(View.VISIBLE, (activity.page() as SelectBravoBexFragment).viewBinding.imageTwo.visibility)   // the device's mode, 52
        Thread.sleep(500)
        (activity.page() as SelectBravoBexFragment).viewBinding.bottomLayout.performClick()
        await { activity.page() is PriorityZoneFragment }
        (activity.page() as PriorityZoneFragment).reload()
        await { activity.page() is SelectBravoBexFragment && hub.deviceSettingViewModel.device.value?.setting?.bravoBex?.mode == listOf(54) }

        assertEquals(View.VISIBLE, (activity.page() as SelectBravoBexFragment).viewBinding.imageThree.visibility)
    }

    @Test
    fun thePriorityZonePagesDirectionsMarkTheCamerasDirectionAndThenTheOneTapped() {
        val (activity, _) = modePage()
        (activity.page() as SelectBravoBexFragment).viewBinding.bottomLayout.performClick()
        await { activity.page() is PriorityZoneFragment }
        val zone = (activity.page() as PriorityZoneFragment).viewBinding as app.binding.RadioSettingsBinding
        await { zone.optionGroup.checkedRadioButtonId != View.NO_ID }
        assertEquals(zone.optionTwo.id, zone.optionGroup.checkedRadioButtonId)   // "Entering the zone": the camera's (54, mode 0)
        assertTrue(zone.optionTwo.isChecked)

        zone.optionOne.performClick()   // "Either way"
        await { zone.optionGroup.checkedRadioButtonId != zone.optionTwo.id }
        assertEquals(zone.optionOne.id, zone.optionGroup.checkedRadioButtonId)
        assertTrue(zone.optionOne.isChecked && !zone.optionTwo.isChecked)
    }

    @Test
    fun theMotionZoneAndLineCrossingPagesEndTheirSavesOverlayOnTheModePage() {
        val (activity, hub) = modePage()
        (activity.page() as SelectBravoBexFragment).viewBinding.middleLayout.performClick()
        await { (activity.page() as? MultiZoneMotionDetectionFragment)?.multiZoneViewModel?.zoneListState?.value != null }
        (activity.page() as MultiZoneMotionDetectionFragment).reload()
        await { activity.page() is SelectBravoBexFragment }
        assertEquals(View.GONE, activity.viewBinding.flProgressing.visibility)   // the overlay takes every tap and back while it shows

        Thread.sleep(500)
        (activity.page() as SelectBravoBexFragment).viewBinding.topLayout.performClick()
        await { (activity.page() as? BoundaryCrossingFragment)?.viewModel?.directionState?.value != null }
        val view = (activity.page() as BoundaryCrossingFragment).viewBinding.dashView
        val at = SystemClock.uptimeMillis()   // a finger drawing the line across the picture
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, view.width * 0.15f, view.height * 0.5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_MOVE, view.width * 0.85f, view.height * 0.55f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_UP, view.width * 0.85f, view.height * 0.55f, 0))
        (activity.page() as BoundaryCrossingFragment).reload()
        await { activity.page() is SelectBravoBexFragment && hub.deviceSettingViewModel.device.value?.setting?.bravoBex?.mode == listOf(53) }
        assertEquals(View.GONE, activity.viewBinding.flProgressing.visibility)
    }

    @Test
    fun aDesignatedContactIsSavedToTheCloudAndReadBack() {
        val (activity, hub) = hub()

        hub.deviceSettingViewModel.navigateTo(DeviceRequest.RalvaLix)
        await { activity.page() is RalvaLixFragment }
        val page = activity.page() as RalvaLixFragment
        page.sharedContactViewModel.editedContacts.value = listOf(UiDevice.RalvaLix("Bo", "5550100"))
        page.onBeforeReload()
        await { hub.deviceSettingViewModel.device.value?.ralvaLix?.isNotEmpty() == true }

        assertEquals(listOf(UiDevice.RalvaLix("Bo", "5550100")), hub.deviceSettingViewModel.device.value?.ralvaLix)
    }

    @Test
    fun anOnvifChangeGoesToTheDeviceAndIsReadBack() {
        val (activity, hub) = hub()
        await { hub.deviceSettingViewModel.device.value?.setting?.isOnvifEnable != null }

        hub.deviceSettingViewModel.navigateTo(DeviceRequest.Onvif)
        await { activity.page() is OnvifSettingFragment }
        val page = activity.page() as OnvifSettingFragment
        assertEquals(false, page.viewBinding.toggleSwitch.isChecked)
        page.viewBinding.toggleSwitch.isChecked = true
        page.reload()
        await { activity.page() is DeviceSettingFragment && hub.deviceSettingViewModel.device.value?.setting?.isOnvifEnable == true }

        assertEquals(true, hub.deviceSettingViewModel.device.value?.setting?.isOnvifEnable)
    }

    @Test
    fun theWifiRowMovesTheDeviceToANewNetworkPickedFromItsSurvey() {
        val bluetooth = BluetoothHost(BluetoothCamera("AA:BB:CC:00:00:01", "DCS-8302LH", "Office", "office-pass-1", "Home"))
        val (activity, hub) = hub()
        await { hub.viewBinding.text51.text.toString() == "Home" }

        hub.viewBinding.clWifi.performClick()   // the recovery setup finds the camera over Bluetooth and lists its survey
        val row = { activity.page().view?.findViewById<RecyclerView>(R.id.rv_wi_fi)?.children?.firstOrNull { it.findViewById<TextView>(R.id.nameView)?.text == "Office" } }
        val setup = activity.getViewModel<SharedSetupViewModel>()   // the stand-in answers faster than the setup pages' 500 ms debounce, which dropped the Wi-Fi page
        await { bluetooth.advertise(); setup.setupCoordinator.navigator.lastShowTime = 0; activity.page() is RecoverySelectWiFiFragment && row() != null }
        repeat(3) { ShadowDialog.getLatestDialog()?.dismiss(); shadowOf(Looper.getMainLooper()).idle() }   // the start's news and tips
        for (password in listOf("wrong-pass", "office-pass-1")) {
            await { activity.page() is RecoverySelectWiFiFragment && ShadowDialog.getLatestDialog()?.isShowing != true }
            Thread.sleep(500)   // a row takes one click in 500 ms
            row()!!.performClick()
            await { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.element_2) != null }   // its password
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.element_2).setText(password)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.right_button).performClick()
            if (password == "wrong-pass") {   // the camera refuses it: the retry dialog, whose Retry leaves the page as it is
                await { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.right)?.text == "Retry" }
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.right).performClick()
            }
        }
        await { (activity.page() as? DeviceSettingFragment)?.viewBinding?.text51?.text.toString() == "Office" }

        assertEquals("Office", (activity.page() as DeviceSettingFragment).viewBinding.text51.text.toString())
    }

    @Test
    fun aNewNameIsSavedAndReadBackIntoThePage() {
        val (_, hub) = hub()

        hub.viewBinding.etName.setText("Front Door")
        hub.onBeforeReload()
        await { hub.deviceSettingViewModel.device.value?.name == "Front Door" }

        assertEquals("Front Door", hub.deviceSettingViewModel.device.value?.name)
    }

    @Test
    fun removingUnbindsTheDeviceLeavesItsPageAndClosesItsDialog() {
        val (activity, hub) = hub()
        repeat(3) { ShadowDialog.getLatestDialog()?.dismiss(); shadowOf(Looper.getMainLooper()).idle() }   // the start's news and tips

        hub.viewBinding.btnReconnect.performClick()   // Remove, then the dialog's Remove
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.right).performClick()
        await { activity.page() !is DeviceSettingFragment }

        assertEquals(false, dialog.isShowing)
        assertEquals("DashboardFragment", activity.page().javaClass.simpleName)
        assertEquals(emptyList<Any>(), activity.mainViewModel.repository.getDeviceList().subscribeOn(Schedulers.io()).blockingFirst())
    }
}
