/*
 * A bottom-sheet fragment that inflates `account_link_sheet` into a SettingsItemBinding. It wires
 * debounced clicks, and it observes three streams of the activity-scoped SharedWelbenorViewModel.
 * `onPreCreateView` asks that model to refresh. WelbenorCallback indices 0 to 2 handle the
 * observed data and 3 to 5 handle clicks, while the toggle switch uses a ViewClickLambda.
 * `setSectionsVisible` switches between the right panel with its action button and the left panel.
 */
package app.accountlink.sheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.SettingsItemBinding
import app.dialog.ViewClickLambda
import app.media.AppUtils
import app.ui.base.BaseBindingFragment
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.drarano.unify.ui.welbenor.service.WelbenorServiceSheetViewModel
import androidx.viewbinding.ViewBindings
import android.view.View

class AccountLinkSheet : BaseBindingFragment<SettingsItemBinding>() {

    /** The sheet's own service view model (selected location, service action), created on first use. */
    val accountViewModel: Lazy<WelbenorServiceSheetViewModel> = viewModel()
    /**
     * Without the rename, the property getter and the explicit `getWelbenorViewModel()` would
     * share one JVM signature and fail to compile.
     */
    @get:JvmName("welbenorViewModelValue")
    val welbenorViewModel: SharedWelbenorViewModel by activityViewModel()

    override fun onPreCreateView(
    ) {
        welbenorViewModel.refresh()
    }

    /**
     * The sheet opens fully expanded, with a peek height of three quarters of the screen height.
     * For a 2400 px screen, 2400 * 3 / 4 gives 1800 px. Multiplying before dividing keeps integer
     * rounding small.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws ClassCastException if the base dialog is not a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.peekHeight = resources.displayMetrics.heightPixels * 3 / 4
        return dialog
    }



    /**
     * Builds the binding by hand. Each required child is looked up in a fixed order, and
     * `missingId` always holds the ID being checked. A null lookup or failed cast leaves the `run`
     * block early. When every lookup succeeds, the function returns from inside the block.
     */
    public override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SettingsItemBinding {
        val resolvedView = inflater.inflate(com.drarano.mydlinkunified.R.layout.account_link_sheet, container, false)
        // Every required child is looked up in turn; the first missing one ends the lookup
        var missingId = 2131296503
        run {
            // The `as Type?` casts turn a view of the wrong class into null, so it is reported as
            // missing rather than throwing ClassCastException.
            val actionButton = ViewBindings.findChildViewById<View>(resolvedView, 2131296503) as Button? ?: return@run
            missingId = 2131296543
            ViewBindings.findChildViewById<View>(resolvedView, 2131296543) as CardView? ?: return@run
            missingId = 2131296592
            val contentLayout = ViewBindings.findChildViewById<View>(resolvedView, 2131296592) as ConstraintLayout? ?: return@run
            missingId = 2131296769
            val divider = ViewBindings.findChildViewById<View>(resolvedView, 2131296769) ?: return@run
            missingId = 2131296985
            val iconImage = ViewBindings.findChildViewById<View>(resolvedView, 2131296985) as ImageView? ?: return@run
            missingId = 2131297149
            ViewBindings.findChildViewById<View>(resolvedView, 2131297149) as ImageView? ?: return@run
            missingId = 2131297218
            ViewBindings.findChildViewById<View>(resolvedView, 2131297218) as ImageView? ?: return@run
            missingId = 2131297573
            ViewBindings.findChildViewById<View>(resolvedView, 2131297573) as LinearLayout? ?: return@run
            missingId = 2131297859
            ViewBindings.findChildViewById<View>(resolvedView, 2131297859) as RelativeLayout? ?: return@run
            missingId = 2131297875
            val leftPanel = ViewBindings.findChildViewById<View>(resolvedView, 2131297875) as RelativeLayout? ?: return@run
            missingId = 2131297886
            ViewBindings.findChildViewById<View>(resolvedView, 2131297886) as RelativeLayout? ?: return@run
            missingId = 2131297889
            val rightPanel = ViewBindings.findChildViewById<View>(resolvedView, 2131297889) as RelativeLayout? ?: return@run
            missingId = 2131298044
            val toggleSwitch = ViewBindings.findChildViewById<View>(resolvedView, 2131298044) as SwitchCompat? ?: return@run
            missingId = 2131298238
            val titleText = ViewBindings.findChildViewById<View>(resolvedView, 2131298238) as TextView? ?: return@run
            missingId = 2131298241
            val statusText = ViewBindings.findChildViewById<View>(resolvedView, 2131298241) as TextView? ?: return@run
            missingId = 2131298331
            val descriptionText = ViewBindings.findChildViewById<View>(resolvedView, 2131298331) as TextView? ?: return@run
            missingId = 2131298354
            val hintLabel = ViewBindings.findChildViewById<View>(resolvedView, 2131298354) as TextView? ?: return@run
            missingId = 2131298581
            val footerText = ViewBindings.findChildViewById<View>(resolvedView, 2131298581) as TextView? ?: return@run
            missingId = 2131298674
            ViewBindings.findChildViewById<View>(resolvedView, 2131298674) as TextView? ?: return@run
            // The root view must be a CardView, or this cast throws. Lookups whose results were
            // discarded above still had to succeed to get here.
            return SettingsItemBinding(
                resolvedView as CardView, actionButton, contentLayout,
                divider, iconImage, leftPanel, rightPanel, toggleSwitch,
                titleText, statusText, descriptionText, hintLabel, footerText
            )
        }
        // The error names the resource of the first missing child, not its raw integer ID.
        val resourceName = resolvedView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        val binding = viewBinding

        // With no layout params yet, this is skipped. Otherwise the content height uses the same
        // three-quarter formula as the peek height.
        binding.contentLayout.layoutParams?.apply {
            height = resources.displayMetrics.heightPixels * 3 / 4
        }

        with(AppUtils) {
            // Every click target uses the same 500 ms interval. WelbenorCallback indices 3 to 5
            // serve clicks, and 0 to 2 serve the observers in initData.
            setDebouncedClick(
                binding.hintLabel,
                500L,
                WelbenorCallback(this@AccountLinkSheet, 3)
            )

            setDebouncedClick(
                binding.actionButton,
                500L,
                WelbenorCallback(this@AccountLinkSheet, 4)
            )

            // The toggle switch uses a ViewClickLambda with the binding, not a WelbenorCallback.
            setDebouncedClick(
                binding.toggleSwitch,
                500L,
                ViewClickLambda(this@AccountLinkSheet, 24, binding)
            )
            setDebouncedClick(
                binding.iconImage,
                500L,
                WelbenorCallback(this@AccountLinkSheet, 5)
            )
        }
    }



    /**
     * All three observers use this fragment as lifecycle owner, so they stop with it.
     */
    override fun initData(
    ) {
        AppUtils.observeLiveData(
            welbenorViewModel.statusLiveData,
            this,
            WelbenorCallback(this, 0)
        )

        AppUtils.observeLiveData(welbenorViewModel.stateLiveData, this, WelbenorCallback(this, 1))
        AppUtils.observeLiveData(welbenorViewModel.eventLiveData, this, WelbenorCallback(this, 2))
    }

    fun getWelbenorViewModel(
    ): SharedWelbenorViewModel =
        welbenorViewModel

    /** Shows the service sections (and hides the alarm panel) or the reverse. */
    fun setSectionsVisible(isVisible: Boolean) = setSectionsVisible(this, isVisible)

    companion object {
        // Kept static so callers holding a sheet can switch sections. `rightPanel` and
        // `actionButton` follow `isVisible`, and `leftPanel` always takes the opposite state.
        fun setSectionsVisible(
            sheet: AccountLinkSheet,
            isVisible: Boolean
        ) {
            with(sheet.viewBinding) {
                AppUtils.setViewVisible(rightPanel, isVisible)
                AppUtils.setViewVisible(actionButton, isVisible)
                AppUtils.setViewVisible(leftPanel, !isVisible)
            }
        }
    }
}

// The sheet's three data streams on the shared view model: the service subscription, the
// service settings with their locations, and the alarm list.
private val SharedWelbenorViewModel.statusLiveData get() = subscription
private val SharedWelbenorViewModel.stateLiveData get() = welbenorSettings
private val SharedWelbenorViewModel.eventLiveData get() = alarmHistory
