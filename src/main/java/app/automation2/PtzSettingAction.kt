/*
 * When invoked, reads pan and tilt from shared object refs, writes them as a new PTZ value on the
 * device's setting, then calls the optional completion callback.
 */
package app.automation2

import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PtzSettingAction(
    private val device: Any?,
    private val panRef: Any?,
    private val tiltRef: Any?,
    private val onDone: Function0<*>?,
    private val mode: Int
) :
    Lambda<Any?>(0),
    Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            else -> {
                val setting: Setting = (device as UiDevice).setting
                // Each ref must hold a non-null Number, else this throws.
                val pan = ((panRef as Ref.ObjectRef<*>).element!! as Number).toInt()
                val tilt = ((tiltRef as Ref.ObjectRef<*>).element!! as Number).toInt()
                setting.ptz = Setting.Ptz(pan, tilt, 0)
                onDone?.invoke()
                return Unit
            }
        }
    }

}
