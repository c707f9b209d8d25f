package app.liveview3

import app.binding.SdCardClipBinding
import com.drarano.unify.ui.main.liveview.SDCardVideoClipGen1ViewModel

/**
 * The SD card clip screen's delayed and after-permission steps are LiveViewActionCallback's kinds
 * (0 closes the dialog, 1 clears the failed-save flag, 2 saves, 3 shares, 4 saves a frame), under
 * the names the screen and SDCardVideoClipLambda construct them by.
 */
typealias SDCardVideoClipTask = LiveViewActionCallback
typealias ClipActionCallback = LiveViewActionCallback

// The clip screen's members under the names LiveViewActionCallback reads them by.
internal fun SdCardClipFragment.getViewModel() = viewModel
internal fun SdCardClipFragment.isVideoSaved() = isVideoSaved
internal fun SdCardClipFragment.getVideoFilePath() = videoFilePath
internal fun SdCardClipFragment.getTimestamp() = timestamp
internal fun SdCardClipFragment.getSolsalixId() = solsalixId
internal val SdCardClipBinding.flashView get() = vFlash

/** The failed-save flag that the save-failed dialog's OK clears (read by SDCardVideoClipLambda 6). */
internal var SDCardVideoClipGen1ViewModel.actionPending by SDCardVideoClipGen1ViewModel::isClipping
/** A download is running: a second tap starts none. */
internal var SDCardVideoClipGen1ViewModel.isDownloading by SDCardVideoClipGen1ViewModel::isPlaying
/** true shows the download dialog (SDCardVideoClipLambda 6). */
internal val SDCardVideoClipGen1ViewModel.showProgress get() = startTime
