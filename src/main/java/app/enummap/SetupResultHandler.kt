/*
 * Turns each value from the setup model's four result streams into either the next setup call or
 * an error dialog. Each dialog's single button runs a SetupStepAction. The handler's kind picks
 * the expected type: 0 for bind results, 1 for generic results, 2 for setup results, and any other
 * number for connection states. Dialog texts come from the fragment's string resources, and
 * fragment.dialogController is cast to MainActivity to show them. Null values and values not
 * listed fall through to else and do nothing.
 */
package app.enummap

import app.automation2.PositiveButton
import app.automation2.DialogCondition
import app.ralvalix.ActionLambda
import app.setup3.BindResult
import app.setup3.ConnectionState
import app.setup3.GenericResult
import app.setup3.SetupResult
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity

// Observer of the setup view model's result streams; kind selects which stream is handled.
internal class SetupResultHandler(
    private val fragment: SetupFragment,
    private val kind: Int,
) : Function1<Any?, Unit> {
    /**
     * The nullable casts let null through, but a value of the wrong type for this kind throws
     * ClassCastException.
     */
    override operator fun invoke(result: Any?) {
        when (this.kind) {
            0 -> {
                val match = result as BindResult?
                when (match) {
                    // Success skips the dialog and starts the connection directly, passing true.
                    BindResult.Success -> fragment.setupModel.startDeviceConnection(true)
                    // The button runs step 0, which reloads the fragment.
                    BindResult.FailedBound -> {
                        (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                fragment.getString(2131757424),
                                fragment.getString(2131755979), PositiveButton(
                                    action = SetupStepAction(fragment, 0),
                                    label = fragment.getString(2131757169)
                                )
                            )
                        )
                    }
                    // Here the button runs step 1, which asks whether to leave setup instead of
                    // retrying.
                    BindResult.Failed3rdParty -> {
                        (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                fragment.getString(2131757022),
                                fragment.getString(2131757028), PositiveButton(
                                    action = SetupStepAction(fragment, 1),
                                    label = fragment.getString(2131757169)
                                )
                            )
                        )
                    }
                    // Failed and Timeout share one handler. The title and message depend on whether
                    // the flow is FLOW_DCP_AP or FLOW_DA, and the two cases use separate steps, 2
                    // and 3.
                    BindResult.Failed, BindResult.Timeout -> {
                        // If setupData is null, both comparisons are false and the else dialog is
                        // used. For example, any flow other than FLOW_DCP_AP or FLOW_DA also takes
                        // the else dialog.
                        if (fragment.setupModel.setupCoordinator.setupData?.mFlow == SetupData.FLOW_DCP_AP || fragment.setupModel.setupCoordinator.setupData?.mFlow == SetupData.FLOW_DA) {
                            (fragment.dialogController as MainActivity).showDialog(
                                DialogCondition(
                                    fragment.getString(2131757640),
                                    fragment.getString(2131757639), PositiveButton(
                                        action = SetupStepAction(fragment, 2),
                                        label = fragment.getString(2131757169)
                                    )
                                )
                            )
                        } else {
                            (fragment.dialogController as MainActivity).showDialog(
                                DialogCondition(
                                    fragment.getString(2131757632),
                                    fragment.getString(2131757631), PositiveButton(
                                        action = SetupStepAction(fragment, 3),
                                        label = fragment.getString(2131757169)
                                    )
                                )
                            )
                        }
                    }
                    else -> Unit
                }
            }
            1 -> {
                val match = result as GenericResult?
                when (match) {
                    // A generic success moves on to checking the device connection.
                    GenericResult.Success -> fragment.setupModel.checkDeviceConnection()
                    GenericResult.Failed -> {
                        // setupData must be set by the time a failure arrives, or !! throws
                        // NullPointerException.
                        val data = fragment.setupModel.setupCoordinator.setupData!!
                        // FLOW_BLE gets its own message, and every other flow shares the second
                        // one.
                        var text = if (data.mFlow == SetupData.FLOW_BLE) {
                            fragment.getString(2131755990)
                        } else {
                            fragment.getString(2131755983)
                        }
                        (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                fragment.getString(2131757424),
                                text, PositiveButton(
                                    action = { ActionLambda(data, 3, fragment)() },
                                    label = fragment.getString(2131757169)
                                )
                            )
                        )
                    }
                    else -> Unit
                }
            }
            2 -> {
                val match = result as SetupResult?
                when (match) {
                    SetupResult.Success -> {
                        val data = fragment.setupModel.setupCoordinator.setupData!!
                        // The fragment's pending tasks are cancelled before it navigates on.
                        fragment.cancelPendingTasks()
                        // A select parameter is looked up only for FLOW_BLE. Every other flow gets
                        // null and takes the progress or Wi-Fi path below.
                        val select = if (data.mFlow == SetupData.FLOW_BLE) {
                            data.findSelectParameter()
                        } else {
                            null
                        }

                        // The Ethernet path is taken only when a select parameter exists and
                        // is_feature_ethernet(null) returns true. A null select, or one without
                        // that feature, goes to the page choice instead.
                        if (select == null || !select.is_feature_ethernet(null)) {
                            // A recovered device (named in the arguments) goes to the progress
                            // page, which needs uid, idx and mac; a new one, which has none, to the
                            // Wi-Fi page, as on the device connection page (SetupStateObserver).
                            fragment.device?.let {
                                fragment.setupModel.openProgressPage(
                                    it.uid,
                                    it.idx,
                                    it.mac
                                )
                            } ?: fragment.setupModel.checkWifiSetupPage()
                        } else {
                            // The answer arrives on ethernetState, which the fragment observes as
                            // connectionState. The else branch of this handler then handles it.
                            fragment.setupModel.checkEthernetState()
                        }
                    }
                    // The button runs step 4, which reloads the fragment, and it uses a different
                    // label resource from the other dialogs.
                    SetupResult.Failed -> {
                        (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                fragment.getString(2131757396),
                                fragment.getString(2131758017), PositiveButton(
                                    action = SetupStepAction(fragment, 4),
                                    label = fragment.getString(2131757174)
                                )
                            )
                        )
                    }
                    else -> Unit
                }
            }
            else -> {
                // setupData is read with !! before the match, so a null setupData throws even for
                // a value that would fall through to else.
                val match = result as ConnectionState?
                val data = fragment.setupModel.setupCoordinator.setupData!!
                when (match) {
                    ConnectionState.Conneted -> {
                        // When Wi-Fi still has to be set, a dialog whose button runs step 5, a
                        // reload, comes before any navigation. Otherwise a known device goes to
                        // the progress page and a new one to the Wi-Fi page.
                        if (data.mNeedSetWifi) {
                            (fragment.dialogController as MainActivity).showDialog(
                                DialogCondition(
                                    fragment.getString(2131758474),
                                    fragment.getString(2131758475), PositiveButton(
                                        action = SetupStepAction(fragment, 5),
                                        label = fragment.getString(2131757169)
                                    )
                                )
                            )
                        } else {
                            fragment.device?.let {
                                fragment.setupModel.openProgressPage(
                                    it.uid,
                                    it.idx,
                                    it.mac
                                )
                            } ?: fragment.setupModel.checkWifiSetupPage()
                        }
                    }
                    ConnectionState.Disconnected -> {
                        // Unlike the Conneted case, there is no Wi-Fi page fallback here. With
                        // device null, this branch does nothing.
                        if (data.mNeedSetWifi) {
                            fragment.device?.let {
                                fragment.setupModel.openProgressPage(
                                    it.uid,
                                    it.idx,
                                    it.mac
                                )
                            }
                        } else {
                            (fragment.dialogController as MainActivity).showDialog(
                                DialogCondition(
                                    fragment.getString(2131758457),
                                    fragment.getString(2131758458), PositiveButton(
                                        action = SetupStepAction(fragment, 6),
                                        label = fragment.getString(2131757169)
                                    )
                                )
                            )
                        }
                    }
                    // The button runs step 7, which reloads the fragment.
                    ConnectionState.Failed -> {
                        (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                fragment.getString(2131757032),
                                fragment.getString(2131757328), PositiveButton(
                                    action = SetupStepAction(fragment, 7),
                                    label = fragment.getString(2131757169)
                                )
                            )
                        )
                    }
                    else -> Unit
                }
            }
        }
    }
}
