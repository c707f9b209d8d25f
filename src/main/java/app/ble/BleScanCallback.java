/*
 * Turns BLE scan reports into BleDevice entries on the shared BleManager2. Single results are
 * filtered by signal strength and advertised service. Then, under the manager's lock, each device
 * is either added to manager.devices with a DeviceConnectTask posted to the manager's handler, or
 * appended to a copy of scanResults. Batch results rebuild scanResults from scratch, and a scan
 * failure clears the scanning flag.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class BleScanCallback extends ScanCallback {
    public final BleManager2 manager;

    public BleScanCallback(BleManager2 manager) {
        this.manager = manager;
    }

    /**
     * Results without a scan record or without service UUIDs are ignored. With nearOnly set, an
     * RSSI below -60 also drops the result, so -72 is dropped and -55 kept.
     */
    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record != null) {
            if (this.manager.nearOnly && result.getRssi() < -60) {
                return;
            }

            if (record.getServiceUuids() != null) {
                UUID serviceUuid = BleManager2.buildServiceUuid();

                List<ParcelUuid> services = record.getServiceUuids();
                Iterator iterator = services.iterator();

                // One pass for each advertised service UUID. continue serviceLoop moves to the
                // next UUID once the address is already listed, so a device with several UUIDs is
                // added at most once, and the UUID that gets it added decides otherService.
                serviceLoop:
                while(iterator.hasNext()) {
                    ParcelUuid uuid = (ParcelUuid)iterator.next();
                    // The advert comes from the first manufacturer-specific entry, decoded with the
                    // default charset. With no entry it is "".
                    SparseArray array = record.getManufacturerSpecificData();
                    String advert = "";
                    if (array.size() > 0) {
                        byte[] manufacturerSpecificData = (byte[])array.valueAt(0);
                        advert = new String(manufacturerSpecificData);
                    }

                    BleManager2 manager = this.manager;
                    BluetoothDevice device = result.getDevice();
                    boolean otherService = !uuid.getUuid().equals(serviceUuid);
                    // Holding the manager's lock keeps the duplicate check and the add together,
                    // against any other code that locks the same object.
                    synchronized(manager) {
                        // With serviceUuid set, devices of any service are added; otherService
                        // tells the posted task whether this UUID differs from the built one.
                        if (manager.serviceUuid != null) {
                            Iterator deviceIterator = manager.devices.iterator();

                            while(true) {
                                if (!deviceIterator.hasNext()) {
                                    break;
                                }

                                BleDevice d = (BleDevice)deviceIterator.next();
                                if (d.getDevice().getAddress().equals(device.getAddress())) {
                                    continue serviceLoop;
                                }
                            }

                            BleDevice d = new BleDevice(device, advert);
                            manager.devices.add(d);
                            if (manager.listener != null) {
                                manager.handler.post(new DeviceConnectTask(manager, d, otherService));
                            }
                        } else if (manager.nearOnly) {
                            if (otherService) {
                                continue;
                            }

                            List<BleDevice> current;
                            if (manager.scanResults.get() == null) {
                                current = Collections.emptyList();
                            } else {
                                current = (List<BleDevice>) manager.scanResults.get();
                            }

                            Iterator itr = current.iterator();

                            while(itr.hasNext()) {
                                BleDevice d = (BleDevice)itr.next();
                                if (d.getDevice().getAddress().equals(device.getAddress())) {
                                    continue serviceLoop;
                                }
                            }

                            BleDevice d = new BleDevice(device, advert);
                            // Only devices whose getDiscoverable is false are kept; the new list
                            // is a copy with one more entry, set back as a whole.
                            if (!d.getDiscoverable()) {
                                {
                                    List<BleDevice> devices = new ArrayList(current);
                                    devices.add(d);
                                    manager.scanResults.set(devices);
                                }
                            }
                        } else {
                            // When neither mode applies, handling matches the serviceUuid branch.
                            Iterator deviceIterator = manager.devices.iterator();

                            while(true) {
                                if (!deviceIterator.hasNext()) {
                                    break;
                                }

                                BleDevice d = (BleDevice)deviceIterator.next();
                                if (d.getDevice().getAddress().equals(device.getAddress())) {
                                    continue serviceLoop;
                                }
                            }

                            BleDevice d = new BleDevice(device, advert);
                            manager.devices.add(d);
                            d.toString();
                            if (manager.listener != null) {
                                manager.handler.post(new DeviceConnectTask(manager, d, otherService));
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds a list from this batch alone and replaces scanResults with it, dropping what single
     * results had collected; an empty batch leaves an empty list. The -60 threshold applies
     * whether or not nearOnly is set. A device also needs the built service UUID and a non-null
     * getSafeName. contains relies on BleDevice equality, and this write does not take the
     * manager's lock.
     */
    @Override
    public final void onBatchScanResults(List list) {
        List<BleDevice> devices = new ArrayList();

        ScanResult result;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            result = (ScanResult)iterator.next();
            ScanRecord record = result.getScanRecord();
            if (record != null)
                if (result.getRssi() >= -60)if (record.getServiceUuids() != null) {
                UUID serviceUuid = BleManager2.buildServiceUuid();

                ParcelUuid uuid;
                for (Iterator iterator1 = record.getServiceUuids().iterator(); iterator1.hasNext(); ) {
                    uuid = (ParcelUuid) iterator1.next();
                    SparseArray array = record.getManufacturerSpecificData();
                    String advert = "";
                    if (array.size() > 0) {
                        byte[] manufacturerSpecificData = (byte[]) array.valueAt(0);
                        advert = new String(manufacturerSpecificData);
                    }

                    boolean matches = uuid.getUuid().equals(serviceUuid);
                    BleDevice d = new BleDevice(result.getDevice(), advert);
                    if (matches && !devices.contains(d) && d.getSafeName() != null) {
                        devices.add(d);
                    }
                }

            }
        }

        this.manager.scanResults.set(devices);
    }

    /**
     * Every code is logged once, and each of the four listed codes adds a second line naming the
     * cause.
     */
    @Override
    public final void onScanFailed(int errorCode) {
        Log.d("BLEManager", "Error Code: " + errorCode);
        // The scan did not start, so a later startScan may start it again.
        this.manager.scanning = false;
        switch (errorCode) {
            case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                Log.d("BLEManager", "Fails to start scan as BLE scan with the same settings is already started by the app.");
                return;
            case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                Log.d("BLEManager", "Fails to start scan as app cannot be registered.");
                return;
            case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                Log.d("BLEManager", "Fails to start scan due an internal error.");
                return;
            case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                Log.d("BLEManager", "Fails to start power optimized scan as this feature is not supported.");
        }
    }
}
