package app.liveview3

/**
 * The gen 2 live view's dialog buttons and command callbacks; kind selects the action:
 * 4 leaves the screen after a stream error, 5 reconnects, 6 ends the loading after a preset move,
 * 23 and 24 close the preset and panorama tutorials.
 */
class FragmentCallback(
    val fragment: LiveViewFragment2,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            4 -> fragment.onBackPressed()
            5 -> fragment.onRetry()
            6 -> fragment.loadingLiveData.postValue(false)
            23 -> fragment.showTutorial(PresetPanel, false)
            24 -> fragment.showTutorial(PanoramaPanel, false)
        }
    }
}
