package ui.freetrial

import app.ui.base.WebFragment
import com.drarano.unify.R

class CloudRecordingFragment : WebFragment() {
    /**
     * The title and the URL both come from fixed keys.
     */
    override fun pageTitle(): String = getString(R.string.setting_cloud_recording)

    override fun pageUrl(): String? = getWebPage("cloud_recording_intro")

    /**
     * WebFragment sets the page up in onViewReady; this screen adds nothing to it.
     */
    override fun setupViews() {

    }
}
