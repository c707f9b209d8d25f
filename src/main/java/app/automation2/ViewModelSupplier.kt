/*
 * Supplies, on each call, one view model for an activity. The kind picks the class, and the lookup
 * is passed to MapsSupport.resolveViewModel together with the owner and a factory lambda. Nothing
 * is resolved at construction; each invoke performs a new lookup.
 */
package app.automation2

import com.drarano.unify.ui.activity.AuthViewModel
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEShopViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedMigrationViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.unify.ui.login.main.LoginViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import kotlin.jvm.internal.Lambda
import app.support2.MapsSupport

/**
 * owner is passed to every lookup, and kind stays fixed for the supplier's whole life.
 */
class ViewModelSupplier(
    private val owner: androidx.activity.ComponentActivity,
    factory: Lambda<*>,
    private val kind: Int,
) : () -> Any? {
    /**
     * The cast to a no-argument function type happens once, at construction, so a lambda with a
     * different number of parameters fails here rather than in invoke.
     */
    private val factory = factory as () -> Any?

    override fun invoke(): Any? = when (kind) {
        // Kinds 0 to 15 each map to one class. Any other value, negative ones included, falls
        // through to SharedAutomationViewModel, so an unknown kind never throws but always yields
        // that model.
        0 -> MapsSupport.resolveViewModel(owner, factory, AuthViewModel::class)
        1 -> MapsSupport.resolveViewModel(owner, factory, SharedSubscriptionViewModel::class)
        2 -> MapsSupport.resolveViewModel(owner, factory, SharedEventViewModel::class)
        3 -> MapsSupport.resolveViewModel(owner, factory, SharedScheduleViewModel::class)
        // For example, kind 4 resolves the account view model that the callbacks in this package
        // update, while kind 16 or 99 resolves SharedAutomationViewModel.
        4 -> MapsSupport.resolveViewModel(owner, factory, SharedAccountInfoViewModel::class)
        5 -> MapsSupport.resolveViewModel(owner, factory, SharedPromotionViewModel::class)
        6 -> MapsSupport.resolveViewModel(owner, factory, SharedPromotionCodeViewModel::class)
        7 -> MapsSupport.resolveViewModel(owner, factory, SharedSetupViewModel::class)
        8 -> MapsSupport.resolveViewModel(owner, factory, SharedMigrationViewModel::class)
        9 -> MapsSupport.resolveViewModel(owner, factory, SharedTwoFactorAuthenticationViewModel::class)
        10 -> MapsSupport.resolveViewModel(owner, factory, SharedEShopViewModel::class)
        11 -> MapsSupport.resolveViewModel(owner, factory, MainViewModel::class)
        12 -> MapsSupport.resolveViewModel(owner, factory, SharedWelbenorViewModel::class)
        13 -> MapsSupport.resolveViewModel(owner, factory, LoginViewModel::class)
        14 -> MapsSupport.resolveViewModel(owner, factory, SharedDeviceViewModel::class)
        15 -> MapsSupport.resolveViewModel(owner, factory, SharedSceneViewModel::class)
        else -> MapsSupport.resolveViewModel(owner, factory, SharedAutomationViewModel::class)
    }
}
