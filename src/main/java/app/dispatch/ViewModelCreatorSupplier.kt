/*
 * Maps an integer index to one view model class and resolves it through ViewModelResolver with the
 * given fragment and store owner supplier. It works in pairs with ViewModelStoreSupplier: the same
 * index goes to both, the store supplier picks the fragment's or the requireActivity() store, and
 * this class picks which model to fetch from it. For every index 0 to 28 and the fallback, the two
 * tables agree that Shared* classes go to the requireActivity() store and the rest to the fragment
 * store.
 */
package app.dispatch

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.event.filter.checkout.FilterCheckOutViewModel
import com.drarano.unify.ui.event.filter.detail.FilterDetailViewModel
import com.drarano.unify.ui.event.filter.main.FilterViewModel
import com.drarano.unify.ui.event.main.EventViewModel
import com.drarano.unify.ui.main.setting.siren.SirenViewModel
import com.drarano.unify.ui.main.setting.lanraRa.LanraRaViewModel
import com.drarano.unify.ui.main.setting.spotlight.SpotlightViewModel
import com.drarano.unify.ui.main.setting.storage.StorageViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.pair.SelectOtherHubViewModel
import com.drarano.unify.ui.setup.recoveryWiFi.recoverySelectWiFi.RecoverySelectWiFiViewModel
import app.viewmodel.ViewModelResolver

/**
 * Resolves the view model class picked by [caseIndex] for [fragment], using the store owner from [storeOwnerSupplier].
 */
class ViewModelCreatorSupplier(private val fragment : Fragment, private val storeOwnerSupplier : () -> Any?, private val caseIndex : Int) : () -> Any? {
    /**
     * caseIndex must equal the index of the store supplier passed as storeOwnerSupplier. If they differ, a model
     * goes to the wrong scope: a Shared* model in the fragment's own store would not be the
     * instance held by G0(). One class can sit under several indices (SharedDeviceViewModel at 2,
     * 5, 7, 9 and others), and each of those indices uses the G0() store.
     */
    override fun invoke(): Any? {
        // There is no range check: index 29, any higher value and any negative value all fall to
        // the else branch and resolve SharedDesignateContactViewModel.
        return when(caseIndex){
            // Used by SelectOtherHubFragment with a store supplier of the same index, which keeps
            // the model in the fragment's own store.
            0 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SelectOtherHubViewModel::class)
            // SharedEventViewModel is also reached through 8, 13 and 21; all four indices take the
            // requireActivity() store.
            1 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedEventViewModel::class)
            2 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDeviceViewModel::class)
            // SharedSubscriptionViewModel repeats at 14, 23 and 25, each paired with the
            // requireActivity() store.
            3 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedSubscriptionViewModel::class)
            // Non-shared models like this one, at 4, 6, 10, 12, 15, 17, 20, 24 and 27, pair with
            // the fragment's own store and last only as long as the fragment.
            4 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, FilterCheckOutViewModel::class)
            5 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDeviceViewModel::class)
            6 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SirenViewModel::class)
            7 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDeviceViewModel::class)
            8 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedEventViewModel::class)
            9 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDeviceViewModel::class)
            10 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, FilterDetailViewModel::class)
            11 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDeviceViewModel::class)
            12 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, LanraRaViewModel::class)
            13 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedEventViewModel::class)
            14 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedSubscriptionViewModel::class)
            15 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, FilterViewModel::class)
            16 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDeviceViewModel::class)
            17 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SpotlightViewModel::class)
            // SharedSetupViewModel sits at 18 and 28, both paired with the requireActivity()
            // store.
            18 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedSetupViewModel::class)
            19 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDeviceViewModel::class)
            20 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, RecoverySelectWiFiViewModel::class)
            21 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedEventViewModel::class)
            22 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDeviceViewModel::class)
            23 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedSubscriptionViewModel::class)
            24 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, EventViewModel::class)
            25 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedSubscriptionViewModel::class)
            26 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDeviceViewModel::class)
            27 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, StorageViewModel::class)
            // A new index added here needs the same index in ViewModelStoreSupplier; otherwise
            // that supplier's else branch gives it the requireActivity() store.
            28 -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedSetupViewModel::class)
            else -> ViewModelResolver.resolve(fragment, storeOwnerSupplier, SharedDesignateContactViewModel::class)
        }
    }
}
