package app.device.ui

import com.drarano.unify.ui.setup.SharedSetupViewModel

/**
 * The device settings' reconnect (setup data in recovery mode) connects the device it names by
 * uid, idx and mac: the recovery setup that RecoveryDeviceFragment starts the same way.
 */
fun SharedSetupViewModel.connectToCamera(uid: Int, idx: Int, mac: String) = startRecoverySetup(uid, idx, mac)
