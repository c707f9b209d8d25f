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
import z5.m_2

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
     * At runtime only the Function0 interface is checked, and the Any return type is erased. A
     * provider of another arity therefore fails with ClassCastException here at construction, not
     * later at invoke.
     */
    @Suppress("UNCHECKED_CAST")
    val provider: Function0<Any> = provider as Function0<Any>

    /**
     * The indices that pick a Shared* class are exactly the ones StoreOwnerLambda maps to the
     * activity's store. The other indices, including else, match its fragment-store indices.
     * Changing or adding an index in one table without the other breaks that match.
     */
    override fun invoke() = when (caseIndex) {
        // Several indices resolve the same class, such as SharedDeviceViewModel at 0, 3, 6, 10,
        // 14, 17, 20, 23 and 27. Duplicates are expected, and the index cannot be recovered from
        // the class.
        0 -> m_2.n(
            fragment, provider, SharedDeviceViewModel::class
        )
        1 -> m_2.n(
            fragment, provider, MultiZoneMotionDetectionViewModel::class
        )

        2 -> m_2.n(
            fragment, provider, SharedScheduleViewModel::class
        )

        3 -> m_2.n(
            fragment, provider, SharedDeviceViewModel::class
        )
        4 -> m_2.n(
            fragment, provider, ScheduleDeleteViewModel::class
        )

        5 -> m_2.n(
            fragment, provider, SharedAutomationViewModel::class
        )

        6 -> m_2.n(
            fragment, provider, SharedDeviceViewModel::class
        )
        7 -> m_2.n(
            fragment, provider, SharedSubscriptionViewModel::class
        )
        8 -> m_2.n(
            fragment, provider, SharedScheduleViewModel::class
        )
        9 -> m_2.n(
            fragment, provider, AutomationDetailViewModel::class
        )

        10 -> m_2.n(
            fragment, provider, SharedDeviceViewModel::class
        )

        11 -> m_2.n(
            fragment, provider, PriorityZoneViewModel::class
        )

        12 -> m_2.n(
            fragment, provider, ScheduleViewModel::class
        )

        13 -> m_2.n(
            fragment, provider, SharedScheduleViewModel::class
        )
        14 -> m_2.n(
            fragment, provider, SharedDeviceViewModel::class
        )

        15 -> m_2.n(
            fragment, provider, SharedAutomationViewModel::class
        )

        16 -> m_2.n(
            fragment, provider, SharedAutomationViewModel::class
        )

        17 -> m_2.n(
            fragment, provider, SharedDeviceViewModel::class
        )
        18 -> m_2.n(
            fragment, provider, SharedSubscriptionViewModel::class
        )
        19 -> m_2.n(
            fragment, provider, MeltaNoAddActionViewModel::class
        )
        20 -> m_2.n(
            fragment, provider, SharedDeviceViewModel::class
        )

        21 -> m_2.n(
            fragment, provider, BoundaryCrossingDetectionV2ViewModel::class
        )

        22 -> m_2.n(
            fragment, provider, SharedScheduleViewModel::class
        )

        23 -> m_2.n(
            fragment, provider, SharedDeviceViewModel::class
        )
        24 -> m_2.n(
            fragment, provider, SharedAutomationViewModel::class
        )
        25 -> m_2.n(
            fragment, provider, ScheduleProfileViewModel::class
        )
        26 -> m_2.n(
            fragment, provider, SharedAutomationViewModel::class
        )
        27 -> m_2.n(
            fragment, provider, SharedDeviceViewModel::class
        )
        // Any index above 28 or below 0 falls through to MeltaNoViewModel, which lines up
        // with StoreOwnerLambda's fragment-store default.
        28 -> m_2.n(
            fragment, provider, SharedSubscriptionViewModel::class
        )
        else -> m_2.n(
            fragment, provider, MeltaNoViewModel::class
        )
    }
}
