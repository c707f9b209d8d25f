/*
 * Turns an integer into a view model class and hands the fragment, the store-owner function and
 * that class to app.viewmodel.ViewModelResolver.resolve, returning whatever that call gives back.
 * Because an instance is a zero-argument function, it can be passed straight to lazy() together
 * with a ViewModelStoreProvider; that provider, not this class, decides whose store holds the
 * result. Indexes 0 to 28 each name a class, and any other value, negatives included, falls
 * through to SpecialDeviceScheduleViewModel. Classes repeat across indexes, SharedDeviceViewModel
 * alone at nine of them, so a class by itself does not identify an index.
 */
package app.viewmodel2

import androidx.fragment.app.Fragment

import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.automation.main.AutomationViewModel
import com.drarano.unify.ui.automation.multiSceneDetail.MultiSceneDetailViewModel
import com.drarano.unify.ui.automation.multiSceneEdit.MultiSceneEditViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.main.SelectBravoBexV2ViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.multizone.MultiZoneMotionDetectionV2ViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.priorityZone.ObjectPriorityZoneViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.quavoLix.QuavoLixViewModel
import com.drarano.unify.ui.schedule.selectAutomation.ScheduleSelectAutomatiomViewModel
import com.drarano.unify.ui.schedule.selectDevice.ScheduleEditViewModel
import com.drarano.unify.ui.schedule.selectType.ScheduleSelectTypeViewModel
import com.drarano.unify.ui.schedule.specialDevcie.SpecialDeviceScheduleViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import kotlin.jvm.internal.Lambda

// The index picks the view model class to resolve from the provided store owner.
class ViewModelResolver(
    private val owner: Fragment,
    private val provider: () -> ViewModelOwner,
    private val __index: Int
) : Lambda<Any>(0), () -> Any {

    /**
     * The lookup runs again on each call, and the provider is passed on as a function without
     * being called here. Under lazy() the lookup happens once, on first read.
     */
    override fun invoke(): Any {
        when (__index) {
            0 -> {
                // Paired with store index 0, which is the activity's store. Across 0 to 28, every
                // Shared* class sits at an index where ViewModelStoreProvider picks the activity,
                // and every other class sits at one where it picks the fragment, so using the same
                // number on both sides keeps the shared models activity-scoped.
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedDeviceViewModel::class)
            }

            1 -> {
                // SelectBravoBexFragment pairs this index with ViewModelStoreProvider(1), which
                // passes the fragment's own store.
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SelectBravoBexV2ViewModel::class)
            }

            // SharedScheduleViewModel also appears at 10, 14 and 22, and ViewModelStoreProvider
            // gives the activity's store at all four of these indexes.
            2 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedScheduleViewModel::class)
            }

            3 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedDeviceViewModel::class)
            }

            4 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedAutomationViewModel::class)
            }

            5 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedSceneViewModel::class)
            }

            6 -> {
                // Index 6 is fragment-scoped in ViewModelStoreProvider, so a fragment using it
                // gets its own instance rather than a shared one.
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, ScheduleSelectAutomatiomViewModel::class)
            }

            7 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedAutomationViewModel::class)
            }

            8 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedSceneViewModel::class)
            }

            9 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedDeviceViewModel::class)
            }

            10 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedScheduleViewModel::class)
            }

            11 -> {
                // AutomationViewModel is a different class from SharedAutomationViewModel at 4, 7,
                // 17 and 24. Index 11 takes the fragment's store, while those four take the
                // activity's.
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, AutomationViewModel::class)
            }

            12 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedDeviceViewModel::class)
            }

            13 -> {
                // MultiZoneMotionDetectionV2ViewModel here, ObjectPriorityZoneViewModel at 21 and
                // QuavoLixViewModel at 28 all pair with the fragment's store in
                // ViewModelStoreProvider.
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, MultiZoneMotionDetectionV2ViewModel::class)
            }

            14 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedScheduleViewModel::class)
            }

            15 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedDeviceViewModel::class)
            }

            16 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, ScheduleEditViewModel::class)
            }

            17 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedAutomationViewModel::class)
            }

            18 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedDeviceViewModel::class)
            }

            19 -> {
                // MultiSceneDetailViewModel at 19 and MultiSceneEditViewModel at 26 are both
                // fragment-scoped, so each fragment that uses them gets a separate instance.
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, MultiSceneDetailViewModel::class)
            }

            20 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedDeviceViewModel::class)
            }

            21 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, ObjectPriorityZoneViewModel::class)
            }

            22 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedScheduleViewModel::class)
            }

            23 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, ScheduleSelectTypeViewModel::class)
            }

            24 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedAutomationViewModel::class)
            }

            25 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedDeviceViewModel::class)
            }

            26 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, MultiSceneEditViewModel::class)
            }

            27 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SharedDeviceViewModel::class)
            }

            28 -> {
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, QuavoLixViewModel::class)
            }

            else -> {
                // Any number outside 0 to 28 lands here. ViewModelStoreProvider's own fallback
                // gives the activity's store, so an out-of-range index still resolves, to this
                // class, instead of failing.
                return app.viewmodel.ViewModelResolver.resolve(owner, provider, SpecialDeviceScheduleViewModel::class)
            }
        }
    }
}
