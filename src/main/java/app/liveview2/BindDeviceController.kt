package app.liveview2

import android.os.Handler
import app.discovery.DcpController
import app.discovery.DcpDevice
import app.dispatch.DispatchHandler
import com.drarano.uaprepository.Repository

/**
 * Binds a device found over DCP to the account: its server is restarted and its register flag set
 * over DCP, then the cloud bind is made. DispatchHandler kind 9 runs the steps; handleBind hands
 * the outcome to bindListener.
 */
class BindDeviceController {
    lateinit var mDCPCtrl: DcpController
    lateinit var mDCPDevice: DcpDevice
    lateinit var repository: Repository
    var bindListener: ((Int) -> Unit)? = null
    val handler: Handler = DispatchHandler(this, 9)
    var step = 0
    var sessionId: String? = null
    /** The serial first seen while the register flag is set; retries go on while it stays the same. */
    var serial: String? = null
    var setWifiFlagRetryCount = 0

    companion object {
        /** Reports the bind outcome (1, 2 or 3 as DispatchHandler sends it) to the listener, if any. */
        @JvmStatic
        fun handleBind(controller: BindDeviceController, result: Int) {
            controller.bindListener?.invoke(result)
        }
    }
}
