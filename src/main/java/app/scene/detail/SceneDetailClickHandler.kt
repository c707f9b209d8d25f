/*
 * Handles clicks on scene detail rows, with the index it was built with choosing the behavior.
 * Index 1 is the device case: it may show a single notice explaining why the device row cannot be
 * used, and otherwise does nothing. Every other index passes the row to the fragment's act.
 * Dialogs go through the fragment's dialogController, which must be a MainActivity or the cast
 * throws.
 */
package app.scene.detail

import android.view.View
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class SceneDetailClickHandler(
    private val fragment: SceneDetailFragment,
    private val sceneDetail: SceneDetailItem,
    private val index: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (index) {
            0 -> {
                fragment.act(sceneDetail)
            }

            1 -> {
                // Under index 1, rows that are not devices are ignored.
                if (sceneDetail is DetailDevice) {
                    // The flags are checked in this order, and only the first true one shows a
                    // dialog: ONVIF, firmware updating, low battery, offline. A device that is
                    // both offline and low on battery shows only the battery notice. An online
                    // device with no flags set shows nothing.
                    if (sceneDetail.isONVIF) {
                        val title = fragment.getString(R.string.not_support_title)
                        val message = fragment.getString(R.string.alert_device_not_support_onvif_scene_msg)
                        val buttonContext =
                            PositiveButton(NoOpAction, fragment.getString(R.string.pop_btn_ok))
                        val action =
                            DialogCondition(title = title, message = message, center = buttonContext)
                        (fragment.dialogController as MainActivity).showDialog(action)
                    } else if (sceneDetail.isFWUpDate) {
                        val title = fragment.getString(R.string.firmware_update)
                        val message = fragment.getString(R.string.fw_update_message)
                        val buttonContext =
                            PositiveButton(label = fragment.getString(R.string.pop_btn_ok))
                        val action =
                            DialogCondition(
                                title = title,
                                message = message,
                                right = buttonContext
                            )
                        (fragment.dialogController as MainActivity).showDialog(action)
                    } else if (sceneDetail.isInsufficientBattery) {
                        // Reuses the firmware update title, paired with the low battery message.
                        val title = fragment.getString(R.string.firmware_update)
                        val message = fragment.getString(R.string.battery_low_warning)
                        val buttonContext =
                            PositiveButton(label = fragment.getString(R.string.pop_btn_ok))
                        val action =
                            DialogCondition(
                                title = title,
                                message = message,
                                right = buttonContext
                            )
                        (fragment.dialogController as MainActivity).showDialog(action)
                    } else if (!sceneDetail.isOnline) {
                        val title = fragment.getString(R.string.firmware_update)
                        val message = fragment.getString(R.string.device_offline)
                        val buttonContext =
                            PositiveButton(label = fragment.getString(R.string.pop_btn_ok))
                        val action =
                            DialogCondition(
                                title = title,
                                message = message,
                                right = buttonContext
                            )
                        (fragment.dialogController as MainActivity).showDialog(action)
                    }
                }
            }
            else -> {
                fragment.act(sceneDetail)
            }
        }
    }
}
