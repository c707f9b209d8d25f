/*
 * Turns a snapshot-list response into the image URL of the snapshot nearest a target time and
 * passes it to the callback. An empty string is passed when the metadata is missing or empty, when
 * no snapshot lies within 8 of the target, or when the request times out. Each snapshot name is
 * read as a number before its first dot.
 */
package app.automation2

import app.device2.Callback2
import com.drarano.unify.model.UiDevice
import kotlin.math.abs

class SnapshotUrlCallback(
    private val callback: (String) -> Unit,
    private val targetTime: Long,
    private val device: UiDevice
) : Callback2 {
    override fun onSuccess(o: Any?) {
        val data = (o as? Map<*, *>)?.get("metadata")?.let {
            (it as? Map<*, *>)?.get("data")
        }.let { data ->
            data as? Map<*, *>
        }
        if (data.isNullOrEmpty()) {
            callback("")
            return
        }

        val basePath = data["base_path"] as String
        // without a snapshot list nothing is reported
        val list = data["list"] as List<*>? ?: return
        var snapshotTime = 0L

        // picks the snapshot closest to the target time, at most 8 apart
        list.forEach {
            val name = it as String
            // A name without a dot makes indexOf return -1 and substring throw, and a non-numeric
            // prefix throws NumberFormatException.
            val st = name.substring(0, name.indexOf(".")).toLong()
            val distance = st - targetTime

            if (abs(distance) <= 8) {
                // With targetTime 100 and names 95.jpg then 103.jpg, 95 is taken first because 5
                // is less than 100, then 103 replaces it because 3 is less than 5.
                if (st == 0L || abs(distance) < abs(snapshotTime - targetTime)) {
                    snapshotTime = st
                }
            }
        }

        if (snapshotTime > 0L) {
            // Paths containing rcd get no query; other paths get uid when it is positive, and
            // lrc=hd in every case.
            callback.invoke(
                if (basePath.contains("rcd")) basePath + snapshotTime.toString() + ".jpg"
                else if (device.uid > 0) {
                    "$basePath$snapshotTime.jpg?uid=${device.uid}&lrc=hd"
                } else {
                    "$basePath$snapshotTime.jpg?lrc=hd"
                }
            )
        } else {
            callback.invoke("")
        }
    }

    override fun onTimeout() {
        callback("")
    }
}
