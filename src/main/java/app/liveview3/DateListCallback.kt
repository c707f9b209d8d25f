/*
 * Formats the received date list with the fragment's dateFormat through the recording view model;
 * both index values do the same thing, and the second argument is ignored.
 */
package app.liveview3

class DateListCallback(val fragment: SdRecordingFragment, val index: Int) : Function2<Any?, Any?, Unit> {

    override fun invoke(a1: Any?, a2: Any?) {
        when (index) {
            0 -> {
                fragment.recordingViewModel.formatDates(fragment.dateFormat, a1 as List<java.util.Date>)
            }
            else -> {
                fragment.recordingViewModel.formatDates(fragment.dateFormat, a1 as List<java.util.Date>)
            }
        }
    }
}
