/*
 * A callback run by the setup flow that picks its action from requestType.
 */
package app.settings

import android.content.Intent
import android.net.Uri
import android.provider.Settings

class PermissionSettingsAction(private val fragment: SetupStepFragment, private val requestType: Int): () -> Unit{

    override fun invoke() {
        // 1 opens the app's system settings, 3 checks notifications before moving on
        when(requestType){
            1 -> {
                // With no attached context, nothing opens. NEW_TASK lets the settings screen start
                // from a non-activity context.
                fragment.context?.let{
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${it.packageName}"))
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.startActivity(intent)
                }
            }
            3 -> {
                // The follow-up action uses type 2, which falls into the else branch, so running
                // it advances to the next setup step.
                SetupStepFragment.checkNotificationsThen(fragment, PermissionSettingsAction(fragment, 2))
            }
            else -> {
                fragment.getSetupViewModel().onNextStep()
            }
        }
    }

}
