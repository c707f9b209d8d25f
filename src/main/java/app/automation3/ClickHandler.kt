/*
 * Handles a click according to kind. Kind 0 flips the controller's controlsVisible flag. It then
 * either passes the new value to the camera card's host fragment and player host, or shows a mic
 * dialog. Kind 1 refreshes the card's snapshot and stops its stream. Any other kind moves a view
 * pager held in a Ref.ObjectRef to page index 1. The type that target must have depends on kind,
 * and a mismatch fails the cast.
 */
package app.automation3

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.callbacks.MultiTaskLambda
import app.dashboard.CameraCardViewHolder
import app.mdns.PresenterHolder
import app.orientation.ActionLambda
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.view.LiveViewPlayerController
import kotlin.jvm.internal.Ref

/**
 * Click listener for the player controller's buttons (kinds 0 and 1)
 * and for moving a captured view pager to its second page.
 *
 * @param target Player controller, or the reference holding the view pager.
 */
public class ClickHandler(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {

            0 -> {
                val controller = target as LiveViewPlayerController
                controller.controlsVisible = !controller.controlsVisible
                val updated = controller.controlsVisible
                // The flag has already flipped before these early returns, so it stays changed
                // even when there is no listener or camera.
                val listener = controller.actionListener ?: return
                val component = (listener as PresenterHolder<*>).presenter as CameraCardViewHolder
                val camera = component.camera ?: return
                val micConfiguration = camera.setting.mic

                // The dialog is shown only when a mic setting exists, its switch is false and the
                // new flag is false. For example, flipping true to false with switch false shows
                // the dialog and skips the fragment update.
                if (micConfiguration == null || micConfiguration.switch || updated) {
                    component.hostFragment?.updateCameraListener(component.player, updated)
                    component.playerHost?.setPlayerBackground(updated)
                    return
                }

                // if the mic is not enabled, update the user for that
                val host = component.hostFragment ?: return
                val r = ActionLambda(2, component, updated)
                val host2 = host.dialogController
                val turnOnTitle = host.getString(R.string.micIsTurnedOff)
                val turnOnMessage = host.getString(R.string.welcome)
                val later = host.getString(R.string.pop_btn_later)
                val buttonLater = NeutralButton(later)
                val turnOn = host.getString(R.string.item_turn_on)
                val lambda = MultiTaskLambda(host, r, camera, 6)
                // Tapping the turn-on button invokes the MultiTaskLambda, which was built with the
                // ActionLambda r and the camera.
                val buttonTurnOn = PositiveButton(lambda::invoke, turnOn)
                val dialogCondition = DialogCondition(turnOnTitle, turnOnMessage, buttonTurnOn, buttonLater)
                (host2 as MainActivity).showConditionDialog(dialogCondition)
            }

            1 -> {
                val controller = target as LiveViewPlayerController
                // If there is no action listener, the click does nothing.
                val player = controller.actionListener ?: return
                val player2 = (player as PresenterHolder<*>).presenter as CameraCardViewHolder
                player2.updateSnapshot()
                player2.stopStream(false)
            }

            else -> {

                // Any kind other than 0 or 1 expects a Ref.ObjectRef whose element is a ViewPager.
                // Setting currentItem to 1 selects its second page.
                val viewPagerRef = target as Ref.ObjectRef<*>
                (viewPagerRef.element as ViewPager).currentItem = 1
            }

        }
    }
}
