/*
 * Network request callback whose behaviour depends on kind. Kinds 0 and 1 report a wifi or
 * ethernet request result into SharedSetupViewModel. Any other kind handles MainActivity's network
 * binding. The LiveData updates use postValue because ConnectivityManager delivers these callbacks
 * on its own handler thread rather than the main thread.
 */
package app.setup3

import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import app.automation2.ActivityRefreshRunnable
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel

class NetworkRequestCallback(private val target: Any, private val connectivityManager: ConnectivityManager, private val kind: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        when (kind) {
        0 -> {
            super.onAvailable(network)
            (target as SharedSetupViewModel).wifiNetworkLiveData.postValue(GenericResult.Success)
        }

        else -> {
            if (kind == 1) {
                super.onAvailable(network)
                (target as SharedSetupViewModel).ethernetNetworkLiveData.postValue(GenericResult.Success)
            } else {
                super.onAvailable(network)
                val activity = (target as MainActivity)
                // While binding is enabled, a newly available network resets an
                // ethernetConnectedLiveData flag that is currently true to false.
                if (activity.bindNetwork && activity.setupViewModel.ethernetConnectedLiveData.value == true) {
                    activity.setupViewModel.ethernetConnectedLiveData.postValue(false)
                }
                // bindProcessToNetwork sends the whole process's traffic over this network; here
                // it is called only on Android Q and above.
                if (activity.bindNetwork && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    connectivityManager.bindProcessToNetwork(network)
                }
                // Without binding, the activity is refreshed on the UI thread through
                // ActivityRefreshRunnable kind 1.
                if (!activity.bindNetwork) {
                    activity.runOnUiThread(ActivityRefreshRunnable(activity, 1))
                }
            }
        }
    }
    }

    override fun onUnavailable() {
        when (kind) {
        0 -> {
            super.onUnavailable()
            (target as SharedSetupViewModel).let {
                // On failure the view model unregisters this request before posting Failed.
                it.unregisterNetworkCallback(connectivityManager)
                it.wifiNetworkLiveData.postValue(GenericResult.Failed)
            }
        }

        else -> {
            if (kind == 1) {
                super.onUnavailable()
                (target as SharedSetupViewModel).let {
                    it.unregisterNetworkCallback(connectivityManager)
                    it.ethernetNetworkLiveData.postValue(GenericResult.Failed)
                }
            } else {
                // For the activity kind, unavailability does nothing beyond the base call.
                super.onUnavailable()
            }
        }
    }
    }
}
