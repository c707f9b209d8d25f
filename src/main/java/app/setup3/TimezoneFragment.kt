/*
 * Extends the base timezone screen. The list is loaded against the system's default zone, the
 * device's timezone replaces the selection once it is known, and a submit button that the base
 * hides is shown and sends the selection to three view models.
 */
package app.setup3

import android.view.View

import app.binding.SearchFormBinding
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick

import com.drarano.unify.ui.main.setting.timezone.TimezoneViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.TimeZone

class TimezoneFragment : app.timezone.TimezoneFragment() {

    private val timezoneViewModel2: TimezoneViewModel by viewModel()
    private val secondaryViewModel: TimezoneViewModelSecondary by viewModel()
    private val tertiaryViewModel: TimezoneViewModelTertiary by viewModel()

    override fun onCreateViewHook() {
        super.onCreateViewHook()
        val zone = TimeZone.getDefault();

        val timezoneId = zone.id
        // loadTimezones gets a lambda that returns the zone ID read from TimeZone.getDefault()
        // when the view is created.
        timezoneViewModel2.loadTimezones { timezoneId }
    }

    override fun setupViews() {
        super.setupViews()
        observeLiveData(timezoneViewModel2.device, this) { device ->
            device?.timezone?.let { serverTimezoneId ->
                selectedTimezoneId = serverTimezoneId
                // Passing the unchanged data set with the new ID applies the selection again. A
                // null device or timezone leaves the current selection as it is.
                viewAdapter.setDataSet(viewAdapter.dataSet, serverTimezoneId)
            }
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        // The cast requires the base binding to be a SearchFormBinding, or it throws
        // ClassCastException.
        val submitBtn = (viewBinding as SearchFormBinding).submitButton
        submitBtn.visibility = View.VISIBLE
        submitBtn.setDebouncedClick(500L) {
            // All three updates receive the same selectedTimezoneId, read at click time.
            timezoneViewModel.updateTimezone(selectedTimezoneId)
            secondaryViewModel.updateZigbeesTimezone(selectedTimezoneId)
            tertiaryViewModel.updateZBatteriesTimezone(selectedTimezoneId)
        }
    }
}
