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
import z5.m_2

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
            0 -> m_2.n(arg1, arg2, SelectOtherHubViewModel::class)
            1 -> m_2.n(arg1, arg2, SharedEventViewModel::class)
            2 -> m_2.n(arg1, arg2, SharedDeviceViewModel::class)
            3 -> m_2.n(arg1, arg2, SharedSubscriptionViewModel::class)
            4 -> m_2.n(arg1, arg2, FilterCheckOutViewModel::class)
            5 -> m_2.n(arg1, arg2, SharedDeviceViewModel::class)
            6 -> m_2.n(arg1, arg2, SirenViewModel::class)
            7 -> m_2.n(arg1, arg2, SharedDeviceViewModel::class)
            8 -> m_2.n(arg1, arg2, SharedEventViewModel::class)
            9 -> m_2.n(arg1, arg2, SharedDeviceViewModel::class)
            10 -> m_2.n(arg1, arg2, FilterDetailViewModel::class)
            11 -> m_2.n(arg1, arg2, SharedDeviceViewModel::class)
            12 -> m_2.n(arg1, arg2, LanraRaViewModel::class)
            13 -> m_2.n(arg1, arg2, SharedEventViewModel::class)
            14 -> m_2.n(arg1, arg2, SharedSubscriptionViewModel::class)
            15 -> m_2.n(arg1, arg2, FilterViewModel::class)
            16 -> m_2.n(arg1, arg2, SharedDeviceViewModel::class)
            17 -> m_2.n(arg1, arg2, SpotlightViewModel::class)
            18 -> m_2.n(arg1, arg2, SharedSetupViewModel::class)
            19 -> m_2.n(arg1, arg2, SharedDeviceViewModel::class)
            20 -> m_2.n(arg1, arg2, RecoverySelectWiFiViewModel::class)
            21 -> m_2.n(arg1, arg2, SharedEventViewModel::class)
            22 -> m_2.n(arg1, arg2, SharedDeviceViewModel::class)
            23 -> m_2.n(arg1, arg2, SharedSubscriptionViewModel::class)
            24 -> m_2.n(arg1, arg2, EventViewModel::class)
            25 -> m_2.n(arg1, arg2, SharedSubscriptionViewModel::class)
            26 -> m_2.n(arg1, arg2, SharedDeviceViewModel::class)
            27 -> m_2.n(arg1, arg2, StorageViewModel::class)
            28 -> m_2.n(arg1, arg2, SharedSetupViewModel::class)
            else -> m_2.n(arg1, arg2, SharedDesignateContactViewModel::class)
        }
    }
}
