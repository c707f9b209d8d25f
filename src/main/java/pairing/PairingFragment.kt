package pairing

/**
 * The pairing page SharedSetupViewModel.routeByCategory opens for a Zigbee or Z-Wave sensor with the
 * model in "model": app.dispatch.SelectOtherHubFragment reads it and lists the account's online hubs
 * of the sensor's pairing kind (Zigbee, Z-Wave) to pair it with.
 */
typealias PairingFragment = app.dispatch.SelectOtherHubFragment
