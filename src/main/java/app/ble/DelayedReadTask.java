/*
 * Runs a delayed re-read for BleManager's polling. Selector 0 re-reads the Wi-Fi state and any
 * other value re-reads the bind status, both with init false so the retry counters keep
 * accumulating.
 */
package app.ble;

public final class DelayedReadTask implements Runnable {
    public final int selector;
    public final BleManager manager;

    public DelayedReadTask(BleManager m, int sel) {
        this.selector = sel;
        this.manager = m;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0: {
                manager.readWiFiState(false);
                return;
            }
            default: {
                manager.readBindStatus(false);
                return;
            }
        }
    }
}
