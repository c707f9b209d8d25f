/*
 * On API levels below 29, runs `SetupCallable` on an I/O thread with `RetryWithDelay2` retries and
 * hands the outcome to `SetupCallback` on the main thread. On newer levels, and whatever `result`
 * holds, nothing happens.
 */
package app.wifi

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import app.media.RetryWithDelay2
import app.setup3.SetupCallable
import app.setup3.SetupCallback
import com.drarano.unify.ui.setup.SharedSetupViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

class WifiSetupCallback(val viewModel: SharedSetupViewModel, val context: Context, val wifiManager: WifiManager) : Consumer<Any> {

    override fun accept(result: Any) {
        if (Build.VERSION.SDK_INT < 29) {
            // Because of `fromCallable`, each retry triggered by `retryWhen` calls the callable
            // again.
            val source = Observable.fromCallable(SetupCallable(wifiManager, viewModel, context)).retryWhen(RetryWithDelay2(4, 10000L))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            // Kind 9 gets the emitted value and kind 10 gets the error once retrying gives up.
            val subscriber = source.subscribe(SetupCallback(viewModel, 9), SetupCallback(viewModel, 10))
            // The subscription lives in the view model's `disposables`, so it ends with them.
            viewModel.disposables.add(subscriber)
        }
    }
}
