package app.automation2

import app.ui.callbacks.DispatchingCallback
import com.drarano.uaprepository.DeviceListTransform
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.activity.SharedScheduleViewModel

class ScheduleLambda(
    val viewModel: SharedScheduleViewModel,
    val kind: Int,
) : (Any) -> Any {

    override fun invoke(it: Any): Any =
        when (kind) {
            0 -> with(viewModel) {
                // The same list instance goes to both DeviceListTransform and DispatchingCallback.
                val list = ArrayList<UiDevice>()

                val observable = aa.c0_2(
                    aa.o0_2(
                        aa.c0_2(
                            aa.w_2(P9.d_2.i(it as List<Device>), RepositoryCallbacks(2)),
                            DeviceListTransform(list, 9),
                            0
                        ).h(ScheduleViewModelCallback(this, 14)),
                        1
                    ).h().h(DispatchingCallback(list, 26, this)),
                    ScheduleViewModelCallback(this, 15),
                    0
                ).p(ma.f_2.c).l(R9.b_2.a())
                val observer = ga.c_2(
                    ScheduleViewModelCallback(this, 16),
                    RepositoryCallbacks(3)
                )
                observable.m(observer)
                disposables.a(observer)
                Unit
            }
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
