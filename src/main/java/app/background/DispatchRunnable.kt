package app.background

import android.view.View
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import databinding.LiveViewBinding
import databinding.SingleLiveViewBinding
import app.liveview3.LiveViewFragment
import liveview.SingleLiveViewFragment
import ui.ViewExtensions

/**
 * Runs one action chosen by kind on target. target must be the type that kind's branch casts it
 * to, or run throws ClassCastException. A kind without a branch here does nothing.
 */
class DispatchRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            7 -> {
                val fragment = target as LiveViewFragment
                val bottomSheetPod = fragment.bottomSheetPod
                if (bottomSheetPod != null) {
                    // 4 is View.INVISIBLE, so the pod keeps its layout space while hidden.
                    bottomSheetPod.visibility = 4
                    val imageView = bottomSheetPod.iconView
                    if (imageView != null) {
                        imageView.visibility = 4
                    }
                }
                // The tap control layout is refreshed only in TAP mode. Other modes leave it
                // unchanged.
                if (fragment.liveViewModel().repository.readPTControlMode() == PTControlMode.TAP) {
                    val relativeLayout = (fragment.binding() as LiveViewBinding).tapControlLayout
                    if (relativeLayout != null) {
                        ViewExtensions.updateVisibility(relativeLayout)
                    }
                }
            }
            8 -> {
                val fragment = target as SingleLiveViewFragment
                val bottomSheetPod2 = fragment.bottomSheetPod
                if (bottomSheetPod2 != null) {
                    bottomSheetPod2.visibility = 4
                    val imageView2 = bottomSheetPod2.iconView
                    if (imageView2 != null) {
                        imageView2.visibility = 4
                    }
                }
                if (fragment.liveViewModel().repository.readPTControlMode() == PTControlMode.TAP) {
                    val relativeLayout2 = (fragment.binding() as SingleLiveViewBinding).tapControlLayout
                    if (relativeLayout2 != null) {
                        ViewExtensions.updateVisibility(relativeLayout2)
                    }
                }
            }
            // postValue may be called from any thread. Observers receive TRUE later on the main
            // thread.
            9 -> (target as LiveViewViewModel).delayedEvent.postValue(java.lang.Boolean.TRUE)
            17 -> (target as View).invalidate()
            18 -> (target as View).invalidate()
        }
    }
}
