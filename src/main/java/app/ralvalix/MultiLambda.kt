/*
 * Runs one of several fragment actions, chosen by dispatcherCase, on the fragment held in
 * capturedFragment. Each case casts the capture to the type it needs, so pairing a case with the
 * wrong fragment throws ClassCastException. Most cases return Unit, while case 8 returns a decoded
 * bitmap and case 28 a list of inflated views. Every case number not listed falls into the else
 * branch, which treats the capture as a ZigbeeResetFragment.
 */
package app.ralvalix

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import app.dispatch.ResetPairFragment
import app.dispatch.SelectOtherHubFragment
import app.navigator.FragmentHelper
import app.onboarding.OnboardingFragment
import app.siren.SirenSettingFragment
import app.util.DeviceCommands
import app.zigbee.reset.ZigbeeResetFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.lanraRa.LanraRaView
import com.drarano.unify.ui.setup.zigbee.zigbeeResetDevice.ZigbeeResetDeviceViewModel
import ralleno.ui.SelectZigbeeHubFragment
import ui.recovery.wifi.RecoverySelectWiFiFragment

class MultiLambda(val capturedFragment: Any?, val dispatcherCase: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (dispatcherCase) {
            // Kind 0 stands in MultiLambdaLibraryParts: nothing in the app creates it.
            4 -> {
                (capturedFragment as ResetPairFragment).showExitConfirm()
                // The cast on the line above smart-casts capturedFragment, so its members can be
                // read here without a second cast. The removal runs only when resetDevice is
                // non-null, and it runs after the exit confirmation is shown.
                val hubInstance = capturedFragment.sharedDeviceViewModel
                val device = capturedFragment.resetViewModel.resetDevice
                device?.let {
                    DeviceCommands.removeDevice(hubInstance, it)
                }
                Unit
            }
            5 -> {
                (capturedFragment as SelectOtherHubFragment).showExitConfirm()
                Unit
            }
            6 -> {
                val fragment = capturedFragment as SirenSettingFragment
                // The keyboard is hidden before the back navigation is handed to the parent class.
                fragment.hideKeyboard()
                SirenSettingFragment.callSuperBackPressed(fragment)
                Unit
            }
            8 -> {
                // BitmapFactory.decodeResource returns null when the drawable cannot be decoded as
                // a bitmap.
                BitmapFactory.decodeResource((capturedFragment as LanraRaView).resources, R.drawable.recover_wifi)
            }

            9 -> {
                (capturedFragment as RecoverySelectWiFiFragment).reload()
                Unit
            }
            26 -> {
                (capturedFragment as SelectZigbeeHubFragment).showExitConfirm()
                Unit
            }

            28 -> {

                ArrayList<Any>().apply {
                    // Inflated with no root, so no parent layout params are applied. The list
                    // order is scene, automation, then schedule.
                    add(LayoutInflater.from((capturedFragment as OnboardingFragment).requireContext()).inflate(R.layout.migration_scene, null))
                    add(LayoutInflater.from(capturedFragment.requireContext()).inflate(R.layout.migration_automation, null))
                    add(LayoutInflater.from(capturedFragment.requireContext()).inflate(R.layout.migration_schedule, null))
                }
            }


            else -> {
                val fragment = capturedFragment as ZigbeeResetFragment
                fragment.showExitConfirm()
                // Here the view models are read through .value and cast, whereas case 4 reads its
                // fragment's properties directly.
                val hubInstance = fragment.sharedDeviceViewModel.value as SharedDeviceViewModel
                val device = (fragment.viewModel.value as ZigbeeResetDeviceViewModel).device
                device?.let {
                    DeviceCommands.removeDevice(hubInstance, it)
                }
                Unit
            }
        }
    }
}
