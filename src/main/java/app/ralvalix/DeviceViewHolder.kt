/*
 * Binds one list row in one of two modes chosen by kind: kind 0 shows an editable device name with
 * an edit icon, and every other kind shows a dashboard title with a switcher icon. Each bind looks
 * the views up again and casts context and host to the types its mode expects. It then wires the
 * focus, click and text listeners that carry name edits back to the device and the fragment.
 */
package app.ralvalix

import com.drarano.unify.R
import app.media.AppUtils.setDebouncedClick
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import app.dashboard.ColumnLayout
import app.dashboard.DashboardFragment
import app.dashboard.DashboardInfo
import app.dashboard.HomeFragmentAction
import app.media.AppUtils
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.model.UiDevice

class DeviceViewHolder(
    rootContainer: View,
    val kind: Int
) : ControlledViewHolder(rootContainer) {

    /**
     * Reassigned on every bind to the current layout's icon; FocusHandler kind 1 swaps its
     * drawable as the name field gains or loses focus.
     */
    var switchIcon: ImageView? = null
    var modelNameView: TextView? = null

    /** The name field's watcher from the last bind, taken off before another device is bound here. */
    private var nameWatcher: TextChangeHandler? = null

    /** The name field that the switch icon's click (ViewActionLambda kind 1) focuses or clears. */
    val inputField: TextView? get() = modelNameView

    /**
     * The casts are unchecked: kind 0 needs a UiDevice and a RalvaLixFragment, any other kind a
     * DashboardInfo and a DashboardFragment, or a ClassCastException is thrown.
     */
    override fun bindController(context: Any, host: ScreenCallbacks) {

        // ---------- branch 0 ----------
        if (kind == 0) {

            val deviceInfo = context as UiDevice
            val screenController = host as RalvaLixFragment

            modelNameView = itemView.findViewById<EditText>(R.id.nameInput)
            switchIcon = itemView.findViewById(R.id.status_icon)

            (modelNameView as EditText?)?.apply {
                // A recycled row still carries the previous device's watcher: it goes before the
                // new name is set, so neither that name nor later edits reach the previous device.
                removeTextChangedListener(nameWatcher)
                val model = deviceInfo.model
                // Takes the last four characters of displayMac, so it must be at least four long;
                // displayMac "AABBCCDDEEFF" with model "X1" gives the label "X1-EEFF".
                val macSuffix = deviceInfo.displayMac.substring(deviceInfo.displayMac.length - 4)
                setText("$model-$macSuffix")
            }

            (modelNameView as EditText?)?.setOnFocusChangeListener(FocusHandler(this, 1, deviceInfo))

            switchIcon.setDebouncedClick(500L) { ViewActionLambda(this, 1)(it) }

            (modelNameView as EditText?)?.apply {
                // The watcher is attached only after setText, so the generated label is not stored
                // as the device's name as if the user had typed it.
                nameWatcher = TextChangeHandler(screenController, 0, deviceInfo)
                addTextChangedListener(nameWatcher)
            }

        } else {

            // ---------- default branch ----------
            val controllerInfo = context as DashboardInfo
            val dashboardController = host as DashboardFragment

            modelNameView = itemView.findViewById(R.id.tvDeviceName)
            switchIcon = itemView.findViewById(R.id.ivDeviceSwitcher)

            val deviceTypeValue = controllerInfo.deviceType

            modelNameView?.apply {
                text = if (deviceTypeValue == DeviceType.CAMERA_TITLE) {
                    getStringById(R.string.home_camera_dashboard)
                } else {
                    getStringById(R.string.home_device_dashboard)
                }
            }

            AppUtils.setViewVisible(switchIcon, deviceTypeValue == DeviceType.CAMERA_TITLE)

            switchIcon?.apply {
                // A one-column layout shows dashboard_icon; any other dashboardState shows
                // alert_dashborad_icon.
                val resId = if (controllerInfo.dashboardState == ColumnLayout.ONE_COLUMN) {
                    R.drawable.dashboard_icon
                } else {
                    R.drawable.alert_dashborad_icon
                }
                setImageResource(resId)
            }

            // Runs after the CAMERA_TITLE visibility rule, so hideSwitcher wins and hides the icon
            // while keeping its space.
            if (controllerInfo.hideSwitcher) {
                switchIcon?.visibility = View.INVISIBLE
            }

            switchIcon.setDebouncedClick(500L) { HomeFragmentAction(dashboardController, 0)(it) }
        }
    }
}
