/*
 * Owns the Bluetooth adapter, the scanner and the scan results shared with BleScanCallback.
 * initAdapter must succeed first, because it sets the scanner and the callback. startScan then
 * clears the results and starts an unfiltered scan, which the callback fills into devices or
 * scanResults.
 */
package app.ble;

import app.liveview2.RestartWifiListener;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public final class BleManager2 {
    // The stored id has its byte pairs in reverse order; restore them and re-insert the dashes.
    public static UUID buildServiceUuid() {
        String source = "2f897f10-a749-24a0-2641-44cd0a4f23eb".replace("-", "");
        int length = source.length();
        String reversedId = null;

        // Only an even, non-empty length is reordered, and pairs are taken from the end: "ab12cd"
        // becomes "cd12ab".
        if (length >= 2 && length % 2 != 1) {
            char[] buffer = source.toCharArray();
            char[] reversed = new char[buffer.length];

            int loc = 0;
            for(int i = buffer.length - 2; i >= 0; i -= 2) {
                reversed[loc] = buffer[i];
                reversed[loc + 1] = buffer[i + 1];
                loc += 2;
            }

            reversedId = new String(reversed);
        }

        StringBuilder serviceIdBuffer = new StringBuilder(reversedId);
        // The 32 hex digits are split into 8-4-4-4-12 groups; each offset counts the dashes
        // already inserted, so 13 is 12 digits plus one dash.
        serviceIdBuffer.insert(8, '-');
        serviceIdBuffer.insert(13, '-');
        serviceIdBuffer.insert(18, '-');
        serviceIdBuffer.insert(23, '-');
        return UUID.fromString(serviceIdBuffer.toString());
    }

    public BleScanCallback scanCallback;
    public BluetoothLeScanner scanner;
    public BluetoothAdapter adapter;
    public Handler handler;

    public RestartWifiListener listener;
    /**
     * The scan callback adds to this list only while locking this manager, after checking that no
     * entry has the same device address.
     */
    public ArrayList devices;
    /**
     * Each writer replaces the list as a whole rather than changing it in place.
     */
    public AtomicReference scanResults;
    /**
     * The scan callback reads only whether this is null; when it is not, new devices go into
     * devices whatever service they advertise.
     */
    public UUID serviceUuid;

    public boolean nearOnly;
    /**
     * Set before the scanner starts and cleared by onScanFailed; while it is true, startScan does
     * nothing.
     */
    public boolean scanning;

    public final void startScan() {
        if (!scanning) {
            if (this.scanner != null) {
                this.scanner.stopScan(this.scanCallback);
            }

            this.nearOnly = true;
            this.scanResults.set(Collections.emptyList());
            // Scan mode 0 is the low-power mode, and no filters are passed, so all filtering
            // happens in the callback.
            ScanSettings scanSettings = (new ScanSettings.Builder()).setScanMode(0)
                    .build();
            BluetoothLeScanner scanner = this.scanner;
            if (scanner == null) {
                return;
            }

            if (!this.scanning) {
                this.scanning = true;
                scanner.startScan(null, scanSettings, this.scanCallback);
            }
        }
    }

    public final boolean initAdapter(Context context) {
        this.adapter = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
        // Fails when Bluetooth is absent or switched off. An existing scanner is kept, but each
        // call creates a new BleScanCallback; the result is true only when a scanner is available.
        if (this.adapter != null && this.adapter.isEnabled()) {
            if (this.scanner == null) {
                this.scanner = this.adapter.getBluetoothLeScanner();
            }

            this.scanCallback = new BleScanCallback(this);
            return this.scanner != null;
        } else {
            Log.e("BLEManager", "Create Bluetooth Failed!");
            return false;
        }
    }
}
