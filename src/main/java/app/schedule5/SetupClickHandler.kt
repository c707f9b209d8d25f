/*
 * A one-argument callback shared by several fragments: switchId selects the case, and owner and
 * payload are cast to the types that case needs, so a mismatched combination throws
 * ClassCastException. Case 0 saves a SetScheduleFragment's edited schedule. Case 1 replaces picked
 * time cells in scheduleData with new day entries. Case 2 compares the connected Wi-Fi SSID with
 * the setup target. Case 6 opens an e-shop URL, and any other id marks the chosen hardware version
 * in a list.
 */
package app.schedule5

import app.ui.base.BaseFragment
import app.binding.ListBinding2
import app.callbacks2.ActionLambda
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.setup3.SetupDeviceInfoFragment
import app.text.StringUtils
import android.os.Build
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity
import app.binding.FormBinding2
import app.schedule.DayEntry
import app.rule.ScheduleTimeCellData
import app.setup3.HwVersionFragment
import app.setup3.HwVersionItem
import com.drarano.uaprepository.model.Schedule
import com.drarano.unify.model.UiSchedule
import loading.ViewModelResolver
import app.automation2.EShopData
import app.eshop.EShopFragment
import android.content.Intent
import android.net.Uri

class SetupClickHandler(
    private val owner: BaseFragment<*>,
    private val payload: Any?,
    private val switchId: Int
) :
    Function1<Any?, Any?> {

    /**
     * Builds case 1: the list becomes payload, meaning the cells to remove, and the invoke
     * argument later carries the DayEntry list to add.
     */
    constructor(list: List<*>, fragment: SetScheduleFragment) : this(fragment, list, 1)

    override fun invoke(p1: Any?): Any? {
        return when (switchId) {
            0 -> {
                val setScheduleFragment = owner as SetScheduleFragment
                setScheduleFragment.calendarView?.finishEditing()

                // Payload must be a FormBinding2. The name is set before buildSchedules reads the
                // model.
                setScheduleFragment.setScheduleViewModel.setScheduleName((payload as FormBinding2).inputField.text.toString())
                val sharedScheduleViewModel = setScheduleFragment.sharedScheduleViewModel
                val setScheduleViewModel = setScheduleFragment.setScheduleViewModel

                val dialogAction = ScheduleDialogAction(setScheduleFragment, 2)

                // In automation mode the shared live data is passed in. A non-null build result
                // then only triggers conversion of currentSchedule, not of the returned value.
                // Otherwise the returned UiSchedule itself is converted. Both lambdas run
                // ScheduleDialogAction case 2, the update-success dialog.
                val schedule: Schedule? = if (setScheduleViewModel.automationMode) {
                    setScheduleViewModel.buildSchedules(
                        setScheduleFragment.scheduleData.dayMap,
                        sharedScheduleViewModel.scheduleLiveData
                    ) {
                        dialogAction()
                    }?.let {
                        setScheduleViewModel.currentSchedule?.let { uiSchedule ->
                            UiSchedule.toSchedule(uiSchedule)
                        }
                    }
                } else {
                    setScheduleViewModel.buildSchedules(
                        setScheduleFragment.scheduleData.dayMap,
                        null
                    ) {
                        dialogAction()
                    }?.let { uiSchedule ->
                        UiSchedule.toSchedule(uiSchedule)
                    }
                }
                
                // A null schedule saves nothing and shows no loader.
                if (schedule != null) {
                    sharedScheduleViewModel.saveSchedule(schedule)
                    ViewModelResolver.showLoading(setScheduleFragment.progressController)
                }
                Unit
            }

            1 -> {
                val it = p1 as List<DayEntry>
                val fragment = owner as SetScheduleFragment

                // Each picked cell's range is removed before any entry is added, so the new
                // entries land in cleared time.
                for (cellData in payload as List<ScheduleTimeCellData>) {
                    fragment.scheduleData.removeRange(cellData.day, cellData.startTime, cellData.stopTime)
                }
                for (entry in it) {
                    // When isTimeRangeValid is true, the entry is split at midnight. For example,
                    // day 3 with start 2200 and stop 0600 becomes day 3 from 2200 to 2400 plus day
                    // 4 from 0000 to 0600.
                    if (fragment.isTimeRangeValid(entry)) {
                        // Days wrap from 7 to 1, so the next day after 7 is 1.
                        val day = if (entry.day + 1 == 8) 1 else entry.day + 1
                        val startTime = entry.startTime
                        val stopTime = entry.stopTime
                        fragment.scheduleData.addRange(entry.day, startTime, "2400")
                        fragment.scheduleData.addRange(day, "0000", stopTime)
                    } else {
                        val scheduleData = fragment.scheduleData
                        val day2 = entry.day
                        val startTime2 = entry.startTime
                        val stopTime2 = entry.stopTime
                        scheduleData.addRange(day2, startTime2, stopTime2)
                    }
                }
                // Case 1 returns true instead of Unit.
                true
            }
            2 -> {
                val setupDeviceInfoFragment = owner as SetupDeviceInfoFragment
                // The !! throws NullPointerException if setupData is null.
                val setupData = setupDeviceInfoFragment.setupModel.setupCoordinator.setupData!!
                val activeNetworkInfo =
                    (setupDeviceInfoFragment.requireContext().applicationContext.getSystemService(
                        android.content.Context.WIFI_SERVICE
                    ) as android.net.wifi.WifiManager).connectionInfo
                
                // The target SSID depends on op mode: setup-code mode uses the setup code info's
                // ssid, and any other mode uses mSelectModel.
                val matches = if (setupData.mOpMode == SetupData.OPMODE_SETUP_CODE) {
                    val setupCodeInfo = setupDeviceInfoFragment.setupModel.getSetupCodeInfoOrCreate()
                    StringUtils.textEquals(
                        activeNetworkInfo.ssid,
                        setupCodeInfo.ssid,
                        true
                    )
                } else {
                    StringUtils.textEquals(
                        activeNetworkInfo.ssid,
                        setupData.mSelectModel,
                        true
                    )
                }
                
                if (matches) {
                    // Current connected wifi matched the wifi being configure against
                    if (Build.VERSION.SDK_INT >= 29) {
                        (setupDeviceInfoFragment.dialogController as MainActivity).showDialog(DialogCondition(
                            title = setupDeviceInfoFragment.getString(R.string.setup_pin_title),
                            message = setupDeviceInfoFragment.getString(R.string.setup_pin_message),
                            right = PositiveButton(
                                ActionLambda(setupDeviceInfoFragment, 28)::invoke,
                                setupDeviceInfoFragment.getString(R.string.pop_btn_ok)
                            ),
                            centerImageResId = R.drawable.img_setup_code
                        ))
                    } else {
                        setupDeviceInfoFragment.setupModel.openPinPage()
                    }
                } else {
                    // Current connected wifi did not match the wifi being configured
                    (setupDeviceInfoFragment.dialogController as MainActivity).showDialog(DialogCondition(
                        title = setupDeviceInfoFragment.getString(R.string.setup_prompt),
                        message = setupDeviceInfoFragment.getString(
                            R.string.setup_alert_message,
                            (payload as ListBinding2).dateText.text
                        ),
                        right = PositiveButton(label = setupDeviceInfoFragment.getString(R.string.pop_btn_ok))
                    ))
                }
                Unit
            }

            6 -> {
                val data = payload as EShopData
                // context is null when the fragment is detached, and then no activity is started.
                val context = (owner as EShopFragment).context

                val intent = android.content.Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(data.iot_url)
                )
                // NEW_TASK lets the view intent start from a plain Context.
                intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(intent)
                Unit
            }
            else -> {
                // Every HwVersionItem in the adapter's list is checked exactly when its hwVer
                // equals the tapped item's. Other row types are ignored. The items are mutated in
                // place, so notifyDataSetChanged is needed to redraw the rows.
                val hwVersionFragment = owner as HwVersionFragment
                val hwVersionItem = payload as HwVersionItem

                val adapter = hwVersionFragment.adapter
                val currentList = adapter.currentList
                currentList.filterIsInstance<HwVersionItem>().forEach {
                    it.checked = it.hwVer == hwVersionItem.hwVer
                }
                adapter.notifyDataSetChanged()
                Unit
            }

        }
    }
}
