package app.net.session

class TypeTable constructor() {
    @JvmField
    var types: List<Any?>? = null

    /**
     * Every element is cast to ConnectionWorker; returns the first whose sessionName equals name, or
     * null.
     */
    fun findByName(name: String): ConnectionWorker? {
        val types = types!!
        return types
            .indices
            .firstOrNull { (types[it] as ConnectionWorker).config.sessionName == name }
            ?.let { types[it] as ConnectionWorker }
    }

    /** The worker of a session, by the name TunnelWorker looks it up with. */
    fun lookup(sessionId: String) = findByName(sessionId)
}
