package app.forgotpassword

import di.DurationPickerBinding

import app.automation.AutomationNotifier
import app.automation3.ConditionDialogs
import app.billing.InAppBillingController
import app.navigation.AppRouter
import app.navigation.SetupCoordinator
import app.navigator.ActivityHost
import app.navigator.FragmentHelper

import android.content.ComponentCallbacks

import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel

import kotlin.jvm.functions.Function0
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
     * to the else branch and gets AppRouter. The cast to DurationPickerBinding throws
     * ClassCastException if the context's koin is another type. Lookups pass no qualifier and no
     * parameters.
     */
    override fun invoke(): Any? = when(this.index) {
        // ForgotPasswordFragment relies on index 0 resolving Repository, since it casts the lazy
        // value to that type.
        0 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                Repository::class,
                null,
                null
            )
        }

        1 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                AutomationNotifier::class,
                null,
                null
            )
        }

        2 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                Repository::class,
                null,
                null
            )
        }

        3 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                AutomationNotifier::class,
                null,
                null
            )
        }

        4 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                ActivityHost::class,
                null,
                null
            )
        }

        5 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                ActivityHost::class,
                null,
                null
            )
        }

        6 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                AutomationNotifier::class,
                null,
                null
            )
        }

        7 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                ActivityHost::class,
                null,
                null
            )
        }

        8 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                Repository::class,
                null,
                null
            )
        }

        9 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                ConditionDialogs::class,
                null,
                null
            )
        }

        10 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                ActivityHost::class,
                null,
                null
            )
        }

        11 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                InAppBillingController::class,
                null,
                null
            )
        }

        12 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                AutomationNotifier::class,
                null,
                null
            )
        }

        13 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                ActivityHost::class,
                null,
                null
            )
        }

        14 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                Repository::class,
                null,
                null
            )
        }

        15 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                SharedAccountInfoViewModel::class,
                null,
                null
            )
        }

        16 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                SetupCoordinator::class,
                null,
                null
            )
        }

        17 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                AppRouter::class,
                null,
                null
            )
        }

        18 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                AppRouter::class,
                null,
                null
            )
        }

        // Index 19 gives the same type as the else branch, so dropping this case would change
        // nothing.
        19 -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                AppRouter::class,
                null,
                null
            )
        }

        else -> {
            (FragmentHelper.getKoinContext(this.owner).koin as DurationPickerBinding).getScope().get(
                AppRouter::class,
                null,
                null
            )
        }
    }
}
