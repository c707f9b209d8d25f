/*
 * Runs a countdown screen whose state lives in a view model shared across the host activity.
 * createViewBinding inflates the layout and checks each required child. onStartHook resets the
 * model, asks for a push code and starts two interval streams that feed it. setupViews redraws the
 * timer, retry button and hint for each selectedPosition value. onPause and onStartHook share the
 * wasPaused flag, so a start right after a pause does not reset or request a push code again,
 * since onPause already reset the model.
 */
package app.twofactor

import app.media.AppUtils.setDebouncedClick
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.binding.TwoFactorFragmentBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.managemain.MultiHandler
import app.ui.base.BaseFragment
import app.automation2.TwoFactorHandler as ModelConsumer
import androidx.viewbinding.ViewBindings
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TwoFactorAuthFragment : BaseFragment<TwoFactorFragmentBinding>() {
    /**
     * Scoped to the host activity, so fragments of that activity asking the provider for this
     * class get the same instance; NONE skips the lock, and every shown access runs in lifecycle
     * callbacks or click listeners.
     */
    internal val viewModel: SharedTwoFactorAuthenticationViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedTwoFactorAuthenticationViewModel::class.java]
    }

    override fun reload() {
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): TwoFactorFragmentBinding {
        val rootView = inflater.inflate(2131492896, parent, false)
        // id is reassigned before each lookup so that, if a lookup returns null, the error below
        // names the first view not found.
        var id = 2131296460
        val btnRetry = ViewBindings.findChildViewById<Button>(rootView, id)
        if (btnRetry != null) {
            id = 2131296966
            // This view and the TextView checked next must exist, but neither is kept in the
            // binding.
            if (ViewBindings.findChildViewById<ImageView>(rootView, id) != null) {
                id = 2131297261
                val btnCancel = ViewBindings.findChildViewById<ImageView>(rootView, id)
                if (btnCancel != null) {
                    id = 2131298123
                    if (ViewBindings.findChildViewById<TextView>(rootView, id) != null) {
                        id = 2131298315
                        val tvTimer = ViewBindings.findChildViewById<TextView>(rootView, id)
                        if (tvTimer != null) {
                            id = 2131298594
                            val tvHint = ViewBindings.findChildViewById<TextView>(rootView, id)
                            if (tvHint != null) {
                                id = 2131298681
                                val btnOptions = ViewBindings.findChildViewById<TextView>(rootView, id)
                                if (btnOptions != null) {
                                    // The root view is cast to ConstraintLayout, so the layout's
                                    // root must be one.
                                    return TwoFactorFragmentBinding(rootView as ConstraintLayout, btnRetry, btnCancel, tvTimer, tvHint, btnOptions)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds the one that failed.
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onPause() {
        super.onPause()
        // Resets the model and marks it paused, so the next onStartHook skips its own reset and push
        // request once.
        viewModel.reset()
        viewModel.wasPaused = true
    }

    override fun onStartHook() {
        val model = viewModel
        // A pending result of true skips everything; null or false counts as not pending.
        if (model.pendingResult.value != true) {
            if (!model.wasPaused) {
                model.reset()
                model.requestPushCode()
            }
            // Cleared on every visible pass, so a later onStartHook with no onPause in between resets and
            // requests a new push code.
            model.wasPaused = false
            // Two periodic tasks: one every 2000 ms and one every 500 ms
            val unit = TimeUnit.MILLISECONDS
            val intervalScheduler = Schedulers.computation()
            val subscribeScheduler = Schedulers.io()
            // Ticks come from the computation scheduler and are delivered on the main thread; the
            // first one arrives 2000 ms after subscribing.
            val pollingSource = Observable.interval(2000L, 2000L, unit, intervalScheduler).subscribeOn(subscribeScheduler).observeOn(AndroidSchedulers.mainThread())
            // Both streams use the same consumer class, told apart by its second argument (0 here,
            // 9 below), and share the same error handler.
            val pollingSubscriber = pollingSource.subscribe(ModelConsumer(model, 0), MultiHandler(28))
            // The subscription is the handle stored on the model.
            model.firstSubscription = pollingSubscriber
            val tickSource = Observable.interval(500L, 500L, unit, intervalScheduler).subscribeOn(subscribeScheduler).observeOn(AndroidSchedulers.mainThread())
            val tickSubscriber = tickSource.subscribe(ModelConsumer(model, 9), MultiHandler(28))
            model.secondSubscription = tickSubscriber
            // Set only after both subscriptions are stored on the model.
            model.active = true
        }
    }

    override fun setupViews() {
        // The value is a count of seconds.
        viewModel.selectedPosition.observe(this) { timeInSeconds: Int ->
            val binding = viewBinding
            // For example, 125 gives "2 m 5 s" and 0 gives "0 m 0 s".
            val time = "${timeInSeconds / 60} m ${timeInSeconds % 60} s"
            val spannableString = SpannableString(time)
            // Only the unit letter gets the size span; indexOf finds it because the rest of the
            // string is digits and spaces.
            spannableString.setSpan(
                AbsoluteSizeSpan(AppUtils.getScaledTextSizePx()),
                time.indexOf("m"),
                time.indexOf("m") + 1,
                33
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(AppUtils.getScaledTextSizePx()),
                time.indexOf("s"),
                time.indexOf("s") + 1,
                33
            )
            val tvTimer = binding.tvTimer
            tvTimer.text = spannableString
            // At zero or below, retry is enabled and the timer is hidden; above zero, it is the
            // other way round.
            val isDone = timeInSeconds <= 0
            AppUtils.setViewEnabled(binding.btnRetry, isDone)
            AppUtils.setViewVisible(tvTimer, timeInSeconds > 0)
            // Only exactly 0 picks the first hint; any other value, negative included, shows the
            // second.
            val hint = if (timeInSeconds == 0) getString(2131758540) else getString(2131757690)
            binding.tvHint.text = hint
        }
    }

    /**
     * Each button ignores repeat clicks within 500 ms of the last.
     */
    override fun setupListeners() {
        val content = viewBinding
        // Asks for an email code first, then runs workScheduler.
        content.btnOptions.setDebouncedClick(500L) {
            viewModel.requestEmailCode()
            viewModel.workScheduler.invoke()
        }
        content.btnRetry.setDebouncedClick(500L) {
            viewModel.requestPushCode()
        }
        // Cancel only invokes uiScheduler and does not touch the running streams here.
        content.btnCancel.setDebouncedClick(500L) {
            viewModel.uiScheduler.invoke()
        }
    }
}
