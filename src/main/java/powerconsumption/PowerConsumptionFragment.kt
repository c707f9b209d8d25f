/*
 * Shows a device's power consumption with a chart and day, week, month and year tabs, all driven
 * by state held in powerViewModel. initViews picks the device from the fragment arguments through
 * the activity-scoped shared view model, wires the tabs to the selected period and starts a day
 * fetch. initData observes the device, the period and the chart entries to update tab selection
 * and whether the calendar icon and cloud layout are visible. The view binding is built by hand
 * and fails if any required child view is absent, and onResume records a one-time tutorial flag
 * for devices with cloud consumption.
 */
package powerconsumption

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseBindingDialogFragment
import app.binding.PowerConsumptionBinding
import com.drarano.unify.model.Feature
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.detial.powerConsumption.PowerConsumptionViewModel
import com.github.mikephil.charting.charts.LineChart
import app.common.ViewProvider
import host.DeviceViewHost
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView
import app.media.AppUtils.setViewVisible
import androidx.viewbinding.ViewBindings
import java.text.SimpleDateFormat
import java.util.Locale

class PowerConsumptionFragment : BaseBindingDialogFragment<PowerConsumptionBinding>(), DeviceViewHost {

    /**
     * Scoped to this fragment; AxisLabelFormatter reads selectedPeriod and chartEntries through
     * this property.
     */
    val powerViewModel: PowerConsumptionViewModel by viewModel()
    /**
     * Scoped to the host activity, so the same instance is shared with the activity's other
     * fragments; it supplies the device lookup and the consumption query.
     */
    val sharedViewModel: SharedDeviceViewModel by activityViewModel()

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): PowerConsumptionBinding {
        val view = inflater.inflate(2131492948, container, false)
        var id = 2131296551
        // Stops at the first missing view; id then holds the missing view's id
        run {
            val chart = ViewBindings.findChildViewById(view, id) as LineChart? ?: return@run
            id = 2131296592
            val chartCard = ViewBindings.findChildViewById(view, id) as CardView? ?: return@run
            id = 2131296611
            // Views whose results are not kept are still required: a missing one ends the block
            // like any other.
            ViewBindings.findChildViewById(view, id) as ConstraintLayout? ?: return@run
            id = 2131297261
            val backIcon = ViewBindings.findChildViewById(view, id) as ImageView? ?: return@run
            id = 2131297283
            val calendarIcon = ViewBindings.findChildViewById(view, id) as ImageView? ?: return@run
            id = 2131297479
            val summaryLayout = ViewBindings.findChildViewById(view, id) as LinearLayout? ?: return@run
            id = 2131297543
            val detailLayout = ViewBindings.findChildViewById(view, id) as LinearLayout? ?: return@run
            id = 2131297630
            val cloudLayout = ViewBindings.findChildViewById(view, id) as LinearLayout? ?: return@run
            id = 2131297637
            val noteLayout = ViewBindings.findChildViewById(view, id) as LinearLayout? ?: return@run
            id = 2131297888
            ViewBindings.findChildViewById(view, id) as ConstraintLayout? ?: return@run
            id = 2131298264
            val firstText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298296
            val secondText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298297
            val thirdText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298299
            val fourthText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298300
            val fifthText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298346
            ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298401
            val sixthText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298420
            val seventhText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298676
            val eighthText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298688
            val dayTab = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298689
            val monthTab = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298690
            val weekTab = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298691
            val yearTab = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298731
            val lastText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            id = 2131298732
            ViewBindings.findChildViewById(view, id) as TextView? ?: return@run
            // Reached only when every lookup succeeded; the root is cast to ConstraintLayout and
            // the found views are passed in the order the binding's constructor takes them.
            return PowerConsumptionBinding(
                view as ConstraintLayout, chart, chartCard, backIcon, calendarIcon,
                summaryLayout, detailLayout, cloudLayout, noteLayout, firstText, secondText,
                thirdText, fourthText, fifthText, sixthText, seventhText, eighthText,
                dayTab, monthTab, weekTab, yearTab, lastText
            )
        }
        // Reached only after a lookup failed; the id is turned into its resource name so the
        // exception message names the missing view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initData() {
        // Starting on DAY makes the period observer below mark the day tab as selected once it
        // runs.
        powerViewModel.selectedPeriod.value = TimePeriod.DAY

        // A null device changes nothing, while a device with a null feature list hides the icon
        // because the null-safe check yields false.
        observeLiveData(powerViewModel.device, this) { device ->
            device?.let {
                viewBinding.calendarIcon.isVisible =
                    it.feature?.contains(Feature.POWER_CONSUMPTION_FROM_CLOUD) == true
            }
        }

        observeLiveData(powerViewModel.selectedPeriod, this) { period ->
            period?.let {
                viewBinding.apply {
                    // All four tabs are cleared first so only the tab for the new period stays
                    // selected after each change.
                    dayTab.isSelected = false
                    weekTab.isSelected = false
                    monthTab.isSelected = false
                    yearTab.isSelected = false
                    when (period) {
                        TimePeriod.DAY -> {
                            dayTab.isSelected = true
                        }
                        TimePeriod.WEEK -> {
                            weekTab.isSelected = true
                        }
                        TimePeriod.MONTH -> {
                            monthTab.isSelected = true
                        }
                        TimePeriod.YEAR -> {
                            yearTab.isSelected = true
                        }
                    }
                }
            }
        }

        // Null entries leave the views as they are. Empty entries hide the cloud layout, and
        // otherwise it follows the chart card's selection state. The calendar icon then copies the
        // cloud layout's visibility, replacing the feature-based visibility set by the device
        // observer.
        observeLiveData(powerViewModel.chartEntries, this) { entries ->
            entries?.let {
                if (entries.isEmpty()) {
                    viewBinding.cloudLayout.isVisible = false
                } else {
                    viewBinding.cloudLayout.isVisible = viewBinding.chartCard.isSelected
                }
                viewBinding.calendarIcon.isVisible = viewBinding.cloudLayout.isVisible
            }
        }
    }

    override fun initViews() {
        // 取得預設 MAC 與裝置 uid
        arguments?.let { args ->
            val deviceUid = args.getInt("key_uid")
            val deviceIdx = args.getInt("key_idx")
            val defaultMac = args.getString("key_mac", "")
            powerViewModel.device.value = sharedViewModel.getDevice(
                defaultMac, deviceUid, deviceIdx, null
            )
        }
        viewBinding.apply {
            // Every click handler here is registered with a 500 ms window through
            // setDebouncedClick.
            setDebouncedClick(backIcon, 500L) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            // Tab clicks only set selectedPeriod; the period observer in initData then updates
            // which tab is selected.
            setDebouncedClick(dayTab, 500L) {
                powerViewModel.selectedPeriod.value = TimePeriod.DAY
            }
            setDebouncedClick(weekTab, 500L) {
                powerViewModel.selectedPeriod.value = TimePeriod.WEEK
            }
            setDebouncedClick(monthTab, 500L) {
                powerViewModel.selectedPeriod.value = TimePeriod.MONTH
            }
            setDebouncedClick(yearTab, 500L) {
                powerViewModel.selectedPeriod.value = TimePeriod.YEAR
            }

            // Requests day data and hands the view model a lambda that forwards the device and
            // type it is given to the shared view model's consumption query.
            powerViewModel.fetchConsumption(TimePeriod.DAY) { uiDevice, type ->
                sharedViewModel.getPowerConsumption(uiDevice, type)
            }

            // Reads the device as set just above; when it is null or lacks the cloud feature, the
            // icon is hidden.
            calendarIcon.setViewVisible(
                powerViewModel.device.value?.feature?.contains(Feature.POWER_CONSUMPTION_FROM_CLOUD) == true
            )


            // Tapping the card toggles its selected state. The cloud layout shows only when the
            // chart has data and the card is now selected, and the entries observer reads the same
            // selected state.
            setDebouncedClick(chartCard, 500L) {
                chartCard.isSelected = !chartCard.isSelected
                cloudLayout.isVisible = chart.data != null && chartCard.isSelected
            }
            summaryLayout.showView()
            // Sets the initial visibility from the cloud feature; the card click and the entries
            // observer overwrite it later.
            cloudLayout.setViewVisible(
                powerViewModel.device.value?.feature?.contains(Feature.POWER_CONSUMPTION_FROM_CLOUD) == true
            )
            detailLayout.showView()
            noteLayout.showView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Nothing happens when the device or its feature list is null, or when the list lacks
        // cloud consumption.
        powerViewModel.device.value?.apply {
            feature?.let {
                if (it.contains(Feature.POWER_CONSUMPTION_FROM_CLOUD)) {
                    val handler: () -> Unit = {}
                    // The tutorial is shown only once
                    val repository = powerViewModel.repository
                    // The handler runs before the flag is saved, so if the handler throws, the
                    // flag stays unset and the handler runs again on the next resume.
                    if (!repository.readPowerConsumptionTutorial()) {
                        handler()
                        repository.savePowerConsumptionTutorial(true)
                    }
                }
            }
        }
    }
}
