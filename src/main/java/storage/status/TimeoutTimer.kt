/*
 * Counts down on a CountDownTimer and acts on one of four targets when time runs out, chosen by
 * type. Each public constructor fixes the target, the type, the timeout and a 1000 ms tick. A
 * storage screen view model waits 3 minutes, a setup view model waits 30 seconds, and a fragment
 * waits 5 seconds with the type the caller passes. Only the setup type checks anything per tick;
 * the others act in onFinish alone, once start has been called.
 */
package storage.status

import android.os.CountDownTimer
import android.view.View

import app.binding.DashboardBinding
import app.binding.MainScreenBinding
import app.liveview3.LiveViewFragment
import app.liveview3.LiveViewFragment2
import androidx.fragment.app.Fragment
import app.ui.base.BaseFragment

import com.drarano.unify.ui.main.setting.storage.status.StorageStatusViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

import java.util.concurrent.TimeUnit

// type selects what the timer acts on: 0 storage view model, 1 and 2 live view fragments, 3 setup view model
class TimeoutTimer
/**
 * Private so that each target arrives through a constructor; the casts in onTick and onFinish rely
 * on type matching the target's class.
 */
private constructor(private val type: Int, private val target: Any, timeout: Long, interval: Long) : CountDownTimer(timeout, interval) {
    // Callers pass 1 for a LiveViewFragment or 2 for a LiveViewFragment2, since onFinish casts the
    // target to that class.
    constructor(fragment: BaseFragment<*>, type: Int) : this(
        type,
        fragment,
        TimeUnit.SECONDS.toMillis(5),
        1000L
    )

    constructor(viewModel: StorageStatusViewModel) : this(
        0,
        viewModel,
        TimeUnit.MINUTES.toMillis(3),
        1000L
    )

    constructor(viewModel: SharedSetupViewModel) : this(
        3,
        viewModel,
        TimeUnit.SECONDS.toMillis(30),
        1000L
    )

    private fun skipTick(millis: Long) {
    }

    private fun resetTick(millis: Long) {
    }

    private fun holdTick(millis: Long) {
    }

    override fun onTick(millisUntilFinished: Long) {
        when (type) {
            // Storage and live view timers do nothing per tick.
            0, 1, 2 -> {}
            else -> {
                val viewModel = target as SharedSetupViewModel
                // With type 3, 1000 ms ticks over 30 seconds poll bindDoneLiveData about 30 times;
                // true cancels the timer, so onFinish never runs.
                if (viewModel.bindDoneLiveData.value == true) {
                    cancel()
                }
            }
        }
    }

    override fun onFinish() {
        when (type) {
            0 -> {
                cancel()
                val viewModel = target as StorageStatusViewModel
                // Reports the timeout to the storage screen, whose enabledFlag observer shows the
                // format failure dialog.
                viewModel.enabledFlag.value = false
            }
            1 -> {
                cancel()
                val fragment = target as LiveViewFragment
                // Views are touched only while the fragment is still added; otherwise the timeout
                // passes with no effect.
                if (fragment.isAttached) {
                    fragment.showLandscapePanel(false)
                    val viewBinding = fragment.viewBinding as MainScreenBinding
                    // menuLayoutB may be absent from the binding, in which case only the panel is
                    // hidden.
                    viewBinding.menuLayoutB?.visibility = View.GONE
                }
            }
            2 -> {
                cancel()
                val fragment = target as LiveViewFragment2
                if (fragment.isAttached) {
                    fragment.showLandscapePanel(false)
                    val viewBinding = fragment.viewBinding as DashboardBinding
                    viewBinding.menuLayoutB?.visibility = View.GONE
                }
            }
            else -> {
                cancel()
                val viewModel = target as SharedSetupViewModel
                // Only an explicit false posts the disconnected state; null leaves
                // ethernetConnectedLiveData untouched.
                if (viewModel.bindDoneLiveData.value == false) {
                    viewModel.ethernetConnectedLiveData.postValue(false)
                }
            }
        }
    }
}

/** Whether the fragment is still added to its activity, so its views may be touched. */
private val Fragment.isAttached get() = isAdded

/** showLandPanel under the name the countdown calls it by. */
private fun LiveViewFragment2.showLandscapePanel(show: Boolean) = showLandPanel(show)
