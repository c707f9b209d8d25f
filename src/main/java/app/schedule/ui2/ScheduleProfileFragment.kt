/*
 * Shows one schedule, found by a scene id passed in the arguments, as read-only details: a device
 * card or an automation card, plus a weekly calendar the user cannot edit. Four view models are
 * resolved lazily. setupListeners looks up the schedule in the shared schedule list and fills
 * ScheduleProfileViewModel (schedule, isNew, scheduleStore, scheduleEntry). refreshContent then
 * reads those fields to pick a card and bind its labels and icons. Clicks and LiveData updates go
 * to ScheduleProfileClickHandler instances that differ only by an integer index, and onStartHook
 * clears and refills the dispatcher object that the calendar view is given.
 */
package app.schedule.ui2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.automation.addevent.ContentHelper
import app.ui.base.BaseFragment
import app.schedule.ScheduleCalendarView
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.sc.ScheduleProfileViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.binding.DetailScreenBinding
import app.motiondetection.multizone.StoreOwnerLambda
import app.motiondetection.multizone.ViewModelResolverLambda
import app.util.Lazies
import dialog.ScheduleSheetCallback
import ui.schedule.selectautomation.SelectAutomationInfo
import app.automation2.UiScheduleSettingAutomation as ScheduleSettingAutomation
import app.automation2.UiScheduleSettingDevice
import app.rule.ScheduleTimeHelper
import app.media.AppUtils
import androidx.viewbinding.ViewBindings as ViewFinder

/**
 * Its view-model properties use LazyThreadSafetyMode.NONE, so they are created on first read
 * without locking and must be read from one thread only.
 */
class ScheduleProfileFragment : BaseFragment<DetailScreenBinding>() {

    val viewModel: ScheduleProfileViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelResolverLambda(this, StoreOwnerLambda(25, this), 25)
    )

    /**
     * Provides scheduleLiveData: setupListeners searches this list by scene id, and setupViews
     * observes it.
     */
    private val sharedScheduleViewModel: SharedScheduleViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelResolverLambda(this, StoreOwnerLambda(22, this), 22)
    )

    /**
     * Provides uiDevices, the device list handed to refreshSetting, and getDeviceName and
     * getEventMapping, which supply names and event icons.
     */
    private val sharedDeviceViewModel: SharedDeviceViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelResolverLambda(this, StoreOwnerLambda(23, this), 23)
    )

    /**
     * Provides automations, the list searched for the schedule's automationSceneId and handed to
     * refreshSetting.
     */
    private val sharedAutomationViewModel: SharedAutomationViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelResolverLambda(this, StoreOwnerLambda(24, this), 24)
    )

    // ScheduleProfileClickHandler reads the shared automation view model and the dialog host under
    // these names.
    val sharedViewModel: Lazy<SharedAutomationViewModel> = lazy(LazyThreadSafetyMode.NONE) { sharedAutomationViewModel }
    val dialogRouter get() = dialogController

    /**
     * Inflates the layout and looks up every required child in a fixed order. The first lookup
     * that returns null leaves the run block early, and id still holds that view's ID for the
     * error message. For example, if the subtitle view is absent, id was set to its ID just before
     * the lookup, so the exception names that resource.
     */
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DetailScreenBinding {
        // Passing false keeps the view unattached; container only supplies the layout params for
        // the root.
        val view = inflater.inflate(2131493214, container, false)
        // 記錄目前查找的 View ID，找不到時用於錯誤訊息。
        var id = 2131296366
        // return@run leaves only this lambda, so the one way out of the method from inside the
        // block is the return of a finished binding.
        run {
            val cardHeader = ViewFinder.findChildViewById<CardView>(view, 2131296366) ?: return@run
            id = 2131296415
            val titleText = ViewFinder.findChildViewById<TextView>(view, 2131296415) ?: return@run
            id = 2131296468
            val subtitleText = ViewFinder.findChildViewById<TextView>(view, 2131296468) ?: return@run
            id = 2131296718
            val cardBody = ViewFinder.findChildViewById<CardView>(view, 2131296718) ?: return@run
            id = 2131296727
            val cardAutomation = ViewFinder.findChildViewById<CardView>(view, 2131296727) ?: return@run
            id = 2131297315
            val iconOne = ViewFinder.findChildViewById<ImageView>(view, 2131297315) ?: return@run
            id = 2131297319
            val iconTwo = ViewFinder.findChildViewById<ImageView>(view, 2131297319) ?: return@run
            id = 2131297321
            val iconThree = ViewFinder.findChildViewById<ImageView>(view, 2131297321) ?: return@run
            id = 2131297322
            val iconFour = ViewFinder.findChildViewById<ImageView>(view, 2131297322) ?: return@run
            id = 2131297323
            val iconFive = ViewFinder.findChildViewById<ImageView>(view, 2131297323) ?: return@run
            id = 2131297324
            val iconSix = ViewFinder.findChildViewById<ImageView>(view, 2131297324) ?: return@run
            id = 2131297493
            val rowLeft = ViewFinder.findChildViewById<LinearLayout>(view, 2131297493) ?: return@run
            id = 2131297589
            val rowRight = ViewFinder.findChildViewById<LinearLayout>(view, 2131297589) ?: return@run
            id = 2131297880
            val rlScheduleGroup = ViewFinder.findChildViewById<RelativeLayout>(view, 2131297880) ?: return@run
            id = 2131297888
            val headerLayout = ViewFinder.findChildViewById<ConstraintLayout>(view, 2131297888) ?: return@run
            id = 2131298105
            // These two views must exist for a binding to be built, but they are not stored in it.
            if (ViewFinder.findChildViewById<TextView>(view, 2131298105) == null) return@run
            id = 2131298184
            if (ViewFinder.findChildViewById<View>(view, 2131298184) == null) return@run
            id = 2131298346
            val labelOne = ViewFinder.findChildViewById<TextView>(view, 2131298346) ?: return@run
            id = 2131298581
            val labelTwo = ViewFinder.findChildViewById<TextView>(view, 2131298581) ?: return@run
            id = 2131298608
            val labelThree = ViewFinder.findChildViewById<TextView>(view, 2131298608) ?: return@run
            id = 2131298609
            val labelFour = ViewFinder.findChildViewById<TextView>(view, 2131298609) ?: return@run
            // The root is cast to CoordinatorLayout, so a layout whose root has another type fails
            // here with ClassCastException instead of the missing-view message.
            return DetailScreenBinding(
                view as CoordinatorLayout, cardHeader,
                titleText, subtitleText, cardBody, cardAutomation, iconOne,
                iconTwo, iconThree, iconFour, iconFive, iconSix,
                rowLeft, rowRight, rlScheduleGroup, headerLayout,
                labelOne, labelTwo, labelThree, labelFour
            )
        }
        // Turns the last ID tried into its resource name, so the message says which view is
        // missing.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Each observer gets its own handler instance: index 0 for the schedule list and index 1 for
     * the device list.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(sharedScheduleViewModel.scheduleLiveData, this, ScheduleProfileClickHandler(this, 0)::invoke)
        AppUtils.observeLiveData(sharedDeviceViewModel.uiDevices, this, ScheduleProfileClickHandler(this, 1)::invoke)
    }

    /**
     * The view model is filled only when arguments exist, carry key_scene_id, and all three shared
     * lists already hold values. When arguments exist but one of these is missing,
     * navigationSource is called instead. With no arguments neither happens. The header sizing,
     * refreshContent, calendar and bottom sheet steps run in every case.
     */
    override fun setupListeners() {
        val binding = viewBinding
        val bottomSheet = binding.cardHeader
        val args = arguments
        if (args != null) {
            if (args.getString("key_scene_id") != null
                && sharedScheduleViewModel.scheduleLiveData.value != null
                && sharedDeviceViewModel.uiDevices.value != null
                && sharedAutomationViewModel.automations.value != null
            ) {
                val model = viewModel
                // These !! operators rely on the null checks in the condition just above.
                val startKey = args.getString("key_scene_id")!!
                val scheduleEntries = sharedScheduleViewModel.scheduleLiveData.value!!
                val devices = sharedDeviceViewModel.uiDevices.value!!
                val policies = sharedAutomationViewModel.automations.value!!
                // Reorders its arguments: it takes (solsaLixId, uid, idx) and calls
                // getDeviceName(uid, idx, solsaLixId).
                val deviceNameLambda = { solsaLixId: String, uid: Int, idx: Int -> sharedDeviceViewModel.getDeviceName(uid, idx, solsaLixId) }
                // 依 scene id 找出對應的排程。
                for (schedule in scheduleEntries) {
                    // The first schedule with a matching sceneId is used. If none matches,
                    // model.schedule keeps whatever value it already had, because it is never
                    // reset here.
                    if (schedule.sceneId == startKey) {
                        model.schedule = schedule
                        break
                    }
                }
                // isNew is true only when the matched schedule has a non-null solsalixId. A null
                // schedule gives false and takes the automation path.
                val isNew = model.schedule?.solsalixId != null
                model.isNew = isNew
                if (!isNew) {
                    // 找出排程所屬的自動化設定。
                    val automation = policies.firstOrNull {
                        it.sceneId == model.schedule?.automationSceneId
                    }
                    val name = automation?.name ?: ""
                    // If no automation matches, or it has no solsaLixId, scheduleStore and
                    // scheduleEntry stay unchanged and refreshSetting is not called.
                    if (automation != null) {
                        val solsaLixId = automation.solsaLixId
                        if (solsaLixId != null) {
                            val deviceName =
                                deviceNameLambda.invoke(solsaLixId, automation.uid, automation.idx) as String
                            // 同類型的動作只保留第一個。
                            val actions = automation.action.distinctBy { it.type }
                            // The sceneId stored here is read back just below as the new entry's
                            // policyId.
                            model.scheduleStore = SelectAutomationInfo(
                                name,
                                0,
                                deviceName,
                                automation.event,
                                actions,
                                automation.workaroundRules,
                                false,
                                automation.sceneId,
                                false
                            )
                            // A new automation entry replaces scheduleEntry, and its policyId is
                            // set before refreshSetting is called.
                            val settingAutomation = ScheduleSettingAutomation()
                            model.scheduleEntry = settingAutomation
                            settingAutomation.policyId = model.scheduleStore?.sceneId
                            model.refreshSetting(devices, policies)
                        }
                    }
                } else {
                    // On this path scheduleStore and scheduleEntry are left as they are before
                    // refreshSetting runs.
                    model.refreshSetting(devices, policies)
                }
            } else {
                // The rest of the method still runs after this call, using whatever state the view
                // model already holds.
                viewModel.navigationSource()
            }
        }
        // 依狀態列高度調整標題區塊。
        val margin = binding.headerLayout
        // The header grows by the status bar height, and its top padding is set to the same
        // amount, so its content sits below the bar. Example: a 200 px header with a 60 px bar
        // becomes 260 px tall with 60 px top padding. Without a context, 100 px is used for both.
        val lp = margin.layoutParams
        lp.height += (context?.let { AppUtils.getStatusBarHeight(it) } ?: 100)
        // Assigning the params back is what makes the view take the new height, because
        // setLayoutParams requests a new layout.
        margin.layoutParams = lp
        margin.setPadding(
            0,
            context?.let { ctx -> AppUtils.getStatusBarHeight(ctx) } ?: 100,
            0,
            0
        )
        // Runs after the view model is filled, because refreshContent reads isNew, schedule,
        // scheduleStore and device.
        refreshContent()
        try {
            AppUtils.getStatusBarHeight(requireContext())
        } catch (e: Exception) {
            // 取得失敗時不做處理。
        }
        val scheduleGroup = binding.rlScheduleGroup
        // Colors use Color.parseColor's #AARRGGBB form. For example, #80FFFFFF is white at alpha
        // 0x80 (128 of 255), and #00FFFFFF is fully transparent.
        val colors = HashMap<String, Int>()
        colors["BACK_GROUND_COLOR"] = Color.parseColor("#00FFFFFF")
        colors["BACK_DATA_FOCUS_COLOR"] = Color.parseColor("#48B9CD")
        colors["BACK_DATA_FOCUS_LINE_COLOR"] = Color.parseColor("#26486D")
        colors["BACK_DATA_GRID_COLOR"] = Color.parseColor("#FFFFFF")
        colors["BACK_DATA_NORMAL_COLOR"] = Color.parseColor("#80FFFFFF")
        colors["TIME_HIGHLIGHT_BACK_GROUND_COLOR"] = Color.parseColor("#26486D")
        colors["BACK_TIME_TEXT_COLOR"] = Color.parseColor("#FFFFFF")
        colors["BACK_WEEK_TITLE_TEXT_COLOR"] = Color.parseColor("#FFFFFF")
        colors["BACK_WEEK_TITLE_UNDERLINE_COLOR"] = Color.parseColor("#00FFFFFF")
        // The calendar is read-only and uses an empty model string when there is no device. It
        // receives viewModel.dispatcher, the same object that onStartHook clears and refills.
        val calendarView = ScheduleCalendarView(scheduleGroup.context, colors)
        scheduleGroup.addView(calendarView)
        calendarView.canEdit = false
        calendarView.deviceModel = viewModel.device?.model ?: ""
        calendarView.scheduleData = viewModel.dispatcher
        calendarView.refresh()
        val bottomSheetCallback = ScheduleSheetCallback(binding, 4)
        // BottomSheetBehavior.from throws IllegalArgumentException unless cardHeader's layout
        // params hold a BottomSheetBehavior, which requires it to be a child of a
        // CoordinatorLayout.
        BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(bottomSheetCallback)
    }

    /**
     * 更新 View 的內容。
     *
     */
    fun refreshContent() {
        // A true isNew shows the device card and a false one shows the automation card. After
        // either branch, the shared bindings at the end of the method run.
        if (viewModel.isNew) {
            // 綁定基礎內容。
            viewBinding.cardBody.visibility = View.VISIBLE
            viewBinding.cardAutomation.visibility = View.GONE
            // 第一塊板子顯示綁定裝置的名稱。

            viewBinding.labelOne.setText(viewModel.device?.name ?: "Device Name")
            // With no device or no model, the icon comes from the default lookup with an empty
            // model. Otherwise a missing hardwareVersion becomes "a" and a missing idx becomes -1.
            viewBinding.iconTwo.setImageResource(
                viewModel.device?.model?.let { model ->
                    AppUtils.getDeviceIconResWithDefaults(
                        model,
                        null,
                        viewModel.device?.hardwareVersion ?: "a",
                        0,
                        viewModel.device?.idx ?: -1
                    )
                } ?: AppUtils.getDeviceIconResWithDefaults("")
            )
            // 依據排程類型，綁定文字與圖示。
            when (viewModel.schedule?.type) {
                // Any other type, or a null schedule, leaves labelFour and iconFive unchanged.
                // Types 17 and 18 share an icon but get different text.
                513 -> {
                    viewBinding.labelFour.setText(getString(2131757497))
                    viewBinding.iconFive.setImageResource(2131231432)
                }

                16 -> {
                    viewBinding.labelFour.setText(getString(2131758079))
                    viewBinding.iconFive.setImageResource(2131231286)
                }

                17 -> {
                    viewBinding.labelFour.setText(getString(2131756111))
                    viewBinding.iconFive.setImageResource(2131232496)
                }

                18 -> {
                    viewBinding.labelFour.setText(getString(2131756092))
                    viewBinding.iconFive.setImageResource(2131232496)
                }
            }

            // The card starts dimmed and disabled. Only the all-normal device case below restores
            // full alpha and re-enables it, so if scheduleEntry is not a UiScheduleSettingDevice
            // the card stays dimmed.
            viewBinding.rowRight.setAlpha(0.5f)
            viewBinding.iconTwo.setAlpha(0.5f)
            viewBinding.iconThree.visibility = View.VISIBLE
            AppUtils.setViewEnabled(viewBinding.subtitleText, false)
            AppUtils.setViewEnabled(viewBinding.titleText, false)
            // 檢查裝置狀態，若有異常，僅顯示異常狀態。
            if (viewModel.scheduleEntry is UiScheduleSettingDevice) {
                val device = viewModel.scheduleEntry as UiScheduleSettingDevice
                // Checks run in order, and null flags count as not set. Offline, disabled and
                // firmware update share one icon, and low battery is checked last with its own
                // icon. Example: a device that is both offline and low on battery shows the
                // offline icon.
                if (device.isOnline == false) {
                    viewBinding.iconThree.setImageResource(2131231273)
                } else if (device.isDisabled) {
                    viewBinding.iconThree.setImageResource(2131231273)
                } else if (device.isFWUpdate == true) {
                    viewBinding.iconThree.setImageResource(2131231273)
                } else if (device.isInsufficientBattery == true) {
                    viewBinding.iconThree.setImageResource(2131231271)
                } else {
                    // 狀態正常，僅採取一般操作。
                    viewBinding.rowRight.setAlpha(1.0f)
                    viewBinding.iconTwo.setAlpha(1.0f)
                    viewBinding.iconThree.visibility = View.GONE
                    AppUtils.setViewEnabled(viewBinding.subtitleText, true)
                    AppUtils.setViewEnabled(viewBinding.titleText, true)
                }
            }


            // The card click is debounced to 500 ms and handled by the handler with index 2.
            AppUtils.setDebouncedClick(
                viewBinding.cardBody,
                (500).toLong(),
                ScheduleProfileClickHandler(this, 2)
            )

        } else {
            // 顯示自動化內容。
            viewBinding.cardBody.visibility = View.GONE
            viewBinding.cardAutomation.visibility = View.VISIBLE
            viewBinding.labelTwo.setText(viewModel.scheduleStore?.name ?: "Default Automation Name")
            // 設置觸發來源裝置圖標。
            viewBinding.iconFour.setImageResource(
                viewModel.device?.model?.let { model ->
                    AppUtils.getDeviceIconResWithDefaults(
                        model,
                        null,
                        viewModel.device?.hardwareVersion ?: "a",
                        0,
                        viewModel.device?.idx ?: -1
                    )
                } ?: AppUtils.getDeviceIconResWithDefaults("")
            )
            // 清除左側區域動態生成的圖標。
            val leftArea = viewBinding.rowLeft
            // Because every call rebuilds this row from scratch, clearing it first stops icons
            // from earlier refreshes from piling up.
            leftArea.removeAllViews()
            // When workaroundRules is non-empty, the row shows only the device name as a text
            // chip. A null or empty list shows event icons, an arrow, then action icons.
            if (viewModel.scheduleStore != null && viewModel.scheduleStore!!.workaroundRules?.isNotEmpty() == true) {
                // 顯示裝置名稱。
                val name = viewModel.scheduleStore?.deviceName ?: ""

                val textView = TextView(context)
                textView.text = name

                textView.setTextColor(AppUtils.getColorCompat(2131099963, this))
                // 4 dp padding inside the chip, plus an 8 dp right margin matching the spacing
                // used by createIconView.
                val padding = AppUtils.dpToPx(4)
                textView.setPadding(padding, padding, padding, padding)
                textView.background = AppUtils.getDrawableCompat(2131231166, this)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(0, 0, AppUtils.dpToPx(8), 0)
                textView.layoutParams = layoutParams
                leftArea.addView(textView)

            } else {
                // 顯示事件內容。
                viewModel.scheduleStore?.event?.forEach { event ->
                    viewModel.device?.let { device ->
                        val eventMapping =
                            sharedDeviceViewModel.getEventMapping(device.solsaLixNo, device.uid, device.idx, event.type)
                        val iconRes =
                            ContentHelper.getEventIconRes(eventMapping, event.value)
                        leftArea.addView(createIconView(iconRes))
                    }

                }
                // 插入箭頭圖標。
                leftArea.addView(createIconView(2131231254))
                // 顯示動作內容。
                viewModel.scheduleStore?.action?.forEach { action ->
                    val actionIcon: Int = AppUtils.getSettingIconRes(action.type)
                    leftArea.addView(createIconView(actionIcon))

                }
            }
        }
        // The bindings from here to the end apply to both cards: the icon depends only on isNew,
        // and the schedule name falls back to a default text.
        viewBinding.iconSix.setImageResource(if (viewModel.isNew) 2131231267 else 2131231255)
        viewBinding.labelThree.setText(viewModel.schedule?.name ?: "Default Schedule Name")
        // Three debounced clicks at 500 ms each, routed to handler indexes 3, 4 and 5.
        AppUtils.setDebouncedClick(
            viewBinding.iconOne,
            (500).toLong(),
            ScheduleProfileClickHandler(this, 3)
        )
        AppUtils.setDebouncedClick(
            viewBinding.subtitleText,
            (500).toLong(),
            ScheduleProfileClickHandler(this, 4)
        )
        AppUtils.setDebouncedClick(
            viewBinding.titleText,
            (500).toLong(),
            ScheduleProfileClickHandler(this, 5)
        )
    }

    /**
     * Builds a 24 dp square icon with an 8 dp right margin, using the fragment's context, ready to
     * be added to a horizontal LinearLayout row.
     */
    fun createIconView(iconRes: Int): ImageView {
        val imageView = ImageView(context)
        val layoutParams = LinearLayout.LayoutParams(AppUtils.dpToPx(24), AppUtils.dpToPx(24))
        layoutParams.setMargins(0, 0, AppUtils.dpToPx(8), 0)
        imageView.layoutParams = layoutParams
        imageView.setImageResource(iconRes)
        return imageView
    }

    /**
     * Clearing before setData leaves the dispatcher holding only the current schedule's parsed
     * times. parseSchedule receives the schedule even when it is null.
     */
    override fun onStartHook() {
        viewModel.dispatcher.clear()
        viewModel.dispatcher.setData(ScheduleTimeHelper.parseSchedule(viewModel.schedule))

    }
}

// The binding's views under the names this screen reads them by: the automation card is the third
// card, the schedule group is the toolbar row and the header is the content layout (see
// createViewBinding).
private val DetailScreenBinding.cardAutomation get() = cardFooter
private val DetailScreenBinding.rlScheduleGroup get() = toolbarRow
private val DetailScreenBinding.headerLayout get() = contentLayout
