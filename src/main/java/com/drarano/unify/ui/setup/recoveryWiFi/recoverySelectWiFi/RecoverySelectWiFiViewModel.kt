/*
 * Turns the Wi-Fi networks found for a device into the rows of a select-Wi-Fi list and maps the
 * user's pick back to its setup info. setWiFiList, called directly or through updateList, must run
 * first. It stores the infos that updateWiFiPassword later searches by SSID, and it publishes the
 * rows with an other-network row at the end. isPasswordValid checks a typed password against the
 * security of the picked row.
 */
package com.drarano.unify.ui.setup.recoveryWiFi.recoverySelectWiFi

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import app.util.EntryComparator
import ui.recovery.wifi.Descriptor
import ui.recovery.wifi.OtherWiFiItem
import ui.recovery.wifi.SelectWiFiItem
import app.setup3.AuthType2
import app.setup3.WifiSetupInfo
import java.util.ArrayList
import java.util.regex.Pattern

class RecoverySelectWiFiViewModel : BaseViewModel() {
    var selectedDevice: UiDevice? = null
    val wifiListLiveData = MutableLiveData<ArrayList<Descriptor>>()
    var setupWiFiInfos = ArrayList<WifiSetupInfo>()

    /**
     * Writes the item's password into the first stored info with the same SSID and returns it. It
     * returns null and changes nothing when no SSID matches, for example before setWiFiList has
     * run.
     */
    fun updateWiFiPassword(item: SelectWiFiItem): WifiSetupInfo? {
        val selectWiFi = setupWiFiInfos.firstOrNull { it.ssid == item.ssid }
        selectWiFi?.password = item.password
        return selectWiFi
    }

    /** The Wi-Fi info of the picked network, its password updated, as the setup screen sends it. */
    fun toWifiInfo(item: SelectWiFiItem): WifiSetupInfo? = updateWiFiPassword(item)
    fun createWifiConfig(item: SelectWiFiItem): WifiSetupInfo? = updateWiFiPassword(item)

    /** The Wi-Fi networks a setup scan found (the view model's device list) fill the list. */
    fun updateList(list: List<Any>) = setWiFiList(ArrayList(list.filterIsInstance<WifiSetupInfo>()))

    fun setWiFiList(setupWiFiInfo: ArrayList<WifiSetupInfo>) {
        // The list is copied, so later changes to the caller's list don't alter the lookup list.
        setupWiFiInfos = ArrayList(setupWiFiInfo)
        val selectWiFoItems = arrayListOf<Descriptor>()
        for (data in setupWiFiInfo) {
            selectWiFoItems.add(
                SelectWiFiItem(
                    ssid = data.ssid ?: "",
                    mode = data.mode,
                    password = data.password,
                    security = data.security,
                    encryption = data.encryption,
                    signal = data.reserved
                )
            )
        }
        // sortWith is stable, so the second sort sets the final order and this one only breaks
        // ties the second leaves.
        if (selectWiFoItems.size > 1) {
            selectWiFoItems.sortWith(
                EntryComparator(3)
            )
        }
        if (selectWiFoItems.size > 1) {
            selectWiFoItems.sortWith(
                EntryComparator(4)
            )
        }

        // Added after sorting, so it is always the last row, even when the scan is empty.
        selectWiFoItems.add(selectWiFoItems.size, OtherWiFiItem())
        wifiListLiveData.value = selectWiFoItems
    }

    companion object {
        /**
         * The WPA family accepts 8 to 63 printable ASCII characters or exactly 64 hex digits:
         * "abc" fails and "abcdefgh" passes. Open and any other security accept anything,
         * including an empty password.
         */
        fun isPasswordValid(item: SelectWiFiItem, password: String): Boolean {
            return if (item.security == AuthType2.WEPOpen || item.security == AuthType2.WEPShared) {
                password.length == 5 || password.length == 13
            } else if (item.security == AuthType2.WPAPSK ||
                item.security == AuthType2.WPA2PSK ||
                item.security == AuthType2.WPAWPA2_PSK ||
                item.security == AuthType2.WPA3SAE ||
                item.security == AuthType2.WPAWPA2WPA3
            ) {
                val pattern =
                    Pattern.compile("(^[\\x20-\\x7E]{8,63}$)|(^[0-9a-fA-F]{64}$)")
                pattern.matcher(password).matches()
            } else {
                true
            }
        }
    }
}
