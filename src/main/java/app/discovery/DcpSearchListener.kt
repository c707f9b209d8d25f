package app.discovery

/** Told how a DCP network-info search ended: finished with the device's info, or timed out. */
interface DcpSearchListener {
    fun onFinish()

    fun onNetworkTimeout()

    /** onFinish, under the name the DCP handler reports received info by. */
    fun onInfoReceived() = onFinish()

    /** onNetworkTimeout, under the name the DCP handler reports a timeout by. */
    fun onTimeout() = onNetworkTimeout()
}
