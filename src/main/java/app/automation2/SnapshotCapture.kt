/*
 * Cuts one cell out of a storyboard bitmap. storyboardInfo.attribute gives the rows, columns, cell
 * width, cell height and the time span of each cell. The cell whose span covers timestamp is
 * cropped and saved through PhotoCache under prefix_timestamp. Either that bitmap or a Throwable
 * is wrapped in a P9.d_2 and put through the p, l and m chain with an observer built from
 * SnapshotErrorLogger and CallbackInterface. That observer is then added to
 * model.storyBoardDisposables.
 */
package app.automation2

import android.graphics.Bitmap
import com.drarano.uaprepository.model.StoryboardInfo
import com.drarano.unify.ui.activity.SharedEventViewModel

class SnapshotCapture(
    private val model: SharedEventViewModel,
    private val fileNamePrefix: String,
    private val timestamp: Long,
    private val storyboardInfo: StoryboardInfo
): Function1<Bitmap?, Unit> {
    override fun invoke(bitmap: Bitmap?) {
        // A null bitmap does nothing at all.
        if (bitmap != null) {
            // The attribute must hold exactly five comma-separated integers; any field that is not
            // an integer makes toInt throw.
            val attribute = storyboardInfo.attribute.split(",").toTypedArray()
            val snapshotSource: P9.d_2<Bitmap> =
                if (attribute.size != 5) P9.d_2.f(Throwable("## calculateSnapshot failed ##"))
                else {
                    val snapshotRow: Int = attribute[0].toInt()
                    val snapshotCol: Int = attribute[1].toInt()
                    val chunkWidth: Int = attribute[2].toInt()
                    val chunkHeight: Int = attribute[3].toInt()
                    val chunkRate: Int = attribute[4].toInt()
                    if (snapshotRow == 0 || snapshotCol == 0 || chunkWidth == 0 || chunkHeight == 0|| chunkRate == 0) P9.d_2.f(
                        Throwable("## calculateSnapshot failed ##"))
                    else {
                        var processing = true
                        var snapshot: Bitmap? = null
                        var count = 0
                        var z = 0

                        while (z < snapshotRow && processing) {
                            for (x in 0 until snapshotCol) {
                                // Cells are scanned row by row and numbered by count, so cell k
                                // spans startTs/1000 + chunkRate*k up to chunkRate more, both ends
                                // included. With startTs 10000, chunkRate 5 and timestamp 22000,
                                // time is 22 and cell 2 matches. Time 15 would match cell 0, not
                                // cell 1.
                                val remainder = ((storyboardInfo.startTs) / 1000).plus((chunkRate * count))
                                val time = (timestamp) / 1000
                                if (time in remainder..(remainder + chunkRate)) { //check if time falls in this chunk
                                    // A matching cell that runs past the bitmap's edge leaves
                                    // snapshot null, but the scan still stops.
                                    if ((chunkWidth * x + chunkWidth) <= bitmap.width && (chunkHeight * z + chunkHeight) <= bitmap.height) { //if valid dimensions, create snapshot
                                        snapshot = Bitmap.createBitmap(bitmap, chunkWidth * x, chunkHeight * z, chunkWidth, chunkHeight)
                                    }
                                    processing = false
                                    break
                                }
                                count++
                            }
                            z++
                        }
                        if (snapshot == null) P9.d_2.f(Throwable("## calculateSnapshot failed ##"))
                        else {
                            val filename = "${fileNamePrefix}_${timestamp}"
                            PhotoCache.saveBitmapToDir(
                                model.imageManager,
                                filename,
                                snapshot,
                                model.eventQueryId
                            )

                            //return valid snapshot
                            P9.d_2.k(snapshot)
                        }
                    }
                }
            val observer = ga.c_2(
                SnapshotErrorLogger(0, model),
                CallbackInterface(3)
            )
            snapshotSource
                .p(ma.f_2.c)
                .l(R9.b_2.a())
                .m(observer)
            model.storyBoardDisposables.a(observer)
        }
    }
}
