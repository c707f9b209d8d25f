package app.banner

import app.liveview3.SdCardClipFragment
import app.memoir.download.FetchCallback

/**
 * The SD card clip screen's download answers (kind 7, the clip download VideoFetcher runs):
 * VideoFetcher calls it on its worker thread, so the screen's LiveData are posted. endTime carries
 * the percent (its observer draws the progress dialog); startTime false ends the download, and
 * its observer then shows the save-failed dialog while isClipping is set, or shares a clip saved
 * for sharing.
 */
class BannerBinding(private val fragment: SdCardClipFragment, private val kind: Int) : FetchCallback {

    override fun onProgress(percent: Int) {
        fragment.viewModel.endTime.postValue(percent)
    }

    /** A finished or cancelled download (false when the user stopped it) is no failure. */
    override fun onComplete(aBoolean: Boolean?) {
        fragment.viewModel.isClipping = false
        fragment.viewModel.startTime.postValue(false)
    }

    override fun onError() {
        fragment.viewModel.isClipping = true
        fragment.viewModel.startTime.postValue(false)
    }
}
