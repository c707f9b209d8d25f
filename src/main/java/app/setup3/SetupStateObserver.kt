/*
 * Reacts to the three streams observed by SetupLoadingFragment, with kind choosing the stream: 0
 * for GenericResult, 1 for SetupResult and any other kind for ConnectionState. Success values move
 * setup forward, either by scheduling a SetupActions step on the fragment or by asking the shared
 * setup model to check the next page. Failure values open a dialog whose button runs a
 * SetupActions or SetupDataAction step. Dialogs go through the fragment's dialogController cast to
 * MainActivity. Most branches read the setup coordinator with a non-null assertion, so it has to
 * be set before these streams emit. Null and unlisted values reach empty else branches and change
 * nothing.
 */
package app.setup3

import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity

/**
 * One instance is made per observed stream. invoke casts the value to that stream's type without
 * checking, so kind must match the LiveData it is attached to.
 */
class SetupStateObserver(private val fragment: SetupLoadingFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
        0 -> {
            // The nullable cast lets a null value through, and null then falls into the empty else
            // branch.
            when (value as GenericResult?) {
                GenericResult.Success -> {
                    // A GenericResult of Success schedules SetupActions step 0 on the fragment
                    // after 100 ms.
                    fragment.runDelayed(SetupActions(fragment, 0), 100)
                }

                GenericResult.Failed -> {
                    val coord = fragment.getSetupModel().setupCoordinator.value
                    // The message depends on the flow: FLOW_BLE shows one string and every other
                    // flow another. The dialog's single button passes the coordinator to
                    // SetupDataAction kind 0.
                    val msg = if (coord!!.mFlow == SetupData.FLOW_BLE) fragment.getString(2131755990) else fragment.getString(2131755983)
                    (fragment.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            title = fragment.getString(2131757424),
                            message = msg,
                            right = PositiveButton(
                                2,
                                SetupDataAction(coord, fragment, 0),
                                fragment.getString(2131757169)
                            )
                        )
                    )
                }

                else -> {}
            }
        }

        1 -> {
            when (value as SetupResult?) {
                SetupResult.Success -> {
                    val coord = fragment.getSetupModel().setupCoordinator.value
                    // After setup success, BLE ethernet models check the ethernet state next. All
                    // other models go to the wifi setup page check.
                    if (coord!!.isBleEthernetModel()) {
                        fragment.getSetupModel().checkEthernetState()
                    } else {
                        fragment.getSetupModel().checkWifiSetupPage()
                    }
                }

                // A SetupResult of Failed shows a one-button dialog that runs SetupActions step 1.
                SetupResult.Failed -> {
                    (fragment.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            title = fragment.getString(2131757396),
                            message = fragment.getString(2131758017),
                            right = PositiveButton(
                                2,
                                SetupActions(fragment, 1),
                                fragment.getString(2131757174)
                            )
                        )
                    )
                }

                else -> {}
            }
        }

        else -> {
            // The coordinator is read before the state is inspected and may still be null here.
            // Only the Connected and Disconnected branches dereference it.
            val state = value as ConnectionState?
            val coord = fragment.getSetupModel().setupCoordinator.value
            when (state) {
                // Connected shows a dialog only while mNeedSetWifi is set. The step depends on two
                // tests. In the setup-code flow, a model containing the checked string gets step 8
                // and any other model gets step 9. Outside that flow, the checked model gets step
                // 10, and any other model gets a two-button dialog with SetupDataAction kind 2 on
                // top and step 11 below.
                ConnectionState.Conneted -> {
                    if (coord!!.mNeedSetWifi) {
                        val latest = fragment.getSetupModel().setupCoordinator.value!!
                        // The coordinator is read again with an assertion, and this latest value
                        // decides which model-specific dialog is built.
                        if (fragment.getSetupModel().isSetupCodeFlow) {
                            // This model test is case-sensitive, unlike the image choice in the
                            // Disconnected branch, which ignores case.
                            if (latest.mSelectModel.contains("DCS-8302LH")) {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(2131758474),
                                        message = fragment.getString(2131758475),
                                        right = PositiveButton(
                                            2,
                                            SetupActions(fragment, 8),
                                            fragment.getString(2131757169)
                                        )
                                    )
                                )
                            } else {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(2131758474),
                                        message = fragment.getString(2131758475),
                                        right = PositiveButton(
                                            2,
                                            SetupActions(fragment, 9),
                                            fragment.getString(2131757169)
                                        )
                                    )
                                )
                            }
                        } else {
                            // Outside the setup-code flow, only the checked model keeps a single
                            // button. Other models are offered both a SetupDataAction path and an
                            // alternative SetupActions step.
                            if (latest.mSelectModel.contains("DCS-8302LH")) {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(2131758474),
                                        message = fragment.getString(2131758475),
                                        right = PositiveButton(
                                            2,
                                            SetupActions(fragment, 10),
                                            fragment.getString(2131757169)
                                        )
                                    )
                                )
                            } else {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(2131758474),
                                        message = fragment.getString(2131758475),
                                        top = PositiveButton(
                                            2,
                                            SetupDataAction(latest, fragment, 2),
                                            fragment.getString(2131756400)
                                        ),
                                        down = NeutralButton(
                                            2,
                                            SetupActions(fragment, 11),
                                            fragment.getString(2131756532)
                                        )
                                    )
                                )
                            }
                        }
                    } else {
                        // When no wifi setup is needed, a connected device goes directly to the
                        // wifi setup page check.
                        fragment.getSetupModel().checkWifiSetupPage()
                    }
                }

                ConnectionState.Disconnected -> {
                    // Disconnected reverses the flag test: the dialog appears only when
                    // mNeedSetWifi is false, and otherwise the wifi setup page check runs. The
                    // buttons use steps 4, 5 and 6, or SetupDataAction kind 1 with step 7.
                    if (!coord!!.mNeedSetWifi) {
                        val latest = fragment.getSetupModel().setupCoordinator.value!!
                        if (fragment.getSetupModel().isSetupCodeFlow) {
                            // The centre image comes from case-insensitive substring tests on the
                            // model, checked in order, and the first match wins. A model matching
                            // none of them gets the last resource listed.
                            if (latest.mSelectModel.contains("DCS-8302LH")) {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(2131757130),
                                        message = fragment.getString(2131757131),
                                        top = PositiveButton(
                                            2,
                                            SetupActions(fragment, 4),
                                            fragment.getString(2131757169)
                                        ),
                                        // Product picture chosen by camera model
                                        centerImageResId = if (latest.mSelectModel.contains("DCS-8302", true)) 0x7f0801dc else if (latest.mSelectModel.contains("DCS-8526", true) || latest.mSelectModel.contains("DCS-8610", true)) 0x7f080493 else if (latest.mSelectModel.contains("DCS-8635", true)) 0x7f0801d8 else 0x7f080492,
                                        largeImage = true
                                    )
                                )
                            } else {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(2131757130),
                                        message = fragment.getString(2131758458),
                                        top = PositiveButton(
                                            2,
                                            SetupActions(fragment, 5),
                                            fragment.getString(2131757169)
                                        ),
                                        centerImageResId = if (latest.mSelectModel.contains("DCS-8302", true)) 0x7f0801dc else if (latest.mSelectModel.contains("DCS-8526", true) || latest.mSelectModel.contains("DCS-8610", true)) 0x7f080493 else if (latest.mSelectModel.contains("DCS-8635", true)) 0x7f0801d8 else 0x7f080492,
                                        largeImage = latest.mSelectModel.contains("DCS-8635LH")
                                    )
                                )
                            }
                        } else {
                            // largeImage is always true in the branches for the checked model. In
                            // the other setup-code branch it is true only when the model contains
                            // the stated string, matched with case.
                            if (latest.mSelectModel.contains("DCS-8302LH")) {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(2131757130),
                                        message = fragment.getString(2131758458),
                                        top = PositiveButton(
                                            2,
                                            SetupActions(fragment, 6),
                                            fragment.getString(2131757169)
                                        ),
                                        centerImageResId = if (latest.mSelectModel.contains("DCS-8302", true)) 0x7f0801dc else if (latest.mSelectModel.contains("DCS-8526", true) || latest.mSelectModel.contains("DCS-8610", true)) 0x7f080493 else if (latest.mSelectModel.contains("DCS-8635", true)) 0x7f0801d8 else 0x7f080492,
                                        largeImage = true
                                    )
                                )
                            } else {
                                (fragment.dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        title = fragment.getString(2131757130),
                                        message = fragment.getString(2131758458),
                                        top = PositiveButton(
                                            2,
                                            SetupDataAction(latest, fragment, 1),
                                            fragment.getString(2131756401)
                                        ),
                                        down = NeutralButton(
                                            2,
                                            SetupActions(fragment, 7),
                                            fragment.getString(2131756437)
                                        )
                                    )
                                )
                            }
                        }
                    } else {
                        // When wifi still has to be set, a disconnected device goes to the wifi
                        // setup page check instead of a dialog.
                        fragment.getSetupModel().checkWifiSetupPage()
                    }
                }

                // A ConnectionState of Failed shows a one-button dialog that runs SetupActions
                // step 2, whatever the coordinator holds.
                ConnectionState.Failed -> {
                    (fragment.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            title = fragment.getString(2131757032),
                            message = fragment.getString(2131757328),
                            right = PositiveButton(
                                2,
                                SetupActions(fragment, 2),
                                fragment.getString(2131757169)
                            )
                        )
                    )
                }

                else -> {}
            }
        }
    }
    }

}
