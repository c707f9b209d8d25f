package app.wifi

import aa.T_2
import aa.c0_2
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import app.media.RetryWithDelay2
import app.setup3.SetupCallable
import app.setup3.SetupCallback
import com.drarano.unify.ui.setup.SharedSetupViewModel
import ga.c_2
import ma.f_2
import pa.n_2
import R9.b_2
import U9.d_2

class WifiSetupCallback(val viewModel: SharedSetupViewModel, val context: Context, val wifiManager: WifiManager) : d_2<n_2> {

    override fun d(result: n_2) {
        // On API 29 and above this callback ignores the result and starts nothing.
        if (Build.VERSION.SDK_INT < 29) {
            val source = c0_2(T_2(SetupCallable(wifiManager, viewModel, context)), RetryWithDelay2(4, 10000L), 1)
                .p(f_2.c).l(b_2.a())
            val subscriber = c_2(SetupCallback(viewModel, 9), SetupCallback(viewModel, 10))
            source.m(subscriber)
            // Registered with the view model's disposables so the retrying subscription is tracked
            // alongside the rest.
            viewModel.disposables.a(subscriber)
        }
    }
}
