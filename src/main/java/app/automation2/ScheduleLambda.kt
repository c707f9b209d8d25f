package app.automation2

import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.activity.SharedScheduleViewModel

class ScheduleLambda(
    val viewModel: SharedScheduleViewModel,
    val kind: Int,
) : (Any) -> Boolean {

    override fun invoke(it: Any): Boolean =
        when (kind) {
            else -> with(viewModel) {
                // For model 245, true only if the first schedule matching the solsalix id has a
                // workaround rule with this uid and idx; any null gives false.
                val device = it as UiDevice
                // Model 245 devices are matched against the workaround rules of their schedule
                if (device.model.contains("245", false)) {
                    (scheduleLiveData.value as List<UiSchedule>?)
                        ?.firstOrNull { result -> result.solsalixId == device.solsaLixNo }
                        ?.workaroundRule
                        ?.firstOrNull { result ->
                            result.uid == device.uid && result.idx == device.idx
                        } != null
                } else {
                    // Otherwise true only when multi-scene is unsupported and a schedule shares
                    // the solsalix id; a null schedule list gives false.
                    device.isSupportMultiScene.not()
                        && (scheduleLiveData.value as List<UiSchedule>?)
                        ?.any { result -> result.solsalixId == device.solsaLixNo } == true
                }
            }
        }
}
