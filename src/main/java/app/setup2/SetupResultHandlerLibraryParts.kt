package app.setup2

import O.t0_2
import O.w_2
import android.os.Handler
import android.view.View
import androidx.work.r_2
import app.task.DispatchTask
import com.google.android.material.bottomsheet.BottomSheetBehavior
import layoutbinding.BannerBinding

/**
 * Library callbacks merged into SetupResultHandler by R8 (a bottom sheet's window-insets listener
 * and a work result poster); nothing in the app creates a SetupResultHandler for them and the tree
 * lacks those libraries' internals, so they stay out of the build.
 */
internal class SetupResultHandlerLibraryParts(var holder: Any?, var config: Any?) : w_2 {

    /**
     * Does nothing while config is null; otherwise holder must be a non-null Handler.
     */
    fun postResult(r: r_2?) {
        if (config == null) return
        val task = DispatchTask(this, 10, r)
        val handler = holder as Handler?
        handler!!.post(task)
    }

    override fun i(
        v: View,
        insets: t0_2,
    ): t0_2 {
        val slideUp = config as r_2?
        slideUp!!.s

        holder!!.javaClass
        val b = holder as BannerBinding
        val inset = insets.a.g().d
        val bottomSheetLayoutBehavior = b.behavior as BottomSheetBehavior<*>
        // The bottom inset value is written into the behavior before M() is called, so M() works
        // with the new value.
        bottomSheetLayoutBehavior.j = inset
        bottomSheetLayoutBehavior.M()

        // Returns the same insets object it received.
        return insets
    }
}
