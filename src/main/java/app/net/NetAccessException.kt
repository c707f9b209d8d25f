package app.net

import java.io.IOException

/** The camera cannot be reached: no address or port is known for its stream. */
class NetAccessException(message: String) : IOException(message)
