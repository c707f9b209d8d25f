package app.devices.ui

import android.util.Log
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.dashboard.DeviceCardHolder
import app.device.name.UiTeldeDex
import app.media.DebugLog
import app.util.EntryComparator
import com.drarano.uaprepository.utils.log
import com.drarano.unify.MyApplication
import com.drarano.unify.model.UiDevice
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class DispatchingHandler(@JvmField val type: Int) :
    Consumer<Throwable>, Function<Any, Any>, OnApplyWindowInsetsListener {

    @Suppress("UNCHECKED_CAST")
    override fun apply(obj: Any): Any {
        return when (this.type) {
            9 -> {
                val castLatestResult = obj as MutableList<Any?>
                if (castLatestResult.size > 1) {
                    castLatestResult.sortWith(EntryComparator(6))
                }
                castLatestResult
            }
            16 -> {
                val castLatestResult = obj as MutableList<Any?>
                if (castLatestResult.size > 1) {
                    castLatestResult.sortWith(EntryComparator(7))
                }
                castLatestResult
            }
            10, 13, 17 -> {
                val castLatestResult2 = obj as List<*>
                (castLatestResult2.lastOrNull() as UiTeldeDex?)?.isLast = true
                castLatestResult2
            }
            19 -> {
                val castLatestResult3 = obj as MutableList<Any?>
                if (castLatestResult3.size > 1) {
                    castLatestResult3.sortWith(EntryComparator(10))
                }
                castLatestResult3
            }
            8, 12, 15 -> {
                val castLatestResult4 = obj as UiDevice
                UiTeldeDex(castLatestResult4)
            }
            2 -> {
                val castLatestResult5 = obj as List<Any?>
                castLatestResult5.sortedWith(EntryComparator(1))
            }
            // The other kinds are error handlers and map nothing.
            else -> obj
        }
    }

    override fun accept(throwable: Throwable) {
        when (this.type) {
            22, 23 -> System.out.println(throwable)
            24 -> {
                val myApplication = MyApplication.instance
                throwable.printStackTrace()
                Log.e("MyApplication", "RxJavaErrorHandler " + throwable.message)
            }
            27 -> DebugLog.logError(throwable)
            28 -> {
                val cardHolder = DeviceCardHolder.DEFAULT_TYPE
            }
            else -> throwable.log()
        }
    }

    // Draws the status bar background only when there is a top system inset
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val layout = view as DrawerLayout
        val top = insets.systemWindowInsetTop
        val hasTopInset = top > 0
        // Keeps the insets and redraws; the layout skips drawing while it has neither an inset nor a background.
        layout.setChildInsets(insets, hasTopInset)
        return insets.consumeSystemWindowInsets()
    }

}
