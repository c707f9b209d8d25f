/*
 * A Handler callback that reports every message as handled, whatever kind it was built with.
 */
package app.calvotor

import android.os.Handler
import android.os.Message

class HandlerCallbackNoOp(private val kind: Int) : Handler.Callback {
    override
    fun handleMessage(message: Message): Boolean {
        return when (kind) {
            else -> true
        }
    }
}
