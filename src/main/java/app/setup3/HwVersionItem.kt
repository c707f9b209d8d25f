package app.setup3

/** One hardware version of the version picker; checked marks the chosen one. */
data class HwVersionItem(@JvmField val hwVer: String, @JvmField var checked: Boolean)
