package app.cloud

/** NoArgActionRef kind 2 names the no-cloud-device page in this package. */
typealias CloudNoDeviceFragment = app.cloud.nodevice.CloudNoDeviceFragment
