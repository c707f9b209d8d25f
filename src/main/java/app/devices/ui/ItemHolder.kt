/*
 * Binds one recycled list row for many different screens, picking what to fill by the viewType
 * fixed when the holder is built. bindController switches on viewType and casts the item and the
 * ScreenCallbacks to the concrete types that row expects. It then writes text, icons and
 * visibility into views found by id, and wires debounced clicks back to the callback through small
 * handler objects that carry a code and the item or the holder. Because a holder is reused for
 * many items, branches reset what they own, such as clearing containers before adding child views.
 * bindAutomationDetail builds the automation detail row, createIconWithCount supplies badge icons
 * for the automation overview row, and private extensions at the end rename item and callback
 * fields to the names the branches read.
 */
package app.devices.ui

import android.graphics.Typeface
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import app.automation2.EShopData
import app.eshop.EShopFragment
import app.schedule5.SetupClickHandler
import com.drarano.unify.R
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.dorlelix.DorleLixFragment
import app.automation.addaction.ActionClickHandler
import app.automation.addaction.ActionClickListener
import app.automation.addaction.AddActionDevice
import app.automation.addaction.AddActionFragment
import app.automation.addaction.AddActionFunction
import app.automation.addaction.AddActionItem
import app.ui.multiscene.AutomationApi as AutomationDetailFragment
import app.ui.multiscene.MultiSceneRuleInfo as AutomationDetailItem
import app.automation.event.EventIcons
import app.automation6.AutomationClickHandler
import app.automation6.AutomationFragment
import app.automation6.AutomationInfo
import app.binding.RefreshListBinding as EventListBinding
import app.clientlist.ClientActionHandler
import app.clientlist.TwoFactorSettingsFragment
import app.codes.PromotionFragment
import com.drarano.uaprepository.DefaultConverter
import app.device2.SettingType
import app.devicemanage.SortListController
import app.devicemanage.SortListData
import app.dialog.AlarmSound
import app.dialog.AlertItem
import app.dialog.SharedDeviceSheet
import app.dialog.ViewClickLambda
import app.dispatch.SelectOtherHubFragment
import app.dispatch.SelectOtherHubItem
import app.events.DateItem
import app.events.EventInfo
import app.events.EventListAdapter
import app.events.EventListFragment
import app.events.SettingsPresenter
import event.filter.EventFilterFragment
import event.filter.EventFilterItem
import event.filter.EventIconMapper
import app.geofence.ActionHandler
import app.geofence.GeofencingSettingFragment2
import app.json.JsonParser
import app.media.AppUtils
import app.picker.ViewActionHandler
import app.scene.detail.SceneDetailFragment
import app.scene.detail.SceneDetailItem
import app.ui.addscene.EmptyItem as SceneTextItem
import app.ui.addscene.TitleItem as SceneTitleItem
import ralleno.ui.SelectZigbeeHubFragment
import ralleno.ui.SelectZigbeeHubItem
import storage.status.StorageInfo
import storage.status.StorageStatusFragment
import app.time.TimeUtils
import app.timezone.TimezoneFragment
import app.timezone.TimezoneInfo
import app.ui.addscene.AddSceneFragment
import app.ui.addscene.SceneListItem
import app.scene.detail.SceneTypeItem as SceneListModeItem
import app.scene.detail.HeaderItem as SceneListTitleItem
import com.drarano.unify.model.SceneType as SceneMode
import app.ui.base.BaseFragment
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import app.analytics.ContextColors
import com.bumptech.glide.Glide
import signature.ObjectKey
import com.drarano.uaprepository.model.ApprovedClient
import com.drarano.uaprepository.model.AssociatedDev
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import java.util.Calendar
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.isGateway
import org.koin.core.context.GlobalContext

/**
 * viewType is a val, so a holder binds only the kind of row its branch expects. Every branch
 * narrows item and callback with "as", so pairing a viewType with the wrong item or screen throws
 * ClassCastException before any view is written.
 */
class ItemHolder(itemView: View, val viewType: Int) : ControlledViewHolder(itemView) {

    // Automation detail: trigger device with its events, then one block per action device
    private fun bindAutomationDetail(item: Any, callback: ScreenCallbacks) {
        // After these two casts, Kotlin smart casts let the rest of the method read item and
        // callback as the detail types.
        item as AutomationDetailItem
        callback as AutomationDetailFragment

        // The title is a fixed string, a space, then name, which the extension below maps to the
        // rule's index; index 2 gives "<string> 2".
        itemView.findViewById<TextView>(2131298598).text = "${getStringById(2131757154)} ${item.name}"
        // The edit button is shown only for editable items, but its click is wired either way and
        // hands the item to the callback.
        AppUtils.setViewVisible(itemView.findViewById(2131297264), item.editable)
        AppUtils.setDebouncedClick(itemView.findViewById(2131297264), 500, ActionHandler(callback, 27, item))
        val card = itemView.findViewById<CardView>(2131296730)
        // Both branches set a colour, so a reused card never keeps the previous item's background.
        if (item.editable) {
            card.setCardBackgroundColor(ContextColors.getColor(this, 2131099963))
        } else {
            card.setCardBackgroundColor(ContextColors.getColor(this, 2131099802))
        }

        // The trigger block is inflated with the container as parent for its layout params but is
        // not attached yet. It is added only after its events are filled in.
        val eventDeviceView = LayoutInflater.from(context)
            .inflate(2131492927, itemView.findViewById<ViewGroup>(2131297492), false)
        val device = item.device
        AppUtils.loadImageResource(
            eventDeviceView.findViewById(2131297051),
            AppUtils.getDeviceIconResWithDefaults(device.model, device.socketType, null, 0, device.idx, 10)
        )
        eventDeviceView.findViewById<TextView>(2131298346).text = device.name
        // The container is cleared before the new trigger block goes in, so blocks from an earlier
        // bound rule do not pile up on a reused holder.
        itemView.findViewById<LinearLayout>(2131297492).removeAllViews()
        val rule = item.rule
        // One event view is added per event, in the rule's order. An empty event list leaves the
        // trigger block with only its device icon and name.
        for (event in rule.events) {
            val eventView = LayoutInflater.from(context)
                .inflate(2131492929, eventDeviceView.findViewById<ViewGroup>(2131297504), false)
            AppUtils.loadImageResource(
                eventView.findViewById(2131297062),
                EventIcons.getIconRes(event.type, event.value)
            )
            eventView.findViewById<TextView>(2131298373).text =
                getStringById(EventIcons.getNameRes(event.type, event.value))
            // getEventRule may return null, so the value text is shown only when a rule exists and
            // is editable.
            val eventRule = callback.getEventRule(event)
            val valueText = eventView.findViewById<TextView>(2131298383)
            AppUtils.setViewVisible(valueText, eventRule != null && eventRule.editable)
            // The text joins operator symbol, value and unit with no spaces, so ">", 30 and "%"
            // give ">30%". It is written even when the view is hidden.
            valueText.text = "${event.operator.symbol}${event.value}${eventRule?.unit}"
            eventDeviceView.findViewById<LinearLayout>(2131297504).addView(eventView)
        }
        itemView.findViewById<LinearLayout>(2131297492).addView(eventDeviceView)

        // Actions are grouped per target device
        val groupedActions = rule.actions.groupBy { "${it.solsaLixId}${it.idx}${it.uid}" }
        // The action container is cleared for the same reason as the trigger container above.
        itemView.findViewById<LinearLayout>(2131297424).removeAllViews()
        for (entry in groupedActions.entries) {
            if (entry.value.isNotEmpty()) {
                val actionsOfDevice = entry.value
                val actionDeviceView = LayoutInflater.from(context)
                    .inflate(2131492927, itemView.findViewById<ViewGroup>(2131297504), false)
                // Every action in a group has the same key fields, so the first one is enough to
                // look up the device.
                val solsaLixId = actionsOfDevice.first().solsaLixId
                // When the callback finds no device, continue skips the whole group. Its inflated
                // view is never added, so those actions do not appear at all.
                val actionDevice = callback.findDevice(
                    actionsOfDevice.first().uid,
                    actionsOfDevice.first().idx,
                    solsaLixId
                ) ?: continue
                AppUtils.loadImageResource(
                    actionDeviceView.findViewById(2131297051),
                    AppUtils.getDeviceIconResWithDefaults(
                        actionDevice.model, actionDevice.socketType, null, 0, actionDevice.idx, 10
                    )
                )
                actionDeviceView.findViewById<TextView>(2131298346).text = actionDevice.name
                for (action in actionsOfDevice) {
                    val functionView = LayoutInflater.from(context)
                        .inflate(2131492925, eventDeviceView.findViewById<ViewGroup>(2131297504), false)
                    // A push-notification action overwrites the block's header icon and name that
                    // were set from the device just above. The check runs per action, so a single
                    // such action in the group is enough.
                    if (SettingType.fromValue(action.type) == SettingType.setting_push_notification) {
                        AppUtils.loadImageResource(actionDeviceView.findViewById(2131297051), 2131231279)
                        actionDeviceView.findViewById<TextView>(2131298346).text = getStringById(2131756093)
                    }
                    // The icon and title come from the action type through AppUtils lookups.
                    functionView.findViewById<ImageView>(2131296983)
                        .setImageResource(AppUtils.getActionIconRes(action.type))
                    functionView.findViewById<TextView>(2131298226).text =
                        getStringById(AppUtils.getActionTitleRes(action.type))
                    // Only plug actions get a value text: value 1 picks one string and any other
                    // value the other. Other types leave that text as inflated.
                    when (SettingType.fromValue(action.type)) {
                        SettingType.setting_plug -> {
                            functionView.findViewById<TextView>(2131298228).text =
                                if (action.value == 1) getStringById(2131756429) else getStringById(2131756427)
                        }
                        else -> {}
                    }
                    actionDeviceView.findViewById<LinearLayout>(2131297504).addView(functionView)
                }
                itemView.findViewById<LinearLayout>(2131297424).addView(actionDeviceView)
            }
        }
    }

    // Small icon with a count badge shown when the count is above one
    fun createIconWithCount(iconRes: Int, count: Int): View {
        // The view is inflated with no parent, so its layout params are set here by hand.
        val view = LayoutInflater.from(context).inflate(2131492967, null, false)
        // Each icon is 24 by 24 dp with an 8 dp right margin, which spaces icons placed side by
        // side in a horizontal LinearLayout.
        val params = LinearLayout.LayoutParams(AppUtils.dpToPx(24), AppUtils.dpToPx(24))
        params.setMargins(0, 0, AppUtils.dpToPx(8), 0)
        view.layoutParams = params
        view.findViewById<ImageView>(2131296959).setImageResource(iconRes)
        // The badge shows only for counts above one: 3 shows "3", while 0 or 1 hide it. The text
        // is still written even when hidden.
        AppUtils.setViewVisible(view.findViewById(2131298081), count > 1)
        view.findViewById<TextView>(2131298081).text = count.toString()
        return view
    }

    /**
     * Same size and right margin as createIconWithCount, but a plain ImageView with no badge.
     */
    fun createIcon(iconRes: Int): ImageView {
        val view = ImageView(context)
        val params = LinearLayout.LayoutParams(AppUtils.dpToPx(24), AppUtils.dpToPx(24))
        params.setMargins(0, 0, AppUtils.dpToPx(8), 0)
        view.layoutParams = params
        view.setImageResource(iconRes)
        return view
    }

    override fun bindController(item: Any, callback: ScreenCallbacks) {
        // Any viewType without a branch falls through this when statement and leaves the row
        // untouched.
        when (viewType) {
            // Event list item with selection box
            0 -> {
                item as EventInfo
                callback as SettingsPresenter

                // isSelected picks between two drawables for the selection box.
                val mode = if (item.isSelected) 2131230846 else 2131230849
                itemView.findViewById<ImageView>(2131297031).setImageResource(mode)
                // This click hands the holder itself, not the item, to the handler.
                AppUtils.setDebouncedClick(
                    itemView.findViewById(2131297495),
                    500,
                    ViewActionHandler(callback, 1, this)::invoke
                )

                // "HH:mm" is a 24-hour clock: five past one in the afternoon shows "13:05", five
                // past nine in the morning "09:05".
                itemView.findViewById<TextView>(2131298175).text =
                    DateFormat.format("HH:mm", item.timeStamp).toString()

                val arrow = itemView.findViewById<ImageView>(2131297404)
                val childRecycler = itemView.findViewById<RecyclerView>(2131296837)
                val childEvents = item.childEvents
                // The arrow and the nested list show only when there are child events. Both are
                // hidden otherwise, so a reused row does not keep another row's children. The
                // nested adapter gets the parent's bindingAdapterPosition as read at bind time.
                if (childEvents.isNotEmpty()) {
                    AppUtils.showView(arrow)
                    AppUtils.showView(childRecycler)
                    AppUtils.setupLinearList(childRecycler)
                    val position = bindingAdapterPosition
                    childRecycler.adapter = DeviceListAdapter(callback, childEvents, position)
                } else {
                    AppUtils.hideView(arrow)
                    AppUtils.hideView(childRecycler)
                }

                // first() throws NoSuchElementException on an empty list, so every event type must
                // carry at least one id. The first id is converted to Int for the icon lookup.
                itemView.findViewById<ImageView>(2131296841)
                    .setImageResource(EventIconMapper.getIconRes(item.eventType.typeIds.first().toInt()))
                itemView.findViewById<ImageView>(2131296756)
                    .setImageResource(item.deviceImg)
                itemView.findViewById<TextView>(2131296758).text =
                    item.deviceName
                itemView.findViewById<TextView>(2131296846).text =
                    item.eventMessage
            }
            // Select other hub list
            1 -> {
                item as SelectOtherHubItem
                callback as SelectOtherHubFragment

                val device = item.uiDevice
                itemView.findViewById<TextView>(2131298346).text = device.name
                // "MAC ID:" is followed directly by the mac with no space between them.
                itemView.findViewById<TextView>(2131298345).text = "MAC ID:${device.mac}"
                itemView.findViewById<ImageButton>(2131297258)
                    .setImageResource(if (item.checked) 2131230846 else 2131230849)
                // This icon is chosen by model alone, with the other lookup arguments fixed.
                itemView.findViewById<ImageView>(2131297113)
                    .setImageResource(AppUtils.getDeviceIconResWithDefaults(device.model, null, null, 0, 0, 15))

                // The whole row is the click target, and the handler receives the item.
                AppUtils.setDebouncedClick(itemView, 500, ViewActionHandler(callback, 3, item)::invoke)
            }
            // Event filter option
            2 -> {
                item as EventFilterItem
                callback as EventFilterFragment

                itemView.findViewById<ImageView>(2131297110).setImageResource(
                    if (item.isCheck) 2131230846 else 2131230849
                )
                // The icon source depends on filterType. "TYPE" maps serverKey through
                // EventIconMapper, using 0 when serverKey is not an Int. "DEVICE" uses the item's
                // own icon, and any other type gives 0. setImageResource(0) leaves the ImageView
                // with no drawable.
                val labelStart = when (item.filterType) {
                    "TYPE" -> EventIconMapper.getIconRes((item.serverKey as? Int) ?: 0)
                    "DEVICE" -> item.icon
                    else -> 0
                }
                itemView.findViewById<ImageView>(2131297113).setImageResource(labelStart)
                itemView.findViewById<TextView>(2131298445).text = item.label

                AppUtils.setDebouncedClick(itemView, 500, ViewActionHandler(callback, 4, item)::invoke)
            }
            // Date list, one seventh of the list width per day
            3 -> {
                item as DateItem
                callback as EventListFragment

                // Each day cell takes a seventh of the second list's width: 700 px gives 100 px
                // per cell. A null list gives 0, and so does a list not yet laid out, since
                // View.getWidth is 0 before layout.
                val layoutParams = itemView.layoutParams
                val fragment: BaseFragment<*> = callback
                // The fragment's binding must be an EventListBinding, or this cast throws.
                val secondList = (fragment.binding as EventListBinding).secondList
                layoutParams.width = (secondList?.width ?: 0) / 7
                itemView.layoutParams = layoutParams

                val calendar = Calendar.getInstance()
                calendar.time = item.date
                val date = itemView.findViewById<TextView>(2131298326)
                val indicatorDot = itemView.findViewById<ImageView>(2131297056)
                val itemLayout = itemView.findViewById<RelativeLayout>(2131297856)
                // "d" is the day of month without a leading zero, so the fifth shows "5".
                date.text = DateFormat.format("d", item.date).toString()
                // Only the first position in the adapter is bold. Every other position is reset to
                // the default typeface.
                date.typeface = if (bindingAdapterPosition == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

                // Dates that have events, or the selected date, are fully opaque; all others are
                // drawn at 0.3.
                date.alpha = if (item.isContain || item.isSelected) 1.0f else 0.3f

                when {
                    // Selection wins over the other states. The dot is made INVISIBLE rather than
                    // gone, so it keeps its space and the day number does not shift.
                    item.isSelected -> {
                        itemLayout.setBackgroundResource(2131231157)
                        date.setTextColor(ContextColors.getColor(this, 2131099963))
                        indicatorDot.visibility = View.INVISIBLE
                    }

                    else -> {
                        // Background resource 0 clears the selected background left over from an
                        // earlier bind. The dot is then shown for days with events or for today.
                        itemLayout.setBackgroundResource(0)
                        date.setTextColor(ContextColors.getColor(this, 2131099742))
                        if (item.isContain || TimeUtils.isToday(item.date)) AppUtils.showView(indicatorDot)
                        else indicatorDot.visibility = View.INVISIBLE
                    }
                }

                AppUtils.setDebouncedClick(
                    itemView,
                    500,
                    ViewActionHandler(callback, 10, item)::invoke
                )
            }
            // Event list footer
            4 -> {
                item as EventInfo
                callback as SettingsPresenter

                // Like the event row, the footer's click passes the holder rather than the item.
                AppUtils.setDebouncedClick(itemView, 500, ViewActionHandler(callback, 11, this)::invoke)
            }
            // Child event list
            5 -> {
                item as EventInfo
                callback as SettingsPresenter

                // This child row repeats the event row's time, nested list, icon and text
                // handling, but has no selection box and no click. Its nested list uses
                // EventListAdapter without a position.
                itemView.findViewById<TextView>(2131298175).text =
                    DateFormat.format("HH:mm", item.timeStamp).toString()

                val arrow = itemView.findViewById<ImageView>(2131297404)
                val childRecycler = itemView.findViewById<RecyclerView>(2131296837)
                val childEvents = item.childEvents
                if (childEvents.isNotEmpty()) {
                    AppUtils.showView(arrow)
                    AppUtils.showView(childRecycler)
                    AppUtils.setupLinearList(childRecycler)
                    bindingAdapterPosition
                    childRecycler.adapter = EventListAdapter(callback, childEvents)
                } else {
                    AppUtils.hideView(arrow)
                    AppUtils.hideView(childRecycler)
                }

                itemView.findViewById<ImageView>(2131296841)
                    .setImageResource(EventIconMapper.getIconRes(item.eventType.typeIds.first().toInt()))
                itemView.findViewById<ImageView>(2131296756)
                    .setImageResource(item.deviceImg)
                itemView.findViewById<TextView>(2131296758).text =
                    item.deviceName
                itemView.findViewById<TextView>(2131296846).text =
                    item.eventMessage
            }
            // Storage status list
            6 -> {
                item as StorageInfo
                callback as StorageStatusFragment
                // An empty name shows a fallback string instead of a blank label.
                itemView.findViewById<TextView>(2131298677).text =
                    when (val it = item.name) {
                        "" -> getStringById(2131756525)
                        else -> it
                    }

                // The total is divided by 1024 and printed with two decimals: 2048 gives "2.00 GB"
                // and 500 gives "0.49 GB". String.format uses the default locale, so the decimal
                // mark can be a comma.
                itemView.findViewById<TextView>(2131298615).text =
                    String.format("%.2f GB", item.total / 1024.toDouble())

                // The used share is (total - free) / total * 100, cut to an Int. Total 2048 with
                // free 512 gives 75, and free 1000 gives 51.17, cut to 51. The same number feeds
                // both the text and the progress bar.
                val percent =
                    ((item.total.toFloat() - item.free.toFloat()) / item.total.toFloat() * 100).toInt()
                itemView.findViewById<TextView>(2131298616).text =
                    "${getStringById(2131758505)} $percent%"
                itemView.findViewById<ProgressBar>(2131297791).progress = percent

                // The indicator shows only for the Working status.
                AppUtils.setViewVisible(
                    itemView.findViewById(2131296643),
                    item.status == Setting.StorageStatus.Working
                )
            }
            // Timezone list
            7 -> {
                item as TimezoneInfo
                callback as TimezoneFragment

                itemView.findViewById<TextView>(2131298301).text = item.displayName
                itemView.findViewById<TextView>(2131298687).text = item.utc
                // INVISIBLE rather than GONE keeps the check's space, so rows line up whether or
                // not they are selected.
                itemView.findViewById<ImageView>(2131297326).visibility =
                    if (item.selected) View.VISIBLE else View.INVISIBLE

                AppUtils.setDebouncedClick(itemView, 500, ViewActionHandler(callback, 17, item)::invoke)
            }
            // Select zigbee hub list
            8 -> {
                item as SelectZigbeeHubItem
                callback as SelectZigbeeHubFragment

                val device = item.uiDevice
                // Same fields as the other-hub row, with a different callback and click code.
                itemView.findViewById<TextView>(2131298346).text = device.name
                itemView.findViewById<TextView>(2131298345).text = "MAC ID:${device.mac}"
                itemView.findViewById<ImageButton>(2131297258)
                    .setImageResource(if (item.checked) 2131230846 else 2131230849)
                itemView.findViewById<ImageView>(2131297113)
                    .setImageResource(AppUtils.getDeviceIconResWithDefaults(device.model, null, null, 0, 0, 15))

                AppUtils.setDebouncedClick(itemView, 500, ViewActionHandler(callback, 21, item)::invoke)
            }
            // Promotion list
            9 -> {
                item as Promotion
                callback as PromotionFragment

                // Moshi parses item.json into PromotionContent. A JSON null gives null, and
                // malformed JSON makes fromJson throw.
                val promotionContent = DefaultConverter.moshi
                    .adapter(PromotionContent::class.java)
                    .fromJson(item.json)
                val contentMessage = promotionContent?.msg

                // Message in the user's language, else the default one
                val displayMessage = (if (contentMessage != null) {
                    contentMessage[AppUtils.findMatchingLanguage(getLanguage(), contentMessage.keys)]
                } else null)
                    ?: promotionContent?.msg?.get("default") ?: return

                itemView.findViewById<TextView>(2131298486).text =
                    "${displayMessage.header}"
                itemView.findViewById<TextView>(2131298485).text =
                    displayMessage.content

                val newIcon = itemView.findViewById<ImageView>(2131297308)
                val uuid = item.uuid
                val email = callback.accountInfoViewModel.accountInfo.value?.email
                val promotionViewModel = callback.promotionViewModel
                // The "new" icon is hidden once the stored promotion data contains
                // "<email>_<uuid>". With no email the key becomes "_<uuid>".
                newIcon.visibility =
                    if (promotionViewModel.repository.readPromotionData().contains("${email ?: ""}_$uuid")) View.GONE
                    else View.VISIBLE

                // The picture is loaded only when videoPic is present, with a placeholder drawable
                // shown while Glide loads it.
                if (promotionContent?.videoPic != null) {
                    val image = itemView.findViewById<ImageView>(2131297296)
                    val imageUrl = promotionContent.videoPic
                    Glide.with(image).load(imageUrl)
                        .placeholder(2131558402)
                        .signature(ObjectKey(""))
                        .into(image)
                }

                AppUtils.setDebouncedClick(itemView, 500, ViewActionHandler(callback, 23, item)::invoke)
            }
            // Alarm sound option
            10 -> {
                item as AlertItem
                callback as SharedDeviceSheet

                // The row click passes the item, and the check mark follows the selected
                // extension, which reads isCheck.
                AppUtils.setDebouncedClick(itemView, 500, ViewActionHandler(callback, 28, item)::invoke)
                AppUtils.setViewVisible(itemView.findViewById(2131297254), item.selected)
                itemView.findViewById<TextView>(2131298686).text = item.sound.soundName
            }
            // Order by device name
            11 -> {
                // This branch only casts; the row shows its layout as inflated.
                item as SortListData
                callback as SortListController
            }
            // Push and event list
            12 -> {
                item as SortListData
                callback as SortListController

                // Type -1 picks one label and any other type picks the other.
                itemView.findViewById<TextView>(2131298461).text =
                    if (item.type == -1)
                        getStringById(2131756586)
                    else getStringById(2131757036)
            }
            // Device to associate
            13 -> {
                item as UiDevice
                callback as DorleLixFragment

                // The avatar is chosen by model only, with the remaining lookup arguments fixed.
                val avatar =
                    AppUtils.getDeviceIconResWithDefaults(item.model, null, null, 0, 0, 15)
                AppUtils.loadImageResource(itemView.findViewById(2131297266), avatar)
                itemView.findViewById<TextView>(2131298346).text = item.name

                AppUtils.setDebouncedClick(itemView, 500, ViewClickLambda(callback, 23, item)::invoke)
            }
            // Geofencing shared devices
            14 -> {
                item as AssociatedDev
                callback as GeofencingSettingFragment2

                itemView.findViewById<TextView>(2131298346).text = item.uc_name
                // The two views are exclusive. For the current user the first is hidden and the
                // second shown, and for anyone else the reverse. isCurrentUser is called once for
                // each view.
                itemView.findViewById<ImageView>(2131297309).visibility =
                    if (callback.isCurrentUser(item.uc_id ?: "")) View.GONE
                    else View.VISIBLE

                itemView.findViewById<TextView>(2131298321).visibility =
                    if (callback.isCurrentUser(item.uc_id ?: "")) View.VISIBLE
                    else View.GONE

                // Only that icon is clickable, and it stays wired even while hidden.
                AppUtils.setDebouncedClick(itemView.findViewById(2131297309), 500,
                    ActionHandler(callback, 0, item))
            }
            // Add scene placeholder text
            15 -> {
                item as SceneListItem
                callback as AddSceneFragment

                // viewTypes 15 and 16 both take a SceneListItem. Only the matching subclass
                // fills the text, so any other subclass leaves the row as it was.
                if (item is SceneTextItem) {
                    itemView.findViewById<TextView>(2131298367).text = getStringById(item.textRes)
                }
            }
            // Add scene title
            16 -> {
                item as SceneListItem
                callback as AddSceneFragment

                if (item is SceneTitleItem) {
                    itemView.findViewById<TextView>(2131298674).text = getStringById(item.titleRes)
                }
            }
            // Approved client list
            17 -> {
                item as ApprovedClient
                callback as TwoFactorSettingsFragment

                // isSelf is nullable, and only true counts: true gives "name - " and shows the
                // marker, while null and false give "name" and hide it.
                itemView.findViewById<TextView>(2131298303).text =
                    "${item.name}${if (item.isSelf == true) " - " else ""}"
                AppUtils.setViewVisible(itemView.findViewById(2131298320), item.isSelf == true)
                // The two buttons share the item but pass different codes, 0 and 1, to
                // ClientActionHandler.
                AppUtils.setDebouncedClick(itemView.findViewById(2131297264), 500, ClientActionHandler(callback, item, 0))
                AppUtils.setDebouncedClick(itemView.findViewById(2131297639), 500, ClientActionHandler(callback, item, 1))
            }
            // Scene detail divider
            18 -> {
                // A divider row only casts and writes no views.
                item as SceneDetailItem
                callback as SceneDetailFragment
            }
            // Scene detail mode
            19 -> {
                item as SceneDetailItem
                callback as SceneDetailFragment

                if (item is SceneListModeItem) {
                    val modeIcon = itemView.findViewById<ImageView>(2131297181)
                    // A when used as an expression with no else must cover every SceneMode, so
                    // adding a mode will not compile until it gets an icon here.
                    val iconRes = when (item.mode) {
                        SceneMode.AWAY -> 2131231475
                        SceneMode.HOME -> 2131231476
                        SceneMode.SLEEP -> 2131231477
                    }
                    modeIcon.setImageResource(iconRes)
                }
            }
            // Scene detail header
            20 -> {
                item as SceneDetailItem
                callback as SceneDetailFragment

                if (item is SceneListTitleItem) {
                    itemView.findViewById<TextView>(2131298674).text = getStringById(item.titleRes)
                }
            }
            // Add action: device row
            21 -> {
                item as AddActionItem
                callback as AddActionFragment

                // Only the AddActionDevice subtype is bound. Any other AddActionItem leaves the
                // row as it was.
                if (item is AddActionDevice) {
                    // isGateway asks the Koin-provided Repository each time it is read, and it is
                    // read twice in this branch.
                    itemView.setBackgroundColor(
                        if (item.isGateway) ContextColors.getColor(this, 2131099812)
                        else ContextColors.getColor(this, 2131099963)
                    )
                    val icon = if (item.isGateway) {
                        AppUtils.getHubIconRes(item.model, item.idx, item.socketType, "a")
                    } else {
                        AppUtils.getDeviceIconResWithDefaults(item.model, item.socketType, item.subType, 0, item.idx, 2)
                    }
                    itemView.findViewById<ImageView>(2131297051).setImageResource(icon)
                    itemView.findViewById<TextView>(2131298346).text = item.name
                    itemView.findViewById<ImageView>(2131297211)
                        .setImageResource(if (item.expanded) 2131230837 else 2131230836)
                    // A row tap sends code 0 and a tap on the warning view sends code 1, each with
                    // the item.
                    AppUtils.setDebouncedClick(itemView, 500, ActionClickListener(callback, item, 0))

                    // A usable device (supported, available, online, not updating) gets one image
                    // only when it has a warning. An unusable device gets the other image.
                    if (!item.isUnsupported && item.isAvailable && !item.isOffline && !item.isUpdating) {
                        if (item.hasWarning) {
                            AppUtils.loadImageResource(itemView.findViewById(2131297243), 2131231271)
                        }
                    } else {
                        AppUtils.loadImageResource(itemView.findViewById(2131297243), 2131231273)
                    }
                    // This condition holds in exactly the cases where an image was loaded just
                    // above. A usable device without a warning hides the view, so an image left
                    // from an earlier bind is never seen.
                    AppUtils.setViewVisible(
                        itemView.findViewById(2131296898),
                        item.isUnsupported || !item.isAvailable || item.hasWarning || item.isOffline || item.isUpdating
                    )
                    AppUtils.setDebouncedClick(itemView.findViewById(2131296898), 500, ActionClickListener(callback, item, 1))
                }
            }
            // Add action: function row
            22 -> {
                item as AddActionItem
                callback as AddActionFragment

                if (item is AddActionFunction) {
                    val type = item.type
                    val streamType = item.streamType
                    // Recording needs a usable storage for the chosen stream type
                    val showWarning = if (type == SettingType.setting_recording) {
                        val streamValue = streamType.value
                        if (streamValue != UiDevice.StreamType.NONE.value) {
                            val storage = item.storageState
                            when (streamValue) {
                                UiDevice.StreamType.SD.value ->
                                    !(storage is Setting.StorageStatus
                                            && storage.value != Setting.StorageStatus.NoDisk.value
                                            && storage.value != Setting.StorageStatus.Unrecognized.value)
                                UiDevice.StreamType.HDD.value ->
                                    !(storage is Setting.StorageStatus
                                            && storage.value != Setting.StorageStatus.NoHardDiskDrive.value
                                            && storage.value != Setting.StorageStatus.Unrecognized.value)
                                else ->
                                    streamValue == UiDevice.StreamType.CLOUD.value
                                            && !(storage is State && storage != State.EXPIRED)
                            }
                        } else {
                            true
                        }
                    } else {
                        false
                    }

                    // The checkbox mirrors item.checked on every bind, so a reused row never keeps
                    // another row's tick.
                    itemView.findViewById<CheckBox>(2131296538).isChecked = item.checked
                    itemView.findViewById<TextView>(2131298376).text = getStringById(AppUtils.getActionTitleRes(type))
                    // Plug rows hide the title and keep only the value text; other rows show it
                    // again on a recycled plug row.
                    AppUtils.setViewVisible(itemView.findViewById(2131298376), type != SettingType.setting_plug)
                    itemView.findViewById<ImageView>(2131297064).setImageResource(AppUtils.getActionIconRes(type))
                    // The recording-only view follows the type, so it hides again when the row is
                    // reused for another type.
                    AppUtils.setViewVisible(itemView.findViewById(2131296729), type == SettingType.setting_recording)
                    // Both warning views follow showWarning, and the layout background is set in
                    // both branches so it never carries over from an earlier bind.
                    AppUtils.setViewVisible(itemView.findViewById(2131297349), showWarning)
                    AppUtils.setViewVisible(itemView.findViewById(2131296898), showWarning)
                    if (showWarning) {
                        itemView.findViewById<LinearLayout>(2131297611)
                            .setBackgroundColor(ContextColors.getColor(this, 2131099794))
                    } else {
                        itemView.findViewById<LinearLayout>(2131297611)
                            .setBackgroundColor(ContextColors.getColor(this, 2131099791))
                    }
                    // The stream type's name is written for every function row, whatever its type.
                    itemView.findViewById<TextView>(2131298654).text = getStringById(streamType.stringResId)
                    // The value text is visible when the item asks for a value or is a siren or
                    // chime.
                    AppUtils.setViewVisible(
                        itemView.findViewById(2131298229),
                        item.showValue || item.isSiren || item.isChime
                    )
                    val value = item.value
                    // Rows that are neither siren nor chime show one string for value 1 and the
                    // other for anything else. Siren and chime rows show "- " plus the matching
                    // AlarmSound name, and an unknown value falls back to Emergency.
                    itemView.findViewById<TextView>(2131298229).text =
                        if (!item.isSiren && !item.isChime) {
                            if (value == 1) getStringById(2131756429) else getStringById(2131756427)
                        } else {
                            when (value) {
                                AlarmSound.Fire.value -> "- " + AlarmSound.Fire.soundName
                                AlarmSound.Ambulance.value -> "- " + AlarmSound.Ambulance.soundName
                                AlarmSound.Police.value -> "- " + AlarmSound.Police.soundName
                                AlarmSound.Door_Chime.value -> "- " + AlarmSound.Door_Chime.soundName
                                AlarmSound.Beep.value -> "- " + AlarmSound.Beep.soundName
                                AlarmSound.Emergency.value -> "- " + AlarmSound.Emergency.soundName
                                AlarmSound.Dog_Barking.value -> "- " + AlarmSound.Dog_Barking.soundName
                                else -> "- " + AlarmSound.Emergency.soundName
                            }
                        }
                    // Both click handlers get the showWarning computed above together with the
                    // item, and differ only by code 0 or 1.
                    AppUtils.setDebouncedClick(itemView, 500, ActionClickHandler(showWarning, callback, item, 0))
                    val settingIcon = itemView.findViewById<ImageView>(2131297121)
                    // && binds tighter than ||, so the icon shows for any plug, or for an alarm
                    // that is a siren or chime. An alarm that is neither stays hidden.
                    AppUtils.setViewVisible(
                        settingIcon,
                        type == SettingType.setting_plug
                                || type == SettingType.setting_alarm && (item.isSiren || item.isChime)
                    )
                    // The setting icon is enabled only while the row is checked.
                    AppUtils.setEnabledState(settingIcon, item.checked)
                    AppUtils.setDebouncedClick(settingIcon, 500, ActionClickHandler(showWarning, callback, item, 1))
                }
            }
            // Automation overview row
            23 -> {
                item as AutomationInfo
                callback as AutomationFragment

                // The icon strip is cleared first because both paths below only append to it.
                itemView.findViewById<LinearLayout>(2131297493).removeAllViews()
                itemView.findViewById<ImageView>(2131297051).setImageResource(item.iconRes)
                itemView.findViewById<TextView>(2131298346).text = item.title
                // The default status text is written and the warning icon hidden on each bind.
                // Offline is checked before invalid, so an item that is both shows the offline
                // text.
                itemView.findViewById<TextView>(2131298431).text = getStringById(2131755342)
                AppUtils.showView(itemView.findViewById(2131298036))
                AppUtils.hideView(itemView.findViewById(2131297104))
                if (item.isOffline) {
                    itemView.findViewById<ImageView>(2131297104).setImageResource(2131231274)
                    itemView.findViewById<TextView>(2131298431).text = getStringById(2131757781)
                    AppUtils.showView(itemView.findViewById(2131297104))
                } else if (item.isInvalid) {
                    itemView.findViewById<ImageView>(2131297104).setImageResource(2131231274)
                    itemView.findViewById<TextView>(2131298431).text = getStringById(2131757771)
                    AppUtils.showView(itemView.findViewById(2131297104))
                }
                // The switch mirrors enabled. A tap on it sends code 0, and a tap on the row sends
                // code 1.
                itemView.findViewById<Switch>(2131298036).isChecked = item.enabled
                AppUtils.setDebouncedClick(itemView.findViewById(2131298036), 500, AutomationClickHandler(callback, item, 0))
                // With linked items the strip holds one tag with tagName, built in code with
                // padding and margin, instead of event and action icons.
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
                    // One icon per event, with the event type resolved by deviceViewModel from the
                    // item's solsaLixId, uid and idx plus the event's status. A count of 0 keeps
                    // the badge hidden.
                    for (event in item.events) {
                        val iconGroup = itemView.findViewById<LinearLayout>(2131297493)
                        val eventType = callback.deviceViewModel.value
                            .resolveEventType(item.solsaLixId, item.uid, item.idx, event.status)
                        iconGroup.addView(createIconWithCount(EventIcons.getIconRes(eventType, event.value), 0))
                    }
                    // A fixed icon is placed after the event icons and before the action icons.
                    itemView.findViewById<LinearLayout>(2131297493).addView(createIconWithCount(2131231254, 0))
                    // Each pair holds an action and its count: a count of 2 shows the badge "2",
                    // while 1 hides it.
                    for (actionCount in item.actionCounts) {
                        itemView.findViewById<LinearLayout>(2131297493).addView(
                            createIconWithCount(AppUtils.getActionIconRes(actionCount.first.type), actionCount.second)
                        )
                    }
                }
                AppUtils.setDebouncedClick(itemView, 500, AutomationClickHandler(callback, item, 1))
            }
            // Automation detail rows are built by bindAutomationDetail with the same item and
            // callback.
            24 -> bindAutomationDetail(item, callback)
            // E-shop row: the country's name in the app's language; a tap opens its smart-home shop.
            26 -> {
                item as EShopData
                itemView.findViewById<TextView>(R.id.title_text_5).text = item.lang
                // The cast to EShopFragment and the SetupClickHandler are made inside the lambda,
                // so they run on each tap rather than at bind.
                AppUtils.setDebouncedClick(itemView, 500) { SetupClickHandler(callback as EShopFragment, item, 6)(it) }
            }
            // 25, another version's automation list row, which nothing builds, is kept out in ItemHolderLibraryParts.kt.
            // The fallback for every other view type, another version's setting option row (no
            // screen in the tree shows SettingOption items), is kept out in ItemHolderLibraryParts.kt.
        }
    }
}

/** The names the timezone and alarm-sound rows read their items by: the row's selection and its sound. */
private val TimezoneInfo.selected get() = isSelected
private val AlertItem.selected get() = isCheck
/**
 * The sound row reads its AlarmSound from alertType.
 */
private val AlertItem.sound get() = alertType

/**
 * A multi-device scene's rule block (the automation detail row) under the names the row reads:
 * its number in the title, whether it can be edited, and its device; the screen gives each event
 * its rule through toEventRule.
 */
private val AutomationDetailItem.name get() = index
private val AutomationDetailItem.editable get() = isEdit
private val AutomationDetailItem.device get() = uiDevice
/**
 * May return null; the detail row checks for that before showing an event's value text.
 */
private fun AutomationDetailFragment.getEventRule(event: UiAutomation.Event) = toEventRule(event)

/** A gateway row: the device catalogue lists its model as a gateway (as UiDevice.isGateway is set). */
private val AddActionDevice.isGateway: Boolean
    get() = GlobalContext.get().get<Repository>().isGateway(deviceModel)

/** The gateway's icon: the hub models' icons by model, socket type and index. */
private fun AppUtils.getHubIconRes(model: String, idx: Int, socketType: String, hwVersion: String): Int =
    getModelIconRes(model, socketType, idx)
