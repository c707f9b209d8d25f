/*
 * Drives the screen shown after device setup succeeds and decides where setup goes next.
 * setupListeners matches the key_solsalixId, key_uid and key_idx arguments against the shared
 * device list and gathers that device and its resolvable units into
 * setupSuccessViewModel.deviceList. It then combines that list with the subscription to enable,
 * show or hide the body panel, footer and button row, and to set the subtitle. navigateByModel
 * picks the next page by model name, then by features and generation, and otherwise calls
 * completeSetup(true). createViewBinding builds the ButtonPanelBinding that setupListeners reads.
 */
package app.setupsuccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

import app.binding.ButtonPanelBinding
import app.media.AppUtils
import app.navigator.FragmentHelper
import app.setup3.BaseSetupFragment
import app.setup3.DeviceSelectFragment
import app.setup3.DeviceSetupFragment

import com.drarano.uaprepository.model.State
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.SharedCameraViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.setupSuccess.SetupSuccessViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SetupSuccessFragment : BaseSetupFragment<ButtonPanelBinding>() {

    /**
     * navigateByModel sits in the companion so SetupRouteAction can call it with a fragment
     * instance. Every path through it reads the fragment's public view models and ends in exactly
     * one navigation call or completeSetup call.
     */
    companion object {
        // 依裝置型號及功能決定設定完成後的下一頁
        fun navigateByModel(setupSuccessFragment: SetupSuccessFragment) {
            // Model names compare ignoring case and are tried in order, and the first match
            // returns. DCH-S161, DCH-S162 and DCH-S163 all open the summary page without reading
            // the success device.
            if (setupSuccessFragment.sharedSetupViewModel.modelName.equals("DCH-S161", true)) {
                setupSuccessFragment.sharedSetupViewModel.openSummaryPage()
                return
            }
            if (setupSuccessFragment.sharedSetupViewModel.modelName.equals("DCH-S162", true)) {
                setupSuccessFragment.sharedSetupViewModel.openSummaryPage()
                return
            }
            if (setupSuccessFragment.sharedSetupViewModel.modelName.equals("DCH-S163", true)) {
                setupSuccessFragment.sharedSetupViewModel.openSummaryPage()
                return
            }
            // For DCH-B112, the success device's uid, idx and solsaLixNo go straight to
            // setupCoordinator.openDeviceSetup.
            if (setupSuccessFragment.sharedSetupViewModel.modelName.equals("DCH-B112", true)) {
                val uiDevice = setupSuccessFragment.setupSuccessViewModel.successDevice
                // With no success device there is no uid, idx or solsaLixNo to pass, so setup is
                // finished instead.
                if (uiDevice == null) {
                    setupSuccessFragment.completeSetup(true)
                    return
                }
                setupSuccessFragment.sharedSetupViewModel.setupCoordinator.openDeviceSetup(
                    uiDevice.uid,
                    uiDevice.idx,
                    uiDevice.solsaLixNo
                )
                return
            }
            // DSP-W218 always opens the note page. With no success device, the ids fall back to
            // uid 0, idx 0 and an empty solsaLixId instead of finishing setup.
            if (setupSuccessFragment.sharedSetupViewModel.modelName.equals("DSP-W218", true)) {
                val sharedSetupViewModel = setupSuccessFragment.sharedSetupViewModel
                val solsaLixId =
                    setupSuccessFragment.setupSuccessViewModel.successDevice?.solsaLixNo ?: ""
                val uid = setupSuccessFragment.setupSuccessViewModel.successDevice?.uid ?: 0
                val idx = setupSuccessFragment.setupSuccessViewModel.successDevice?.idx ?: 0
                sharedSetupViewModel.openNotePage(uid, idx, solsaLixId)
                return
            }
            // A null success device counts as not a camera and enters the branch below. There,
            // unless the 2802KT/H100 check applies, its null feature set fails every contains
            // test, so setup completes.
            val successDevice = setupSuccessFragment.setupSuccessViewModel.successDevice
            val isCamera = successDevice != null && successDevice.isCamera
            if (!isCamera) {
                // Here the solsalix page opens only if at least two loaded devices share the
                // success device's solsaLixNo. For example, two matches open the page, while one
                // match finishes setup.
                if (setupSuccessFragment.sharedSetupViewModel.isModel2802KTOrH100()) {
                    // uiDevices.value is null until the list loads. That gives a null list here,
                    // and setup completes.
                    val list =
                        setupSuccessFragment.deviceViewModel.uiDevices.value?.filter { uiDevice ->
                            uiDevice.solsaLixNo == setupSuccessFragment.setupSuccessViewModel.successDevice?.solsaLixNo
                        }
                    if (list == null || list.isEmpty() || list.size <= 1) {
                        setupSuccessFragment.completeSetup(true)
                        return
                    } else {
                        val sharedSetupViewModel = setupSuccessFragment.sharedSetupViewModel
                        val solsaLixId =
                            setupSuccessFragment.setupSuccessViewModel.successDevice?.solsaLixNo ?: ""
                        val uid = setupSuccessFragment.setupSuccessViewModel.successDevice?.uid ?: 0
                        val idx = setupSuccessFragment.setupSuccessViewModel.successDevice?.idx ?: 0
                        sharedSetupViewModel.openSolsalixPage(uid, idx, solsaLixId)
                        return
                    }
                }
                // Non-camera devices outside the 2802KT/H100 case go to the note page only when
                // they have POWER_ACTIVITY_DETECTION. All others finish setup.
                val feature =
                    setupSuccessFragment.setupSuccessViewModel.successDevice?.feature
                if (feature?.contains(Feature.POWER_ACTIVITY_DETECTION) == true) {
                    val sharedSetupViewModel = setupSuccessFragment.sharedSetupViewModel
                    val solsaLixId =
                        setupSuccessFragment.setupSuccessViewModel.successDevice?.solsaLixNo ?: ""
                    val uid = setupSuccessFragment.setupSuccessViewModel.successDevice?.uid ?: 0
                    val idx = setupSuccessFragment.setupSuccessViewModel.successDevice?.idx ?: 0
                    sharedSetupViewModel.openNotePage(uid, idx, solsaLixId)
                    return
                }
                setupSuccessFragment.completeSetup(true)
                return
            }
            // Cameras run through feature checks in a fixed priority: COLOR_NIGHT_VISION, then
            // SCENARIO_OUTDOOR, then SKELETON_DETECTION together with HYBRID_PRIVACY_MODE, then
            // generation 2. For example, a camera with both SCENARIO_OUTDOOR and
            // COLOR_NIGHT_VISION opens DeviceSetupFragment, because the first check wins.
            val feature2 = setupSuccessFragment.setupSuccessViewModel.successDevice?.feature
            if (feature2?.contains(
                    Feature.COLOR_NIGHT_VISION
                ) == true
            ) {
                val sharedSetupViewModel = setupSuccessFragment.sharedSetupViewModel
                val solsaLixId =
                    setupSuccessFragment.setupSuccessViewModel.successDevice?.solsaLixNo ?: ""
                val uid = setupSuccessFragment.setupSuccessViewModel.successDevice?.uid ?: 0
                val idx = setupSuccessFragment.setupSuccessViewModel.successDevice?.idx ?: 0
                val navigator = sharedSetupViewModel.setupCoordinator.navigator
                val fragment = DeviceSetupFragment()
                // These argument keys are the same ones setupListeners reads in this fragment, so
                // uid, idx and solsaLixId travel to the next page under that naming.
                val bundle = Bundle()
                bundle.putString("key_solsalixId", solsaLixId)
                bundle.putInt("key_uid", uid)
                bundle.putInt("key_idx", idx)
                fragment.arguments = bundle
                FragmentHelper.navigate(navigator, fragment, true)
                return
            }
            val feature3 = setupSuccessFragment.setupSuccessViewModel.successDevice?.feature
            // Outdoor cameras open the solsalix page without the match count that the non-camera
            // 2802KT/H100 branch requires.
            if (feature3?.contains(Feature.SCENARIO_OUTDOOR) == true) {
                val sharedSetupViewModel = setupSuccessFragment.sharedSetupViewModel
                val solsaLixId =
                    setupSuccessFragment.setupSuccessViewModel.successDevice?.solsaLixNo ?: ""
                val uid = setupSuccessFragment.setupSuccessViewModel.successDevice?.uid ?: 0
                val idx = setupSuccessFragment.setupSuccessViewModel.successDevice?.idx ?: 0
                sharedSetupViewModel.openSolsalixPage(uid, idx, solsaLixId)
                return
            }
            val feature4 =
                setupSuccessFragment.setupSuccessViewModel.successDevice?.feature
            // SKELETON_DETECTION alone isn't enough. Without HYBRID_PRIVACY_MODE, the camera falls
            // through to the generation check.
            if (feature4?.contains(
                    Feature.SKELETON_DETECTION
                ) == true
            ) {
                val feature5 =
                    setupSuccessFragment.setupSuccessViewModel.successDevice?.feature
                if (feature5?.contains(Feature.HYBRID_PRIVACY_MODE) == true) {
                    val sharedSetupViewModel = setupSuccessFragment.sharedSetupViewModel
                    val solsaLixId =
                        setupSuccessFragment.setupSuccessViewModel.successDevice?.solsaLixNo ?: ""
                    val uid = setupSuccessFragment.setupSuccessViewModel.successDevice?.uid ?: 0
                    val idx = setupSuccessFragment.setupSuccessViewModel.successDevice?.idx ?: 0
                    val navigator = sharedSetupViewModel.setupCoordinator.navigator
                    val fragment = DeviceSelectFragment()
                    val bundle = Bundle()
                    bundle.putString("key_solsalixId", solsaLixId)
                    bundle.putInt("key_uid", uid)
                    bundle.putInt("key_idx", idx)
                    fragment.arguments = bundle
                    FragmentHelper.navigate(navigator, fragment, true)
                    return
                }
            }
            val genDevice = setupSuccessFragment.setupSuccessViewModel.successDevice
            // Only generation 2 reaches the uid page. For example, a generation 1 camera with none
            // of the features above completes setup.
            if (genDevice == null || genDevice.gen != 2) {
                setupSuccessFragment.completeSetup(true)
                return
            }
            val sharedSetupViewModel = setupSuccessFragment.sharedSetupViewModel
            val solsaLixId =
                setupSuccessFragment.setupSuccessViewModel.successDevice?.solsaLixNo ?: ""
            val uid = setupSuccessFragment.setupSuccessViewModel.successDevice?.uid ?: 0
            val idx = setupSuccessFragment.setupSuccessViewModel.successDevice?.idx ?: 0
            sharedSetupViewModel.openUidPage(uid, idx, solsaLixId)
        }
    }

    /**
     * Koin's sharedViewModel resolves these from the host activity, so they see the device list
     * and subscription loaded outside this fragment. deviceViewModel stays public because
     * DeviceLookup and navigateByModel read it.
     */
    val deviceViewModel: SharedDeviceViewModel by sharedViewModel()

    val subscriptionViewModel: SharedSubscriptionViewModel by sharedViewModel()

    private val setupViewModel: SharedSetupViewModel by sharedViewModel()

    /**
     * viewModel() scopes this one to the fragment. It holds successDevice, deviceList, isLoaded,
     * loadState and saveState, and stays public for navigateByModel and SetupRouteAction.
     */
    val setupSuccessViewModel: SetupSuccessViewModel by viewModel()

    private val sharedCameraViewModel: SharedCameraViewModel by sharedViewModel()

    override fun updateSetupViewState() {
        // 空
    }

    /**
     * Binds button_panel_layout by hand, inflating it without attaching it to viewGroup. Required
     * children are looked up by id one after another. The first missing one stops the chain,
     * records its id in intValue and leads to the NullPointerException below.
     */
    override fun createViewBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): ViewBinding {
        val inflate =
            layoutInflater.inflate(R.layout.button_panel_layout, viewGroup, false)
        // Set on each failure path to the id of the first view found missing. The success path
        // returns before intValue is ever read.
        val intValue: Int
        val actionButton = ViewBindings.findChildViewById<Button>(inflate, R.id.action_button)
        if (actionButton != null) {
            val bodyLayout =
                ViewBindings.findChildViewById<ConstraintLayout>(inflate, R.id.body_layout)
            if (bodyLayout != null) {
                if (ViewBindings.findChildViewById<ImageView>(inflate, R.id.header_image) != null) {
                    val iconView = ViewBindings.findChildViewById<ImageView>(inflate, R.id.icon_view)
                    if (iconView != null) {
                        val buttonRow =
                            ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.button_row)
                        if (buttonRow != null) {
                            if (ViewBindings.findChildViewById<LinearLayout>(inflate, R.id.content_layout) != null) {
                                if (ViewBindings.findChildViewById<RelativeLayout>(inflate, R.id.body_button_layout) != null) {
                                    if (ViewBindings.findChildViewById<View>(inflate, R.id.divider) != null) {
                                        val titleText =
                                            ViewBindings.findChildViewById<TextView>(inflate, R.id.title_text)
                                        if (titleText != null) {
                                            val subtitleText =
                                                ViewBindings.findChildViewById<TextView>(inflate, R.id.subtitle_text)
                                            if (subtitleText != null) {
                                                if (ViewBindings.findChildViewById<TextView>(inflate, R.id.body_title_text) != null) {
                                                    val bodySubtitleText =
                                                        ViewBindings.findChildViewById<TextView>(inflate, R.id.body_subtitle_text)
                                                    if (bodySubtitleText != null) {
                                                        val footerText =
                                                            ViewBindings.findChildViewById<TextView>(inflate, R.id.footer_text)
                                                        if (footerText != null) {
                                                            if (ViewBindings.findChildViewById<TextView>(inflate, R.id.action_button_text) != null) {
                                                                // The root is cast to ConstraintLayout, so a layout
                                                                // with another root type throws ClassCastException
                                                                // here. header_image, content_layout,
                                                                // body_button_layout, divider, body_title_text and
                                                                // action_button_text are only checked for presence
                                                                // and aren't kept in the binding.
                                                                return ButtonPanelBinding(
                                                                    inflate as ConstraintLayout,
                                                                    actionButton,
                                                                    bodyLayout,
                                                                    iconView,
                                                                    buttonRow,
                                                                    titleText,
                                                                    subtitleText,
                                                                    bodySubtitleText,
                                                                    footerText
                                                                )
                                                            }
                                                            intValue = R.id.action_button_text
                                                        } else {
                                                            intValue = R.id.footer_text
                                                        }
                                                    } else {
                                                        intValue = R.id.body_subtitle_text
                                                    }
                                                } else {
                                                    intValue = R.id.body_title_text
                                                }
                                            } else {
                                                intValue = R.id.subtitle_text
                                            }
                                        } else {
                                            intValue = R.id.title_text
                                        }
                                    } else {
                                        intValue = R.id.divider
                                    }
                                } else {
                                    intValue = R.id.body_button_layout
                                }
                            } else {
                                intValue = R.id.content_layout
                            }
                        } else {
                            intValue = R.id.button_row
                        }
                    } else {
                        intValue = R.id.icon_view
                    }
                } else {
                    intValue = R.id.header_image
                }
            } else {
                intValue = R.id.body_layout
            }
        } else {
            intValue = R.id.action_button
        }
        // Example: if every view up to divider exists but divider is missing, intValue is
        // R.id.divider and the message names that resource through getResourceName.
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(intValue))
    }

    /**
     * Hooks loadState and saveState to SetupSuccessLambda with ids 0 and 3. loadState is set in
     * setupListeners, while saveState is posted true by SetupRouteAction when its id isn't 0.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(
            setupSuccessViewModel.loadState,
            this,
            SetupSuccessLambda(this, 0)
        )
        AppUtils.observeLiveData(
            setupSuccessViewModel.saveState,
            this,
            SetupSuccessLambda(this, 3)
        )
    }

    /**
     * Resolves the device first, then registers the click handlers, then works out the enabled
     * state, panel visibility, subtitle and button row. Every step after the first reads
     * deviceList or successDevice, so device resolution must run first.
     */
    override fun setupListeners() {
        // Relies on createViewBinding having produced a ButtonPanelBinding; any other binding type
        // throws ClassCastException here.
        val actionButtonLayout = viewBinding as ButtonPanelBinding
        val bundle = arguments
        if (bundle != null) {
            val solsaLixId = bundle.getString("key_solsalixId")
            // Without a solsaLixId argument, successDevice and deviceList are left as they were.
            // The checks below then use whatever they already held.
            if (solsaLixId != null) {
                // A missing uid or idx reads as 0, which then matches only devices whose uid or
                // idx is 0.
                val uid = bundle.getInt("key_uid", 0)
                val idx = bundle.getInt("key_idx", 0)
                var device: UiDevice? = null
                val value = deviceViewModel.uiDevices.value
                if (value != null) {
                    for (candidate in value) {
                        // A device matches only when solsaLixNo, uid and idx all agree. The first
                        // match is used, and a list that isn't loaded leaves device null.
                        if (candidate.solsaLixNo == solsaLixId && candidate.uid == uid && candidate.idx == idx) {
                            device = candidate
                            break
                        }
                    }
                }
                // successDevice is replaced even when nothing matched, so a value it held before
                // becomes null here.
                setupSuccessViewModel.successDevice = device
                val uiDevice: UiDevice? = setupSuccessViewModel.successDevice
                if (uiDevice != null) {
                    // deviceList is appended to and not cleared, so any entries it already holds
                    // stay ahead of these.
                    setupSuccessViewModel.deviceList.add(uiDevice)

                    // Each unit is looked up by matching its mac to displayMac and its uid to the
                    // device's uid, and units with no loaded match are skipped. Example: a device
                    // with three units, two of which resolve, gives a deviceList of three entries.
                    for (unit in uiDevice.unitList) {
                        val displayMac: String? = unit.mac
                        val devices = deviceViewModel.uiDevices.value
                        if (devices != null) {
                            var unitDevice: UiDevice? = null
                            for (candidate in devices) {
                                if (candidate.displayMac == displayMac && candidate.uid == unit.uid) {
                                    unitDevice = candidate
                                    break
                                }
                            }
                            if (unitDevice != null) {
                                setupSuccessViewModel.deviceList.add(unitDevice)
                            }
                        }
                    }
                    // Every collected device, meaning the success device and its resolved units,
                    // has its service level set to StreamType.NONE's value through deviceManager.
                    // Each is then queried with getServiceLevel using a null last argument.
                    val iterator: Iterator<UiDevice> = setupSuccessViewModel.deviceList.iterator()
                    while (iterator.hasNext()) {
                        val listDevice = iterator.next()
                        val sharedDeviceViewModel = deviceViewModel
                        val none = UiDevice.StreamType.NONE
                        val deviceManager = sharedDeviceViewModel.deviceManager
                        deviceManager.setServiceLevel(
                            listDevice.mac, listDevice.uid, listDevice.idx, none.value
                        )
                        deviceManager.getServiceLevel(
                            listDevice.mac, listDevice.uid, listDevice.idx, null
                        )
                    }
                }
            }
        }

        // The body panel and the action button get separate SetupSuccessLambda handlers, ids 4 and
        // 5. Each one passes 500 ms to setOnSingleClickListener.
        AppUtils.setOnSingleClickListener(
            actionButtonLayout.bodyLayout,
            500L,
            SetupSuccessLambda(this, 4)
        )

        AppUtils.setOnSingleClickListener(
            actionButtonLayout.actionButton,
            500L,
            SetupSuccessLambda(this, 5)
        )

        // Only devices that support cloud recording count. Example: the success device plus one
        // unit, both supporting it, asks whether 2 devices can be added. Only an explicit false
        // takes the disabled branch below.
        val canAddDeviceCount = subscriptionViewModel.canAddDeviceCount(
            setupSuccessViewModel.deviceList.filter { it.isSupportCloudRecording }
                .size
        )
        val iconView = actionButtonLayout.iconView
        val titleText = actionButtonLayout.titleText
        val footerText = actionButtonLayout.footerText

        // When the count is refused, isLoaded and loadState go false, the body panel is disabled,
        // and the title and icon dim to 30% alpha. The footer is shown to give the reason.
        if (canAddDeviceCount == false) {
            setupSuccessViewModel.isLoaded = false
            AppUtils.setViewEnabled(actionButtonLayout.bodyLayout, false)
            titleText.setAlpha(0.3f)
            iconView.setAlpha(0.3f)
            AppUtils.showView(footerText)
            setupSuccessViewModel.loadState.setValue(false)
            val planLevel =
                (subscriptionViewModel.subscriptionLiveData.value as UiSubscription?)?.planLevel
            // A missing subscription leaves planLevel null, which is neither PRO nor PRO_PLUS, so
            // it gets the count message. Only those two plan levels get the next-day message.
            if (planLevel != UiSubscription.PlanLevel.PRO &&
                (subscriptionViewModel.subscriptionLiveData.value as UiSubscription?)?.planLevel != UiSubscription.PlanLevel.PRO_PLUS
            ) {
                footerText.text = getString(R.string.common_end_ioe_count_semicolon_chinese)
            } else {
                footerText.text = getString(R.string.common_end_subscription_next_day_chinese)
            }
        } else {
            // The allowed case restores full alpha and hides the footer, which undoes the dimmed
            // state.
            setupSuccessViewModel.isLoaded = true
            setupSuccessViewModel.loadState.setValue(true)
            titleText.alpha = 1f
            iconView.alpha = 1f
            AppUtils.hideView(footerText)
        }
        // 检查訂閱及雲端錄影
        val subscription =
            subscriptionViewModel.subscriptionLiveData.value as UiSubscription?
        val showBodyLayout: Boolean
        // The body panel shows only when the subscription is present and unexpired, at least one
        // device has CLOUDNVRMODEL and at least one has CLOUDNVRAGENT. These may be different
        // devices; for example, the success device has the model feature and a unit has the agent
        // feature.
        if (subscription == null || subscription.isExpired()) {
            showBodyLayout = false
        } else if (setupSuccessViewModel.deviceList.none { it.feature.contains(Feature.CLOUDNVRMODEL) }) {
            showBodyLayout = false
        } else {
            showBodyLayout =
                setupSuccessViewModel.deviceList.any { it.feature.contains(Feature.CLOUDNVRAGENT) }
        }
        if (showBodyLayout) {
            AppUtils.showView(actionButtonLayout.bodyLayout)
        } else {
            AppUtils.hideView(actionButtonLayout.bodyLayout)
            // Hiding the panel also forces loadState false, which overrides the true set above
            // when the count was allowed.
            setupSuccessViewModel.loadState.setValue(false)
        }
        // 根据裝置類別显示标题
        val cameraText = getString(R.string.act_camera)
        val plugText = getString(R.string.device_type_plug)
        val sensorText = getString(R.string.device_type_sensor)
        val hubText = getString(R.string.device_type_hub)
        // Category strings match case-sensitively. "Gateway" and any category not listed both use
        // the hub text.
        val formatString =
            when (sharedSetupViewModel.setupCoordinator.getSetupData().mCategory) {
                "Camera" -> getString(
                    R.string.transfer_setup_success,
                    cameraText
                )

                "Plug" -> getString(
                    R.string.transfer_setup_success,
                    plugText
                )

                "Gateway" -> getString(
                    R.string.transfer_setup_success,
                    hubText
                )

                "Sensor" -> {
                    getString(
                        R.string.transfer_setup_success,
                        sensorText
                    )
                }

                else -> getString(
                    R.string.transfer_setup_success,
                    hubText
                )
            }
        actionButtonLayout.subtitleText.text = formatString

        // 檢查按钮是否显示
        val isNotEmpty: Boolean = setupSuccessViewModel.deviceList.isNotEmpty()
        val buttonRow = actionButtonLayout.buttonRow

        // The row hides when deviceList is empty, or when any of these fails: the success device
        // is generation 2, some device has CLOUDNVRMODEL, some device has CLOUDNVRAGENT. Nothing
        // here shows the row again, so otherwise it keeps its layout visibility.
        if (!isNotEmpty || !(setupSuccessViewModel.successDevice?.gen == 2 &&
                    setupSuccessViewModel.deviceList.any { it.feature.contains(Feature.CLOUDNVRMODEL) } &&
                    setupSuccessViewModel.deviceList.any { it.feature.contains(Feature.CLOUDNVRAGENT) })
        ) {
            AppUtils.hideView(buttonRow)
        }
        // A missing subscription, or one in State.EXPIRED, also hides the row, regardless of the
        // device checks above.
        val subscriptionValue = subscriptionViewModel.subscriptionLiveData.value as UiSubscription?
        if (subscriptionValue == null) {
            AppUtils.hideView(buttonRow)
            return
        }
        if (subscriptionValue.state == State.EXPIRED) {
            AppUtils.hideView(buttonRow)
        }
    }
}
