package app.resolution

import app.liveview2.LiveViewProfile
import app.liveview3.LiveViewFragment2
import app.navigator.ActivityHost
import app.navigator.toFaqPage
import com.drarano.unify.ui.activity.MainActivity
import common.DialogData
import common.PrimaryButton
import common.SecondaryButton
import org.koin.android.ext.android.get

/**
 * The gen 2 live view's resolution buttons (kind 9), as the gen 1 screen's profile click
 * (ViewClickLambda kind 8): an H.265 profile on a phone that cannot decode H.265 opens the notice
 * with its FAQ link, and any other profile not already playing is played, its resolution and codec
 * shown and the resolution stored for the device.
 */
class ProfileSelectAction(val profile: LiveViewProfile, val kind: Int, val fragment: LiveViewFragment2) : (Any?) -> Unit {
    override fun invoke(view: Any?) {
        if (profile.codec == "H265" && !fragment.liveViewModel().repository.isMobileSupportH265()) {
            val faqButton = PrimaryButton(2, { fragment.get<ActivityHost>().toFaqPage() }, fragment.getString(2131757163))
            val okButton = SecondaryButton(6, null, fragment.getString(2131757169))
            val alertDialogData = DialogData(
                fragment.getString(2131757426), fragment.getString(2131757235), null, null, faqButton, null, okButton,
                null, null, null, false, false, 65452
            )
            (fragment.dialogHost as MainActivity).showDialog(alertDialogData)
        } else if (profile.index != fragment.selectedProfileId) {
            fragment.playProfile(profile.index, true)
            fragment.updatePresetIcons(profile.resolution)
            fragment.updateRecordButtons(profile.codec)
            fragment.liveViewModel().saveProfile(profile.resolution)
        }
    }
}
