/*
 * Parses one page of an SD clip listing for a day and hour, adding each .mp4 entry to clipList as
 * an SDClip. It then requests the next page, or hands the shared lists to listVideoFiles.
 */
package app.automation2

import app.device.util.DeviceUtils
import app.ui.SettingsHolder
import androidx.biometric.DetectorWrapper as x_2
import callback.BooleanCallback
import camera.CameraClient
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SdClipListCallback(val currentPage: Int,
                         val callback: x_2,
                         val uiDevice: UiDevice,
                         val whatDay: String,
                         val curHour: String,
                         val clipList: ArrayList<Setting.SDClip>,
                         val hourList: ArrayList<String>,
                         val cameraController: CameraClient) : BooleanCallback {

  override fun onResponse(holder: SettingsHolder) {
    val payload = holder.payload
    val payLoadAsHash = if (payload != null) {
      @Suppress("UNCHECKED_CAST")
      payload as HashMap<String, Any?>
    } else {
      HashMap<String, Any?>()
    }

    // A missing total_page counts as 0; any other value must parse as an Int from its string form,
    // or toInt throws.
    val totalPage = (payLoadAsHash["total_page"] ?: 0).toString().toInt()
    // A missing items key yields the string "null", which is not empty but holds neither ':' nor
    // '.mp4', so it is not parsed.
    val eventStatusString = payLoadAsHash["items"].toString()
    if (totalPage > 0 && eventStatusString.isNotEmpty()) {
      if (eventStatusString.contains(":") || eventStatusString.contains(".mp4")) {
        for (vData in eventStatusString.split(":")) {
          val vList = vData.split("|")
          val fileName = vList[0]
          // Names with _s.mp4 or a sound prefix get 512; all other clips get 256.
          var duration = 256
          if (fileName.contains(".mp4")) {
            val eventType: String = if (fileName.contains("_m.mp4") || fileName.contains("_ms.mp4")) {
              duration = 256
              vList[0]
            } else if (fileName.contains("_s.mp4")) {
              duration = 512
              vList[0]
            } else {
              // Only names without a suffix marker lose a leading motion or sound prefix, in any
              // case, so the stamp starts at index 0.
              if (fileName.startsWith("motion", true)) {
                duration = 256
                vList[0].replace("motion", "", true)
              } else if (fileName.startsWith("sound", true)) {
                duration = 512
                vList[0].replace("sound", "", true)
              } else {
                duration = 256
                vList[0]
              }
            }
            val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
            // Parsed in the JVM default time zone; a name under 15 characters makes substring
            // throw, and a mismatched pattern makes parse throw.
            val dateTime: Date = format.parse(eventType.substring(0, 15))
            val timeStamp = dateTime.time
            clipList.add(Setting.SDClip(uiDevice.solsaLixNo, timeStamp, "$whatDay/$curHour", vList[0], vList[0].replace(".mp4", ".jpg"), cameraController.buildVideoUrl("$whatDay/$curHour", vList[0]),
                    cameraController.buildVideoUrl("$whatDay/$curHour", vList[0].replace(".mp4", ".jpg")), duration))
          }
        }
        // Pages are walked in order: totalPage 3 with currentPage 1 requests page 2; once
        // currentPage reaches totalPage, this hour is finished.
        if (totalPage > 1 && totalPage > currentPage) {
          DeviceUtils.requestVideoPage(currentPage + 1, callback, uiDevice, curHour, whatDay, hourList, clipList, cameraController)
        } else {
          DeviceUtils.listVideoFiles(hourList, cameraController, clipList, uiDevice, whatDay, callback)
        }
      } else {
        DeviceUtils.listVideoFiles(hourList, cameraController, clipList, uiDevice, whatDay, callback)
      }
    } else {
      DeviceUtils.listVideoFiles(hourList, cameraController, clipList, uiDevice, whatDay, callback)
    }
  }


}
