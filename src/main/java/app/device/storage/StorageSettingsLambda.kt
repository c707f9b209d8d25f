/*
 * Routes many UI callbacks of StorageFragment through one Function1, choosing the branch by
 * caseIndex, so one instance acts as one observer or click handler. Observer branches read a value
 * from a view model and set visibility, text, colours and switch state on the fragment's
 * SettingsBinding4. Case 5 finds the device that matches the fragment arguments and writes its
 * features and settings into the storageViewModel fields, which the other observer branches and
 * click branches read back. Click branches receive the tapped View and start a view-model action,
 * navigate, or show a dialog through the fragment's dialogController cast to MainActivity. A
 * dialog button's follow-up work is passed to StorageDialogLambda or StorageProceedLambda.
 */
package app.device.storage

import android.view.View
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.base.concatFourStrings
import app.binding.SettingsBinding4
import app.ralvalix.ActionLambda
import app.device.setAudioModeAlt
import app.loading.hideLoading
import app.loading.showLoading
import app.picker.ViewActionHandler
import app.media.AppUtils.disableView
import app.media.AppUtils.enableView
import app.media.AppUtils.getColorCompat
import app.media.AppUtils.hideView
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showView
import com.drarano.uaprepository.model.PlanOrderType
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import java.text.SimpleDateFormat

/** Observers and click callbacks of [StorageFragment]; [caseIndex] selects which one runs. */
class StorageSettingsLambda(val fragment: StorageFragment, val caseIndex: Int) : Function1<Any?, Unit> {
    /**
     * The runtime type of value depends on caseIndex, and each branch casts it straight away, so a
     * value of the wrong type fails with a cast exception. Branches 5 and 18 can return early,
     * which only skips the rest of that branch.
     */
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // A null subscription makes labelFourteen visible through isShow and leaves every
                // other label as it was, because the detailed update below needs a subscription.
                val subscription = value as UiSubscription?
                val binding = fragment.viewBinding as SettingsBinding4
                val plan = subscription
                // True when there is no plan or the plan has expired. For example, a null
                // subscription gives true, and an active plan gives false and hides labelFourteen.
                val isShow = plan == null || isExpired(plan)
                setViewVisible(binding.labelFourteen, isShow)
                if (subscription != null) {
                    // An expired plan shows only labelThree, with the expiry date formatted as
                    // "MMM. dd,yyyy" in the default locale. It hides the plan-name label and the
                    // date label that an active plan uses.
                    if (isExpired(subscription)) {
                        showView(binding.labelThree)
                        hideView(binding.labelTen)
                        hideView(binding.labelTwo)
                        binding.labelThree.text =
                            fragment.getString(R.string.CLOUD_RECORD_PLAN_STATUS_EXPIRED, SimpleDateFormat("MMM. dd,yyyy").format(subscription.expiredDate))
                        binding.labelOne.text = fragment.getString(R.string.CLOUD_RECORD_PLAN_DES_EXPIRED)
                    } else {
                        hideView(binding.labelThree)
                        showView(binding.labelTen)
                        showView(binding.labelTwo)

                        // labelFour's caption depends only on isPurchasedPlan: purchased plans get
                        // the plan label and all others get the trial-days label.
                        binding.labelFour.text = fragment.getString(if (subscription.isPurchasedPlan) R.string.CLOUD_RECORD_PLAN_LABEL else R.string.CA_CR_TRIAL_REMAIN_DAYS_LABEL)

                        // The first matching condition wins, so a FREE_TRAIL plan gets the fixed
                        // trial string even if its order type is bundle or promotion. In the other
                        // cases the level text, "(", a suffix and ")" go to concatFourStrings. The
                        // suffix is the bundle label, the coupon label for promotion or internal
                        // orders, or otherwise the billing cycle's string.
                        binding.labelTen.text = when {
                            subscription.planLevel == UiSubscription.PlanLevel.FREE_TRAIL -> {
                                fragment.getString(R.string.BUILDER_SONG_DLINK_1911301524_00327)
                            }
                            subscription.planOrderType == PlanOrderType.TYPE_BUNDLE -> {
                                concatFourStrings(fragment.getString(subscription.planLevel.stringRes), "(", fragment.getString(R.string.BUNDLE_PLAN_LABEL), ")")
                            }
                            subscription.planOrderType == PlanOrderType.TYPE_PROMOTION || subscription.planOrderType == PlanOrderType.TYPE_INTERNAL -> {
                                concatFourStrings(fragment.getString(subscription.planLevel.stringRes), "(", fragment.getString(R.string.COUPON_ONLY_LABEL), ")")
                            }
                            else -> {
                                concatFourStrings(fragment.getString(subscription.planLevel.stringRes), "(", fragment.getString(subscription.subscriptionCycle.stringRes), ")")
                            }
                        }

                        // The pattern contains literal angle brackets, so the expiry date is shown
                        // wrapped in them as year/month/day.
                        binding.labelTwo.text = SimpleDateFormat("<yyyy/MM/dd>").format(subscription.expiredDate)
                        binding.labelOne.text = fragment.getString(R.string.check_my_subscription)
                    }
                }
            }
            1 -> {
                // The cast is to a non-null Boolean, so a null value fails here instead of being
                // treated as false.
                val isLoading = value as Boolean
                if (!isLoading) hideLoading(fragment.progressController) else showLoading(fragment.progressController)
            }
            2 -> {
                // The cast allows null, and null matches neither arm, so no dialog is shown and
                // the handler is not cleared.
                when (value as Boolean?) {
                    // On false, the dialog depends on the current cameraSetting. SD shows a
                    // reminder whose OK button runs StorageDialogLambda case 0, and HDD shows the
                    // format-failed text with case 1. Any other stream type shows nothing. In
                    // every case, all pending callbacks and messages on eventHandler are then
                    // removed.
                    false -> {
                        when (fragment.storageViewModel.cameraSetting.value) {
                            UiDevice.StreamType.SD -> {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        fragment.getString(R.string.REMINDER_TITLE_1911041736_00001),
                                        fragment.getString(R.string.REMINDER_EXP_1911180821_00007),
                                        null,
                                        null,
                                        null,
                                        Button2(
                                            text = fragment.getString(R.string.pop_btn_ok),
                                            listener = StorageDialogLambda(fragment, 0)
                                        )
                                    )
                                )
                            }
                            UiDevice.StreamType.HDD -> {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        fragment.getString(R.string.REMINDER_TITLE_1911041736_00001),
                                        fragment.getString(R.string.HDD_FORMATTED_FAILED),
                                        null,
                                        null,
                                        null,
                                        Button2(
                                            text = fragment.getString(R.string.pop_btn_ok),
                                            listener = StorageDialogLambda(fragment, 1)
                                        )
                                    )
                                )
                            }
                            else -> {}
                        }
                        fragment.storageViewModel.eventHandler.removeCallbacksAndMessages(null)
                    }
                    // On true, the handler is cleared before the dialog opens. This dialog's OK
                    // button has no listener, so it only closes the dialog.
                    true -> {
                        fragment.storageViewModel.eventHandler.removeCallbacksAndMessages(null)
                        (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                fragment.getString(R.string.REMINDER_TITLE_1911041736_00006),
                                fragment.getString(R.string.REMINDER_EXP_1911180824_00009),
                                null,
                                null,
                                null,
                                Button2(
                                    text = fragment.getString(R.string.pop_btn_ok)
                                )
                            )
                        )
                    }
                }
            }
            3 -> {
                // rowEleven is shown only when the value is true and the selected device's feature
                // list lacks HYBRID_PRIVACY_MODE. A null device or a null feature list counts as
                // lacking it, so the row is shown.
                val isIncomplete = value as Boolean
                val binding = fragment.viewBinding as SettingsBinding4
                if (isIncomplete) {
                    val device1 = fragment.storageViewModel.selectedDevice.value
                    if (device1 != null) {
                        val feature = device1.feature
                        if (feature != null && feature.contains(Feature.HYBRID_PRIVACY_MODE)) {
                            setViewVisible(binding.rowEleven, false)
                        } else {
                            setViewVisible(binding.rowEleven, true)
                        }
                    } else {
                        setViewVisible(binding.rowEleven, true)
                    }
                } else {
                    setViewVisible(binding.rowEleven, false)
                }
            }
            4 -> {
                val it = value as UiDevice
                val binding = fragment.viewBinding as SettingsBinding4
                // A null skeletonRecordEnable disables the switch and leaves its checked state
                // unchanged. Any non-null value sets the checked state and enables the switch.
                when (it.setting.skeletonRecordEnable) {
                    null -> disableView(binding.enableSwitch)
                    else -> {
                        binding.enableSwitch.isChecked = it.setting.skeletonRecordEnable == true
                        enableView(binding.enableSwitch)
                    }
                }
            }
            5 -> {
                // The list is cast without checking its element type. A device matches only when
                // mac, uid and idx all equal the fragment arguments. Bundle.getInt returns 0 for a
                // missing key, so a device with uid or idx 0 can match arguments that lack those
                // keys.
                val list = value as List<UiDevice>
                val dev = list.firstOrNull { device ->
                    device.mac == fragment.arguments?.getString("key_mac") && device.uid == fragment.arguments?.getInt("key_uid")
                            && device.idx == fragment.arguments?.getInt("key_idx")
                }
                // When no device matches, no storageViewModel field is touched, so the views keep
                // their previous state.
                if (dev == null) return
                // selectedDevice is set before the fields below. Anything that reacts to those
                // assignments and reads selectedDevice, as branches 12 and 13 do, therefore
                // already sees this device.
                fragment.storageViewModel.selectedDevice.value = dev
                // Each flag is the result of containBy on the device's feature list and one
                // FeatureCheck constant.
                fragment.storageViewModel.recordingEnabled.value = containBy(dev.feature, FeatureCheck.CLOUD_FEATURE)
                fragment.storageViewModel.sdCardState.value = containBy(dev.feature, FeatureCheck.SD_CARD_FEATURE)
                fragment.storageViewModel.hddState.value = containBy(dev.feature, FeatureCheck.USB_FEATURE)
                fragment.storageViewModel.loopRecording.value = containBy(dev.feature, FeatureCheck.CONTINUE_FEATURE)
                fragment.storageViewModel.alarmEnabled.value = containBy(dev.feature, FeatureCheck.SKELETON_FEATURE)
                // The names are used as they stand. storageList holds continueRecording,
                // formatAction holds the SD card, isLoading5 holds streamQuality, formatResult
                // holds the hard disk drive, and errorMessage holds the current subscription.
                fragment.storageViewModel.storageList.value = dev.setting.continueRecording
                fragment.storageViewModel.cameraSetting.value = dev.streamType
                fragment.storageViewModel.formatAction.value = dev.setting.sdCard
                fragment.storageViewModel.isLoading5.value = dev.setting.streamQuality
                fragment.storageViewModel.formatResult.value = dev.setting.hardDiskDrive
                fragment.storageViewModel.errorMessage.value = fragment.subscriptionViewModel.subscription.value
            }
            6 -> {
                val isRecording = value as Boolean
                val binding = fragment.viewBinding as SettingsBinding4
                // rowThree follows the Boolean directly; a null value fails the non-null cast.
                setViewVisible(binding.rowThree, isRecording)
            }
            7 -> {
                val type = value as Setting.ContinueRecordingType?
                val binding = fragment.viewBinding as SettingsBinding4
                if (type != null) {
                    // A null type leaves both progress indicators showing. A non-null type
                    // replaces them in both rows with the same text in colour color_212121 and
                    // shows the matching icons.
                    hideView(binding.fourthProgress)
                    binding.labelEleven.apply {
                        text = fragment.getString(type.stringResId)
                        setTextColor(getColorCompat(R.color.color_212121, fragment))
                    }
                    showView(binding.iconFour)
                    hideView(binding.firstProgress)
                    binding.labelSeven.apply {
                        text = fragment.getString(type.stringResId)
                        setTextColor(getColorCompat(R.color.color_212121, fragment))
                    }
                    showView(binding.iconOne)
                }
            }
            8 -> {
                val mode = value as UiDevice.StreamQuality?
                val binding = fragment.viewBinding as SettingsBinding4
                if (mode != null) {
                    // Follows the same pattern as case 7 for stream quality. Both rows get the
                    // quality's string and their icons, and null leaves the progress views as they
                    // are.
                    hideView(binding.fifthProgress)
                    binding.labelTwelve.apply {
                        text = fragment.getString(mode.stringResId)
                        setTextColor(getColorCompat(R.color.color_212121, fragment))
                    }
                    showView(binding.iconSix)
                    hideView(binding.secondProgress)
                    binding.labelEight.apply {
                        text = fragment.getString(mode.stringResId)
                        setTextColor(getColorCompat(R.color.color_212121, fragment))
                    }
                    showView(binding.iconThree)
                }
            }
            9 -> {
                val status = value as Boolean
                val binding = fragment.viewBinding as SettingsBinding4
                // rowTwelve is shown when either hddState or sdCardState is true, and null counts
                // as false. Cases 9 and 10 both recompute it, so a change to either flag refreshes
                // it.
                setViewVisible(binding.rowFifteen, status)
                val storageStatus = fragment.storageViewModel.hddState.value == true || fragment.storageViewModel.sdCardState.value == true
                setViewVisible(binding.rowTwelve, storageStatus)
            }
            10 -> {
                val status2 = value as Boolean
                val binding = fragment.viewBinding as SettingsBinding4
                setViewVisible(binding.rowSix, status2)
                val storageStatus = fragment.storageViewModel.hddState.value == true || fragment.storageViewModel.sdCardState.value == true
                setViewVisible(binding.rowTwelve, storageStatus)
            }
            11 -> {
                val type = value as UiDevice.StreamType?
                val binding = fragment.viewBinding as SettingsBinding4
                // For CLOUD, SD or HDD exactly one row and one icon are shown. A null type or any
                // other type hides all six.
                setViewVisible(binding.rowTwo, type == UiDevice.StreamType.CLOUD)
                setViewVisible(binding.rowFourteen, type == UiDevice.StreamType.SD)
                setViewVisible(binding.rowFive, type == UiDevice.StreamType.HDD)
                setViewVisible(binding.iconSeven, type == UiDevice.StreamType.CLOUD)
                setViewVisible(binding.iconNine, type == UiDevice.StreamType.SD)
                setViewVisible(binding.iconEight, type == UiDevice.StreamType.HDD)
            }
            12 -> {
                val card = value as Setting.SDCard?
                val binding = fragment.viewBinding as SettingsBinding4

                if (card != null) {
                    hideView(binding.sixthProgress)
                    if (card.status == Setting.StorageStatus.Working) {
                        showView(binding.iconFive)
                        // The used share is (total - free) / total * 100 in float arithmetic,
                        // truncated by toInt. For example, total 32000 and free 8000 give 24000 /
                        // 32000 * 100 = 75, shown as "75%". With total and free both 0 the result
                        // is NaN, which toInt turns into 0.
                        val usedSpath = ((card.total.toFloat() - card.free) / card.total * 100).toInt()
                        binding.labelThirteen.text = "${fragment.getString(R.string.CAM_SD_CAPACITY_RATE)} $usedSpath%"
                        binding.labelThirteen.setTextColor(getColorCompat(R.color.color_212121, fragment))

                        // Both extra rows need a working card and the matching feature on the
                        // selected device. With no selected device, containBy receives null.
                        setViewVisible(binding.rowSixteen, containBy((fragment.storageViewModel.selectedDevice.value)?.feature, FeatureCheck.PROFILE_FEATURE))

                        setViewVisible(binding.rowThirteen, containBy((fragment.storageViewModel.selectedDevice.value)?.feature, FeatureCheck.CONTINUE_FEATURE_2))
                    } else {
                        // A card that is not working loses its icon and shows its status text in
                        // colour color_161616, and both extra rows are hidden.
                        hideView(binding.iconFive)
                        binding.labelThirteen.text = fragment.getString(card.status.stringResId)
                        binding.labelThirteen.setTextColor(getColorCompat(R.color.color_161616, fragment))
                        setViewVisible(binding.rowSixteen, false)
                        setViewVisible(binding.rowThirteen, false)
                    }

                    // The click is registered again on every emission with the card just received,
                    // so a later tap passes the latest card to ActionLambda with case 12. The
                    // interval passed is 500 milliseconds.
                    setDebouncedClick(binding.rowEighteen, 500L, ActionLambda(card, 12, fragment))

                    // The unrecognized-card view is shown only for the Unrecognized status and
                    // hidden for every other status.
                    setViewVisible(binding.sdCardUnrecognizedView, card.status == Setting.StorageStatus.Unrecognized)
                }
            }
            13 -> {
                val card = value as Setting.HardDiskDrive?
                val binding = fragment.viewBinding as SettingsBinding4

                if (card != null) {
                    hideView(binding.thirdProgress)

                    if (card.status == Setting.StorageStatus.Working) {

                        showView(binding.iconTwo)

                        if (card.volumes.isNotEmpty()) {
                            val volume = card.volumes[0]
                            // Only the first volume is counted. For example, total 1000 and free
                            // 250 give 750 / 1000 * 100 = 75%.
                            val usedSpath = ((volume.total.toFloat() - volume.free) / volume.total * 100).toInt()
                            binding.labelNine.text = "${fragment.getString(R.string.CAM_SD_CAPACITY_RATE)} $usedSpath%"
                            setViewVisible(binding.rowEight, containBy(fragment.storageViewModel.selectedDevice.value?.feature, FeatureCheck.PROFILE_FEATURE_2))
                        } else {
                            // With no volumes the label falls back to a status string, and
                            // rowEight is hidden for the moment.
                            binding.labelNine.text = when (card.status) {
                                Setting.StorageStatus.NoDisk -> fragment.getString(R.string.HDD_NODISK_SUBTITLE)
                                else -> fragment.getString(card.status.stringResId)
                            }
                            setViewVisible(binding.rowEight, false)
                        }

                        binding.labelNine.setTextColor(getColorCompat(R.color.color_212121, fragment))
                        // rowFour depends on CONTINUE_FEATURE_3 of the selected device; null gives
                        // false.
                        setViewVisible(binding.rowFour, containBy(fragment.storageViewModel.selectedDevice.value?.feature, FeatureCheck.CONTINUE_FEATURE_3))

                        // This is the last write to rowEight in the working branch, so it alone
                        // decides that row's final visibility.
                        setViewVisible(binding.rowEight, containBy(fragment.storageViewModel.selectedDevice.value?.feature, FeatureCheck.PROFILE_FEATURE_3))
                    } else {

                        // A drive that is not working shows its status in colour color_161616 and
                        // hides its icon, rowEight and rowFour.
                        hideView(binding.iconTwo)
                        binding.labelNine.text = fragment.getString(card.status.stringResId)
                        binding.labelNine.setTextColor(getColorCompat(R.color.color_161616, fragment))
                        setViewVisible(binding.rowEight, false)
                        setViewVisible(binding.rowFour, false)
                    }

                    // Like case 12, the row's click is registered again with the current drive and
                    // case 13, using the same 500 millisecond interval.
                    setDebouncedClick(binding.rowNine, 500L, ActionLambda(card, 13, fragment))

                    // topLayout is shown only when the drive's status is Unrecognized.
                    setViewVisible(binding.topLayout, card.status == Setting.StorageStatus.Unrecognized)
                }
            }
            14 -> {
                val isAC = value as Boolean
                val model = fragment.deviceViewModel
                // The identifier is read from the device stored by case 5, so without a selected
                // device nothing happens.
                val deviceId = fragment.storageViewModel.selectedDevice.value?.solsaLixNo
                // Navigation happens only when the selected device has a solsaLixNo.
                if (deviceId != null) {
                    SharedDeviceViewModel.selectDevice(model, deviceId)
                    (fragment.progressController as MainActivity).navigateTo(SettingsPage.Device)
                }
            }
            15 -> {
                val view = value as View
                // ejectSdCard runs only while storageList, which case 5 fills from
                // continueRecording, is non-null.
                if (fragment.storageViewModel.storageList.value != null) fragment.storageViewModel.ejectSdCard()
            }
            16 -> {
                val view = value as View
                // Runs the same check and ejectSdCard call as case 15.
                if (fragment.storageViewModel.storageList.value != null) fragment.storageViewModel.ejectSdCard()
            }
            17 -> {
                val status = value as Boolean
                // With no selected device nothing is sent. Otherwise the whole device goes to
                // setAudioModeAlt.
                val device = fragment.storageViewModel.selectedDevice.value
                device?.let {
                    fragment.deviceViewModel.setAudioModeAlt(it)
                }
            }
            18 -> {
                val view = value as View
                // Only an existing plan that has not expired allows any of this. Otherwise the tap
                // does nothing.
                val plan = fragment.subscriptionViewModel.subscription.value
                if (plan != null && !isExpired(plan)) {
                    val list = fragment.deviceViewModel.uiDevices.value?.filter {
                        it.solsaLixNo == fragment.storageViewModel.selectedDevice.value?.solsaLixNo
                    } ?: emptyList()

                    // This requires at least one device sharing the selected solsaLixNo. With
                    // none, nothing happens. Plan entries are compared as the number
                    // followed by ".0", so solsaLixNo 123 is looked up as "123.0".
                    if (list.isEmpty()) return
                    // Work continues when the device is not yet in the plan or the stream type is
                    // not CLOUD. A device already in the plan and already on CLOUD does nothing.
                    if (!plan.deviceInPlan.contains("${list.first().solsaLixNo}.0")
                        || fragment.storageViewModel.cameraSetting.value != UiDevice.StreamType.CLOUD
                    ) {
                        (fragment.progressController as MainActivity).setCurrentPage(SettingsPage.Device)
                        // The same proceed handler is passed to both dialog buttons and is also
                        // called directly, with case 2 and the devices matching solsaLixNo.
                        val proceed = StorageProceedLambda(fragment, list, 2)

                        // The subscription is read again here. If it is now null, the page has
                        // already been set but nothing else happens.
                        val subscription = fragment.subscriptionViewModel.subscription.value
                        if (subscription != null) {
                            // The plan counts as full when its entries reach maxDeviceCount. For
                            // example, max 4 with 4 entries opens the dialog, and max 4 with 3
                            // entries proceeds at once.
                            if (subscription.maxDeviceCount <= subscription.deviceInPlan.size) {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        fragment.getString(R.string.REMINDER_TITLE_1912031640_00012),
                                        fragment.getString(R.string.REMINDER_EXP_1911180831_00011),
                                        null,
                                        null,
                                        Button2(
                                            text = fragment.getString(R.string.check_my_subscription),
                                            listener = ViewActionHandler(proceed, 7, fragment)
                                        ),
                                        null,
                                        NeutralButton(
                                            text = fragment.getString(R.string.pop_btn_cancel),
                                            listener = StorageCallbackLambda(proceed, 2),
                                            dismissOnClick = true
                                        ),
                                        isDismissAble = true
                                    )
                                )
                            } else {
                                // Called directly with true, with no dialog, because the plan
                                // still has a free device slot.
                                proceed.invoke(true)
                            }
                        }
                    }
                }
            }
            19 -> {
                val view = value as View
                // The stream type is applied to every device sharing the selected solsaLixNo, and
                // to none if no device is selected.
                val list = fragment.deviceViewModel.uiDevices.value?.filter {
                    it.solsaLixNo == fragment.storageViewModel.selectedDevice.value?.solsaLixNo
                } ?: emptyList()

                if (fragment.storageViewModel.selectedDevice.value != null) {
                    // SD is applied to the filtered list. If uiDevices is null the list is empty,
                    // but the call still happens while a device is selected.
                    fragment.subscriptionViewModel.applyStreamType(list, UiDevice.StreamType.SD)
                }
            }
            20 -> {
                val view = value as View
                // Applies HDD to the devices that share the selected solsaLixNo, with the same
                // null handling as case 19.
                val list = fragment.deviceViewModel.uiDevices.value?.filter {
                    it.solsaLixNo == fragment.storageViewModel.selectedDevice.value?.solsaLixNo
                } ?: emptyList()

                if (fragment.storageViewModel.selectedDevice.value != null) {
                    fragment.subscriptionViewModel.applyStreamType(list, UiDevice.StreamType.HDD)
                }
            }
            21 -> {
                val view = value as View
                (fragment.dialogController as MainActivity).showDialog(DialogCondition(
                    fragment.getString(R.string.SETTING_DEV_SETTING_CHANGE_CR_1912021139_0001),
                    fragment.getString(R.string.SETTING_DEV_SETTING_CHANGE_CR_1912021139_0002),
                    Button2(
                        text = fragment.getString(R.string.proceed),
                        listener = StorageDialogLambda(fragment, 2)
                    ),
                    NeutralButton(
                        text = fragment.getString(R.string.nav_left_cancel)
                    )
                ))
            }
            22 -> {
                val rowView = value as View
                (fragment.dialogController as MainActivity).showDialog(DialogCondition(
                    fragment.getString(R.string.SETTING_DEV_SETTING_CHANGE_CR_1912021109_0001),
                    fragment.getString(R.string.SETTING_DEV_SETTING_CHANGE_CR_1912021109_0002),
                    Button2(
                        text = fragment.getString(R.string.proceed),
                        listener = StorageDialogLambda(fragment, 3)
                    ),
                    NeutralButton(
                        text = fragment.getString(R.string.nav_left_cancel)
                    )
                ))
            }
            23 -> {
                val view = value as View
                // The current subscription and device list are passed exactly as stored, so either
                // can be null here.
                fragment.storageViewModel.storageReader.invoke(
                    fragment.subscriptionViewModel.subscription.value,
                    fragment.deviceViewModel.uiDevices.value
                )
            }
            24 -> {
                val rowView = value as View
                (fragment.dialogController as MainActivity).showDialog(DialogCondition(
                    fragment.getString(R.string.SETTING_DEV_SETTING_CHANGE_CR_1912021008_0001),
                    fragment.getString(R.string.SETTING_DEV_SETTING_CHANGE_CR_1912021008_0002),
                    null,
                    null,
                    PositiveButton(
                        text = fragment.getString(R.string.pop_btn_learn_more),
                        listener = StorageDialogLambda(fragment, 4)
                    ),
                    null,
                    NeutralButton(
                        text = fragment.getString(R.string.pop_btn_not_now)
                    ),
                    null,
                    R.drawable.illustration_reminder
                ))
            }
            25 -> {
                val view = value as View
                // formatSdCard runs only while isLoading5, which case 5 fills from streamQuality,
                // is non-null.
                if (fragment.storageViewModel.isLoading5.value != null) {
                    fragment.storageViewModel.formatSdCard()
                }
            }
            else -> {
                // Every caseIndex not listed above, including negative values and values over 25,
                // comes here. It is handled like case 25 and requires the value to be a View.
                val view = value as View
                if (fragment.storageViewModel.isLoading5.value != null) {
                    fragment.storageViewModel.formatSdCard()
                }
            }
        }
    }
}
