/*
 * Turns a fixed caseId into one call on the presenter's liveViewStatusCallback. Most ids report a
 * SolsalixError code through onErrorCode. Some push a view state singleton through onStateChanged,
 * id 15 calls onReady and id 3 reloads the stream list. Several ids share a code: 0, 1 and 17 give
 * SA_TIMEOUT, and 2, 5, 12 and 24 give RTSP_FAILED. So the id alone does not identify the error,
 * and any id outside 0–24 reaches ViewStateG.
 */
package app.liveview2

import com.drarano.unify.model.SolsalixError

class LiveViewErrorAction(
    val caseId: Int,
    val presenter: LiveViewPlayer2
) : Function0<Unit> {
    override operator fun invoke() {
        when (caseId) {
            0 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_TIMEOUT.code)
            1 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_TIMEOUT.code)
            2 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.RTSP_FAILED.code)
            // Case 3 reports the device's current video profiles, with null treated as an empty
            // list, for presenter.profileIdx with the flag true. VideoProfileUpdateAction makes
            // the same call with a given channel and false.
            3 -> {
                val callback = presenter.liveViewStatusCallback
                val cgiStreams = presenter.device.setting.videoProfiles
                callback.onStreamListLoaded(presenter.profileIdx,
                    LiveViewPlayer2.mapProfiles(presenter, cgiStreams ?: emptyList()), true
                )
            }

            4 -> presenter.liveViewStatusCallback.onStateChanged(ViewStateZ.instance)
            5 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.RTSP_FAILED.code)
            6 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.RTSP_TIMEOUT.code)
            7 -> presenter.liveViewStatusCallback.onStateChanged(ViewStateO.instance)
            8 -> presenter.liveViewStatusCallback.onStateChanged(ViewStateL.instance)
            9 -> presenter.liveViewStatusCallback.onStateChanged(ViewStateN.instance)
            10 -> presenter.liveViewStatusCallback.onStateChanged(ViewStateA.instance)
            11 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.RTSP_EXCEED_MAX_FAIL.code)
            12 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.RTSP_FAILED.code)
            13 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_LOCAL_RTSP_SERVER_FAIL.code)
            14 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_STUN_FAIL.code)
            15 -> presenter.liveViewStatusCallback.onReady()
            16 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_FAILED.code)
            17 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_TIMEOUT.code)
            18 -> presenter.liveViewStatusCallback.onStateChanged(ViewStateE.instance)
            19 -> presenter.liveViewStatusCallback.onStateChanged(ViewStateF.instance)
            20 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_INVALID_TOKEN.code)
            21 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_PEER_OFFLINE.code)
            22 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_MAX_CONN_REACHED.code)
            23 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.SA_CONNECTION_CLIENT_FAIL.code)
            24 -> presenter.liveViewStatusCallback.onErrorCode(SolsalixError.RTSP_FAILED.code)
            else -> presenter.liveViewStatusCallback.onStateChanged(ViewStateG.instance)
        }
    }
}
