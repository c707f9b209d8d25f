/*
 * Binds one recycled row for two screens. View type 0 draws an add-scene device row wired to
 * AddSceneFragment, and any other type draws a schedule row with a slide-out delete button wired
 * to ScheduleDeleteFragment. On each bind, the six generic view fields are fetched again by id
 * from the current layout and filled from the item. Clicks get debounced 500 ms handlers. Because
 * rows are reused, the branches set alpha, visibility, scroll offset and listeners explicitly,
 * overwriting values left by the previous item.
 */
package app.ui.addscene

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.media.AppUtils
import app.analytics.ContextColors
import app.scene.detail.FunctionTypeIcons
import app.schedule.ui.ScheduleDeleteFragment
import app.schedule.ui.UiSceneItem
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import com.drarano.unify.R
import com.drarano.unify.model.UiSchedule

class ListItemViewHolder(itemView: View, val viewType: Int) :
    ControlledViewHolder(itemView) {

    /**
     * These fields are typed loosely because each layout puts a different widget behind them; the
     * casts below assume the widgets of the layout matching viewType.
     */
    var nameView: TextView? = null
    var iconView: ImageView? = null
    var checkView: CompoundButton? = null
    var actionView: ImageView? = null
    var statusView: View? = null
    var secondaryView: View? = null

    /**
     * data and controller are cast without checks to the types that viewType implies, so a
     * mismatched pair throws ClassCastException.
     */
    override fun bindController(data: Any, controller: ScreenCallbacks) {
        when (viewType) {
            0 -> {
                val item = data as SceneListItem
                val fragment = controller as AddSceneFragment
                // Only AddSceneDevice items are bound here; any other SceneListItem leaves the
                // row's views unchanged.
                when (item) {
                    is AddSceneDevice -> {
                        checkView = itemView.findViewById<CheckBox>(R.id.AddDeviceCheckBox)
                        iconView =itemView.findViewById<ImageView>(R.id.AddDeviceIconImage)
                        nameView = itemView.findViewById<TextView>(R.id.AddDeviceNameText)
                        actionView = itemView.findViewById<ImageView>(R.id.AddDeviceImageImage)
                        secondaryView = itemView.findViewById<TextView>(R.id.AddDeviceSwitchModeText)
                        statusView = itemView.findViewById<ImageView>(R.id.tv_isOnline)

                        // 設定資料
                        checkView?.isChecked = item.isCheck

                        // The icon depends only on deviceModel, socketType and idx; the other
                        // arguments are fixed for every row.
                        iconView?.setImageResource(
                            AppUtils.getDeviceIconResWithDefaults(
                                item.deviceModel,
                                item.socketType,
                                null,
                                0,
                                item.idx,
                                10
                            )
                        )

                        nameView?.text = item.deviceName
                        actionView?.setImageResource(FunctionTypeIcons.iconRes(item.functionType))
                        (secondaryView as TextView?)?.text = ContextColors.functionTypeText(this, item.functionType)

                        // Click
                        AppUtils.setDebouncedClick(itemView, 500) {
                            // The checkbox itself is not toggled here; the fragment receives the
                            // bound item and the negation of its isCheck.
                            fragment.updateItemCheckState(item, !item.isCheck)
                        }

                        val isOnline = item.isOnline
                        val isONVIF = item.isONVIF
                        val isInsufficientBattery = item.isInsufficientBattery

                        // Firmware update takes precedence: an updating device shows the firmware
                        // badge even if it is also offline, low on battery or ONVIF.
                        if(item.isFWUpDate){

                            val alphaValue = 0.5f
                            iconView?.alpha = alphaValue
                            nameView?.alpha = alphaValue
                            actionView?.alpha = alphaValue
                            secondaryView?.alpha = alphaValue
                            checkView?.alpha = alphaValue

                            statusView?.visibility = View.VISIBLE
                            (statusView as ImageView?)?.setImageResource(R.drawable.ic_firmware)

                        }else{
                            // Offline, low battery and ONVIF share the dimmed look and the offline
                            // badge; for example, an online device with isONVIF true still dims to
                            // 0.5.
                            if(!isOnline || isInsufficientBattery || isONVIF ){
                                val alphaValue = 0.5f
                                iconView?.alpha = alphaValue
                                nameView?.alpha = alphaValue
                                actionView?.alpha = alphaValue
                                secondaryView?.alpha = alphaValue
                                checkView?.alpha = alphaValue

                                statusView?.visibility = View.VISIBLE
                                (statusView as ImageView?)?.setImageResource(R.drawable.ic_offline)
                            }else{
                                // Full opacity and a hidden badge must be restored because a
                                // recycled row may still carry 0.5 alpha from a dimmed device.
                                val alphaValue = 1.0f
                                iconView?.alpha = alphaValue
                                nameView?.alpha = alphaValue
                                actionView?.alpha = alphaValue
                                secondaryView?.alpha = alphaValue
                                checkView?.alpha = alphaValue

                                statusView?.visibility = View.GONE
                            }
                        }
                    }
                }
            }

            else -> {
                // Any viewType other than 0 is a schedule-delete row; the Switch is fetched but
                // hidden, and the image button acts as the delete trigger.
                val uiSceneItem = data as UiSceneItem
                val scheduleDeleteFragment = controller as ScheduleDeleteFragment

                // 1. 初始化 Views (findViewById)
                nameView = itemView.findViewById<TextView>(R.id.ScheDeviceNameText)
                checkView = itemView.findViewById<Switch>(R.id.ScheSwitch) // 雖然隱藏但先抓出
                actionView = itemView.findViewById<ImageButton>(R.id.ScheImageButton)
                statusView = itemView.findViewById<CardView>(R.id.btn_delete)
                secondaryView = itemView.findViewById<CardView>(R.id.card_top)
                iconView = itemView.findViewById<ImageView>(R.id.ScheDevice_icon)

                // 2. 設定資料
                val uiScene: UiSchedule = uiSceneItem.uiScene
                nameView?.text = uiScene.name

                checkView?.visibility = View.GONE

                actionView?.visibility = View.VISIBLE

                (statusView as CardView?)?.setCardBackgroundColor(Color.WHITE)

                // With no rules, the icon, scroll offset and click handlers are cleared in this
                // bind.
                if (uiScene.rules.isNotEmpty()) {

                    // 尚未量測時先量測刪除按鈕的高度
                    (statusView as CardView?)?.let {
                        // measure(0, 0) passes unspecified specs, which gives the card a natural
                        // height before layout; the scroll offset below depends on that height.
                        if (it.measuredHeight == 0) {
                            it.measure(0, 0)
                        }
                    }

                    val solsalixId = uiScene.solsalixId
                    // A schedule with a solsalix id gets the solsalix icon, and one without it gets
                    // the automation icon.
                    if (solsalixId != null) {
                        iconView?.setImageResource(R.drawable.schedules_icon_solsalix)
                    } else {
                        iconView?.setImageResource(R.drawable.sch_type_automation)
                    }

                    // A selected row is scrolled open by the delete card's height plus
                    // AppUtils.dpToPx(8); for example, a 56px card with that helper returning 16
                    // gives scrollX 72.
                    if (uiSceneItem.isSelect) {
                        // 位移距離：刪除按鈕高度 + 8dp
                        val heightDps = (statusView as CardView).measuredHeight + AppUtils.dpToPx(8)
                        itemView.scrollX = heightDps
                    } else {
                        // Unselected rows reset to 0, since a recycled view may still be scrolled
                        // open.
                        itemView.scrollX = 0
                    }

                    // 點擊刪除按鈕
                    AppUtils.setDebouncedClick(actionView as ImageButton?, 500) {
                        // The action button hands this item to the fragment's confirm dialog.
                        scheduleDeleteFragment.showConfirmDialog(uiSceneItem)
                    }

                    // 點擊上層卡片
                    AppUtils.setDebouncedClick(secondaryView as CardView?, 500) {
                        // Tapping the top card passes the item to handleSwitchExpand, while
                        // tapping elsewhere on the row closes expanded items.
                        scheduleDeleteFragment.handleSwitchExpand(uiSceneItem)
                    }

                    // 點擊 Item
                    AppUtils.setDebouncedClick(itemView,500) {
                        scheduleDeleteFragment.closeExpandedItems()
                    }
                } else {
                    // Clearing listeners also drops debounced handlers set when this view last
                    // held a schedule with rules.
                    iconView?.setImageDrawable(null)
                    itemView.scrollX = 0
                    actionView?.setOnClickListener(null)
                    secondaryView?.setOnClickListener(null)
                    itemView.setOnClickListener(null)
                }
            }
        }
    }
}
