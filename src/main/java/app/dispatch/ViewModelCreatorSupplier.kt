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
 * Resolves the view model class picked by [caseIndex] for [arg1], using the store owner from [arg2].
 */
class ViewModelCreatorSupplier(private val arg1 : Fragment, private val arg2 : () -> Any?, private val caseIndex : Int) : () -> Any? {
    /**
     * caseIndex must equal the index of the store supplier passed as arg2. If they differ, a model
     * goes to the wrong scope: a Shared* model in the fragment's own store would not be the
     * instance held by G0(). One class can sit under several indices (SharedDeviceViewModel at 2,
     * 5, 7, 9 and others), and each of those indices uses the G0() store.
     */
    override fun invoke(): Any? {
        return when(caseIndex){
            // Any index outside 0..28 resolves SharedDesignateContactViewModel, which pairs with
            // the else branch of the store supplier.
            0 -> ViewModelResolver.resolve(arg1, arg2, SelectOtherHubViewModel::class)
            1 -> ViewModelResolver.resolve(arg1, arg2, SharedEventViewModel::class)
            2 -> ViewModelResolver.resolve(arg1, arg2, SharedDeviceViewModel::class)
            3 -> ViewModelResolver.resolve(arg1, arg2, SharedSubscriptionViewModel::class)
            4 -> ViewModelResolver.resolve(arg1, arg2, FilterCheckOutViewModel::class)
            5 -> ViewModelResolver.resolve(arg1, arg2, SharedDeviceViewModel::class)
            6 -> ViewModelResolver.resolve(arg1, arg2, SirenViewModel::class)
            7 -> ViewModelResolver.resolve(arg1, arg2, SharedDeviceViewModel::class)
            8 -> ViewModelResolver.resolve(arg1, arg2, SharedEventViewModel::class)
            9 -> ViewModelResolver.resolve(arg1, arg2, SharedDeviceViewModel::class)
            10 -> ViewModelResolver.resolve(arg1, arg2, FilterDetailViewModel::class)
            11 -> ViewModelResolver.resolve(arg1, arg2, SharedDeviceViewModel::class)
            12 -> ViewModelResolver.resolve(arg1, arg2, LanraRaViewModel::class)
            13 -> ViewModelResolver.resolve(arg1, arg2, SharedEventViewModel::class)
            14 -> ViewModelResolver.resolve(arg1, arg2, SharedSubscriptionViewModel::class)
            15 -> ViewModelResolver.resolve(arg1, arg2, FilterViewModel::class)
            16 -> ViewModelResolver.resolve(arg1, arg2, SharedDeviceViewModel::class)
            17 -> ViewModelResolver.resolve(arg1, arg2, SpotlightViewModel::class)
            18 -> ViewModelResolver.resolve(arg1, arg2, SharedSetupViewModel::class)
            19 -> ViewModelResolver.resolve(arg1, arg2, SharedDeviceViewModel::class)
            20 -> ViewModelResolver.resolve(arg1, arg2, RecoverySelectWiFiViewModel::class)
            21 -> ViewModelResolver.resolve(arg1, arg2, SharedEventViewModel::class)
            22 -> ViewModelResolver.resolve(arg1, arg2, SharedDeviceViewModel::class)
            23 -> ViewModelResolver.resolve(arg1, arg2, SharedSubscriptionViewModel::class)
            24 -> ViewModelResolver.resolve(arg1, arg2, EventViewModel::class)
            25 -> ViewModelResolver.resolve(arg1, arg2, SharedSubscriptionViewModel::class)
            26 -> ViewModelResolver.resolve(arg1, arg2, SharedDeviceViewModel::class)
            27 -> ViewModelResolver.resolve(arg1, arg2, StorageViewModel::class)
            28 -> ViewModelResolver.resolve(arg1, arg2, SharedSetupViewModel::class)
            else -> ViewModelResolver.resolve(arg1, arg2, SharedDesignateContactViewModel::class)
        }
    }
}
