package app.checkout

import com.drarano.unify.ui.activity.SharedDeviceViewModel

/*
 * The device lookups of the filtered event list, under the names DeviceQueryFunction calls: the
 * device model (kind 0) and the socket type (other kinds), as the event list's DeviceActionLambda
 * resolves them for EventItemsBuilder. An event without a device id matches no device.
 */
fun SharedDeviceViewModel.queryPrimary(uid: Int, idx: Int, solsalixId: String?) = getDeviceModel(uid, idx, solsalixId.orEmpty())

fun SharedDeviceViewModel.querySecondary(uid: Int, idx: Int, solsalixId: String?) = getDeviceSocketType(uid, idx, solsalixId.orEmpty())
