package app.setup3

import android.provider.Settings
import app.automation2.VoidCallback
import app.event.ui.CallbackDispatcher
import camera.DateTimeSyncThread
import app.collection.MapUtils
import app.json.JsonUtils
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.readDcdDaUrl
import com.drarano.uaprepository.readUserEmail
import com.drarano.unify.model.SetupData
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.util.Locale
import java.util.TimeZone

/**
 * SetupFlowAction mode 2 (bind request by flow), merged by R8: nothing in the app constructs a SetupFlowAction of this mode (the loading page uses modes 4 and 6), and its BLE branch needs another version's BLE setup classes, so it stays out of the build.
 */
fun SetupFlowAction.invokeLibraryParts() {
        when (mode) {
            2 -> {
                val mViewModel = fragment.setupModel
                val context = fragment.requireContext()
                val manager = fragment.setupModel.wifiSetupManager
                val setupData = mViewModel.setupCoordinator.getSetupData()
                // Reset before the bind request starts, so a result left from an earlier attempt
                // is not what observers read.
                mViewModel.bindResultLiveData.value = BindResult.None
                val flow = setupData.mFlow

                if (flow == SetupData.FLOW_BLE) {
                    manager.setPassword(
                        mViewModel.setupCoordinator.getSetupData().pinCode,
                        VoidCallback(
                            3,
                            SetupActionFunction(mViewModel, 2)
                        )
                    )
                } else if (flow == SetupData.FLOW_DA || flow == SetupData.FLOW_GATEWAY) {
                    // Locale.ROOT keeps the lower-casing free of locale-specific rules, such as
                    // the Turkish dotless i.
                    val email = mViewModel.repository.readUserEmail().lowercase(Locale.ROOT)
                    val accessToken = mViewModel.repository.readAccessToken()
                    val dcdUrl = mViewModel.repository.readDcdDaUrl()
                    manager.bindCallback = Callback(mViewModel, 0)
                    manager.retryCount = 15
                    // Throws if the connector is not set up. This branch requires an AP connection
                    // to exist.
                    val apConnector = manager.apConnector!!
                    val clientId = apConnector.clientId
                    val deviceToken = apConnector.deviceToken
                    val message = MapUtils.newHashMap(
                        "command",
                        "register"
                    )
                    // client_id and device_token are left out of the message when unknown rather
                    // than sent as null.
                    if (clientId != null) message.put("client_id", clientId)
                    if (deviceToken != null) message.put("device_token", deviceToken)
                    message.put("timestamp", 0)
                    message.put("owner_id", email)
                    message.put("owner_token", accessToken)
                    message.put("dcd_url", dcdUrl)
                    apConnector.send(message, false)
                } else {
                    val callback = DiscoveryCallbacks(mViewModel, 1)
                    // The enum ordinal picks the key into timezone.json: 0 is "APPRO", 2 is
                    // "ALPHA", and anything else is "NIPCA".
                    var cameraType = manager.cameraType.ordinal.let {
                        when (it) {
                            0 -> "APPRO"
                            2 -> "ALPHA"
                            else -> "NIPCA"
                        }
                    }
                    val tz = TimeZone.getDefault()
                    // rawOffset excludes daylight saving time. For example, +5:30 is 19800000 ms,
                    // which gives 330 min, 5 h and remainder 30, so the label is "GMT+05:30".
                    val offsetMinutes = tz.rawOffset / (1000 * 60)
                    val offsetHours = offsetMinutes / 60
                    val offsetMinutesRemainder = offsetMinutes % 60
                    // "America/New_York" gives "New_York". An ID with no slash is kept whole.
                    val timeZoneName2 = tz.getID().substringAfter('/')
                    // For −2:30 the hours are −2 and the remainder is −30, giving "GMT-02:30". The
                    // second branch covers offsets under an hour west of GMT, such as −0:30, where
                    // the hours are 0 but the remainder is −30.
                    val timeZoneName3 = if (offsetHours < 0) {
                        String.format(
                            Locale.US,
                            "GMT-%02d:%02d",
                            -offsetHours,
                            -offsetMinutesRemainder
                        )
                    } else if (offsetMinutesRemainder < 0) {
                        String.format(
                            Locale.US,
                            "GMT-%02d:%02d",
                            -offsetHours,
                            -offsetMinutesRemainder
                        )
                    } else {
                        String.format(
                            Locale.US,
                            "GMT+%02d:%02d",
                            offsetHours,
                            offsetMinutesRemainder
                        )
                    }

                    // -999 means no index was found, and the date/time sync below is then skipped.
                    var timezoneIndex = -999
                    var isByeZone2 = false
                    var map: HashMap<String, Any>? = null

                    try {
                        var json = ""
                        try {
                            val stream: InputStream = context.assets.open("timezone.json")
                            val buffer = ByteArrayOutputStream(1024)
                            while (true) {
                                val read = stream.read()
                                if (read == -1) break
                                buffer.write(read)
                            }
                            json = buffer.toString()
                            stream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        val result: Serializable? = JsonUtils.parse(json)
                        if (result is HashMap<*, *>) {
                            map = result as HashMap<String, Any>
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        map = null
                    }


                    if (map != null && map.size > 0) {

                        val timezones = map[cameraType]
                        if (timezones is ArrayList<*>) {
                            // Only the first entry whose Timezone matches, ignoring case, is used.
                            // The loop then breaks even if that entry has no cities, which leaves
                            // the index at -999.
                            for (item in timezones) {
                                item as HashMap<*, *>
                                val timeZone = item["Timezone"]
                                val cities = item["Country"]
                                if ("$timeZone".equals(timeZoneName3, true)) {
                                    if (cities is ArrayList<*> && cities.size > 0) {
                                        isByeZone2 = false

                                        for (city in cities) {
                                            city as HashMap<*, *>
                                            val cityName = city["Name"]
                                            val cityIndex = city["Index"]

                                            // The match is a case-sensitive prefix of the city
                                            // name, for example "New_York" against "New_York
                                            // (US)".
                                            if (!"$cityName".startsWith(timeZoneName2)) continue
                                            // Index must print as a plain integer, because this
                                            // toInt runs outside the try above.
                                            timezoneIndex = "$cityIndex".toInt()
                                            isByeZone2 = true
                                            break
                                        }

                                        // No city name matched: fall back to the first entry of this time zone
                                        if (!isByeZone2) {
                                            val first = cities[0] as HashMap<*, *>
                                            timezoneIndex = "${first["Index"]}".toInt()

                                        }
                                    }
                                    break
                                }
                            }
                        }


                    }
                    if (timezoneIndex != -999) {
                        val resolver = context.contentResolver
                        Settings.System.getString(resolver, Settings.System.TIME_12_24)
                        // The sync thread is created and started only when a camera session
                        // exists. Otherwise the let returns null and start is skipped.
                        manager.cameraSession?.let {
                            val indexStr = timezoneIndex.toString()
                            val callback2 = CallbackDispatcher(callback, 8)
                            val controller = it.dateTimeController
                            DateTimeSyncThread(controller, indexStr, callback2)
                        }?.start()

                    }

                }
            }
            else -> Unit
        }
}
