package app.automation2

import app.ui.callbacks.DispatchingCallback
import com.drarano.uaprepository.DeviceListTransform
import com.drarano.unify.model.UiDevice

/**
 * ScheduleLambda kind 0, merged by R8: nothing in the app constructs a ScheduleLambda of this kind
 * (the schedule edit page uses kind 1), and it needs classes the tree lacks (the gen 1 Device list,
 * DeviceListTransform kind 9), so it stays out of the build.
 */
fun ScheduleLambda.invokeLibraryParts(it: Any): Any =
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
            else -> Unit
        }
