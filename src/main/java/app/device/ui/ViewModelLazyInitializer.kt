/*
 * Maps an integer selector to one view model class and passes the fragment, the initializer and
 * that class to ViewModelResolver.resolve, returning what it produces as Any. The class is itself
 * a no-argument function, so it can be handed over wherever a producer is expected, and nothing is
 * resolved until invoke runs. The initializer is never called here; it is only forwarded. The
 * numbering lines up with ViewModelStoreFactory: for every selector, the classes named Shared here
 * are exactly the ones for which that factory picks the hosting activity's owner.
 */
package app.device.ui

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.automation.active.ActiveAutomationViewModel
import com.drarano.unify.ui.automation.addAutomation.action.AddActionViewModel
import com.drarano.unify.ui.automation.addAutomation.event.AddEventViewModel
import com.drarano.unify.ui.automation.addAutomation.summary.SummaryViewModel
import com.drarano.unify.ui.main.setting.main.DeviceSettingViewModel
import com.drarano.unify.ui.main.setting.motionSetting.MotionSettingViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.boundaryCrossing.BoundaryCrossingDetectionViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.main.SelectBravoBexViewModel
import com.drarano.unify.ui.scene.main.SceneFragmentViewModel
import com.drarano.unify.ui.scene.setScene.SetSceneViewModel
import com.drarano.unify.ui.schedule.calendar.ScheduleCalendarViewModel
import app.viewmodel.ViewModelResolver

/**
 * Resolves the view model class picked by the selector for the fragment,
 * using the given store owner producer.
 */
class ViewModelLazyInitializer(
    val fragment: Fragment,
    val initializer: () -> Any,
    val selector: Int
) : () -> Any {
    /**
     * Nothing is cached in this class, so each call goes to the resolver again.
     */
    override fun invoke(): Any {
        // Selectors 0 through 28 each name a class. Any other value, including negatives and 29
        // upward, falls to the else branch and resolves SummaryViewModel. Several numbers name the
        // same class: SharedDeviceViewModel appears at 6, 9, 12, 16, 19, 22, 25 and 28. So the
        // number cannot be read back as a class.
        val viewModel = when (selector) {
            0 -> ViewModelResolver.resolve(fragment, initializer, SharedSubscriptionViewModel::class)
            1 -> ViewModelResolver.resolve(fragment, initializer, DeviceSettingViewModel::class)
            2 -> ViewModelResolver.resolve(fragment, initializer, SharedSceneViewModel::class)
            3 -> ViewModelResolver.resolve(fragment, initializer, SceneFragmentViewModel::class)
            4 -> ViewModelResolver.resolve(fragment, initializer, SharedAutomationViewModel::class)
            5 -> ViewModelResolver.resolve(fragment, initializer, ActiveAutomationViewModel::class)
            // Example: selector 6 resolves SharedDeviceViewModel here, and ViewModelStoreFactory
            // with selector 6 returns the activity's owner. Selector 7 instead pairs
            // MotionSettingViewModel with the fragment's own owner.
            6 -> ViewModelResolver.resolve(fragment, initializer, SharedDeviceViewModel::class)
            7 -> ViewModelResolver.resolve(fragment, initializer, MotionSettingViewModel::class)
            8 -> ViewModelResolver.resolve(fragment, initializer, SharedSceneViewModel::class)
            9 -> ViewModelResolver.resolve(fragment, initializer, SharedDeviceViewModel::class)
            10 -> ViewModelResolver.resolve(fragment, initializer, SharedAutomationViewModel::class)
            11 -> ViewModelResolver.resolve(fragment, initializer, SetSceneViewModel::class)
            12 -> ViewModelResolver.resolve(fragment, initializer, SharedDeviceViewModel::class)
            13 -> ViewModelResolver.resolve(fragment, initializer, SharedAutomationViewModel::class)
            14 -> ViewModelResolver.resolve(fragment, initializer, SharedSubscriptionViewModel::class)
            15 -> ViewModelResolver.resolve(fragment, initializer, AddActionViewModel::class)
            16 -> ViewModelResolver.resolve(fragment, initializer, SharedDeviceViewModel::class)
            17 -> ViewModelResolver.resolve(fragment, initializer, BoundaryCrossingDetectionViewModel::class)
            18 -> ViewModelResolver.resolve(fragment, initializer, SharedScheduleViewModel::class)
            19 -> ViewModelResolver.resolve(fragment, initializer, SharedDeviceViewModel::class)
            20 -> ViewModelResolver.resolve(fragment, initializer, SharedAutomationViewModel::class)
            21 -> ViewModelResolver.resolve(fragment, initializer, ScheduleCalendarViewModel::class)
            22 -> ViewModelResolver.resolve(fragment, initializer, SharedDeviceViewModel::class)
            23 -> ViewModelResolver.resolve(fragment, initializer, SharedAutomationViewModel::class)
            24 -> ViewModelResolver.resolve(fragment, initializer, AddEventViewModel::class)
            25 -> ViewModelResolver.resolve(fragment, initializer, SharedDeviceViewModel::class)
            26 -> ViewModelResolver.resolve(fragment, initializer, SelectBravoBexViewModel::class)
            27 -> ViewModelResolver.resolve(fragment, initializer, SharedAutomationViewModel::class)
            28 -> ViewModelResolver.resolve(fragment, initializer, SharedDeviceViewModel::class)
            else -> ViewModelResolver.resolve(fragment, initializer, SummaryViewModel::class)
        }

        // The result is typed Any, so the caller must cast it to the class it expects. A selector
        // that does not match that class is not detected in this method.
        return viewModel
    }
}
