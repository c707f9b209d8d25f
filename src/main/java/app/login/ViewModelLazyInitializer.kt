/*
 * Maps an integer index to one view model class and passes the fragment, the owner producer and
 * that class to ViewModelResolver.resolve, returning its result. The lookup runs on every invoke,
 * not at construction, and the class keeps no result of its own. ViewModelStoreProducer takes the
 * same kind of index and picks the fragment's own store for 10, 21, 22, 23, 27 and values outside
 * 0 to 28. When both get the same index, those are exactly the sign-in, cloud service, sign-up and
 * detail view models here.
 */
package app.login

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.unify.ui.login.signin.OauthSignInViewModel
import com.drarano.unify.ui.login.signin.SignInViewModel
import com.drarano.unify.ui.login.signup.SignUpViewModel
import com.drarano.unify.ui.subscription.cloudService.CloudServiceViewModel
import com.drarano.unify.ui.subscription.detail.DetailViewModel
import app.viewmodel.ViewModelResolver
import org.koin.androidx.viewmodel.ViewModelOwner

/** Resolves the view model selected by [index] for [fragment], using the store holder supplied by [ownerProducer]. */
class ViewModelLazyInitializer(val fragment: Fragment, val ownerProducer: () -> ViewModelOwner, val index: Int) : Function0<Any> {
    /**
     * Only index chooses the branch. The fragment and ownerProducer go to resolve unchanged, and
     * ownerProducer is passed as a function, not called here. Several classes occur at more than
     * one index: SharedDeviceViewModel at 3, 6 and 17, MainViewModel at 7, 11 and 18, and
     * SharedSubscriptionViewModel at 1, 14, 25 and 28.
     */
    override fun invoke(): Any {
        // Each branch value counts up from 0 as the conditions are checked in turn
        var caseIndex = 0
        // The when checks its conditions top to bottom and stops at the first match, so
        // caseIndex++ yields 0, then 1, and so on. With index 2, the conditions 0 and 1 fail and
        // the third returns SharedSceneViewModel. Inserting or removing a branch shifts every
        // later index by one, so ViewModelStoreProducer's list has to shift the same way to keep
        // the pairing.
        when (index) {
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedAccountInfoViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedSubscriptionViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedSceneViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedDeviceViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedTwoFactorAuthenticationViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedPromotionViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedDeviceViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, MainViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedAutomationViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedEventViewModel::class)
            // Index 10 is the first index that ViewModelStoreProducer gives the fragment's own
            // store.
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, OauthSignInViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, MainViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedScheduleViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedAccountInfoViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedSubscriptionViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedTwoFactorAuthenticationViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedSceneViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedDeviceViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, MainViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedAutomationViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedEventViewModel::class)
            // Indices 21 to 23 are the second run that ViewModelStoreProducer gives the fragment's
            // own store.
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SignInViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, CloudServiceViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SignUpViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedWelbenorViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedSubscriptionViewModel::class)
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedPromotionCodeViewModel::class)
            // Index 27 also gets the fragment's own store in ViewModelStoreProducer.
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, DetailViewModel::class)
            // Index 28 is the last counted branch. Any other value, including negatives and 29 or
            // more, falls to else and resolves DetailViewModel, the same class as index 27.
            caseIndex++ -> return ViewModelResolver.resolve(fragment, ownerProducer, SharedSubscriptionViewModel::class)
            else -> return ViewModelResolver.resolve(fragment, ownerProducer, DetailViewModel::class)
        }
    }
}
