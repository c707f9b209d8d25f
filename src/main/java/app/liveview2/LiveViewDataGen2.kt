/*
 * Holds a profile index, a background colour string and a resolution-changed flag, with equality,
 * hashing and text defined over exactly those three values.
 */
package app.liveview2

import viewmodel.ViewModelResolver

class LiveViewDataGen2(
    val profileIdx: Int,
    val bgColorARGB: String = "#ff000000",
    val resolutionChanged: Boolean = false,
) : ViewModelResolver(0) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveViewDataGen2) return false

        // profileIdx
        if (other.profileIdx != profileIdx) return false

        // bgColorARGB
        if (other.bgColorARGB != bgColorARGB) return false

        // resolutionChanged
        if (other.resolutionChanged != resolutionChanged) return false
        return true
    }

    override fun hashCode(): Int {
        // Fields fold in order with multiplier 31: profileIdx 2, colour hash h and true give (62 +
        // h) * 31 + 1.
        var result = profileIdx.hashCode()
        result = 31 * result + bgColorARGB.hashCode()
        result = 31 * result + if (resolutionChanged) 1 else 0
        return result
    }

    override fun toString(): String =
        "LiveViewDataGen2(profileIdx=$profileIdx, bgColorARGB=$bgColorARGB, resolutionChanged=$resolutionChanged)"
}
