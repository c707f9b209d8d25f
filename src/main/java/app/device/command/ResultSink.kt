package app.device.command

/** Receives the result of a cipher step run on a worker thread. */
interface ResultSink {
    fun deliver(payload: ResultPayload)
}
