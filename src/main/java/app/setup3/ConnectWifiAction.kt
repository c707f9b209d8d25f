/*
 * Runs one of two setup steps for SetupLoadingFragment3, chosen by type: type 0 starts device
 * setup, and any other type joins the Wi-Fi network from the stored setup code. The join takes one
 * of two paths by Android version. Below Q it runs ApWifiStatusCallable on an io thread, then
 * hands the result to DispatchHandler or an error to SetupCallback on the main thread. From Q on
 * it requests the network through ConnectivityManager with a NetworkRequestCallback, which posts
 * the outcome to connectStatus.
 */
package app.setup3

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import app.media.DispatchHandler
import com.drarano.unify.ui.setup.SharedSetupViewModel
import app.setup3.AuthType2 as WifiAuthType
import app.setup3.GenericResult as LiveViewStatusCallback

/** The join outcome SetupLoadingFragment3 observes; NetworkRequestCallback kind 1 posts it. */
private val SharedSetupViewModel.connectStatus get() = ethernetNetworkLiveData

/** Setup under the name the join's type 0 starts it by (as MultiTaskLambda maps it). */
private fun SharedSetupViewModel.startSetup() = startDeviceSetup()

/** The network request under the name the join uses. */
private fun SharedSetupViewModel.Companion.connectToWifi(
    connMgr: ConnectivityManager,
    ssid: String,
    mode: WifiAuthType,
    password: String,
    callback: ConnectivityManager.NetworkCallback
) = requestWifiNetwork(connMgr, ssid, mode, password, callback)

class ConnectWifiAction(private val fragment: SetupLoadingFragment3, private val type: Int) : () -> Unit {

    override fun invoke() {
        when (type) {
            0 -> fragment.setupViewModel.startSetup()
            else -> fragment.run { setupViewModel.run {
                val context = requireContext()
                // Reset before either path starts, so observers of connectStatus do not act on the
                // outcome of an earlier attempt.
                connectStatus.value = LiveViewStatusCallback.None
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE).run { this as WifiManager }
                    val source = Observable.fromCallable(ApWifiStatusCallable(this, manager))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val subscriber = source.subscribe(DispatchHandler(this, 11, manager), SetupCallback(this, 13))
                    // The subscription is added to disposables so it can be disposed along with
                    // the others held there.
                    disposables.add(subscriber)
                } else {
                    val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE).run { this as ConnectivityManager }
                    // Called while networkCallback still refers to the previous callback, before
                    // the assignment below replaces it.
                    unregisterNetworkCallback(manager)
                    networkCallback = NetworkRequestCallback(this, manager, 1)
                    // The security mode is always WPA2PSK here. networkCallback!! cannot fail,
                    // because it was assigned on the line above.
                    SharedSetupViewModel.connectToWifi(
                        manager,
                        getSetupCodeInfoOrCreate().ssid,
                        WifiAuthType.WPA2PSK,
                        getSetupCodeInfoOrCreate().wifiPassword,
                        networkCallback!!
                    )
                }
            }}
        }
    }
}
