package settings

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.automation3.ConditionDialogs

/** The settings button of a permission dialog: opens this app's page in the system settings. */
class OpenSettingsAction(val dialogs: ConditionDialogs, val kind: Int) : () -> Unit {
    override fun invoke() {
        val activity = dialogs.activity
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
