package app.device.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.MainBinding

/*
 * The device settings screen reads its views under the layout's row names, while MainBinding holds
 * them under generic names (panelN, textN, iconN, progressN, ...). The rows that DeviceSettingLambda
 * reads by the generic names are named by what it does with them (smart detection panel12, motion
 * panel13, IVA panel19, Wi-Fi title text50 and arrow icon24); every other row name takes, type for
 * type and in name order, one of the binding's views that no other code reads, so each view serves
 * exactly one row. SettingsActionHandler names two switches by what it does with them: the rotate
 * switch (kind 21) and the hybrid privacy confirmation switch (kind 16).
 * viewDetectionArea, whose tap SettingsActionHandler kind 2 (privacy zone) hears, is the
 * privacy-zone row itself (clQuavoLix).
 */
val MainBinding.btnReboot: Button get() = button1
val MainBinding.btnReconnect: Button get() = button2
val MainBinding.btnRemove: Button get() = button3
val MainBinding.btnSetupAgain: Button get() = button4
val MainBinding.viewDetectionArea: View get() = panel22
val MainBinding.viewTwoWayArea: View get() = divider2
val MainBinding.ivColorNightVisionArrow: ImageView get() = icon2
val MainBinding.ivFirmwareArrow: ImageView get() = icon3
val MainBinding.ivFirmwareNew: ImageView get() = icon4
val MainBinding.ivHealthThresholdArrow: ImageView get() = icon5
val MainBinding.ivHybridPrivacyInfo: ImageView get() = icon6
val MainBinding.ivOnvifArrow: ImageView get() = icon12
val MainBinding.ivPanoramaArrow: ImageView get() = icon13
val MainBinding.ivPowerUsageArrow: ImageView get() = icon15
val MainBinding.ivPtControlArrow: ImageView get() = icon16
val MainBinding.ivSoundArrow: ImageView get() = icon17
val MainBinding.ivTimezoneArrow: ImageView get() = icon19
val MainBinding.ivUpgradeArrow: ImageView get() = icon22
val MainBinding.ivWifiArrow: ImageView get() = icon24
val MainBinding.ivWifiInfo: ImageView get() = icon25
val MainBinding.clAntiFlicker: ConstraintLayout get() = panel1
val MainBinding.clColorNightVision: ConstraintLayout get() = panel2
val MainBinding.clFirmware: ConstraintLayout get() = panel4
val MainBinding.clFullTwoWay: ConstraintLayout get() = panel5
val MainBinding.clHealthThreshold: ConstraintLayout get() = panel6
val MainBinding.clHubUnits: ConstraintLayout get() = panel7
val MainBinding.clHybridPrivacyMode: ConstraintLayout get() = panel8
val MainBinding.clInvertImage: ConstraintLayout get() = panel9
val MainBinding.clLanraRa: ConstraintLayout get() = panel10
val MainBinding.clMicrophone: ConstraintLayout get() = panel11
val MainBinding.clSmartDetection: ConstraintLayout get() = panel12
val MainBinding.clMotionDetection: ConstraintLayout get() = panel13
val MainBinding.clOnvif: ConstraintLayout get() = panel15
val MainBinding.clPanorama: ConstraintLayout get() = panel16
val MainBinding.clParentDevice: ConstraintLayout get() = panel17
val MainBinding.clPowerUsageLimit: ConstraintLayout get() = panel18
val MainBinding.clBravoBex: ConstraintLayout get() = panel19
val MainBinding.clPrivacyMode: ConstraintLayout get() = panel20
val MainBinding.clPtControlMode: ConstraintLayout get() = panel21
val MainBinding.clQuavoLix: ConstraintLayout get() = panel22
val MainBinding.clRalvaLix: ConstraintLayout get() = panel23
val MainBinding.clStatusLed: ConstraintLayout get() = panel25
val MainBinding.clTimezone: ConstraintLayout get() = panel27
val MainBinding.clUpgradeStatus: ConstraintLayout get() = panel29
val MainBinding.clWifi: ConstraintLayout get() = panel31
val MainBinding.pbColorNightVision: ProgressBar get() = progress2
val MainBinding.pbFirmware: ProgressBar get() = progress3
val MainBinding.pbHealthThreshold: ProgressBar get() = progress4
val MainBinding.pbOnvif: ProgressBar get() = progress8
val MainBinding.pbPanorama: ProgressBar get() = progress10
val MainBinding.pbPowerUsage: ProgressBar get() = progress11
val MainBinding.pbSound: ProgressBar get() = progress12
val MainBinding.pbTimezone: ProgressBar get() = progress13
val MainBinding.pbUpgrade: ProgressBar get() = progress17
val MainBinding.rbModeOff: RadioButton get() = radio1
val MainBinding.rbModeOn: RadioButton get() = radio2
val MainBinding.swtFullTwoWay: Switch get() = switch1
val MainBinding.swtHybridPrivacyModeContent: Switch get() = switch2
val MainBinding.confirmSwitch: Switch get() = switch2
val MainBinding.rotateSwitch: Switch get() = switch3
val MainBinding.tvCameraSection: TextView get() = text4
val MainBinding.tvColorNightVisionStatus: TextView get() = text5
val MainBinding.tvColorNightVisionTitle: TextView get() = text7
val MainBinding.tvContactSection: TextView get() = text9
val MainBinding.tvFirmwareTitle: TextView get() = text10
val MainBinding.tvFirmwareVersion: TextView get() = text11
val MainBinding.tvFullTwoWayDesc: TextView get() = text12
val MainBinding.tvHealthThresholdTitle: TextView get() = text13
val MainBinding.tvHubTitle: TextView get() = text24
val MainBinding.tvHybridPrivacyModeTitle: TextView get() = text25
val MainBinding.tvOnvifStatus: TextView get() = text26
val MainBinding.tvOnvifTitle: TextView get() = text27
val MainBinding.tvPanoramaTitle: TextView get() = text28
val MainBinding.tvPanoramaValue: TextView get() = text31
val MainBinding.tvParentName: TextView get() = text32
val MainBinding.tvPowerUsageStatus: TextView get() = text33
val MainBinding.tvPowerUsageTitle: TextView get() = text34
val MainBinding.tvPtControlMode: TextView get() = text35
val MainBinding.tvPtControlTitle: TextView get() = text37
val MainBinding.tvSoundTitle: TextView get() = text40
val MainBinding.tvSoundValue: TextView get() = text41
val MainBinding.tvTimezoneTitle: TextView get() = text47
val MainBinding.tvTimezoneValue: TextView get() = text48
val MainBinding.tvWifiTitle: TextView get() = text50

// Rows DeviceSettingLambda reads by the generic names (auto home, night vision, siren, spotlight,
// storage, vehicle detection, the Wi-Fi spinner, the name field), under the screen's names.
val MainBinding.clAutohome: ConstraintLayout get() = panel3
val MainBinding.clNightVision: ConstraintLayout get() = panel14
val MainBinding.clSiren: ConstraintLayout get() = panel24
val MainBinding.clSpotlight: ConstraintLayout get() = panel26
val MainBinding.clStorage: ConstraintLayout get() = panel28
val MainBinding.clVehicleDetection: ConstraintLayout get() = panel30
val MainBinding.tvNightVisionTitle: TextView get() = text21
val MainBinding.tvVehicleDetectionTitle: TextView get() = text49
val MainBinding.pbWifi: ProgressBar get() = progress19
val MainBinding.etName: EditText get() = inputField
