/*
 * Maps an integer index to a Koin lookup, so one Function0 class can serve as the initializer for
 * many lazy properties, such as the repository lazy in ForgotPasswordFragment. The owner is a
 * ComponentCallbacks because that is the receiver of Koin's Android getKoin extension. The result
 * is typed Any?, so each caller casts it to the type its index selects; a wrong index fails at
 * that cast, not here. If Koin has no definition for the chosen class, get throws instead of
 * returning null.
 */
package app.forgotpassword

import app.automation.AutomationNotifier
import app.automation3.ConditionDialogs
import app.billing.InAppBillingController
import app.navigation.AppRouter
import app.navigation.SetupCoordinator
import app.navigator.ActivityHost
import org.koin.android.ext.android.getKoin

import android.content.ComponentCallbacks

import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel

import kotlin.jvm.internal.Lambda

// Resolves the dependency selected by [index] from the scope of [owner].
class ServiceResolver(
    val owner: ComponentCallbacks,
    val index: Int
) : Lambda<Any?>(arity = 0), Function0<Any?> {
    /**
     * Every call looks up the Koin context of owner again and returns a fresh lookup; nothing is
     * cached here. The index only picks the requested type, and several indices share one type (0,
     * 2, 8 and 14 all give Repository). Any index outside 0 to 19, negative ones included, falls
     * to the else branch and gets AppRouter. Lookups pass no qualifier and no
     * parameters.
     */
    override fun invoke(): Any? = when(this.index) {
        // ForgotPasswordFragment builds its repository lazy with this index, and its pageUrl casts
        // the result to Repository.
        0 -> {
            this.owner.getKoin().get<Any?>(
                Repository::class,
                null,
                null
            )
        }

        // AutomationNotifier is also what indices 3, 6 and 12 return.
        1 -> {
            this.owner.getKoin().get<Any?>(
                AutomationNotifier::class,
                null,
                null
            )
        }

        2 -> {
            this.owner.getKoin().get<Any?>(
                Repository::class,
                null,
                null
            )
        }

        3 -> {
            this.owner.getKoin().get<Any?>(
                AutomationNotifier::class,
                null,
                null
            )
        }

        // ActivityHost comes back for indices 4, 5, 7, 10 and 13.
        4 -> {
            this.owner.getKoin().get<Any?>(
                ActivityHost::class,
                null,
                null
            )
        }

        5 -> {
            this.owner.getKoin().get<Any?>(
                ActivityHost::class,
                null,
                null
            )
        }

        6 -> {
            this.owner.getKoin().get<Any?>(
                AutomationNotifier::class,
                null,
                null
            )
        }

        7 -> {
            this.owner.getKoin().get<Any?>(
                ActivityHost::class,
                null,
                null
            )
        }

        8 -> {
            this.owner.getKoin().get<Any?>(
                Repository::class,
                null,
                null
            )
        }

        // Index 9 is the only one that gives ConditionDialogs.
        9 -> {
            this.owner.getKoin().get<Any?>(
                ConditionDialogs::class,
                null,
                null
            )
        }

        10 -> {
            this.owner.getKoin().get<Any?>(
                ActivityHost::class,
                null,
                null
            )
        }

        // Index 11 alone gives InAppBillingController.
        11 -> {
            this.owner.getKoin().get<Any?>(
                InAppBillingController::class,
                null,
                null
            )
        }

        12 -> {
            this.owner.getKoin().get<Any?>(
                AutomationNotifier::class,
                null,
                null
            )
        }

        13 -> {
            this.owner.getKoin().get<Any?>(
                ActivityHost::class,
                null,
                null
            )
        }

        14 -> {
            this.owner.getKoin().get<Any?>(
                Repository::class,
                null,
                null
            )
        }

        // This view model class is fetched with the same plain get as every other branch, not
        // through a ViewModel owner.
        15 -> {
            this.owner.getKoin().get<Any?>(
                SharedAccountInfoViewModel::class,
                null,
                null
            )
        }

        // SetupCoordinator is reachable only through index 16.
        16 -> {
            this.owner.getKoin().get<Any?>(
                SetupCoordinator::class,
                null,
                null
            )
        }

        // Indices 17, 18 and 19 give the same AppRouter as the else branch. Each has its own arm,
        // so changing else alone leaves these three unchanged.
        17 -> {
            this.owner.getKoin().get<Any?>(
                AppRouter::class,
                null,
                null
            )
        }

        18 -> {
            this.owner.getKoin().get<Any?>(
                AppRouter::class,
                null,
                null
            )
        }

        19 -> {
            this.owner.getKoin().get<Any?>(
                AppRouter::class,
                null,
                null
            )
        }

        else -> {
            this.owner.getKoin().get<Any?>(
                AppRouter::class,
                null,
                null
            )
        }
    }
}
