package app.binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The event filter screen's binding under the name its time-range callback uses. */
typealias CameraSortName = MainMenuBinding

/** The time-range row: its text, the icon shown while no range is set, and the icon that clears it (see EventFilterFragment.resetFilters). */
val CameraSortName.timeRangeText: TextView get() = labelFour
val CameraSortName.timeRangePlaceholder: ImageView get() = rightIcon
val CameraSortName.timeRangeClearView: ImageView get() = leftIcon

/** The time picker's binding under the name its window-size callback uses; contentView is the picker panel it sizes. */
typealias CameraSortSecondary = TimePickerBinding

val CameraSortSecondary.contentView: ConstraintLayout get() = pickerPanel

/** The subscription detail screen's binding under the name its createViewBinding returns. */
typealias ViewBindingSource = app.databinding.FragmentSubscriptionDetailBinding
