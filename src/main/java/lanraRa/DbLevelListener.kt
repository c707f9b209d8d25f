package lanraRa

/** Told the sound-detection threshold (dB) that the user dragged or set on LanraRaView. */
interface DbLevelListener {
    fun onDbLevelChanged(level: Int)
}
