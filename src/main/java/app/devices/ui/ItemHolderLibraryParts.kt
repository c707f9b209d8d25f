package app.devices.ui

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.automation.list.AutomationListClickHandler
import app.automation.list.AutomationListFragment
import app.automation.list.AutomationListItem
import app.automation.event.EventIcons
import app.analytics.ContextColors
import app.media.AppUtils
import app.ui.base.ScreenCallbacks
import app.setting.SettingOption
import app.setting.click.SettingOptionClickHandler
import app.setting.ui.SettingOptionFragment

/**
 * ItemHolder's view type 25: the automation list row of another version (swipe menu, linked tag,
 * event and action icons). Only ScheduleDeleteAdapter's mode 8 builds it, for an ItemController
 * screen the tree does not have, so nothing in the app constructs it. Kept out of the build.
 */
object ItemHolderLibraryParts {
    // Automation list row with swipe menu and a summary of events and actions
    fun ItemHolder.bindAutomationListItem(item: Any, callback: ScreenCallbacks) {
        item as AutomationListItem
        callback as AutomationListFragment

        itemView.findViewById<LinearLayout>(2131297493).removeAllViews()
        val menuLayout = itemView.findViewById<ConstraintLayout>(2131296597)
        // measure(0, 0) passes UNSPECIFIED specs, so the menu gets its natural size even before
        // the first layout pass. Until then its measured size is 0.
        if (menuLayout.measuredWidth == 0) {
            menuLayout.measure(0, 0)
        }
        // A recycled holder keeps its old scrollX. Swiped rows are scrolled to reveal the menu
        // again, and all other rows are reset to 0.
        if (item.isSwiped) {
            itemView.scrollX =
                itemView.findViewById<ConstraintLayout>(2131296597).measuredWidth - AppUtils.dpToPx(8)
        } else {
            itemView.scrollX = 0
        }
        // The codes 0 and 1 tell the shared handler which of the two buttons was pressed. Clicks
        // within 500 ms are debounced.
        AppUtils.setDebouncedClick(itemView.findViewById(2131296414), 500, AutomationListClickHandler(callback, item, 0))
        AppUtils.setDebouncedClick(itemView.findViewById(2131296717), 500, AutomationListClickHandler(callback, item, 1))

        // A linked automation shows a single tag in place of the icon summary.
        if (item.linkedItems.isNotEmpty()) {
            val tagGroup = itemView.findViewById<LinearLayout>(2131297493)
            val tagView = TextView(context)
            tagView.text = item.tagName
            tagView.setTextColor(ContextColors.getColor(this, 2131099963))
            tagView.background = ResourcesCompat.getDrawable(tagView.resources, 2131231166, null)
            val padding = AppUtils.dpToPx(4)
            tagView.setPadding(padding, padding, padding, padding)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, AppUtils.dpToPx(8), 0)
            tagView.layoutParams = params
            tagGroup.addView(tagView)
        } else {
            // Summary order is the event icons, then one fixed separator icon, then the action
            // icons.
            for (event in item.events) {
                itemView.findViewById<LinearLayout>(2131297493)
                    .addView(createIcon(EventIcons.getIconRes(event.type, event.value)))
            }
            itemView.findViewById<LinearLayout>(2131297493).addView(createIcon(2131231254))
            for (action in item.actions) {
                itemView.findViewById<LinearLayout>(2131297493)
                    .addView(createIcon(AppUtils.getActionIconRes(action.type)))
            }
        }
        itemView.findViewById<TextView>(2131298480).text = item.title
        itemView.findViewById<ImageView>(2131297051).setImageResource(item.iconRes)
        val statusIcon = itemView.findViewById<ImageView>(2131297104)
        val statusText = itemView.findViewById<TextView>(2131298431)
        // Invalid is checked before offline, so an automation that is both shows the invalid text.
        if (item.isInvalid) {
            statusIcon.setImageResource(2131231274)
            statusText.text = getStringById(2131757771)
            AppUtils.showView(statusIcon)
        } else if (item.isOffline) {
            statusIcon.setImageResource(2131231274)
            statusText.text = getStringById(2131757781)
            AppUtils.showView(statusIcon)
        } else {
            AppUtils.showView(statusIcon)
            statusText.text = getStringById(2131755342)
            AppUtils.hideView(statusIcon)
        }
    }

    // In ItemHolder.bindController:
    //         25 -> bindAutomationListItem(item, callback)

    /**
     * ItemHolder's fallback view type: another version's setting option row. No screen of the tree
     * shows SettingOption items (SettingOption, SettingOptionFragment and its click handler are
     * not in the tree), so nothing in the app builds it.
     */
    fun ItemHolder.bindSettingOption(item: Any, callback: ScreenCallbacks) {
        when (viewType) {
            else -> {
                // Fallback for every unlisted viewType, which must carry a SettingOption and a
                // SettingOptionFragment.
                item as SettingOption
                callback as SettingOptionFragment

                itemView.findViewById<TextView>(2131298319).text = item.title

                AppUtils.setDebouncedClick(itemView, 500, SettingOptionClickHandler(callback, item, 6))
            }
        }
    }
}
