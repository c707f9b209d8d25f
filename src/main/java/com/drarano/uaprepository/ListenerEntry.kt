/*
 * Bundles several small callbacks in one class: listenerType picks the branch, and itemsList is
 * the data each branch reads or changes. apply serves types 0, 1 and 4 to 10, plus a fallback for
 * all other types. a serves a String test for type 2, plus a fallback for all other types. The
 * caller must therefore build each instance with the type that fits the method it will invoke.
 * Several branches change itemsList in place, so the caller's own list is altered as a side
 * effect.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.Subscription
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import app.automation2.CheckedUiAutomation
import app.automation2.SortComparator

/**
 * itemsList is cast to a different element type in each branch, and these generic casts are
 * unchecked, so a list of the wrong kind fails only when its elements are read.
 */
class ListenerEntry(
    val itemsList: List<Any?>?,  val listenerType: Int
) : U9.f_2<Any?, Any?>, U9.g<Any?> {

    override fun apply(value: Any?): Any? {
        when (listenerType) {
            0 -> { // filterAddableSubscription
                val accountInfoOptional = value as Optional<AccountInfo>
                return filterAddableSubscription(
                    itemsList as ArrayList<Subscription>,
                    accountInfoOptional
                )
            }

            1 -> { // filterRemovedSubscription
                val accountInfoOptional = value as Optional<AccountInfo>
                return filterRemovedSubscription(
                    itemsList as ArrayList<Subscription>,
                    accountInfoOptional
                )
            }

            4 -> { // buildShortcutList
                return buildShortcutList(
                    itemsList as MutableList<RequestUserCameraDevicesResponse>,
                    value as AccountInfo
                )
            }

            5 -> { // setCheckActionTarget
                val actionTarget = value as AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget
                val actionTargetsList = itemsList as? List<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget>
                // Copies the check flag from every list item with the same mydlinkid, idx and uid;
                // if several match, the last one wins, and a null list returns the target
                // unchanged.
                actionTargetsList?.forEach { item ->
                    if (actionTarget.mydlinkid == item.mydlinkid && actionTarget.idx == item.idx && actionTarget.uid == item.uid) {
                        actionTarget.check = item.check
                    }
                }
                return actionTarget
            }

            6 -> { // setCheckActionSource
                val actionSource = value as AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget
                val actionSourcesList = itemsList as? List<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget>
                // Same matching as type 5, applied to an action source.
                actionSourcesList?.forEach { item ->
                    if (actionSource.mydlinkid == item.mydlinkid && actionSource.idx == item.idx && actionSource.uid == item.uid) {
                        actionSource.check = item.check
                    }
                }
                return actionSource
            }

            7 -> { // copyAutomation
                val automation = value as CheckedUiAutomation
                itemsList as MutableList<UiAutomation>
                // Appends a copy of the wrapped automation, not the same object, and passes the
                // wrapper on unchanged; a null uiAutomation throws NullPointerException.
                itemsList.add(automation.uiAutomation!!.copy())
                return automation
            }

            8 -> { // prepareFavouriteDevices
                val accountInfo = value as AccountInfo
                val favourites = itemsList as MutableList<UiDevice>
                // Camera shortcuts come before plug shortcuts, which fixes the order of the
                // matched devices in result.
                val list = accountInfo.userSetting.widgetData.widget.shortcut.camera.list +
                    accountInfo.userSetting.widgetData.widget.shortcut.plug.list
                val result = ArrayList<UiDevice>()
                val iterator = list.iterator()
                for (favourite in iterator) {
                    // index counts the elements tested by firstOrNull, which stops at the first
                    // match, so index - 1 is the position of that match.
                    var index = 0
                    val uiDevice = favourites.firstOrNull { c -> run {
                        index++
                        (c.solsaLixNo == favourite.mydlinkid && c.uid == favourite.uid && c.idx==favourite.idx)
                    } }?.also { device ->
                        run {
                            // Removing the match leaves favourites holding only devices without a
                            // shortcut, and keeps one device from matching twice.
                            favourites.removeAt(index - 1)
                        }
                    }
                    if (uiDevice != null) {
                        result.add(uiDevice)
                    }
                }
                // Only the leftover devices are sorted; the matched ones keep their shortcut
                // order.
                if (favourites.size > 1)
                    favourites.sortWith(SortComparator(1))

                // camera first
                for (favourite in favourites) {
                    // Each camera goes to the front and each other device goes right after the
                    // last camera; with no camera, indexOfLast gives -1 and the device goes to the
                    // front. Example: result [plugA] with leftovers [cam1, plugB] first becomes
                    // [cam1, plugA], then plugB goes to index 1, giving [cam1, plugB, plugA].
                    // Because cameras are always put at index 0, leftover cameras end up in the
                    // reverse of their sorted order.
                    if (favourite.deviceType == DeviceType.CAMERA) {
                        result.add(0, favourite)
                    } else {
                        val indexOfLastCamera = result.indexOfLast { it.deviceType == DeviceType.CAMERA }
                        result.add(indexOfLastCamera + 1, favourite)
                    }
                }
                return io.reactivex.rxjava3.core.Observable.k(result)
            }

            9 -> { // addSchedule
                val schedule = value as UiSchedule
                val schedules = itemsList as MutableList<UiSchedule>
                // Appends to the shared list and passes the same schedule on.
                schedules.add(schedule)
                return schedule
            }

            10 -> { // fetchFavourites
                val accountInfo = value as Subscription
                return io.reactivex.rxjava3.core.Observable.i(itemsList)
            }

            else -> { // fetchAutomations
                val accountInfo = value as Subscription
                return io.reactivex.rxjava3.core.Observable.i(itemsList)
            }
        }
    }

    override fun a(value: Any?): Boolean {
        // Type 2 uses isDeviceNotInList; every other type falls through to isDeviceInAllDevices,
        // which takes its two arguments in the reverse order.
        when (listenerType) {
            2 -> {
                value as String
                return isDeviceNotInList(itemsList as ArrayList<UiDevice>, value)
            }

            else -> {
                value as String
                return isDeviceInAllDevices(value, itemsList as List<UiDevice>)
            }
        }
    }

}
