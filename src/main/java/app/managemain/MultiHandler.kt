/*
 * One class whose kind selects its behavior across several roles: an RxJava mapping Function, an
 * RxJava Consumer, a window insets listener and a billing result logger. Each call casts its
 * argument to the type that kind expects, so a mismatched object throws ClassCastException.
 * ManageMainFragment uses kind 0 to map devices and kind 1 to log stream errors.
 */
package app.managemain

import android.content.Context
import android.util.Log
import android.view.View
import app.devicemanage.SortListData
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.android.billingclient.api.BillingResult
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.utils.checkResponse
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiDevice
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.platforminfo.LibraryVersionComponent
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

class MultiHandler(val kind: Int) : Function<Any, Any>, Consumer<Any>,
    OnApplyWindowInsetsListener {

    override fun apply(o: Any): Any {
        return when (kind) {
            0 -> {
                val device = o as UiDevice
                // Kinds 0 and 2 build the same SortListData except for the last flag, which is
                // true here and false for kind 2.
                SortListData(device, device.deviceType.value, -1, true)
            }
            16 -> {
                // Kind 16 passes the response through checkResponse, and every kind not listed, 17
                // included, wraps the JsonWrapper in a Single.
                return checkResponse(o as Response<*>)
            }
            17 -> {
                return Single.just(o as JsonWrapper<*>)
            }
            2 -> {
                val device = o as UiDevice
                SortListData(device, device.deviceType.value, -1, false)
            }
            else -> Single.just(o as JsonWrapper<*>)
        }
    }


    private fun discard(o: Any) {

    }

    fun logBillingResult(billingResult: BillingResult) {
        if (kind != 4) {
            Log.d("InAppBillingController", "acknowledgePurchase code = " + billingResult.responseCode)
        } else {
            Log.d("InAppBillingController", "acknowledgePurchase code = " + billingResult.responseCode)
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return if (kind != 22) {
            val systemBars = insets.getInsets(7)
            // Both branches pad the left, right and bottom with the fetched insets and leave the
            // top at zero. Returning CONSUMED keeps the insets from reaching child views.
            view.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        } else {
            val systemBars = insets.getInsets(7)
            view.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }
    }


    override fun accept(o: Any) {
        when (kind) {
            // These kinds treat the value as an error and log it; kind 24 also prints it, and any
            // other kind ignores the value.
            1, 3, 6, 7, 13, 15, 25, 26 -> {
                val error = o as Throwable
                error.log()
            }
            24 -> {
                val error = o as Throwable
                println(error.toString())
                error.log()
            }
            else -> {}
        }
    }
}
