/*
 * Acts as an Rx mapping function, an Rx error consumer and a window insets listener, with type
 * choosing what the first two do. As a function it sorts lists, flags the last entry or wraps a
 * device for display. As a consumer it prints errors or sends them to the Android log, DebugLog or
 * the app's log extension. The insets path ignores type.
 */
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
                val list = obj as MutableList<Any?>
                // Sorts in place only when there are two or more entries and returns the same
                // list. Types 16 and 19 do the same with other comparator settings.
                if (list.size > 1) {
                    list.sortWith(EntryComparator(6))
                }
                list
            }
            16 -> {
                val list = obj as MutableList<Any?>
                if (list.size > 1) {
                    list.sortWith(EntryComparator(7))
                }
                list
            }
            10, 13, 17 -> {
                // Flags only the final entry, which must be a UiTeldeDex; an empty list passes
                // through unchanged.
                val list = obj as List<*>
                (list.lastOrNull() as UiTeldeDex?)?.isLast = true
                list
            }
            19 -> {
                val list = obj as MutableList<Any?>
                if (list.size > 1) {
                    list.sortWith(EntryComparator(10))
                }
                list
            }
            8, 12, 15 -> {
                val device = obj as UiDevice
                UiTeldeDex(device)
            }
            2 -> {
                val list = obj as List<Any?>
                // Unlike the cases above, this returns a new sorted list and leaves the input
                // untouched.
                list.sortedWith(EntryComparator(1))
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
                // A null message is logged as the text null.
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
        // For example, a 24 px top inset sets the flag and 0 clears it.
        val hasTopInset = top > 0
        // Keeps the insets and redraws; the layout skips drawing while it has neither an inset nor a background.
        layout.setChildInsets(insets, hasTopInset)
        // Returns the insets with system window insets consumed, so they are marked as already
        // applied.
        return insets.consumeSystemWindowInsets()
    }

}
