/*
 * Turns one page of an SD-card clip listing reply into Setting.SDClip entries appended to the
 * shared clipList, then either asks for another page or moves on. The payload's items text holds
 * entries split by ':' with fields split by '|', and the first field is the file name. Each branch
 * ends in one of three calls: DeviceUtils.requestVideoPage, DeviceUtils.listVideoFiles, or
 * callback.deliver with an empty list.
 */
package app.automation2

import androidx.biometric.DetectorWrapper as x_2
import callback.BooleanCallback
import app.device.util.DeviceUtils
import app.ui.SettingsHolder
import camera.CameraClient
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Ref
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class Gen1ClipListCallback(
    private val uiDevice: UiDevice,
    private val whatDay: String,
    private val hours: List<String>,
    private val cameraController: CameraClient,
    private val clipList: ArrayList<Setting.SDClip>,
    private val page: Ref.IntRef,
    private val item: String,
    private val hourList: ArrayList<String>,
    private val callback: x_2
    ) :
    BooleanCallback {

    override fun onResponse(holder: SettingsHolder) {
        // A null payload leaves this map empty, so totalPage becomes 0 and the empty list is
        // delivered.
        var result = hashMapOf<String, Any>()
        if (null != holder.payload)
            result = holder.payload as HashMap<String, Any>
        val totalPage = (result["total_page"]?:0).toString().toInt()
        val items = result["items"].toString()

        if (totalPage > 0 && items.isNotEmpty()) {
            // A lone entry without ':' is still parsed when it contains .mp4, because split then
            // yields just that entry.
            if (items.contains(":") || items.contains(".mp4")) {
                val listItems = items.split(":")
                listItems.forEach {
                    val itemString = it.split("|")

                    if (itemString[0].contains(".mp4")) {

                        var clipFileName = itemString[0]
                        // Suffix checks come before prefix checks: _m.mp4, _ms.mp4 or a leading
                        // motion give 256, while _s.mp4 or a leading sound give 512. Any other
                        // name keeps 256, and only the date parsing sees the stripped name.
                        var clipType = 256

                        if (itemString[0].contains("_m.mp4") ||
                            itemString[0].contains("_ms.mp4")
                        ) {

                            clipType = 256

                        } else if (itemString[0].contains("_s.mp4")){
                            clipType = 512
                        } else if (itemString[0].startsWith("motion", true)) {
                            clipFileName = clipFileName.replace("motion", "")
                            clipType = 256
                        } else if (itemString[0].startsWith("sound", true)) {
                            clipFileName = clipFileName.replace("sound", "")
                            clipType = 512
                        }

                        val simpleDateFormat =
                            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)

                        // Starting at epoch 0 means a name whose date text can't be cut out or
                        // parsed still yields a clip, with clipTime 0. With no underscore, indexOf
                        // gives -1, so substring(-9, 6) throws and lands in the catch.
                        var eventDate = Date()
                        eventDate.time = 0L
                        try {
                            // Takes 8 characters before the first underscore through 6 after it.
                            val clipEventDate = clipFileName.substring(
                                clipFileName.indexOf("_") - 8,
                                clipFileName.indexOf("_") + 7
                            )
                            eventDate = simpleDateFormat.parse(clipEventDate)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // The stored name and URLs use the unstripped name, and hours must hold at
                        // least one element for the folder path.
                        clipList.add(
                            Setting.SDClip(
                                deviceName = uiDevice.solsaLixNo,
                                clipTime = eventDate.time,
                                clipDate = "$whatDay/${hours[0]}",
                                clipFileName = itemString[0],
                                clipMotionFileName = itemString[0].replace(".mp4", ".jpg"),
                                clipUrl = cameraController.buildVideoUrl(
                                    "$whatDay/${hours[0]}",
                                    itemString[0]
                                ),
                                clipMotionUrl = cameraController.buildVideoUrl(
                                    "$whatDay/${hours[0]}",
                                    itemString[0].replace(".mp4", ".jpg")
                                ),
                                clipType = clipType
                            )
                        )
                    }
                }

                // This code reads page.element but never changes it. The same clipList is passed
                // on, so clips gather across pages.
                if ((totalPage > 1) && totalPage > page.element) {
                    DeviceUtils.requestVideoPage(
                        page.element + 1, callback, uiDevice, item,
                        whatDay, hourList, clipList, cameraController
                    )
                } else
                    DeviceUtils.listVideoFiles(
                        hourList, cameraController, clipList,
                        uiDevice, whatDay, callback
                    )
            }
            else {
                // Reached when the items text has neither ':' nor .mp4.
                callback.deliver(emptyList())
            }
        } else {
            callback.deliver(emptyList())
        }
    }
}
