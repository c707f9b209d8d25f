package app.setup3

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import android.util.Log
import app.ble.BleDevice
import app.ble.DeviceCommand
import app.discovery.DcpDevice
import app.mdns.DeviceInfo2
import app.setup2.SetupResultHandler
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

class SetupCallback(val viewModel: SharedSetupViewModel, val step: Int) : Consumer<Any>, Function<Any, Any> {

    override fun apply(t: Any): Any {
        val key = t as String
        return viewModel.repository.getDeviceInfo(
            listOf(
                DeviceInfoRequest(
                    key
                )
            )
        )
    }

    override fun accept(p0: Any) {
        when (step) {
            0 -> {
                viewModel.simpleResult.value = SimpleResult.Success
            }
            1 -> {
                viewModel.simpleResult.value = SimpleResult.Success
                (p0 as Throwable).log()
            }
            3 -> {
                (p0 as Throwable).log()
                viewModel.timedResult.value = TimedResult.Failed
            }
            4 -> {
                viewModel.connectMobileLiveData.value = GenericResult.Failed
                (p0 as Throwable).printStackTrace()
                Log.e("connectMobileToRouter", "failed = $Unit")
            }
            5 -> {
                viewModel.operationResult.value = OperationResult.Failed
            }
            6 -> {
                viewModel.operationResult.value = OperationResult.Failed
            }
            7 -> {
                viewModel.checkWifiLiveData.value = GenericResult.Failed
            }
            8 -> {
                viewModel.checkWifiLiveData.value = GenericResult.Failed
            }
            9 -> {
                viewModel.connectMobileLiveData.value = GenericResult.Success
            }
            10 -> {
                viewModel.connectMobileLiveData.value = GenericResult.Failed
                (p0 as Throwable).printStackTrace()
                Log.e("checkMobileWiFiStatus", "failed = $Unit")
            }
            11 -> {
                viewModel.checkApLiveData.value = GenericResult.Success
            }
            12 -> {
                viewModel.checkApLiveData.value = GenericResult.Failed
                (p0 as Throwable).printStackTrace()
                Log.e("checkMobileApWiFiStatus", "failed = $Unit")
            }
            else -> {
                viewModel.checkApLiveData.value = GenericResult.Failed
                (p0 as Throwable).printStackTrace()
                Log.e("connectMobileToAp", "failed = $Unit")
            }
        }
    }

}
