/*
 * Turns a value it receives into a message on the owner's handler, with kind choosing how the
 * value is read: kind 0 expects a BindDevice and posts code 7007, and any other kind expects a
 * Throwable, posts 7008 and logs it.
 */
package app.liveview2

import io.reactivex.rxjava3.functions.Consumer
import com.drarano.uaprepository.model.BindDevice
import com.drarano.uaprepository.utils.log

class BindResultCallback(
    private val owner: DeviceActionListener,
    private val kind: Int,
) : Consumer<Any> {
    override fun accept(r: Any) {
        when (this.kind) {
            0 -> {
                val device = r as BindDevice
                // Only the code is posted; the message object is null, so receivers do not get the
                // device.
                this.owner.handler.sendMessage(
                    this.owner.handler.obtainMessage(
                        7007,
                        null
                    )
                )
            }

            else -> {
                val e = r as Throwable
                this.owner.handler.sendMessage(
                    this.owner.handler.obtainMessage(
                        7008,
                        null
                    )
                )
                e.log()
            }
        }
    }
}
