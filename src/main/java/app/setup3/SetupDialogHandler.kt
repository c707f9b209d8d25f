/*
 * Result callback for the device-name setup screen, where selector says how obj is read: 0 as a
 * LiveViewStatusCallback, 1 as a DcpResponse, 2 as a ConnectionState, and anything else only asks
 * to confirm exit. Each branch either finishes setup through fragment.setupModel or shows a
 * DialogCondition whose buttons carry a ButtonConfig or PromotionDialogData numbered per dialog.
 * Both progressController() and dialogController() are cast to MainActivity, so a host of any
 * other type throws ClassCastException.
 */
package app.setup3

import Tb.o_2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity

class SetupDialogHandler(val fragment: DeviceNameFragment, val selector: Int) : (Any?) -> Unit {

    override fun invoke(obj: Any?) {

        when (selector) {
            0 -> {
                // The cast is to a nullable type, so null and unlisted values fall through doing
                // nothing, while an object of another type throws ClassCastException.
                when (obj as LiveViewStatusCallback?) {
                    LiveViewStatusCallback.SUCCESS -> {
                        fragment.runDelayed(ButtonConfig(fragment, 0), 100L)
                    }
                    LiveViewStatusCallback.Failed_CONNECT_CHANGE_MODEL -> {
                        (fragment.progressController() as MainActivity).dismissLoading(SettingsPage.Setup)
                        // The message depends on the setup flow: FLOW_BLE gets the BLE-specific
                        // failure text, and every other flow gets the get-closer-and-retry text.
                        // Its OK button maps to ButtonConfig 1.
                        val content = if (fragment.setupModel.setupDataHolder.data().mFlow == SetupData.FLOW_BLE) {
                            fragment.getString(R.string.text_dialog_mode_failed_from_ble_content)
                        } else {
                            fragment.getString(R.string.msg_get_closer_and_retry)
                        }
                        (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                            mTitle = fragment.getString(R.string.text__device_is_not_supported_title),
                            mContent = content,
                            mSingleButton = PositiveButton(2, ButtonConfig(fragment, 1), fragment.getString(R.string.pop_btn_ok))))
                    }
                }

            }
            1 -> {
                // Only SUCCESS and FAILED_SET_DOORBELL are handled. Both hide the loading
                // indicator before acting.
                when (obj as DcpResponse?) {

                    DcpResponse.SUCCESS -> {
                        (fragment.progressController() as MainActivity).dismissLoading(SettingsPage.Setup)
                        // BLE-Ethernet models end through finishBleSetup, and all others through
                        // finishWifiSetup.
                        if (fragment.setupModel.setupDataHolder.data().isBleEthernetModel()) {
                            fragment.setupModel.finishBleSetup()
                        } else {
                            fragment.setupModel.finishWifiSetup()
                        }
                    }

                    // This dialog offers only a retry button, wired to ButtonConfig 2.
                    DcpResponse.FAILED_SET_DOORBELL -> {
                        (fragment.progressController() as MainActivity).dismissLoading(SettingsPage.Setup)
                        (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                            mTitle = fragment.getString(R.string.net_warn_change_unsupported),
                            mContent = fragment.getString(R.string.net_your_device_fw_is_unsupported_content),
                            mSingleButton = PositiveButton(2, ButtonConfig(fragment, 2), fragment.getString(R.string.pop_btn_retry))))
                    }
                }
            }
            2 -> {
                // setupData and the later currentData both come from the same holder. mNeedSetWifi
                // decides whether a Wi-Fi event needs a dialog at all.
                val setupData = fragment.setupModel.setupDataHolder.data()
                when (obj as ConnectionState?) {
                    // When Wi-Fi was needed, the dialog depends on wifiAvailable and on the o_2.z
                    // test of mSelectModel against "DCS-8302LH". Three variants show the same
                    // troubleshooting text with a single OK button mapped to ButtonConfig 8, 9 or
                    // 10. A failing test with Wi-Fi unavailable instead offers keep-wired, through
                    // PromotionDialogData 1, or unplugged-already, through ButtonConfig 11.
                    ConnectionState.Failed_Config_WiFi -> {
                        if (setupData.mNeedSetWifi) {
                            val currentData = fragment.setupModel.setupDataHolder.data()
                            if (fragment.setupModel.wifiAvailable) {
                                // The third argument is false here. The two dialogs that follow
                                // differ only in ButtonConfig 8 versus 9.
                                if (o_2.z(currentData.mSelectModel, "DCS-8302LH", false)) {
                                    (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                                        mTitle = fragment.getString(R.string.failure_to_connect_your_device_wifi_title),
                                        mContent = fragment.getString(R.string.net_troubleshooting_contents),
                                        mSingleButton = PositiveButton(2, ButtonConfig(fragment, 8), fragment.getString(R.string.pop_btn_ok))))
                                } else {
                                    (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                                        mTitle = fragment.getString(R.string.failure_to_connect_your_device_wifi_title),
                                        mContent = fragment.getString(R.string.net_troubleshooting_contents),
                                        mSingleButton = PositiveButton(2, ButtonConfig(fragment, 9), fragment.getString(R.string.pop_btn_ok))))
                                }
                            } else if (o_2.z(currentData.mSelectModel, "DCS-8302LH", false)) {
                                (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                                    mTitle = fragment.getString(R.string.failure_to_connect_your_device_wifi_title),
                                    mContent = fragment.getString(R.string.net_troubleshooting_contents),
                                    mSingleButton = PositiveButton(2, ButtonConfig(fragment, 10), fragment.getString(R.string.pop_btn_ok))))
                            } else {
                                (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                                    mTitle = fragment.getString(R.string.failure_to_connect_your_device_wifi_title),
                                    mContent = fragment.getString(R.string.net_troubleshooting_contents),
                                    mPositiveButton = PositiveButton(2, PromotionDialogData(currentData, fragment, 1), fragment.getString(R.string.item_keep_wired)),
                                    mNeutralButton = NeutralButton(2, ButtonConfig(fragment, 11), fragment.getString(R.string.item_unplugged_already))))
                            }
                        } else {
                            // A failure when no Wi-Fi setup was needed is simply finished as Wi-Fi
                            // setup.
                            fragment.setupModel.finishWifiSetup()
                        }
                    }
                    ConnectionState.Start_To_Config_WiFi -> {
                        // The test is inverted compared with Failed_Config_WiFi: this branch
                        // prompts only when mNeedSetWifi is false, and otherwise finishes Wi-Fi
                        // setup directly.
                        if (!setupData.mNeedSetWifi) {
                            val currentData = fragment.setupModel.setupDataHolder.data()
                            // With wifiAvailable, the o_2.z test chooses between the visit-button
                            // text with ButtonConfig 4 and the plug-into-router text with
                            // ButtonConfig 5.
                            if (fragment.setupModel.wifiAvailable) {
                                if (o_2.z(currentData.mSelectModel, "DCS-8302LH", false)) {
                                    (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                                        mTitle = fragment.getString(R.string.text_warning_section_title),
                                        mContent = fragment.getString(R.string.summary_toast_visit_nutton_or_plug_router),
                                        mImageId = if (o_2.z(currentData.mSelectModel, "DCS-8302", true)) {
                                            // The first o_2.z test that passes, with true as the
                                            // third argument, picks the image: "DCS-8302" gives
                                            // dcs_8302, "DCS-8526" or "DCS-8610" give dcs_8623,
                                            // "DCS-8635" gives dlink_mwf_050, and any other model
                                            // gives dlink_mwf_070.
                                            R.drawable.dcs_8302
                                        } else if (o_2.z(currentData.mSelectModel, "DCS-8526", true) || o_2.z(currentData.mSelectModel, "DCS-8610", true)) {
                                            R.drawable.dcs_8623
                                        } else if (o_2.z(currentData.mSelectModel, "DCS-8635", true)) {
                                            R.drawable.dlink_mwf_050
                                        } else {
                                            R.drawable.dlink_mwf_070
                                        },
                                        mPositiveButton = PositiveButton(2, ButtonConfig(fragment, 4), fragment.getString(R.string.pop_btn_ok)),
                                        mIsAnimation = true))
                                } else {
                                    (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                                        mTitle = fragment.getString(R.string.text_warning_section_title),
                                        mContent = fragment.getString(R.string.net_plug_your_device_into_router),
                                        mImageId = if (o_2.z(currentData.mSelectModel, "DCS-8302", true)) {
                                            // The image chain is the same as above. Only this
                                            // dialog takes mIsAnimation from a further test
                                            // against "DCS-8635LH"; the other two image dialogs
                                            // always animate.
                                            R.drawable.dcs_8302
                                        } else if (o_2.z(currentData.mSelectModel, "DCS-8526", true) || o_2.z(currentData.mSelectModel, "DCS-8610", true)) {
                                            R.drawable.dcs_8623
                                        } else if (o_2.z(currentData.mSelectModel, "DCS-8635", true)) {
                                            R.drawable.dlink_mwf_050
                                        } else {
                                            R.drawable.dlink_mwf_070
                                        },
                                        mIsAnimation = o_2.z(currentData.mSelectModel, "DCS-8635LH", false),
                                        mPositiveButton = PositiveButton(2, ButtonConfig(fragment, 5), fragment.getString(R.string.pop_btn_ok))))
                                }
                            } else if (o_2.z(currentData.mSelectModel, "DCS-8302LH", false)) {
                                (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                                    mTitle = fragment.getString(R.string.text_warning_section_title),
                                    mContent = fragment.getString(R.string.net_plug_your_device_into_router),
                                    mImageId = if (o_2.z(currentData.mSelectModel, "DCS-8302", true)) {
                                        // With Wi-Fi unavailable and the "DCS-8302LH" test
                                        // passing, the dialog shows the plug-into-router text, the
                                        // same image chain, animation, and ButtonConfig 6. If that
                                        // test fails, there is no image, only keep-wireless
                                        // through PromotionDialogData 0 or plugged-already through
                                        // ButtonConfig 7.
                                        R.drawable.dcs_8302
                                    } else if (o_2.z(currentData.mSelectModel, "DCS-8526", true) || o_2.z(currentData.mSelectModel, "DCS-8610", true)) {
                                        R.drawable.dcs_8623
                                    } else if (o_2.z(currentData.mSelectModel, "DCS-8635", true)) {
                                        R.drawable.dlink_mwf_050
                                    } else {
                                        R.drawable.dlink_mwf_070
                                    },
                                    mIsAnimation = true,
                                    mPositiveButton = PositiveButton(2, ButtonConfig(fragment, 6), fragment.getString(R.string.pop_btn_ok))))
                            } else {

                                (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                                    mTitle = fragment.getString(R.string.text_warning_section_title),
                                    mContent = fragment.getString(R.string.net_plug_your_device_into_router),
                                    mPositiveButton = PositiveButton(2, PromotionDialogData(currentData, fragment, 0), fragment.getString(R.string.item_keep_wireless)),
                                    mNeutralButton = NeutralButton(2, ButtonConfig(fragment, 7), fragment.getString(R.string.item_plugged_already))))
                            }
                        } else {
                            fragment.setupModel.finishWifiSetup()
                        }
                    }
                    // This dialog is not gated on mNeedSetWifi, and it is acknowledged through
                    // ButtonConfig 3. Any other ConnectionState, or null, does nothing.
                    ConnectionState.Start_To_Connect_Cloud -> {
                        (fragment.dialogController() as MainActivity).showDialog(DialogCondition(
                            mTitle = fragment.getString(R.string.dialog_connecting_to_cloud_title),
                            mContent = fragment.getString(R.string.dialog_connecting_to_cloud_content),
                            mSingleButton = PositiveButton(2, ButtonConfig(fragment, 3), fragment.getString(R.string.pop_btn_ok))))
                    }
                }
            }

            else -> BaseSetupFragment.showExitConfirm(fragment)



        }
    }

}
