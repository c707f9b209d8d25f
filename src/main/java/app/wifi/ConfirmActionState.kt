package app.wifi

import java.util.Vector

/**
 * Kind 5 is a stream recorder's backlog (StreamRecorder.videoBacklog/audioBacklog): encoded
 * frames waiting for the muxer, with their timestamps and key-frame flags at the same indexes.
 */
class ConfirmActionState(@JvmField val kind: Int) {
    @JvmField val frames = Vector<ByteArray>()
    @JvmField val timestamps = Vector<Long>()
    @JvmField val keyFrames = Vector<Boolean>()
}
