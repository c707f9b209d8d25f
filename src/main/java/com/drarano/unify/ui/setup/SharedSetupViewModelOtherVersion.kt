package com.drarano.unify.ui.setup

import android.os.Bundle
import app.device2.DeviceManager
import app.navigation.SetupCoordinator
import app.navigator.FragmentHelper
import setupflow.MacFragment
import pages.GuideFragment
import instructions.ScanFragment
import sensorsetting.SensorSettingFragment

/*
 * Page openers of SharedSetupViewModel that nothing in the app calls; they open another version's
 * setup pages (MAC, guide, scan and sensor setting pages) that the tree lacks, so they stay out of
 * the build. They read the view model's setupCoordinator and deviceManager.
 */
internal class SharedSetupViewModelOtherVersion(val setupCoordinator: SetupCoordinator, val deviceManager: DeviceManager) {
    fun openMacPage(uid: Int, idx: Int, mac: String) {
        setupCoordinator.let { coord ->
            val navigator = coord.navigator
            val fragment = MacFragment()
            val bundle = Bundle()
            bundle.putString("key_mac", mac)
            bundle.putInt("key_uid", uid)
            bundle.putInt("key_idx", idx)
            fragment.arguments = bundle
            FragmentHelper.showFragment(navigator, fragment, true)
            // After the page is shown, any client held for this MAC is disconnected and removed
            // from deviceManager.devices.
            val clients = deviceManager.devices
            val deviceClient = clients[mac]
            deviceClient?.disconnect()
            clients.remove(mac)
        }
    }

    fun openGuidePage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, GuideFragment(), true)
    }

    fun openScanPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, ScanFragment(), true)
    }

    fun openSensorPage(uid: Int, idx: Int, mac: String) {
        setupCoordinator.let { coord ->
            coord.isActive = false
            val navigator = coord.navigator
            val fragment = SensorSettingFragment()
            val bundle = Bundle()
            bundle.putString("key_mac", mac)
            bundle.putInt("key_uid", uid)
            bundle.putInt("key_idx", idx)
            fragment.arguments = bundle
            FragmentHelper.showFragment(navigator, fragment, true)
        }
    }
}
