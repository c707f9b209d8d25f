/*
 * Picks the ViewModelOwner that a Koin view-model lookup stores its instance in, so that one
 * numeric index decides whether a view model is shared across the host activity or kept with a
 * single fragment. The index and fragment are fixed at construction, and invoke reads them on
 * every call without caching anything, so each call repeats the lookup. The lambda matches the ()
 * -> ViewModelOwner type that ViewModelFactoryLambda casts its factory to, and that class maps the
 * same index to a view model class, so the two tables must agree. Activity branches call
 * requireActivity, so invoke must run while the fragment is attached to an activity, or it throws
 * IllegalStateException.
 */
package app.picker

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Builds the [ViewModelOwner] for a view model lookup: depending on [index],
 * either from the fragment's host activity or from the fragment itself.
 */
class ViewModelStoreLambda(
    @JvmField val index: Int,
    @JvmField val fragment: Fragment
) : Lambda<ViewModelOwner>(0), () -> ViewModelOwner {

    /**
     * The index picks where the store comes from. Indices 1, 11, 13, 17, 19, 21, 23, 25, 26 and 28
     * use the fragment's own store. Every other index, including any value outside 0..28, takes
     * both the store and the second holder argument from requireActivity(). Keep this table in step with the
     * one in ViewModelFactoryLambda when adding or moving an index.
     */
    override operator fun invoke(): ViewModelOwner {
        // Every path returns a ViewModelOwner or throws from requireActivity, and there is no null
        // result, because else covers every Int the explicit cases miss.
        when (index) {
            0 -> {
                // Activity branch: the owner and the second holder argument both come from the
                // fragment's activity (requireActivity).
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                // Both calls read the same host activity, so the store owner and the second
                // argument are one object; the typed val only widens it to ViewModelStoreOwner.
                val activity = fragment.requireActivity()
                // With the activity's store, a view model created through this owner survives the
                // fragment being destroyed and is the same instance for every fragment of that
                // activity that asks for the same class.
                return ViewModelOwner.from(owner, activity)
            }
            1 -> {
                // In the fragment branch, the fragment supplies both arguments, so the view model
                // lives in the fragment's own store, is cleared with it and is not shared with
                // sibling fragments or the activity.
                return ViewModelOwner.from(fragment, fragment)
            }
            // Indices 2 to 10 repeat index 0 unchanged and differ only in the class
            // ViewModelFactoryLambda pairs with them; for example, index 4 gives
            // SharedDesignateContactViewModel from the activity store.
            2 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            3 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            4 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            5 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            6 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            7 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            8 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            9 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            10 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            // Index 11 is the first fragment-scoped index after 1, and ViewModelFactoryLambda
            // pairs it with EventDeleteViewModel, so that view model is dropped when this
            // fragment's store is cleared.
            11 -> {
                return ViewModelOwner.from(fragment, fragment)
            }
            12 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            13 -> {
                return ViewModelOwner.from(fragment, fragment)
            }
            14 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            15 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            16 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            17 -> {
                return ViewModelOwner.from(fragment, fragment)
            }
            18 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            19 -> {
                return ViewModelOwner.from(fragment, fragment)
            }
            20 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            21 -> {
                return ViewModelOwner.from(fragment, fragment)
            }
            22 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            23 -> {
                return ViewModelOwner.from(fragment, fragment)
            }
            24 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            25 -> {
                return ViewModelOwner.from(fragment, fragment)
            }
            26 -> {
                return ViewModelOwner.from(fragment, fragment)
            }
            27 -> {
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelOwner.from(owner, activity)
            }
            // Index 28 is the highest listed case and is fragment-scoped, while 29 falls to else
            // and gets the activity store, so extending the table past 28 needs an explicit case
            // here.
            28 -> {
                return ViewModelOwner.from(fragment, fragment)
            }
            else -> {
                // An unknown index, negative or above 28, lands here and behaves exactly like
                // index 0. No error is raised, so a mistyped index silently gets the requireActivity() store
                // instead of failing.
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                // Nothing is remembered between calls, and each invoke reads the fragment's
                // current activity again.
                return ViewModelOwner.from(owner, activity)
            }
        }
    }
}
