/*
 * Runs one dashboard card action, picked by the actionIndex fixed at construction, each time the
 * callback is invoked. Each branch gets the controller from the CameraCardViewHolder and acts on
 * the stored DashboardInfo. It can reload the card, ask before removing the device, look the
 * device up, or open the lullaby screen. Branches 0 and 3 act on the card only in one-column
 * layout; otherwise they request the same device refresh as any index outside 0–3.
 */
package app.dashboard

import android.app.Activity
import android.view.View
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.RedNeutralButton
import app.media.AppUtils.hideView
import com.drarano.unify.ui.activity.MainActivity

internal class DashboardActionLambda(
    private val info: DashboardInfo,
    private val fragment: CameraCardViewHolder,
    private val actionIndex: Int
) : Function0<Unit> {

    /**
     * Takes the holder first and forwards to the primary constructor, so both argument orders
     * build the same object.
     */
    constructor(fragment: CameraCardViewHolder, info: DashboardInfo, actionIndex: Int) :
        this(info, fragment, actionIndex)

    override fun invoke() {
        // Any index other than 0–3, negatives included, falls to the else branch and only requests
        // a refresh.
        when (actionIndex) {
            0 -> {
                // One column: reload the card in place, otherwise refresh the device
                val dashboardInfo = info
                val controller = fragment.getController()

                if (dashboardInfo.dashboardState == ColumnLayout.ONE_COLUMN) {
                    // Touch area, snapshot and icon are hidden and the loading bar shown before
                    // the reload, so the card shows a loading state until new data arrives.
                    hideView(fragment.touchLayout)
                    hideView(fragment.snapshotView)
                    fragment.loadingBar?.visibility = View.VISIBLE
                    hideView(fragment.iconView)
                    fragment.titleView?.text = fragment.getStringById(2131755783)
                    // The key joins mac, uid and idx with no separator: mac "A1", uid 5, idx 0
                    // gives "A150"; a null device gives "nullnullnull".
                    fragment.subtitleView?.text =
                            controller.getImageTimeAgo(fragment.device?.mac + fragment.device?.uid + fragment.device?.idx)
                    fragment.actionView?.text = fragment.getStringById(2131755780)
                    controller.updateDashboardInfo(dashboardInfo, true)

                    // Needs tapLayout set and the holder's context to be an Activity; otherwise
                    // the !! or the cast throws.
                    fragment.player?.attachView(fragment.context as Activity, fragment.tapLayout!!)
                } else {
                    controller.requestDeviceRefresh(
                        dashboardInfo.uid,
                        dashboardInfo.idx,
                        dashboardInfo.mac
                    )
                }
            }

            // Needs dialogController to be a MainActivity, or the cast throws before any dialog
            // appears.
            1 -> {
                // Ask before removing the device; "later" does nothing
                val controller = fragment.getController()
                val dashboardInfo = info
                (controller.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        title = controller.getString(2131757022),
                        message = controller.getString(2131757450),
                        down = RedNeutralButton(
                            ControllerInfoLambda(controller, dashboardInfo, 2),
                            // remove_device
                            controller.getString(2131757671),
                            false
                        ),
                        // pop_btn_later
                        top = NegativeButton(2, UnitLambda.ACTION_13, controller.getString(2131757164))
                    )
                )
            }

            2 -> {
                val controller = fragment.getController()
                val dashboardInfo = info

                // Takes mac, uid, idx in that order, unlike requestDeviceRefresh, which takes uid,
                // idx, mac.
                controller.deviceViewModel.findDevice(
                    dashboardInfo.mac,
                    dashboardInfo.uid,
                    dashboardInfo.idx,
                    HomeClickHandler(controller, 7)
                )
            }

            3 -> {
                val dashboardInfo = info

                if (dashboardInfo.dashboardState == ColumnLayout.ONE_COLUMN) {
                    fragment.openLullabyApp()
                } else {
                    val controller = fragment.getController()
                    controller.requestDeviceRefresh(
                        dashboardInfo.uid,
                        dashboardInfo.idx,
                        dashboardInfo.mac
                    )
                }
            }

            else -> {
                val controller = fragment.getController()
                val dashboardInfo = info
                controller.requestDeviceRefresh(
                    dashboardInfo.uid,
                    dashboardInfo.idx,
                    dashboardInfo.mac
                )
            }
        }
    }
}
