/*
 * Maps an integer variant to one view model class and passes that class, with the fragment and the
 * store supplier, to ViewModelResolver.resolve. Whatever resolve returns is handed back as Any?.
 * The supplier is passed as a function, not as its result, so when the store is actually read is
 * up to the resolver. Several variants share a class: SharedDeviceViewModel is picked by nine of
 * them, SharedSetupViewModel by nine others and SharedDesignateContactViewModel by four.
 */
package app.setup3

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.main.setting.timezone.TimezoneViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.recoveryWiFi.recoverySelectWiFi.RecoverySelectWiFiViewModel
import app.viewmodel.ViewModelResolver

/**
 * Resolves the view model class picked by [varient] for [owner], using the store holder
 * supplied by [storeSupplier].
 */
class ViewModelSupplier(
    val owner: Fragment,
    storeSupplier: () -> Any?,
    val varient: Int
): () -> Any? {

    /**
     * The constructor parameter is kept in a read-only property so invoke passes the same function
     * on every call.
     */
    val storeSupplier: () -> Any? = storeSupplier

    /**
     * Each call runs resolve again. Callers receive Any? and must cast it to the class chosen
     * below.
     */
    override fun invoke(): Any? {
        // This is an exact match on varient. For example, 4 resolves SharedDeviceViewModel like 0,
        // 5 and 6, and 28 resolves TimezoneViewModel. Any value with no branch, such as 29 or -1,
        // falls to else and gets SharedAccountInfoViewModel, the same class as 2 and 7.
        return when (varient) {
            0 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDeviceViewModel::class) }
            1 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDesignateContactViewModel::class) }
            2 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedAccountInfoViewModel::class) }
            3 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSetupViewModel::class) }
            4 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDeviceViewModel::class) }
            5 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDeviceViewModel::class) }
            6 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDeviceViewModel::class) }
            7 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedAccountInfoViewModel::class) }
            8 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDeviceViewModel::class) }
            9 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSetupViewModel::class) }
            10 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDeviceViewModel::class) }
            11 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSetupViewModel::class) }
            12 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSetupViewModel::class) }
            13 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDeviceViewModel::class) }
            14 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSceneViewModel::class) }
            15 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDeviceViewModel::class) }
            16 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSetupViewModel::class) }
            17 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSetupViewModel::class) }
            18 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSetupViewModel::class) }
            // RecoverySelectWiFiViewModel is selected only here, and ViewModelStoreSupplier gives
            // variant 19 the fragment's own store rather than the activity's.
            19 -> { ViewModelResolver.resolve(owner, storeSupplier, RecoverySelectWiFiViewModel::class) }
            20 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSetupViewModel::class) }
            21 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedAutomationViewModel::class) }
            22 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDesignateContactViewModel::class) }
            23 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSubscriptionViewModel::class) }
            24 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDesignateContactViewModel::class) }
            25 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDesignateContactViewModel::class) }
            26 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedSetupViewModel::class) }
            27 -> { ViewModelResolver.resolve(owner, storeSupplier, SharedDeviceViewModel::class) }
            // TimezoneViewModel is selected only by 28, the other variant that
            // ViewModelStoreSupplier scopes to the fragment instead of the activity.
            28 -> { ViewModelResolver.resolve(owner, storeSupplier, TimezoneViewModel::class) }
            else -> { ViewModelResolver.resolve(owner, storeSupplier, SharedAccountInfoViewModel::class) }
        }
    }
}
