package powerconsumption

import androidx.lifecycle.lifecycleScope
import app.media.AppUtils.setDebouncedClick
import java.text.SimpleDateFormat
import java.util.Locale

// The calendar icon's click of another version's power calendar: UiDevice.consumptionInfo and
// SharedDeviceViewModel.openPowerCalendarView (consumption by date, the calendar screen) are not in
// the tree; kept out.
fun PowerConsumptionFragment.calendarLibraryParts() {
        viewBinding.apply {
            setDebouncedClick(calendarIcon, 500L) {
                powerViewModel.device.value?.consumptionInfo?.value?.let {
                    // it.from must match this pattern with month abbreviations of the default
                    // locale; otherwise parse throws ParseException.
                    val from = SimpleDateFormat("MMM. dd, yyyy", Locale.getDefault()).parse(it.from)
                    sharedViewModel.openPowerCalendarView(from, lifecycleScope)
                }
            }
        }
}
