/*
 * Reads layout settings from a RecyclerView whose layout manager must be a LinearLayoutManager.
 * Both static helpers fetch the manager, throw IllegalStateException for any other kind, and
 * return its orientation or reverse-layout flag. The class itself only holds an id, and the
 * helpers need no instance.
 */
package app.decor


import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView


import com.google.android.gms.common.api.Status
import org.threeten.bp.DayOfWeek
import java.io.EOFException
open class LayoutHelper(@JvmField val id: Int) {

    companion object {
        @JvmStatic
        fun getOrientation(view: RecyclerView): Int {
            val layoutManager = view.getLayoutManager()
            // A RecyclerView with no layout manager set also fails this check, because null is not
            // a LinearLayoutManager.
            if (layoutManager !is LinearLayoutManager) {
                throw IllegalStateException(
                    "StickyListHeadersDecoration can only be used with a " +
                            "LinearLayoutManager."
                )
            }
            return layoutManager.getOrientation()
        }

        @JvmStatic
        fun isReverseLayout(view: RecyclerView): Boolean {
            val layoutManager = view.getLayoutManager()
            if (layoutManager !is LinearLayoutManager) {
                throw IllegalStateException(
                    "StickyListHeadersDecoration can only be used with a " +
                            "LinearLayoutManager."
                )
            }
            return layoutManager.reverseLayout
        }
    }
}
