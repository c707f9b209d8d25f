/*
 * Picks a view model class by integer index and passes it to ViewModelResolver.resolve, along with
 * the fragment and an owner-supplying function, returning whatever that call returns. The provider
 * is only stored here and passed through. When it runs and which owner it yields depend on the
 * provider and on resolve. Several indexes map to the same class, with SharedDeviceViewModel alone
 * appearing at nine of them, so the index does not name a distinct class. It lines up with
 * StoreOwnerLambda only when a caller gives both the same caseIndex.
 */
package app.motiondetection.multizone

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.automation.detail.AutomationDetailViewModel
import com.drarano.unify.ui.automation.edit.addAction.MeltaNoAddActionViewModel
import com.drarano.unify.ui.automation.edit.main.MeltaNoViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.multizone.MultiZoneMotionDetectionViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.priorityZone.PriorityZoneViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.boundaryCrossing.BoundaryCrossingDetectionV2ViewModel
import com.drarano.unify.ui.sc.ScheduleProfileViewModel
import com.drarano.unify.ui.schedule.delete.ScheduleDeleteViewModel
import com.drarano.unify.ui.schedule.main.ScheduleViewModel
import kotlin.jvm.internal.Lambda
import app.viewmodel.ViewModelResolver

/**
 * Resolves the view model class selected by [caseIndex] for [fragment],
 * using [provider] to supply the view model owner.
 */
class ViewModelResolverLambda(
    val fragment: Fragment,
    provider: Lambda<*>,
    val caseIndex: Int
) : Lambda<Any>(0), Function0<Any> {
    /**
     * The cast checks at construction that the object implements Function0 and throws
     * ClassCastException if it does not. The declared return type Any is not checked here, so this
     * line does not enforce what the provider actually returns.
     */
    @Suppress("UNCHECKED_CAST")
    val provider: Function0<Any> = provider as Function0<Any>

    /**
     * Evaluated on each invoke with no caching, so repeated calls hand resolve the same class and
     * the same provider each time. Example: caseIndex 21 passes
     * BoundaryCrossingDetectionV2ViewModel::class, and caseIndex 12 passes
     * ScheduleViewModel::class.
     */
    override fun invoke() = when (caseIndex) {
        // With matching indexes, index 0 and the other SharedDeviceViewModel indexes (3, 6, 10,
        // 14, 17, 20, 23, 27) are all paired with the activity in StoreOwnerLambda.
        0 -> ViewModelResolver.resolve(
            fragment, provider, SharedDeviceViewModel::class
        )
        // Index 1 is the first one that StoreOwnerLambda backs with the fragment. The other
        // fragment-backed indexes there (4, 9, 11, 19, 21, 25) also resolve classes whose names do
        // not start with Shared.
        1 -> ViewModelResolver.resolve(
            fragment, provider, MultiZoneMotionDetectionViewModel::class
        )

        2 -> ViewModelResolver.resolve(
            fragment, provider, SharedScheduleViewModel::class
        )

        3 -> ViewModelResolver.resolve(
            fragment, provider, SharedDeviceViewModel::class
        )
        4 -> ViewModelResolver.resolve(
            fragment, provider, ScheduleDeleteViewModel::class
        )

        5 -> ViewModelResolver.resolve(
            fragment, provider, SharedAutomationViewModel::class
        )

        6 -> ViewModelResolver.resolve(
            fragment, provider, SharedDeviceViewModel::class
        )
        // SharedSubscriptionViewModel is resolved for indexes 7, 18 and 28, and each of these gets
        // the activity in StoreOwnerLambda.
        7 -> ViewModelResolver.resolve(
            fragment, provider, SharedSubscriptionViewModel::class
        )
        8 -> ViewModelResolver.resolve(
            fragment, provider, SharedScheduleViewModel::class
        )
        9 -> ViewModelResolver.resolve(
            fragment, provider, AutomationDetailViewModel::class
        )

        10 -> ViewModelResolver.resolve(
            fragment, provider, SharedDeviceViewModel::class
        )

        11 -> ViewModelResolver.resolve(
            fragment, provider, PriorityZoneViewModel::class
        )

        // ScheduleViewModel is the only class without the Shared prefix whose index, 12, gets the
        // activity rather than the fragment in StoreOwnerLambda.
        12 -> ViewModelResolver.resolve(
            fragment, provider, ScheduleViewModel::class
        )

        13 -> ViewModelResolver.resolve(
            fragment, provider, SharedScheduleViewModel::class
        )
        14 -> ViewModelResolver.resolve(
            fragment, provider, SharedDeviceViewModel::class
        )

        15 -> ViewModelResolver.resolve(
            fragment, provider, SharedAutomationViewModel::class
        )

        16 -> ViewModelResolver.resolve(
            fragment, provider, SharedAutomationViewModel::class
        )

        17 -> ViewModelResolver.resolve(
            fragment, provider, SharedDeviceViewModel::class
        )
        18 -> ViewModelResolver.resolve(
            fragment, provider, SharedSubscriptionViewModel::class
        )
        19 -> ViewModelResolver.resolve(
            fragment, provider, MeltaNoAddActionViewModel::class
        )
        20 -> ViewModelResolver.resolve(
            fragment, provider, SharedDeviceViewModel::class
        )

        21 -> ViewModelResolver.resolve(
            fragment, provider, BoundaryCrossingDetectionV2ViewModel::class
        )

        22 -> ViewModelResolver.resolve(
            fragment, provider, SharedScheduleViewModel::class
        )

        23 -> ViewModelResolver.resolve(
            fragment, provider, SharedDeviceViewModel::class
        )
        24 -> ViewModelResolver.resolve(
            fragment, provider, SharedAutomationViewModel::class
        )
        25 -> ViewModelResolver.resolve(
            fragment, provider, ScheduleProfileViewModel::class
        )
        26 -> ViewModelResolver.resolve(
            fragment, provider, SharedAutomationViewModel::class
        )
        27 -> ViewModelResolver.resolve(
            fragment, provider, SharedDeviceViewModel::class
        )
        // Any index above 28 or below 0 falls through to MeltaNoViewModel, which lines up
        // with StoreOwnerLambda's fragment-store default.
        28 -> ViewModelResolver.resolve(
            fragment, provider, SharedSubscriptionViewModel::class
        )
        else -> ViewModelResolver.resolve(
            fragment, provider, MeltaNoViewModel::class
        )
    }
}
