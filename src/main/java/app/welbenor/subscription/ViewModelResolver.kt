/*
 * Maps an integer index to one of eighteen view model classes, then passes that class, the
 * fragment and factoryProducer to KoinViewModels.resolve and returns its result as Any. The index
 * decides only the class. factoryProducer is passed on unchanged and is never checked against the
 * index, so the caller has to pair the two. An index outside the listed range does not throw; it
 * falls through to a default class.
 */
package app.welbenor.subscription

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.main.liveview.SDRecordingViewModel
import com.drarano.unify.ui.main.player.LocalStorageClipViewModel
import com.drarano.unify.ui.main.player.PlayerViewModel
import com.drarano.unify.ui.main.setting.dorleLix.DorleLixViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorChangePlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorConfirmPlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorSelectPlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorUpgradePlanViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorUpgradeSuccessViewModel
import com.drarano.unify.ui.welbenor.profile.WelbenorProfileSettingViewModel
import com.drarano.unify.ui.welbenor.service.WelbenorServiceSheetViewModel
import com.drarano.unify.ui.subscription.reachedMaxDevice.ReachedMaxDeviceViewModel
import com.drarano.unify.ui.subscription.specialOffer.SpecialOfferViewModel
import app.viewmodel.ViewModelResolver as KoinViewModels

// Resolves the view model class chosen by index for the fragment, using the given store owner producer.
class ViewModelResolver(
    private val owner: Fragment,
    private val factoryProducer: Function0<Any>,
    private val index: Int
) : Function0<Any> {

    /**
     * The class is picked by index, but the store comes only from factoryProducer, never from the
     * index. Several indices name the same class: SharedWelbenorViewModel at 1, 4, 6, 9, 19 and
     * 27; SharedSubscriptionViewModel at 2, 7, 12 and 21; SharedDeviceViewModel at 14, 16, 23 and
     * 25. So an index is not a one-to-one key for a class.
     */
    override fun invoke(): Any {
        // The index is a constructor value that never changes, so every call on one instance picks
        // the same class, and only what factoryProducer produces can differ between calls. Each
        // call asks resolve again, and this class keeps nothing from earlier calls.
        return when (index) {
            0 -> {
                // WelbenorChangePlanViewModel appears again at 5. Both indices resolve the same
                // class against whatever store factoryProducer yields.
                KoinViewModels.resolve(owner, factoryProducer, WelbenorChangePlanViewModel::class)
            }
            1 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedWelbenorViewModel::class)
            }
            2 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedSubscriptionViewModel::class)
            }
            3 -> {
                KoinViewModels.resolve(owner, factoryProducer, WelbenorConfirmPlanViewModel::class)
            }
            4 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedWelbenorViewModel::class)
            }
            5 -> {
                KoinViewModels.resolve(owner, factoryProducer, WelbenorChangePlanViewModel::class)
            }
            6 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedWelbenorViewModel::class)
            }
            7 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedSubscriptionViewModel::class)
            }
            8 -> {
                KoinViewModels.resolve(owner, factoryProducer, WelbenorSelectPlanViewModel::class)
            }
            9 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedWelbenorViewModel::class)
            }
            10 -> {
                KoinViewModels.resolve(owner, factoryProducer, WelbenorUpgradePlanViewModel::class)
            }
            11 -> {
                KoinViewModels.resolve(owner, factoryProducer, WelbenorUpgradeSuccessViewModel::class)
            }
            12 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedSubscriptionViewModel::class)
            }
            13 -> {
                KoinViewModels.resolve(owner, factoryProducer, ReachedMaxDeviceViewModel::class)
            }
            14 -> {
                // Indices are not grouped by package or feature. The device branches are
                // interleaved with unrelated classes, such as LocalStorageClipViewModel at 15 and
                // SDRecordingViewModel at 17, so indices that are close in number need not be
                // related.
                KoinViewModels.resolve(owner, factoryProducer, SharedDeviceViewModel::class)
            }
            15 -> {
                KoinViewModels.resolve(owner, factoryProducer, LocalStorageClipViewModel::class)
            }
            16 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedDeviceViewModel::class)
            }
            17 -> {
                KoinViewModels.resolve(owner, factoryProducer, SDRecordingViewModel::class)
            }
            18 -> {
                KoinViewModels.resolve(owner, factoryProducer, PlayerViewModel::class)
            }
            19 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedWelbenorViewModel::class)
            }
            20 -> {
                KoinViewModels.resolve(owner, factoryProducer, WelbenorProfileSettingViewModel::class)
            }
            21 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedSubscriptionViewModel::class)
            }
            22 -> {
                // SharedAutomationViewModel is named only at 22, so changing this branch removes
                // every path to that class through this resolver.
                KoinViewModels.resolve(owner, factoryProducer, SharedAutomationViewModel::class)
            }
            23 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedDeviceViewModel::class)
            }
            24 -> {
                KoinViewModels.resolve(owner, factoryProducer, SpecialOfferViewModel::class)
            }
            25 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedDeviceViewModel::class)
            }
            26 -> {
                KoinViewModels.resolve(owner, factoryProducer, DorleLixViewModel::class)
            }
            27 -> {
                KoinViewModels.resolve(owner, factoryProducer, SharedWelbenorViewModel::class)
            }
            28 -> {
                // 28 is the highest listed index. A new class needs its own branch here, above
                // else. Without one, index 29 would resolve SharedAccountInfoViewModel instead of
                // failing.
                KoinViewModels.resolve(owner, factoryProducer, WelbenorServiceSheetViewModel::class)
            }
            else -> {
                // This is the only place SharedAccountInfoViewModel is named, so it is reached
                // only through an index outside 0 to 28, negative ones included. For example,
                // index -1 and index 40 both resolve SharedAccountInfoViewModel with the same
                // owner and factoryProducer.
                KoinViewModels.resolve(owner, factoryProducer, SharedAccountInfoViewModel::class)
            }
        }
    }
}
