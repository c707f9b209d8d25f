package app.wifi

import android.content.Context
import android.content.SharedPreferences
import java.util.Vector

/**
 * Kind 5 is a stream recorder's backlog (StreamRecorder.videoBacklog/audioBacklog): encoded
 * frames waiting for the muxer, with their timestamps and key-frame flags at the same indexes.
 * Built from a context it is the last recording's audio format (TIME, SR, BR, CH) that the gen 1
 * player stores and the recording service reads back.
 */
class ConfirmActionState(@JvmField val kind: Int) {
    @JvmField val frames = Vector<ByteArray>()
    @JvmField val timestamps = Vector<Long>()
    @JvmField val keyFrames = Vector<Boolean>()
    private var prefs: SharedPreferences? = null

    constructor(context: Context) : this(0) {
        prefs = context.getSharedPreferences("record_audio_format", Context.MODE_PRIVATE)
    }

    fun put(key: String, value: String) {
        prefs!!.edit().putString(key, value).apply()
    }

    fun getString(key: String): String? = prefs!!.getString(key, null)
}
