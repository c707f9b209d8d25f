package viewmodel

/** A device command that takes the device's mac, uid and idx, e.g. opening one of its storage screens. */
typealias StorageCommand = Function3<Any?, Any?, Any?, Unit>

/** A two-argument action of the storage screen, e.g. adding devices to a subscription. */
typealias StorageInfoReader = Function2<Any?, Any?, Unit>

/** Runs the command for the device with this mac, uid and idx. */
fun StorageCommand.execute(mac: String, uid: Int, idx: Int) = invoke(mac, uid, idx)
