/*
 * Data holder for an id, a sensitivity and four points, with hashing and printing that place
 * sensitivity after the points.
 */
package app.automation2

import android.graphics.Point

data class MotionData(val id: Int,
                      val sensitivity: Int,
                      val p1: Point,
                      val p2: Point,
                      val p3: Point,
                      val p4: Point) {

    // Hashed and printed with the sensitivity last
    override fun hashCode(): Int {
        // Equality stays the generated check over all six fields, so equal objects still hash
        // alike. Example: id 1, each point hashing to 0 and sensitivity 2 give 31^5 + 2 =
        // 28629153. Int overflow wraps silently.
        var result = id.hashCode()
        result = result * 31 + p1.hashCode()
        result = result * 31 + p2.hashCode()
        result = result * 31 + p3.hashCode()
        result = result * 31 + p4.hashCode()
        return result * 31 + sensitivity.hashCode()
    }

    override fun toString(): String =
        "MotionData(id=$id, p1=$p1, p2=$p2, p3=$p3, p4=$p4, sensitivity=$sensitivity)"
}
