package app.device.command

/** The bytes one cipher step hands to its [ResultSink]; [DEFAULT] carries none. */
class ResultPayload(val bytes: ByteArray?) {
    companion object {
        @JvmField
        val DEFAULT = ResultPayload(null)
    }
}
