package connecting

/**
 * The device settings' connecting page for an Ethernet-connecting device: app.enummap.SetupFragment
 * finds the device by the same "key_mac"/"key_uid"/"key_idx" arguments, shows "connecting the
 * device", starts the setup and follows the Ethernet connection state.
 */
typealias DeviceConnectingFragment = app.enummap.SetupFragment
