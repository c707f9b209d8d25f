package request

import java.util.concurrent.Callable

/** Value of a delayed connection timeout: the step (kind) whose answer did not come in time. */
class ConnectRequest(val kind: Int) : Callable<Int> {
    override fun call(): Int = kind
}
