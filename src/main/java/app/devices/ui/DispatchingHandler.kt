package app.devices.ui

import android.util.Log
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.dashboard.DeviceCardHolder
import app.device.name.UiTeldeDex
import app.media.DebugLog
import app.sorting.EntryComparator
import com.drarano.uaprepository.utils.log
import com.drarano.unify.MyApplication
import com.drarano.unify.model.UiDevice
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender

class DispatchingHandler(@JvmField val type: Int) :
    U9.d_2<Throwable>, U9.f_2<Any?, Any?>, h6.d_2<Any?, Any?>, O.w_2 {

    @Suppress("UNCHECKED_CAST")
    override fun apply(obj: Any?): Any? {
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
                (castLatestResult2.last() as UiTeldeDex).isLast = true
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
            else -> DataTransportCrashlyticsReportSender.b(obj as CrashlyticsReport?)
        }
    }

    override fun d(throwable: Throwable) {
        when (this.type) {
            22, 23 -> System.out.println(throwable)
            24 -> {
                val myApplication = MyApplication.instance
                throwable.printStackTrace()
                Log.e("MyApplication", "RxJavaErrorHandler " + throwable.message)
            }
            27 -> DebugLog.logErrorDefault(1, throwable, null)
            28 -> {
                val cardHolder = DeviceCardHolder.DEFAULT_TYPE
            }
            else -> throwable.log()
        }
    }

    // Draws the status bar background only when there is a top system inset
    override fun i(view: View, insets: O.t0_2): O.t0_2 {
        val drawerAttrs = DrawerLayout.a0
        val layout = view as DrawerLayout
        val impl = insets.a
        val top = impl.j().b
        val hasTopInset = top > 0
        layout.R = insets
        layout.S = hasTopInset
        layout.setWillNotDraw(if (!hasTopInset && layout.background == null) true else false)
        layout.requestLayout()
        return impl.c()
    }

}
