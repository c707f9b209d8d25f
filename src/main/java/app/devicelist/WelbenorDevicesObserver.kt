package app.devicelist

import app.media.AppUtils

class WelbenorDevicesObserver(
    val fragment: WelbenorCamerasFragment,
    val caseId: Int
) : Function1<Any?, Unit> {
    /**
     * caseId selects the observer. arg0 is cast to that case's type, and a mismatched value throws
     * ClassCastException. Cases 0 to 3 and 5, which nothing builds, are kept out in
     * WelbenorDevicesObserverLibraryParts.kt.
     */
    override operator fun invoke(arg0: Any?) {
        when (caseId) {
            4 -> {
                val t: WelbenorCamerasFragment = fragment

                t.reload()
            }
            else -> {
                val t: WelbenorCamerasFragment = fragment
                // The cast only checks that the value is a Boolean, and it throws otherwise.
                arg0 as Boolean

                AppUtils.notifyLiveDataObservers(t.sharedViewModel.welbenorSettings)
            }
        }
    }
}
