/*
 * Maps a key string to a repository device-info lookup and turns stream results into setup view
 * model state. Each instance is fixed to one step at construction, and accept dispatches on that
 * step. Most steps only write Success or Failed into one of the view model's result LiveData
 * fields for pages to observe. Step 2 instead builds a register command from the account info,
 * encrypts it with a random salt, and writes it to the connected BLE device.
 */
package app.setup3

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import android.util.Log
import app.ble.BleDevice
import app.ble.DeviceCommand
import app.discovery.DcpDevice
import app.mdns.DeviceInfo2
import app.media.AppUtils
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.DeviceInfoRequest
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.readDcdDaUrl
import com.drarano.uaprepository.readUserEmail
import com.drarano.uaprepository.getDeviceInfo
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.setup.SharedSetupViewModel
import org.json.JSONStringer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale

/**
 * One class serves as both the Rx Function and the Consumer; apply ignores step, and only accept
 * depends on it.
 */
class SetupCallback(val viewModel: SharedSetupViewModel, val step: Int) : Consumer<Any>, Function<Any, Any> {

    override fun apply(t: Any): Any {
        // Input that is not a String throws ClassCastException inside the stream.
        val key = t as String
        return viewModel.repository.getDeviceInfo(
            listOf(
                DeviceInfoRequest(
                    key
                )
            )
        )
    }

    /**
     * Steps 1, 3, 4, 10, 12 and the else branch cast p0 to Throwable, so those instances only work
     * as error consumers; any other value throws ClassCastException.
     */
    override fun accept(p0: Any) {
        when (step) {
            0 -> {
                viewModel.simpleResult.value = SimpleResult.Success
            }
            1 -> {
                // The error is logged, but the same Success as step 0 is set.
                viewModel.simpleResult.value = SimpleResult.Success
                (p0 as Throwable).log()
            }
            2 -> {
                // Step 2 needs AccountInfo; its posix value is sent as time_zone.
                val accountInfo = p0 as AccountInfo
                val timezone = accountInfo.posix

                val poolSize = 16
                val array = "abcdefghijkmnopqrstuvwxyz123456789ABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray()

                val sb = StringBuilder()
                val random = SecureRandom()
                // The salt is 16 characters, each index picked by
                // SecureRandom.nextInt(array.size).
                for (i in 0 until poolSize) {
                    sb.append(array[random.nextInt(array.size)])
                }
                val salt = sb.toString()
                val setupData = viewModel.setupCoordinator.getSetupData()
                val selectModel = setupData.mSelectModel
                // Colons are removed and letters upper-cased in Locale.ROOT, e.g.
                // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF"; any other device type gives "".
                val macAddress = when (val setup = viewModel.selectedDevice) {
                    is DeviceInfo2 -> {
                        setup.mac.replace(":", "").uppercase(Locale.ROOT)
                    }
                    is BleDevice -> {
                        setup.device.address.replace(":", "").uppercase(Locale.ROOT)
                    }
                    is DcpDevice -> {
                        setup.mac.replace(":", "").uppercase(Locale.ROOT)
                    }
                    else -> {
                        ""
                    }
                }

                // Keeps the last four characters, e.g. "AABBCCDDEEFF" becomes "EEFF"; four or
                // fewer characters, including "", are kept whole.
                val sectionMac = if (macAddress.length > 4) {
                    macAddress.substring(macAddress.length - 4)
                } else {
                    macAddress
                }
                val pinCode = setupData.pinCode
                val req = HashMap<String, Any>().apply {
                    put("command", "register")
                    // The owner email is lower-cased in Locale.ROOT.
                    put("owner_id", viewModel.repository.readUserEmail().lowercase(Locale.ROOT))

                    put("owner_token", viewModel.repository.readAccessToken())
                    put("dcd_url", viewModel.repository.readDcdDaUrl())
                    put("time_zone", timezone)
                }

                var jsonStringer: JSONStringer? = null
                // If toJson throws, the exception is only printed and jsonStringer stays null, so
                // the !! below throws NullPointerException.
                try {
                    if (req is HashMap<*, *>) {
                        jsonStringer = JSONStringer()
                        jsonStringer = AppUtils.toJson(req, null)
                    } else {
                        jsonStringer = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val plain = jsonStringer!!.toString()
                val md5: MessageDigest? = try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    println("Exception while encrypting to md5")
                    e.printStackTrace()
                    null
                } // Create MD5 Hash
                md5!!.update(salt.toByteArray())
                // Hex list of the digest bytes, e.g. "0x1A,0x2B,"
                var sd = ""
                for (byte in md5.digest()) {
                    sd += String.format(Locale.getDefault(), "0x%02X,", byte)
                }

                // Drops the trailing comma, e.g. "0x1A,0x2B," becomes "0x1A,0x2B".
                val selectedIV = sd.substring(0, sd.length - 1)
                // Joins model, "-", MAC tail, PIN and salt, e.g. "X1", "EEFF", "1234" and salt s
                // give "X1-EEFF1234s".
                val org = String.format("%s-%s%s%s", selectModel, sectionMac, pinCode, salt)

                val md5d: MessageDigest? = try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    println("Exception while encrypting to md5")
                    e.printStackTrace()
                    null
                } // Create MD5 Hash
                md5d!!.update(org.toByteArray())
                var md5s = ""
                for (byte in md5d.digest()) {
                    md5s += String.format(Locale.getDefault(), "0x%02X,", byte)
                }

                val str = "org >> $org, MD5 >> ${md5s.substring(0, md5s.length - 1)}"
                val msg = AppUtils.encryptWithKey(selectModel, sectionMac, pinCode, plain, salt)
                val encryption = "## register payload encrypted"

                // Only a fixed marker is logged, not the payload.
                viewModel.logLiveData.value = encryption

                // The key inputs are model, MAC tail, PIN and salt, so the same salt must travel
                // with the ciphertext.
                val encryptData = AppUtils.encryptWithKey(selectModel, sectionMac, pinCode, plain, salt)
                val logFunc = DiscoveryCallbacks(viewModel, 5)
                // The bind callback is installed before the command is written.
                viewModel.wifiSetupManager.bindCallback = logFunc
                val bleDevice = viewModel.wifiSetupManager.bleController.device
                // Without a connected BLE device nothing is sent, and this branch sets no result
                // LiveData.
                if (bleDevice != null) {
                    try {
                        if (bleDevice.connected) {
                            // The message format is "M=<url-encoded ciphertext>;S=<url-encoded
                            // salt>".
                            val msg = "M=" + BleDevice.urlEncode(encryptData) + ";S=" + BleDevice.urlEncode(salt)
                            bleDevice.apply {
                                // The device state is set to BindSolsalix before the write.
                                this.state = DeviceCommand.BindSolsalix
                                this.writeCommand("A303", msg)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            3 -> {
                (p0 as Throwable).log()
                // MatchResultHandler compares timedResult with Success before choosing to register
                // again.
                viewModel.timedResult.value = TimedResult.Failed
            }
            4 -> {
                // Steps 4 and 10 both report a failed phone-to-router connection after printing
                // the throwable.
                viewModel.connectMobileLiveData.value = GenericResult.Failed
                (p0 as Throwable).printStackTrace()
                Log.e("connectMobileToRouter", "failed = $Unit")
            }
            5 -> {
                // Steps 5 and 6 set the same Failed; DeviceMatchFragment resets operationResult to
                // None when its views are set up.
                viewModel.operationResult.value = OperationResult.Failed
            }
            6 -> {
                viewModel.operationResult.value = OperationResult.Failed
            }
            7 -> {
                // Steps 7 and 8 both mark the Wi-Fi check as failed without reading p0.
                viewModel.checkWifiLiveData.value = GenericResult.Failed
            }
            8 -> {
                viewModel.checkWifiLiveData.value = GenericResult.Failed
            }
            9 -> {
                // Step 9 is the success counterpart of step 10 on the same LiveData.
                viewModel.connectMobileLiveData.value = GenericResult.Success
            }
            10 -> {
                viewModel.connectMobileLiveData.value = GenericResult.Failed
                (p0 as Throwable).printStackTrace()
                Log.e("checkMobileWiFiStatus", "failed = $Unit")
            }
            11 -> {
                // Steps 11 and 12 pair success and failure on checkApLiveData.
                viewModel.checkApLiveData.value = GenericResult.Success
            }
            12 -> {
                viewModel.checkApLiveData.value = GenericResult.Failed
                (p0 as Throwable).printStackTrace()
                Log.e("checkMobileApWiFiStatus", "failed = $Unit")
            }
            else -> {
                // Any step above 12 or below 0 lands here, setting checkApLiveData to Failed and
                // needing a Throwable.
                viewModel.checkApLiveData.value = GenericResult.Failed
                (p0 as Throwable).printStackTrace()
                Log.e("connectMobileToAp", "failed = $Unit")
            }
        }
    }

}
