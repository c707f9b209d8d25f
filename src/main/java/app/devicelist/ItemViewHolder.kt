/*
 * Binds the rows of five lists (DeviceListItem, SceneListItem, SceneDetailItem, UiSceneItem and
 * SelectAutomationInfo rows), and the viewType fixed at construction picks the branch.
 * bindController casts the item and the controller to the pair that branch expects, looks up that
 * layout's views into four shared view fields, fills them, and attaches a click handler built from
 * the current item. Automation rows rebuild a strip of small icons: event icons, an arrow, then
 * action icons, with each event icon resolved through a view model the controller owns. Schedule
 * rows with workaround rules fill their label later from an asynchronous device load, and the item
 * remembered at bind time decides whether that result still applies.
 */
package app.devicelist

import app.device2.DeviceManager
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.drarano.unify.R

import app.automation.addevent.ContentHelper
import app.devicemanage.MappedCallback
import app.geofence.ActionHandler
import app.media.DebugLog
import app.media.AppUtils.dpToPx
import app.media.AppUtils.getDeviceIconResWithDefaults
import app.media.AppUtils.getSettingIconRes
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import app.picker.ViewActionHandler
import app.scene.detail.DetailAutomation as AutomationDetailItem
import app.scene.detail.SceneDetailClickHandler
import app.scene.detail.SceneDetailFragment
import app.scene.detail.SceneDetailItem
import app.schedule.ui.UiSceneItem
import app.schedule2.ScheduleCheckListener
import app.schedule2.ScheduleFragment
import app.sceneitem.SceneItemClickHandler
import app.ui.addscene.AddSceneFragment
import app.ui.addscene.AutomationItem
import app.ui.addscene.SceneListItem
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import app.media.AppUtils.getColorCompat
import app.ui.holder.getValueText
import ui.schedule.selectautomation.ScheduleSelectAutomationFragment
import ui.schedule.selectautomation.SelectAutomationInfo
import prironia.DispatchLambda
// The device rows' controller: the camera list screen (ViewActionHandler kind 27 removes through it).
import app.devicelist.WelbenorCamerasFragment
class ItemViewHolder(view: View, val viewType: Int) : ControlledViewHolder(view) {
    /**
     * The four view fields are reassigned on every bind from the current layout, so their concrete
     * types depend on viewType. The label is looked up under a different id in each layout.
     */
    var tvLabel: TextView? = null
    /** tvLabel under the name the voice assistant label callback (DispatchLambda kind 12) sets. */
    val voiceAssistItemLabel get() = tvLabel
    /**
     * The row's main icon, found under a per-layout id.
     */
    var ivIcon: ImageView? = null
    /**
     * A CheckBox for viewTypes 0 and 1, a TextView in 2, an ImageButton in 3 and a LinearLayout
     * icon strip otherwise. Each branch casts it back to the type it stored.
     */
    var controlView: View? = null
    /**
     * An ImageView for viewType 0 and the last branch, a LinearLayout icon strip for 1 and 2, and
     * a Switch for 3.
     */
    var extraView: View? = null
    /** The schedule item this row was last bound to; device loads for earlier items are ignored. */
    private var boundScene: Any? = null

    /**
     * Makes a new 24 dp square ImageView with an 8 dp right margin, sized to be appended to a
     * horizontal LinearLayout strip. The add-scene branch uses it.
     */
    fun createIcon(resId: Int): ImageView {
        val iconImageView = ImageView(context)

        val layoutParams = LinearLayout.LayoutParams(dpToPx(24), dpToPx(24))
        layoutParams.setMargins(0, 0, dpToPx(8), 0)

        iconImageView.layoutParams = layoutParams
        iconImageView.setImageResource(resId)

        return iconImageView
    }

    /**
     * Same size and margin as createIcon; the scene detail branch uses it.
     */
    fun createAltIcon(resId: Int): ImageView {
        val iconImageView = ImageView(context)

        val layoutParams = LinearLayout.LayoutParams(dpToPx(24), dpToPx(24))
        layoutParams.setMargins(0, 0, dpToPx(8), 0)

        iconImageView.layoutParams = layoutParams
        iconImageView.setImageResource(resId)

        return iconImageView
    }

    /**
     * Same size and margin as createIcon; the automation selector branch uses it.
     */
    fun createExtraIcon(resId: Int): ImageView {
        val iconImageView = ImageView(context)

        val layoutParams = LinearLayout.LayoutParams(dpToPx(24), dpToPx(24))
        layoutParams.setMargins(0, 0, dpToPx(8), 0)

        iconImageView.layoutParams = layoutParams
        iconImageView.setImageResource(resId)

        return iconImageView
    }

    /**
     * Runs on every bind of a possibly reused holder, so each branch rewrites or clears what it
     * shows. An item or controller whose type doesn't match the viewType fails with
     * ClassCastException at that branch's first cast.
     */
    override fun bindController(itemData: Any, controller: ScreenCallbacks) {
        with(itemView) {
            // one holder serves several list layouts, chosen by viewType
            when (viewType) {
                0 -> {
                    itemData as DeviceListItem
                    controller as WelbenorCamerasFragment

                    controlView = findViewById<CheckBox>(R.id.checkBox11)
                    ivIcon = findViewById(R.id.ivIcon)
                    tvLabel = findViewById(R.id.label)
                    extraView = findViewById<ImageView>(R.id.cloudIcon)

                    // Sets enabled on the whole row view, because this block runs inside
                    // with(itemView), not on the checkbox alone.
                    isEnabled = itemData.isSelectable
                    (controlView as CheckBox?)?.isChecked = itemData.isCheck
                    val d = itemData.device
                    ivIcon?.setImageResource(
                        getDeviceIconResWithDefaults(
                            d.model, null, null, 0, 0, 15
                        )
                    )
                    tvLabel?.text = d.name
                    (extraView as ImageView?).setViewVisible(itemData.isCloudEnabled)

                    // Both branches set all three alphas, so a reused holder doesn't keep the
                    // dimming of a third-party-controlled device it showed before.
                    if(d.controlledBy3rdParty) {
                        (controlView as CheckBox?)?.alpha = 0.5f
                        ivIcon?.alpha = 0.5f
                        tvLabel?.alpha = 0.5f
                    } else {
                        (controlView as CheckBox?)?.alpha = 1f
                        ivIcon?.alpha = 1f
                        tvLabel?.alpha = 1f
                    }

                    // A new handler is built on each bind, so a click acts on the item bound now
                    // rather than on an earlier one.
                    setDebouncedClick(500L, ViewActionHandler(controller, 27, itemData)::invoke)
                }
                1 -> {
                    itemData as SceneListItem
                    controller as AddSceneFragment
                    extraView = findViewById<LinearLayout>(R.id.editLayout)
                    tvLabel = findViewById(R.id.label1)
                    ivIcon = findViewById(R.id.icon1)
                    controlView = findViewById<CheckBox>(R.id.icon2)

                    (extraView as LinearLayout?)?.removeAllViews()

                    // The strip was just cleared whatever the item kind, since a reused holder
                    // would otherwise keep icons from its earlier item. Only AutomationItem rows
                    // then fill the label, icon, checkbox and strip.
                    if (itemData is AutomationItem) {
                        tvLabel?.text = itemData.automationInfo.name
                        ivIcon?.setImageResource(itemData.automationInfo.deviceIcon)
                        (controlView as CheckBox?)?.isChecked = (itemData.checked)

                        // Strip order is one icon per event, then a green right arrow, then one
                        // per action. For example, two events and one action give four icons; null
                        // event and action lists leave only the arrow.
                        itemData.automationInfo.event?.forEach { e ->
                            (extraView as LinearLayout?)?.run {
                                val eventType = e.type
                                val sceneId = itemData.automationInfo.sceneId
                                // Finds the first automation in the controller's list with the
                                // same sceneId and asks the device view model for an icon type
                                // from its solsaLixId, uid, idx and the event type. If the list is
                                // null or nothing matches, 0 goes to getEventIcon.
                                val num = controller.automationViewModel.value.list.value?.find { item ->
                                    item.sceneId == sceneId
                                }?.let { data ->
                                    controller.deviceViewModel.value.resolveEventIconType(
                                        data.solsaLixId, data.uid, data.idx, eventType)
                                } ?:0

                                addView(createIcon(ContentHelper.getEventIcon(num, e.value)))
                            }
                        }

                        (extraView as LinearLayout?)?.run {
                            addView(createIcon(R.drawable.icon_common_arrow_right_green))
                        }

                        itemData.automationInfo.action?.forEach { a ->
                            (extraView as LinearLayout?)?.run {
                                // An action's type is mapped through DeviceManager.toSettingType
                                // before getSettingIconRes picks the drawable.
                                addView(createIcon(getSettingIconRes(DeviceManager.toSettingType(a.type))))
                            }
                        }

                        // Unlike the other branches' handlers, this one also receives the holder
                        // itself, along with the item and kind 3.
                        setDebouncedClick(500L, SceneItemClickHandler(controller, itemData, this@ItemViewHolder, 3))
                    }
                }
                2 -> {
                    itemData as SceneDetailItem
                    controller as SceneDetailFragment
                    // Only AutomationDetailItem rows are bound; other SceneDetailItem kinds leave
                    // the row's views as they are.
                    if (itemData is AutomationDetailItem) {
                        tvLabel = findViewById(R.id.detailLabel)
                        ivIcon = findViewById(R.id.detailIcon)
                        controlView = findViewById<TextView>(R.id.detailValue)
                        extraView = findViewById<LinearLayout>(R.id.editLayout)

                        tvLabel?.text = itemData.selectAutomation.name
                        ivIcon?.setImageResource(itemData.selectAutomation.deviceIcon)
                        (controlView as TextView?)?.text = getValueText(0, itemData.functionValue)

                        setDebouncedClick(
                            500L,
                            SceneDetailClickHandler(
                                controller, itemData, 0)
                        )

                        (extraView as LinearLayout?)?.removeAllViews()
                        itemData.selectAutomation.event?.forEach { e ->
                            (extraView as LinearLayout?)?.run {
                                val eventType = e.type
                                val sceneId = itemData.selectAutomation.sceneId
                                // The same first-match lookup as the add-scene branch, but against
                                // the controller's shared automation list, with 0 when nothing is
                                // found.
                                val num = controller.sharedAutomationViewModel.value.list.value?.find { item ->
                                    item.sceneId == sceneId
                                }?.let { data ->
                                    controller.deviceViewModel.resolveEventIconType(
                                        data.solsaLixId, data.uid, data.idx, eventType)
                                } ?:0

                                addView(createAltIcon(ContentHelper.getEventIcon(num, e.value)))
                            }
                        }

                        (extraView as LinearLayout?)?.run {
                            addView(createAltIcon(R.drawable.icon_common_arrow_right_green))
                        }

                        itemData.selectAutomation.action?.forEach { a ->
                            (extraView as LinearLayout?)?.run {
                                addView(createAltIcon(getSettingIconRes(DeviceManager.toSettingType(a.type))))
                            }
                        }
                    }
                }
                3 -> {
                    itemData as UiSceneItem
                    controller as ScheduleFragment
                    controlView = findViewById<ImageButton>(R.id.checkedImage)
                    tvLabel = findViewById(R.id.sch_title)
                    extraView = findViewById<Switch>(R.id.sch_switch)
                    ivIcon = findViewById(R.id.sch_type)

                    (controlView as ImageButton?)?.visibility = View.GONE
                    val sceneInfo = itemData.uiScene
                    // Set before the device load starts, so the load callback's identity check
                    // compares against this item. Rebinding to another UiSceneItem replaces the
                    // value, and the earlier load's result is then dropped.
                    boundScene = itemData

                    // The DispatchLambda is created with this holder before the load, and it runs
                    // only if the holder is still bound to the same item when the callback fires.
                    if(sceneInfo.workaroundRule.size > 0) {
                        // the label is filled in once the device is loaded
                        val action = DispatchLambda(this@ItemViewHolder, 12)
                        // Cleared so a reused holder doesn't show the previous item's name while
                        // the load is pending.
                        tvLabel?.text = ""

                        (controller.sharedDeviceViewModel as SharedDeviceViewModel).loadDevice(
                            sceneInfo.solsalixId ?: "", MappedCallback(4) { if (boundScene === itemData) action(it) })
                    } else {
                        tvLabel?.text = sceneInfo.name
                    }

                    // The listener is removed before isChecked is set, so restoring the state in
                    // code doesn't fire a listener left over from this or an earlier item. A new
                    // listener is attached only in the branch below.
                    val switch = extraView as Switch?
                    switch?.setOnCheckedChangeListener(null)
                    switch?.isChecked = sceneInfo.active
                    // Only rows with at least one rule or workaround rule get an icon, a switch
                    // listener, a scroll offset and a click handler.
                    if (sceneInfo.rules.isNotEmpty() || sceneInfo.workaroundRule.size != 0) {
                        // A non-null solsalixId selects default_rueld_icon; otherwise
                        // default_local_icon is used.
                        if (sceneInfo.solsalixId != null) {
                            ivIcon?.setImageResource(R.drawable.default_rueld_icon)
                        } else {
                            ivIcon?.setImageResource(R.drawable.default_local_icon)
                        }
                        switch?.setOnCheckedChangeListener(ScheduleCheckListener(controller, itemData))
                        // The item's isSelect flag decides whether the row is shown scrolled
                        // sideways or at rest.
                        val isAppSelected = itemData.isSelect

                        if(isAppSelected) {
                            DebugLog.logDebug("scroll open")
                            // Scrolls the whole row view by 200 pixels plus 8 dp converted by
                            // dpToPx. For example, where dpToPx(8) returns 16, scrollX becomes
                            // 216. Resetting to 0 in the other case stops a reused holder from
                            // staying shifted.
                            scrollX = 200 + dpToPx(8)
                        } else {
                            DebugLog.logDebug("scroll close")
                            scrollX = 0
                        }

                        // Handler kind 21 with the current schedule item, rebuilt on each bind.
                        setDebouncedClick(
                            500L,
                            ActionHandler(controller, 21, itemData)
                        )
                    }
                }
                else -> {
                    // Any viewType other than 0 to 3 lands here, and the item must then be a
                    // SelectAutomationInfo.
                    itemData as SelectAutomationInfo
                    controller as ScheduleSelectAutomationFragment
                    controlView = findViewById<LinearLayout>(R.id.editLayout)
                    tvLabel = findViewById(R.id.label1)
                    ivIcon = findViewById(R.id.selectIcon)
                    extraView = findViewById<ImageView>(R.id.selectCheck)

                    (controlView as LinearLayout?)?.removeAllViews()
                    // The strip is cleared just before this, and it is refilled below either with
                    // a name tag or with icons, never both.
                    tvLabel?.text = itemData.name
                    ivIcon?.setImageResource(itemData.deviceIcon)
                    (extraView as ImageView?)?.setImageResource(
                        if(itemData.checked)
                            R.drawable.icon_common_check_blue
                        else
                            R.drawable.icon_common_uncheck_blue)

                    // Rows with workaround rules show the device name as one text tag. Rows with a
                    // null or empty list get the event, arrow and action icon strip instead.
                    if(itemData.workaroundRules.isNullOrEmpty().not()) {
                        (controlView as LinearLayout?)?.run {
                            // The tag is built in code: green text, bg_tag background, 4 dp
                            // padding on every side, wrap-content size and the same 8 dp right
                            // margin as the icons.
                            val textView = TextView(this@ItemViewHolder.context)
                            val text: String = itemData.deviceName
                            textView.setText(text)
                            textView.setTextColor(getColorCompat(R.color.text_color_green_200))
                            textView.run {
                                val bgId = R.drawable.bg_tag
                                background = ResourcesCompat.getDrawable(resources, bgId, null)
                            }
                            val padding = dpToPx(4)
                            textView.setPadding(padding, padding, padding, padding)

                            val layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            layoutParams.setMargins(0, 0, dpToPx(8), 0)
                            textView.layoutParams = layoutParams
                            (controlView as LinearLayout?)?.addView(textView)
                        }
                    }
                    else {
                        itemData.event?.forEach { e ->
                            (controlView as LinearLayout?)?.run {
                                val eventType = e.type
                                val sceneId = itemData.sceneId
                                // Here the icon type comes from the shared settings view model
                                // rather than a device view model, after the same first-match
                                // search by sceneId, with 0 as the fallback.
                                val num = controller.sharedAutomationViewModel.list.value?.find { it.sceneId == sceneId }?.let { data ->
                                    controller.sharedSettingsViewModel.value.resolveEventIconType(
                                        data.solsaLixId, data.uid, data.idx, eventType)
                                } ?:0

                                addView(createExtraIcon(ContentHelper.getEventIcon(num, e.value)))
                            }
                        }

                        (controlView as LinearLayout?)?.run {
                            addView(createExtraIcon(R.drawable.icon_common_arrow_right_green))
                        }

                        itemData.action?.forEach { a ->
                            (controlView as LinearLayout?)?.run {
                                addView(createExtraIcon(getSettingIconRes(DeviceManager.toSettingType(a.type))))
                            }
                        }
                    }


                    // Set for every row of this branch, whichever of the two strip forms was
                    // built.
                    setDebouncedClick(500L, ActionHandler(controller, 24, itemData))
                }
            }
        }
    }
}

/** The selectable automation's check state and workaround rules under the names its row reads. */
private val SelectAutomationInfo.checked get() = ischeck
/**
 * The last branch of bindController reads this to choose between the device-name tag and the icon
 * strip.
 */
private val SelectAutomationInfo.workaroundRules get() = workaroundRule
