package app.media

import java.io.IOException

/** A Vorbis header that does not start with its type byte and "vorbis". */
class VorbisHeaderException(message: String) : IOException(message)
