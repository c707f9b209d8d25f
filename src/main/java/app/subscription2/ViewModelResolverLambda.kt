/*
 * Maps an index to a view model class and resolves it through ViewModelResolver.resolveViewModel,
 * passing along the fragment and the initializer that supplies the store owner.
 * SubscriptionFragment pairs it with a StoreOwnerViewModelFactory built with the same index, so
 * one number picks both the class here and the store there. As the initializer of a lazy delegate,
 * invoke runs on first access only. The result is returned untyped as Any, so callers cast it.
 */
package app.subscription2

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.main.managemain.edit.ManageEditViewModel
import com.drarano.unify.ui.main.managemain.main.ManageMainViewModel
import com.drarano.unify.ui.welbenor.pincode.WelbenorEditPinCodeViewModel
import com.drarano.unify.ui.welbenor.pincode.WelbenorPinCodeViewModel
import com.drarano.unify.ui.welbenor.plan.WelbenorCancelPlanViewModel
import com.drarano.unify.ui.subscription.freeTrial.FreeTrialViewModel
import com.drarano.unify.ui.subscription.noSupportDevice.NoSupportDeviceViewModel
import com.drarano.unify.ui.subscription.plans.PlansBottomSheetViewModel
import com.drarano.unify.ui.subscription.plans.PlansViewModel
import app.viewmodel.ViewModelResolver

/**
 * Resolves the view model class picked by [index] from the store that [initializer] supplies.
 */
class ViewModelResolverLambda(
    val storeOwner: Fragment,
    val initializer: Function0<Any>,
    val index: Int
) : kotlin.jvm.internal.Lambda<Any>(0), Function0<Any> {

    /**
     * Several indices give the same class, for example SharedPromotionCodeViewModel at 14, 15 and
     * 19 to 22. The index, not the class, is what ties a resolver to its store choice in
     * StoreOwnerViewModelFactory.
     */
    override fun invoke(): Any = when (index) {
        0 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, PlansViewModel::class)
        1 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, PlansBottomSheetViewModel::class)
        2 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedSubscriptionViewModel::class)
        3 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedPromotionViewModel::class)
        4 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, FreeTrialViewModel::class)
        // Same class as index 0. StoreOwnerViewModelFactory also gives index 5 the fragment's
        // store, so both indices resolve one instance per fragment.
        5 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, PlansViewModel::class)
        6 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedDeviceViewModel::class)
        7 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedAccountInfoViewModel::class)
        8 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, ManageEditViewModel::class)
        9 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedWelbenorViewModel::class)
        10 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, WelbenorEditPinCodeViewModel::class)
        11 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedWelbenorViewModel::class)
        12 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, WelbenorPinCodeViewModel::class)
        13 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedSubscriptionViewModel::class)
        14 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedPromotionCodeViewModel::class)
        15 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedPromotionCodeViewModel::class)
        16 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedDeviceViewModel::class)
        17 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedSubscriptionViewModel::class)
        // NoSupportDeviceViewModel is one of the fragment-scoped entries, since index 18 uses the
        // fragment's store there.
        18 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, NoSupportDeviceViewModel::class)
        19 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedPromotionCodeViewModel::class)
        20 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedPromotionCodeViewModel::class)
        21 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedPromotionCodeViewModel::class)
        22 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedPromotionCodeViewModel::class)
        23 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedDeviceViewModel::class)
        24 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedAccountInfoViewModel::class)
        // Index 25 pairs with the fragment's store, unlike the shared view models around it.
        25 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, ManageMainViewModel::class)
        26 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedWelbenorViewModel::class)
        27 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, WelbenorCancelPlanViewModel::class)
        // Index 28 resolves SharedWelbenorViewModel. Through the else branch, every other index,
        // such as 29 or a negative, gets SharedSubscriptionViewModel with the activity's store, so
        // an unlisted index does not throw but yields that class.
        28 -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedWelbenorViewModel::class)
        else -> ViewModelResolver.resolveViewModel(storeOwner, initializer, SharedSubscriptionViewModel::class)
    }
}
