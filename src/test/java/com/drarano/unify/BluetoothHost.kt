package com.drarano.unify

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import devices.BluetoothCamera
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The phone's Bluetooth part for a device stand-in in reach (stubs/devices/BluetoothCamera):
 * Robolectric's adapter (on, the app allowed to use it), its LE scanner, which hears the camera's
 * advert, and the GATT connection the app opens, which finds the camera's setup service.
 */
class BluetoothHost(private val camera: BluetoothCamera) {
    private val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
    private val device = adapter.getRemoteDevice(camera.mac)
    private val heard = HashSet<ScanCallback>()

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION")
        shadowOf(adapter).setEnabled(true)
        shadowOf(device).setName(camera.name)
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            val phone = shadowOf(gatt)
            phone.addDiscoverableService(camera.service())
            phone.gattCallback = camera.answering(phone.gattCallback)
            Handler(Looper.getMainLooper()).post { phone.notifyConnection(camera.mac) }   // once connectGatt has returned
        }
    }

    /** Hands the camera's advert to each scan the app started since the last call; returns how many heard it. */
    fun advertise(): Int {
        val scans = shadowOf(adapter.bluetoothLeScanner).scanCallbacks.filter { heard.add(it) }
        for (scan in scans) scan.onScanResult(1, ScanResult(device, ScanRecord.parseFromBytes(camera.advert()), -50, 0))
        return scans.size
    }
}
