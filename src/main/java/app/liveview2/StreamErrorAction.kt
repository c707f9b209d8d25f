/*
 * Reports one fixed stream outcome to the player's status callback, chosen by kind. Kinds 0 to 2
 * and 4 to 5 send an error code, kinds 3 and 6 to 10 send a state change, and any other kind,
 * negative ones included, sends ViewStateG.
 */
package app.liveview2

import com.drarano.unify.model.SolsalixError

internal class StreamErrorAction(private val owner: LiveViewPlayer, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val s = owner.statusCallback
        when (kind) {
            // Kinds 0 and 1 send the same code, as do kinds 4 and 5.
            0 -> s.onErrorCode(SolsalixError.STREAM_FAIL_GEN1.code)
            1 -> s.onErrorCode(SolsalixError.STREAM_FAIL_GEN1.code)
            2 -> s.onErrorCode(SolsalixError.STREAM_TIMEOUT_GEN1.code)
            3 -> s.onStateChanged(ViewStateZ.instance)
            4 -> s.onErrorCode(SolsalixError.CONNECTION_FAIL_GEN1.code)
            5 -> s.onErrorCode(SolsalixError.CONNECTION_FAIL_GEN1.code)
            6 -> s.onStateChanged(ViewStateN.instance)
            7 -> s.onStateChanged(ViewStateA.instance)
            8 -> s.onStateChanged(ViewStateL.instance)
            9 -> s.onStateChanged(ViewStateE.instance)
            10 -> s.onStateChanged(ViewStateF.instance)
            else -> s.onStateChanged(ViewStateG.instance)
        }
    }
}
