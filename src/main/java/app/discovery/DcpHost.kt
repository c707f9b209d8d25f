package app.discovery

/** Told how a device's server restart, asked for over DCP, ended. */
interface DcpHost {
    fun onRestartServerSuccess()

    fun onRestartServerFail()

    fun onRestartServerTimeout()
}
