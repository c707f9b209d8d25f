/*
 * Reports the device's video profiles for one channel to the live view callback. The profiles are
 * mapped through LiveViewPlayer2.mapProfiles, a null list counts as empty, and the flag passed is
 * false. Both caseId branches run identical code, so caseId does not change the outcome.
 */
package app.liveview2

class VideoProfileUpdateAction(
    val presenter: LiveViewPlayer2,
    val channel: Int,
    val caseId: Int
) : Function0<Unit> {
    override operator fun invoke() {
        when (caseId) {
            0 -> {
                val callback = presenter.liveViewStatusCallback
                val cgiStreams = presenter.device.setting.videoProfiles
                callback.onStreamListLoaded(channel,
                    LiveViewPlayer2.mapProfiles(presenter, cgiStreams ?: emptyList()), false
                )
            }

            else -> {
                val callback = presenter.liveViewStatusCallback
                val cgiStreams = presenter.device.setting.videoProfiles
                callback.onStreamListLoaded(channel,
                    LiveViewPlayer2.mapProfiles(presenter, cgiStreams ?: emptyList()), false
                )
            }
        }
    }
}
