package app.liveview2

import io.reactivex.rxjava3.functions.Consumer
import com.drarano.uaprepository.model.BindDevice
import com.drarano.uaprepository.utils.log
import app.dispatch.DispatchHandler

/**
 * kind picks how accept() reads its argument: 0 expects a BindDevice, any other value a Throwable; a
 * mismatched type throws ClassCastException.
 */
class BindResultConsumer(val owner: BindDeviceController, val kind: Int) : Consumer<Any> {
    override fun accept(o: Any) {
        when (kind) {
            0 -> {
                o as BindDevice
                (owner.handler as DispatchHandler).sendMessage(
                    (owner.handler as DispatchHandler).obtainMessage(6, null as Any?),
                )
                return
            }
            else -> {
                o as Throwable
                (owner.handler as DispatchHandler).sendMessage(
                    (owner.handler as DispatchHandler).obtainMessage(7, null as Any?),
                )
                // The failure message is sent before logging, so the handler is told even if
                // logging throws.
                o.log()
                return
            }
        }
    }
}
