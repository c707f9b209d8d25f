/*
 * Runs one UI action picked by the kind code given at construction. invoke casts owner to the type
 * that kind expects and applies the enabled flag to it: finishing a clip download, toggling button
 * states, unchecking a switch or opening a page. If owner has a different type, the cast fails
 * with ClassCastException when invoke runs, not at construction.
 */
package app.orientation

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.binding.DashboardBinding
import app.dashboard.CameraCardViewHolder
import app.binding.ListSettingsBinding
import app.binding.MainScreenBinding
import app.liveview3.LiveViewFragment
import app.liveview3.LiveViewFragment2
import app.navigator.FragmentHelper
import app.ui.base.BaseFragment
import app.media.AppUtils

/**
 * kind selects the branch in invoke; kinds 1 and 5, like any value not listed, fall to the
 * navigation branch.
 */
class ActionLambda(val kind: Int, val owner: Any, val enabled: Boolean)
    : Function0<Unit> {

    override fun invoke() {
        when (kind) {

        0 -> {
            owner as CloudClipPlayerFragment
            // If context is null, the block is skipped; isDownloading is cleared either way.
            owner.context?.let { context ->
                if (!enabled) {
                    // A false flag means the download failed, so only the error flag is set and no
                    // file is announced.
                    owner.clipViewModel.hasDownloadError = true
                } else {
                    val path = owner.clipFilePath
                    Toast.makeText(context, path, Toast.LENGTH_LONG).show()
                    context.sendBroadcast(
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    .setData(Uri.parse("file://$path")))
                }
            }
            // postValue hands the value to the main thread, so observers see the reset after this
            // call returns.
            owner.clipViewModel.isDownloading.postValue(false)
        }
        2 -> {
            owner as CameraCardViewHolder
            owner.cameraListener?.updateCameraListener(owner.player, enabled)
            owner.playerHost?.setPlayerBackground(enabled)
        }
        3 -> {
            owner as LiveViewFragment
            // Kinds 3 and 4 each enable or disable nine views; they differ only in the binding
            // type and in the last view, imageO here and imageN below.
            with(owner.viewBinding as MainScreenBinding) {
                AppUtils.setViewEnabled(imageI, enabled)
                AppUtils.setViewEnabled(imageJ, enabled)
                AppUtils.setViewEnabled(imageK, enabled)
                AppUtils.setViewEnabled(imageG, enabled)
                AppUtils.setViewEnabled(imageH, enabled)
                AppUtils.setViewEnabled(imageD, enabled)
                AppUtils.setViewEnabled(imageE, enabled)
                AppUtils.setViewEnabled(imageF, enabled)
                AppUtils.setViewEnabled(imageO, enabled)
            }


        }
        4 -> {
            owner as LiveViewFragment2
            with(owner.viewBinding as DashboardBinding) {
                AppUtils.setViewEnabled(imageI, enabled)
                AppUtils.setViewEnabled(imageJ, enabled)
                AppUtils.setViewEnabled(imageK, enabled)
                AppUtils.setViewEnabled(imageG, enabled)
                AppUtils.setViewEnabled(imageH, enabled)
                AppUtils.setViewEnabled(imageD, enabled)
                AppUtils.setViewEnabled(imageE, enabled)
                AppUtils.setViewEnabled(imageF, enabled)
                AppUtils.setViewEnabled(imageN, enabled)
            }

        }

        6 -> {
            if (enabled) (owner as ListSettingsBinding).notifySwitch.setChecked(false)
        }

        else -> {
            val fragment = owner as BaseFragment<*>
            if (enabled) {
                FragmentHelper.showConditionalPage(fragment.presenter.navigator, false)
            }

        }
        }
    }

    /**
     * Fixes kind 6, so owner is always a ListSettingsBinding on this path.
     */
    constructor(enabled: Boolean, owner: ListSettingsBinding) : this(6, owner, enabled)

}
