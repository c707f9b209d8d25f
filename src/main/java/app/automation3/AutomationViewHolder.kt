/*
 * Fills one automation card from a CustomDialogAutomation. The device icon and automation name go
 * into fixed views. Then each action and each event of the automation becomes a row, inflated from
 * the same item layout, in the action or the event container. Actions pick their icon from their
 * setting type's enum position and their title from AppUtils. Events pick both from their raw type
 * and value.
 */
package app.automation3

import app.device2.SettingType

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.automation.addevent.ContentHelper
import app.media.AppUtils
import app.ui.base.BaseViewHolder
import android.view.View
import com.drarano.unify.R

class AutomationViewHolder(itemView: View) : BaseViewHolder(itemView) {
    override fun bind(any: Any?) {
        val customDialogAutomation = any as CustomDialogAutomation
        val actionLayout = itemView.findViewById<LinearLayout>(R.id.automation_action_container)
        val eventLayout = itemView.findViewById<LinearLayout>(R.id.automation_event_container)
        itemView.findViewById<ImageView>(R.id.automation_product_image).setImageResource(customDialogAutomation.deviceIcon)
        itemView.findViewById<TextView>(R.id.automation_title_name).text = customDialogAutomation.uiAutomation.name
        val uiAutomatin = customDialogAutomation.uiAutomation
        // Holders are reused, so both containers are emptied first; without this, the rows of an
        // earlier automation would stay under the new ones.
        actionLayout.removeAllViews()
        eventLayout.removeAllViews()
        uiAutomatin.action.forEach {
            // the icon is picked by the setting type's position in its enum
            var iconRes = 2131232469
            // Any position not listed keeps the default icon; for example, position 3 selects its
            // own icon, while position 5 falls through and keeps the default.
            when (SettingType.fromValue(it.type).ordinal) {
                0 -> {
                    iconRes = 2131231286
                }
                3 -> {
                    iconRes = 2131231292
                }
                6 -> {
                    iconRes = 2131231336
                }
                39 -> {
                    iconRes = 2131231335
                }
                70 -> {
                    iconRes = 2131231334
                }
            }
            val strRes = AppUtils.getSettingTitleRes(it.type)
            // Inflating with no parent drops the row layout's root layout parameters, so the row
            // takes the container's defaults when it is added.
            val eventLayout = LayoutInflater.from(context).inflate(R.layout.automation_action_item, null)
            eventLayout.findViewById<ImageView>(R.id.action_image).setImageResource(iconRes)
            eventLayout.findViewById<TextView>(R.id.action_text).text = getStringById(strRes)
            actionLayout.addView(eventLayout)
        }
        uiAutomatin.event.forEach {
            // Events switch on the raw type number rather than an enum position, and some types
            // share one icon (5 and 7, 33 and 34).
            var iconRes = 2131232496
            val value = it.value
            when (it.type) {
                5, 7 -> {
                    iconRes = 2131231295
                }
                1 -> {
                    iconRes = 2131231301
                }
                8 -> {
                    iconRes = 2131231341
                }
                // Types 13 and 15 also depend on the value: 1 and 0 pick their own icons, and any
                // other value keeps the default.
                13 -> {
                    if (value == 1) iconRes = 2131231342
                    else if (value == 0) iconRes = 2131231338
                }
                14 -> {
                    iconRes = 2131231300
                }
                15 -> {
                    if (value == 1) iconRes = 2131231305
                    else if (value == 0) iconRes = 2131231268
                }
                24 -> {
                    iconRes = 2131231343
                }
                25 -> {
                    iconRes = 2131231340
                }
                6 -> {
                    iconRes = 2131231284
                }
                31 -> {
                    iconRes = 2131231345
                }
                32 -> {
                    iconRes = 2131231339
                }
                33, 34 -> {
                    iconRes = 2131231344
                }
            }
            // The title lookup receives both type and value, matching how the icon was chosen
            // above.
            val strRes = ContentHelper.getEventTitleRes(it.type, it.value)
            val itemLayout = LayoutInflater.from(context).inflate(R.layout.automation_action_item, null)
            itemLayout.findViewById<ImageView>(R.id.action_image).setImageResource(iconRes)
            itemLayout.findViewById<TextView>(R.id.action_text).text = getStringById(strRes)
            eventLayout.addView(itemLayout)
        }
    }

}
