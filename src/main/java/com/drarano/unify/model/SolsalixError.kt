/*
 * Streaming and playback errors, each pairing a numeric code with title and message string
 * resources. Codes are grouped by range: 111xx for connection setup, 112xx for RTSP streaming,
 * 113xx for playback and 114xx for the server certificate. Several entries share a code, so a code
 * alone does not always identify one entry.
 */
package com.drarano.unify.model

import androidx.annotation.StringRes
import com.drarano.unify.R

enum class SolsalixError(val code: Int, @StringRes val title: Int, @StringRes val msg: Int) {

    /**
     * These GEN1 codes reuse 11102, 11201 and 11202 from SA_FAILED, RTSP_TIMEOUT and RTSP_FAILED.
     * Both 11102 entries have different titles: cannotConnectDevice here and
     * failedToStartStreaming for SA_FAILED.
     */
    CONNECTION_FAIL_GEN1(11102, R.string.cannotConnectDevice, R.string.tryLater),
    STREAM_TIMEOUT_GEN1(11201, R.string.failedToStartStreaming, R.string.tryLater),
    STREAM_FAIL_GEN1(11202, R.string.error_device_not_support_solsalix_cloud, R.string.contactSupport),

    /**
     * 111xx connection-stage failures; all except MAX_CONN_REACHED use the same retry-later
     * message.
     */
    SA_TIMEOUT(11101, R.string.cannotConnectDevice, R.string.tryLater),
    SA_FAILED(11102, R.string.failedToStartStreaming, R.string.tryLater),
    SA_INVALID_TOKEN(11103, R.string.failedToStartStreaming, R.string.tryLater),
    SA_PEER_OFFLINE(11104, R.string.failedToStartStreaming, R.string.tryLater),
    /**
     * A full connection limit asks the user to shut down the app instead of retrying.
     */
    SA_MAX_CONN_REACHED(11105, R.string.exceededMaximum, R.string.shutdownApp),
    SA_CONNECTION_CLIENT_FAIL(11106, R.string.failedToStartStreaming, R.string.tryLater),
    SA_LOCAL_RTSP_SERVER_FAIL(11107, R.string.failedToStartStreaming, R.string.tryLater),
    SA_STUN_FAIL(11108, R.string.failedToStartStreaming, R.string.tryLater),

    /**
     * 112xx RTSP failures; both the FAILED and GEN1 stream-fail entries point to contactSupport.
     */
    RTSP_TIMEOUT(11201, R.string.failedToStartStreaming, R.string.tryLater),
    RTSP_FAILED(11202, R.string.error_device_not_support_solsalix_cloud, R.string.contactSupport),
    RTSP_EXCEED_MAX_FAIL(11203, R.string.exceededMaximum, R.string.shutdownApp),

    /**
     * 113xx playback errors; a missing clip on the SD card and a missing clip in the cloud use
     * different messages.
     */
    PLAYBACK_NO_CLIP_SD(11301, R.string.errorPlaybackNoClipTitle, R.string.errorPlaybackNoClipMsgSd),
    PLAYBACK_NO_CLIP_CLOUD(11302, R.string.errorTitle, R.string.errorPlaybackNoClipMsgCloud),
    PLAYBACK_MAX_VIEWERS(11303, R.string.exceededMaximum, R.string.shutdownApp),
    PLAYBACK_FAILED(11304, R.string.failedToStartStreaming, R.string.errorPlaybackNoClipMsg),

    SERVER_CERT_ERROR(11401, R.string.errorTitle, R.string.errorServerCertMsg),
}
