package jvm.builtins



import app.binding.RecordingPlaybackBinding
import app.binding.DraviLixBinding

import app.promotion.ObservableFlatMapOperator

import android.content.Intent
import android.net.Uri
import android.view.View

import app.welbenor.subscription.WelbenorConfirmPlanFragment
import app.welbenor.subscription.WelbenorIntroFragment
import app.welbenor.subscription.WelbenorResumeFragment
import app.welbenor.subscription.WelbenorSubscribeFragment

import app.dashboard.CameraCardViewHolder as ActionHandler
import app.launcher.CompanionAppFragment
import app.liveview3.ListItemViewHolder as LoadingScreen
import app.welbenor.info.WelbenorPersonalInfoFragment
import app.welbenor.payment.WelbenorPaymentFragment
import welbenor.phone.WelbenorPhoneNumberFragment
import welbenor.phone.WelbenorPhoneVerifyFragment
import app.welbenor.pincode.WelbenorPinCodeFragment
import app.welbenor.setup.WelbenorSetupFragment
import app.power.PowerStatisticsFragment
import app.subscription.actions.OverviewAction
import app.subscription.overview.SubscriptionOverviewFragment
import app.subscription.plans.SubscriptionPlansFragment
import app.subscription.results.PlansAction
import app.subscription.unsupported.NoSupportDeviceFragment
import app.update.StoreLinkFragment





import rx.android.MainThreadScheduler
import rx.observers.CallbackObserver
import rx.schedulers.WorkSchedulers


import com.drarano.uaprepository.model.StripeService
import com.drarano.uaprepository.resumeStripePlan
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

import app.common.PopupButton
import app.common.PopupConfig
import app.common.ServiceType
import app.common.ViewModelAction

import app.media.AppUtils as ViewUtils

import kotlin.jvm.internal.Lambda

/** Runs the small action selected by [caseIndex] against [captured]. */
class ThunkDispatcher(
    val captured: Any?,
    val caseIndex: Int
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Each case casts captured to the type that case expects, so a mismatched captured value and
     * index throws ClassCastException. Any index outside 0 to 28, negative ones included, falls to
     * the else branch.
     */
    override fun invoke(): Any? = when (caseIndex) {
        // Case 4 returns captured unchanged.
        4 -> captured
        5 -> with(captured as SubscriptionOverviewFragment) {
            viewModelLazy.value.fetchSubscriptions(OverviewAction(this, 22))
            // Branches that only act end in Unit so every case still yields a value for the Any?
            // result.
            Unit
        }
        8 -> {
            (captured as WelbenorSetupFragment).requireViewModel().confirmed.value = true
            Unit
        }
        9 -> {
            (captured as WelbenorPersonalInfoFragment).viewModelLazy.value.onStateChanged.invoke(false)
            Unit
        }
        10 -> with(captured as CompanionAppFragment) {
            try {
                requireContext().packageManager.run {
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity; any exception from this launch falls through to the store listing
                    // below.
                    startActivity(getLaunchIntentForPackage("com.example.companion"))
                }
            } catch (e: Exception) {
                val uri: Uri =
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion")
                Intent(Intent.ACTION_VIEW, uri).run {
                    startActivity(this)
                }
            }
        }
        11 -> with(captured as PowerStatisticsFragment) {

            // These four lists run in parallel: index 0 is the first popup page and index 1 the
            // second, so keep their lengths and order matched.
            val pStringArr = arrayListOf(
                getString(R.string.pop_msg_tap_pc_view_statistics),
                getString(R.string.pop_msg_swipe_pc_view_statistics)
            )

            val pRes = arrayListOf(
                R.drawable.ic_pop_statistic_detect,
                R.drawable.ic_pop_statistic_track,
            )

            val tRes = arrayListOf(
                getString(R.string.power_consumption),
                getString(R.string.pop_title_track_past_statistics)
            )

            val btnStrres = arrayListOf(
                getString(R.string.btn_set_next),
                getString(R.string.got_it)
            )

            // dialogController must be a MainActivity, otherwise the cast throws
            // ClassCastException.
            val controller = dialogController
            val nextButton = PopupButton(6, null, getString(R.string.btn_set_next))
            (controller as MainActivity).showPopup(
                PopupConfig(tRes, pStringArr, pRes, btnStrres, nextButton, true, false)
            )
            Unit
        }
        12 -> {
            (captured as ActionHandler).openLullabyApp()
            Unit
        }
        13 -> {
            (captured as WelbenorPaymentFragment).viewModelLazy.value.onStateChanged.invoke(false)
            Unit
        }
        14 -> {
            val uri: Uri = Uri.parse("market://details?id=com.example.homeapp")
            // Nothing here catches ActivityNotFoundException if no installed app handles the
            // market: scheme.
            Intent(Intent.ACTION_VIEW).run {
                data = uri
                (captured as StoreLinkFragment).startActivity(this)
            }
        }
        15 -> with(captured as LoadingScreen) {
            ViewUtils.hideView(loadingImage)
            Unit
        }
        16 -> with(captured as DraviLixBinding) {
            // INVISIBLE keeps the overlay's layout space, unlike GONE.
            overlayView.visibility = View.INVISIBLE
            ViewUtils.enableView(primaryButton)
            ViewUtils.enableView(secondaryButton)
            ViewUtils.hideView(progressView)
            Unit
        }
        17 -> {
            (captured as WelbenorPhoneNumberFragment).viewModelLazy.value.onStateChanged.invoke(false)
            Unit
        }
        18 -> {
            (captured as WelbenorPhoneVerifyFragment).requireViewModel().onStateChanged.invoke(false)
            Unit
        }
        19 -> with(captured as SubscriptionPlansFragment) {
            viewModelLazy.value.fetchSubscriptions(PlansAction(this, 5))
            Unit
        }
        20 -> {
            (captured as WelbenorPinCodeFragment).viewModelLazy.value.onStateChanged.invoke(false)
            Unit
        }
        21 -> {
            (captured as NoSupportDeviceFragment).viewModelLazy.value.onClose.invoke()
            Unit
        }
        22 -> with(captured as WelbenorSubscribeFragment) {
            (Y0() as MainActivity).onServiceAction(ServiceType.Welbenor)
            // Without a current subscription an empty uid is passed.
            sharedViewModel().subscribePlan(
                StripeService.WELBENOR_PROFESSIONAL_MONITOR.code,
                sharedViewModel().subscription.value?.subscriptionUid ?: ""
            )
            Unit
        }
        23 -> {
            (captured as WelbenorConfirmPlanFragment).viewModelLazy.value.onConfirm.invoke()
            Unit
        }
        24 -> with(captured as WelbenorResumeFragment) {
            // Nothing is started when there is no current subscription.
            sharedViewModel().subscription.value?.let {
                (Y0() as MainActivity).onServiceAction(ServiceType.Welbenor)
                val model = sharedViewModel()
                val subscriptionUid = it.subscriptionUid
                // Resume the plan in the background and deliver the result on the main thread.
                val request = model.api.resumeStripePlan(subscriptionUid)
                    .doOnStart(ViewModelAction(model, 23))
                val scheduled = ObservableFlatMapOperator(request, ViewModelAction(model, 24), 0)
                    .runOn(WorkSchedulers.io)
                    .deliverOn(MainThreadScheduler.get())
                val observer = CallbackObserver(ViewModelAction(model, 26), ViewModelAction(model, 27))
                scheduled.subscribeWith(observer)
                // The observer is added to model.disposables along with the view model's other
                // subscriptions.
                model.disposables.add(observer)
            }
            Unit
        }
        25 -> {
            (captured as WelbenorIntroFragment).Q0()
            Unit
        }
        else -> {
            // Reached by every index not listed above, not only 29.
            ViewUtils.hideView((captured as RecordingPlaybackBinding).progressView)
            Unit
        }
    }
}
