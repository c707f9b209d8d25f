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
import fragmentext.resolveViewModel
import kotlin.jvm.functions.Function0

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
        return when (index) {
            0 -> {
                // WelbenorChangePlanViewModel appears again at 5. Both indices resolve the same
                // class against whatever store factoryProducer yields.
                owner.resolveViewModel(factoryProducer, WelbenorChangePlanViewModel::class)
            }
            1 -> {
                // The Shared* classes, SDRecordingViewModel at 17 and the default branch all sit
                // at indices where ViewModelProviderFactory uses G0's store. The screen-specific
                // classes sit at its fragment-store indices. Moving a class to another index here
                // without the matching change there puts it in the other scope.
                owner.resolveViewModel(factoryProducer, SharedWelbenorViewModel::class)
            }
            2 -> {
                owner.resolveViewModel(factoryProducer, SharedSubscriptionViewModel::class)
            }
            3 -> {
                owner.resolveViewModel(factoryProducer, WelbenorConfirmPlanViewModel::class)
            }
            4 -> {
                owner.resolveViewModel(factoryProducer, SharedWelbenorViewModel::class)
            }
            5 -> {
                owner.resolveViewModel(factoryProducer, WelbenorChangePlanViewModel::class)
            }
            6 -> {
                owner.resolveViewModel(factoryProducer, SharedWelbenorViewModel::class)
            }
            7 -> {
                owner.resolveViewModel(factoryProducer, SharedSubscriptionViewModel::class)
            }
            8 -> {
                owner.resolveViewModel(factoryProducer, WelbenorSelectPlanViewModel::class)
            }
            9 -> {
                owner.resolveViewModel(factoryProducer, SharedWelbenorViewModel::class)
            }
            10 -> {
                owner.resolveViewModel(factoryProducer, WelbenorUpgradePlanViewModel::class)
            }
            11 -> {
                owner.resolveViewModel(factoryProducer, WelbenorUpgradeSuccessViewModel::class)
            }
            12 -> {
                owner.resolveViewModel(factoryProducer, SharedSubscriptionViewModel::class)
            }
            13 -> {
                owner.resolveViewModel(factoryProducer, ReachedMaxDeviceViewModel::class)
            }
            14 -> {
                owner.resolveViewModel(factoryProducer, SharedDeviceViewModel::class)
            }
            15 -> {
                owner.resolveViewModel(factoryProducer, LocalStorageClipViewModel::class)
            }
            16 -> {
                owner.resolveViewModel(factoryProducer, SharedDeviceViewModel::class)
            }
            17 -> {
                owner.resolveViewModel(factoryProducer, SDRecordingViewModel::class)
            }
            18 -> {
                owner.resolveViewModel(factoryProducer, PlayerViewModel::class)
            }
            19 -> {
                owner.resolveViewModel(factoryProducer, SharedWelbenorViewModel::class)
            }
            20 -> {
                owner.resolveViewModel(factoryProducer, WelbenorProfileSettingViewModel::class)
            }
            21 -> {
                owner.resolveViewModel(factoryProducer, SharedSubscriptionViewModel::class)
            }
            22 -> {
                owner.resolveViewModel(factoryProducer, SharedAutomationViewModel::class)
            }
            23 -> {
                owner.resolveViewModel(factoryProducer, SharedDeviceViewModel::class)
            }
            24 -> {
                owner.resolveViewModel(factoryProducer, SpecialOfferViewModel::class)
            }
            25 -> {
                owner.resolveViewModel(factoryProducer, SharedDeviceViewModel::class)
            }
            26 -> {
                owner.resolveViewModel(factoryProducer, DorleLixViewModel::class)
            }
            27 -> {
                owner.resolveViewModel(factoryProducer, SharedWelbenorViewModel::class)
            }
            28 -> {
                owner.resolveViewModel(factoryProducer, WelbenorServiceSheetViewModel::class)
            }
            else -> {
                // Indices outside 0 to 28 never throw here; they fall back to
                // SharedAccountInfoViewModel. This lines up with the G0 default in
                // ViewModelProviderFactory.
                owner.resolveViewModel(factoryProducer, SharedAccountInfoViewModel::class)
            }
        }
    }
}
