/*
 * Binds one list row for four kinds of item, with the branch chosen by the viewType given at
 * construction: 0 is a device with a switch, 1 is a subscription list entry, 2 is a promotion
 * offer, and any other value is a schedule time cell. bindController casts the controller and
 * screen to its branch's types, looks up that layout's views into the five shared fields, fills
 * them from the item, and wires 500 ms debounced clicks back into the screen. A controller or
 * screen that does not match viewType throws ClassCastException.
 */
package app.ralvalix

import app.media.AppUtils.hideView
import app.media.AppUtils.showView
import com.drarano.unify.R
import app.media.AppUtils.setDebouncedClick
import android.graphics.Typeface
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.ContextColors
import app.devices.CameraSubscriptionFragment
import app.devices.ListData
import app.dialog.ViewClickLambda
import app.media.AppUtils
import app.picker.ViewActionHandler
import app.promotion.PromotionController
import app.rule.ScheduleTimeCellData
import app.rule.ScheduleTimeHelper
import app.rule.SchedulePickerDialog
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import com.drarano.uaprepository.model.PromotionOffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ItemViewHolder(
    view: View,
    val viewType: Int
) : ControlledViewHolder(view) {
    /**
     * Reassigned on every bind, and which widget each field holds depends on viewType: subtitle is
     * the CheckBox in branch 1 but the stop time TextView in the schedule branch, so each use
     * casts it back.
     */
    var title: TextView? = null
    var subtitle: TextView? = null
    var extra: View? = null
    var action: View? = null
    var icon: ImageView? = null

    override fun bindController(controller: Any, screen: ScreenCallbacks) {
        // Any value other than 0, 1 or 2 falls to the schedule cell branch, so an unexpected
        // viewType fails at its ScheduleTimeCellData cast.
        when (viewType) {
            0 -> {
                val data = controller as RalleNoCamItem
                val fragment = screen as DeviceListFragment
                title = itemView.findViewById(R.id.tvDeviceName)
                subtitle = itemView.findViewById(R.id.tvMac)
                extra = itemView.findViewById(R.id.tvUnitCount)
                icon = itemView.findViewById(R.id.deviceIcon)
                action = itemView.findViewById(R.id.ivBtnSwitch)

                val device = data.uiDevice
                title?.text = device.name
                subtitle?.text = "MAC ID: ${device.mac}"
                (extra as TextView?)?.text = device.unitList.size.toString()

                // The icon click goes to DeviceItemAction with code 0 and the row click with code
                // 1. The icon is disabled when the device has no units, matching the unit count
                // shown beside it.
                icon.setDebouncedClick(500L, DeviceItemAction(fragment,data,0))
                AppUtils.setViewEnabled(icon, device.unitList.isNotEmpty())
                (action as ImageButton?)?.setImageResource(if (data.checked)
                    R.drawable.ic_switch_on
                else
                    R.drawable.ic_switch_off)
                itemView.setDebouncedClick(500L, DeviceItemAction(fragment,data,1))
            }

            1 -> {
                val data = controller as ListData
                val fragment = screen as CameraSubscriptionFragment
                subtitle = itemView.findViewById(R.id.sel)
                icon = itemView.findViewById(R.id.icon)
                title = itemView.findViewById(R.id.name)
                extra = itemView.findViewById(R.id.notSupport)
                action = itemView.findViewById(R.id.status)

                itemView.isEnabled = data.isSelectable
                (subtitle as CheckBox?)?.isChecked = data.isCheck
                (icon as? ImageView)?.setImageResource(
                    AppUtils.getDeviceIconResWithDefaults(data.device.model))
                title?.text = data.device.name
                // The not-supported notice shows only for free-plan devices not controlled by a
                // third party, and the status icon only for third-party devices, so at most one of
                // the two is visible.
                AppUtils.setViewVisible(extra as LinearLayout?, data.isFreePlan && !data.device.controlledBy3rdParty)
                AppUtils.setViewVisible(action as ImageView?, data.device.controlledBy3rdParty)
                // Third-party devices are dimmed to half opacity; the else branch restores full
                // opacity because a later bind of another item reuses these same views.
                if (data.device.controlledBy3rdParty) {
                    (subtitle as? CheckBox)?.alpha = 0.5f
                    icon?.alpha = 0.5f
                    title?.alpha = 0.5f
                } else {
                    (subtitle as? CheckBox)?.alpha = 1.0f
                    icon?.alpha = 1.0f
                    title?.alpha = 1.0f
                }
                itemView.setDebouncedClick(500L) { ViewActionHandler(fragment,24,data)(it) }
            }

            2 -> {
                val data = controller as PromotionOffer
                val fragment = screen as PromotionController
                icon = itemView.findViewById(R.id.redDot)
                extra = itemView.findViewById(R.id.imgView)
                title = itemView.findViewById(R.id.product)
                subtitle = itemView.findViewById(R.id.time)
                action = itemView.findViewById(R.id.nextIcon)

                // INVISIBLE rather than GONE keeps the dot's space in the layout. Status 2 or 3
                // then hides the dot even when red_dot is set.
                if (data.red_dot)
                    icon?.visibility = View.VISIBLE
                else
                    icon?.visibility = View.INVISIBLE

                if (data.status == 2 || data.status == 3)
                    icon?.visibility = View.INVISIBLE

                // sku_level picks the tier image; a value outside 0 to 3 sets nothing, leaving
                // whatever image the view already showed.
                when (data.sku_level) {
                    0 -> {
                        (extra as ImageView?)?.setImageResource(R.drawable.att_pic_basic)
                    }
                    1 -> {
                        (extra as ImageView?)?.setImageResource(R.drawable.att_pic_pro)
                    }
                    2 -> {
                        (extra as ImageView?)?.setImageResource(R.drawable.att_pic_plus)
                    }
                    3 -> {
                        (extra as ImageView?)?.setImageResource(R.drawable.att_pic_premium)
                    }
                }

                title?.text = data.content.title
                // A sold-out offer shows red text and the confirm icon; otherwise the expiry time
                // is shown in green with a forward arrow.
                if (data.ran_out) {
                    subtitle?.text = getStringById(R.string.coupon_sold_out)
                    subtitle?.setTextColor(ContextColors.getColor(this, R.color.red1))
                    (action as ImageView?)?.setImageResource(R.drawable.ic_comfirm)
                } else {
                    // expires_at is in seconds and is scaled to milliseconds for Date, so 90
                    // becomes 90000. The pattern hh with a gives a 12-hour clock with the AM/PM
                    // marker, in the device's default locale.
                    val date = SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.getDefault())
                        .format(Date(data.expires_at * 1000))
                    subtitle?.text = getStringById(R.string.att_expire).plus(": ").plus(date)
                    subtitle?.setTextColor(ContextColors.getColor(this, R.color.green1))
                    (action as ImageView?)?.setImageResource(R.drawable.ic_to_right)
                }

                itemView.setDebouncedClick(500L) { ViewClickLambda(data,17,fragment)(it) }
            }

            else -> {
                val cell = controller as ScheduleTimeCellData
                val dialog = screen as SchedulePickerDialog
                // The copy is only read by isOvernightRange; the click callbacks below receive the
                // original cell.
                val cellData = cell.copy()
                title = itemView.findViewById(R.id.startTime)
                subtitle = itemView.findViewById(R.id.stopTime)
                icon = itemView.findViewById(R.id.imageView)
                extra = itemView.findViewById(R.id.spacePic)
                action = itemView.findViewById(R.id.checkBox)

                // Stored times are parsed using the dialog's 24-hour setting, then always shown in
                // 12-hour form.
                title?.text = AppUtils.formatTime12(AppUtils.parseTimeString(cell.startTime, dialog.is24HourFormat))
                subtitle?.text = AppUtils.formatTime12(AppUtils.parseTimeString(cell.stopTime, dialog.is24HourFormat))
                // Tapping the icon, the start time or the stop time selects the cell with codes 2,
                // 1 and 0 respectively.
                icon.setDebouncedClick(500L) {
                    dialog.onCellSelect(cell,2, true)
                }
                title.setDebouncedClick(500L) {
                    dialog.onCellSelect(cell,1, true)
                }
                subtitle.setDebouncedClick(500L) {
                    dialog.onCellSelect(cell,0, true)
                }

                AppUtils.setViewVisible(extra as TextView?, ScheduleTimeHelper.isOvernightRange(cellData))
                val context = this.context
                // checkStop is tested first, so when both flags are set the stop time is the
                // highlighted one: bold, blue and bottom-rounded, while the start time stays
                // normal and black.
                if (cell.checkStop) {
                    (action as ConstraintLayout?).showView()
                    // The picked time arrives through this callback and is parsed as 24-hour text
                    // regardless of the dialog's setting before being shown in 12-hour form.
                    ScheduleTimeHelper.bindTimeCell(cell, itemView, dialog) { subtitle?.text = AppUtils.formatTime12(AppUtils.parseTimeString(it, true)) }
                    subtitle?.background = context.getDrawable(R.drawable.radius_bottom_cor8)
                    title?.background = context.getDrawable(R.drawable.radius_top_cor8)
                    subtitle?.setTypeface(null, Typeface.BOLD)
                    title?.setTypeface(null, Typeface.NORMAL)
                    subtitle?.setTextColor(ContextColors.getColor(this, R.color.cam_blue1))
                    title?.setTextColor(ContextColors.getColor(this, R.color.black))

                    AppUtils.setViewVisible(extra as TextView?, ScheduleTimeHelper.isOvernightRange(cellData))
                } else if (cell.checkStart) {
                    (action as ConstraintLayout?).showView()
                    // Mirrors the stop branch with the roles of title and subtitle swapped.
                    ScheduleTimeHelper.bindTimeCell(cell, itemView, dialog) { title?.text = AppUtils.formatTime12(AppUtils.parseTimeString(it, true)) }
                    title?.background = context.getDrawable(R.drawable.radius_bottom_cor8)
                    subtitle?.background = context.getDrawable(R.drawable.radius_top_cor8)
                    title?.setTypeface(null, Typeface.BOLD)
                    subtitle?.setTypeface(null, Typeface.NORMAL)
                    subtitle?.setTextColor(ContextColors.getColor(this, R.color.black))
                    title?.setTextColor(ContextColors.getColor(this, R.color.cam_blue1))

                    AppUtils.setViewVisible(extra as TextView?, ScheduleTimeHelper.isOvernightRange(cellData))
                } else {
                    (action as ConstraintLayout?).hideView()
                    title?.background = context.getDrawable(R.drawable.radius_top_cor8)
                    subtitle?.background = context.getDrawable(R.drawable.radius_top_cor8)
                    title?.setTypeface(null, Typeface.NORMAL)
                    subtitle?.setTypeface(null, Typeface.NORMAL)
                    subtitle?.setTextColor(ContextColors.getColor(this, R.color.black))
                    title?.setTextColor(ContextColors.getColor(this, R.color.black))
                }
            }
        }
    }
}
