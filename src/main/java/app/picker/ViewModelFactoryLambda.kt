package app.picker

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.event.delete.EventDeleteViewModel
import com.drarano.unify.ui.event.favorite.FavoriteEventViewModel
import com.drarano.unify.ui.main.setting.powerActivity.PowerActivityViewModel
import com.drarano.unify.ui.main.setting.teldeDex.TeldeDexViewModel
import com.drarano.unify.ui.main.setting.powerUsageLimit.PowerUsageLimitViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.pair.DiscoverOtherHubViewModel
import com.drarano.unify.ui.setup.pair.PairCheckConnectionViewModel
import com.drarano.unify.ui.setup.pair.PairOtherHubViewModel
import com.drarano.unify.ui.setup.pair.PresetPairDeviceViewModel
import com.drarano.unify.ui.setup.pair.ResetPairDeviceViewModel
import kotlin.jvm.internal.Lambda
import app.viewmodel.ViewModelResolver
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Resolves the view model class selected by [index] for [fragment],
 * using [factory] to supply the store it is kept in.
 */
class ViewModelFactoryLambda(
    @JvmField val fragment: Fragment,
    factory: Lambda<*>,
    @JvmField val index: Int
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Only the Function0 shape is checked at run time, because generic return types are erased. A
     * factory returning something other than ViewModelOwner is accepted here and fails only
     * when the resolver uses its result.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val factory: () -> ViewModelOwner = factory as () -> ViewModelOwner

    /**
     * The indices match those in ViewModelStoreLambda. The Shared* classes sit at the indices that
     * lambda serves from G0(), while PowerActivity, EventDelete, TeldeDex, FavoriteEvent,
     * PowerUsageLimit, DiscoverOtherHub, PairCheckConnection, PairOtherHub, PresetPairDevice and
     * ResetPairDevice sit at the fragment-scoped ones (1, 11, 13, 17, 19, 21, 23, 25, 26, 28).
     * Changing a class here without changing the store branch for that index would move its scope.
     */
    override operator fun invoke(): Any? {
        when (index) {
            // SharedDeviceViewModel is repeated at many indices. Each index resolves the same
            // class, so only the store supplied by [factory] tells them apart.
            0 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            1 -> return ViewModelResolver.resolve(fragment, factory, PowerActivityViewModel::class)
            2 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            3 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            4 -> return ViewModelResolver.resolve(fragment, factory, SharedDesignateContactViewModel::class)
            5 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            6 -> return ViewModelResolver.resolve(fragment, factory, SharedSetupViewModel::class)
            7 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            8 -> return ViewModelResolver.resolve(fragment, factory, SharedEventViewModel::class)
            9 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            10 -> return ViewModelResolver.resolve(fragment, factory, SharedSubscriptionViewModel::class)
            11 -> return ViewModelResolver.resolve(fragment, factory, EventDeleteViewModel::class)
            12 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            13 -> return ViewModelResolver.resolve(fragment, factory, TeldeDexViewModel::class)
            14 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            15 -> return ViewModelResolver.resolve(fragment, factory, SharedEventViewModel::class)
            16 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            17 -> return ViewModelResolver.resolve(fragment, factory, FavoriteEventViewModel::class)
            18 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            19 -> return ViewModelResolver.resolve(fragment, factory, PowerUsageLimitViewModel::class)
            20 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            21 -> return ViewModelResolver.resolve(fragment, factory, DiscoverOtherHubViewModel::class)
            22 -> return ViewModelResolver.resolve(fragment, factory, SharedSetupViewModel::class)
            23 -> return ViewModelResolver.resolve(fragment, factory, PairCheckConnectionViewModel::class)
            24 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            25 -> return ViewModelResolver.resolve(fragment, factory, PairOtherHubViewModel::class)
            26 -> return ViewModelResolver.resolve(fragment, factory, PresetPairDeviceViewModel::class)
            27 -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
            28 -> return ViewModelResolver.resolve(fragment, factory, ResetPairDeviceViewModel::class)
            else -> return ViewModelResolver.resolve(fragment, factory, SharedDeviceViewModel::class)
        }
    }
}
