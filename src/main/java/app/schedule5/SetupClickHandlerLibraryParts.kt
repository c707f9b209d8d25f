package app.schedule5

import binding.PointToGoBinding
import binding.SetupDeviceInfoBinding
import app.callbacks2.ActionLambda
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.EShopData
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.eshop.EShopFragment
import app.media.AppUtils
import app.dravilix.DraviLixFragment
import ui.setup.recovery.RecoveryDeviceFragment
import app.setup3.DeviceMatchFragment
import app.setup3.AuthResult2
import app.setup3.SetupDeviceInfoFragment
import app.setup3.WifiSetupFragment
import app.setup3.WifiSetupInfo
import app.util.DeviceCommands
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.view.View
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import kotlin.jvm.internal.v_2
import navigation.Navigation
import app.text.StringUtils
import app.ui.base.BaseFragment

/**
 * Kinds of SetupClickHandler that nothing in the app constructs: click and result handlers of
 * another version's setup, shop and panorama screens (Wi-Fi setup,
 * e-shop, point-to-go scan); those screens use their own handlers here. Kept out of the build.
 */
class SetupClickHandlerLibraryParts(
    private val owner: BaseFragment<*>,
    private val payload: Any?,
    private val switchId: Int
) {

    fun invoke(p1: Any?): Any? {
        return when (switchId) {
            4 -> {
                val wifiSetupFragment = owner as WifiSetupFragment
                // The Wi-Fi info is set and the page switched before the config is sent.
                wifiSetupFragment.setupModel.setWifiInfo(payload as WifiSetupInfo)
                
                (wifiSetupFragment.progressController as MainActivity).switchPage(SettingsPage.Setup)
                wifiSetupFragment.setupModel.sendWifiConfig()
                Unit
            }

            else -> {
                val draviLixFragment = owner as DraviLixFragment
                val deviceViewModel = draviLixFragment.draviLixViewModel.device.value
                (deviceViewModel as UiDevice?)?.let {
                    DeviceCommands.sendPanoramaScan(draviLixFragment.deviceViewModel.value as com.drarano.unify.ui.activity.SharedDeviceViewModel, it)
                }

                val draviLixBinding = payload as PointToGoBinding
                draviLixBinding.progressView.visibility = View.VISIBLE
                // Blocks repeat presses while the scan runs.
                draviLixBinding.actionButton.isClickable = false

                draviLixFragment.draviLixViewModel.startScan()
                AppUtils.disableView(draviLixBinding.imageView)
                AppUtils.showView(draviLixBinding.contentView)
                Unit
            }
        }
    }
}
