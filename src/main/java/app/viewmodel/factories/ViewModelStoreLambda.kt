/*
 * Builds a ViewModelStoreHolder that pairs a ViewModelStore with its owner, choosing by number
 * between the fragment passed in and the activity hosting it. Numbers 0, 2, 6, 7, 11, 13, 17, 19,
 * 20 and 21 choose the fragment. Every other number, including negatives and anything above 28,
 * chooses the activity. A new holder is built on each invoke, and the numbers line up with
 * ViewModelResolverLambda's choices at the same numbers.
 */
package app.viewmodel.factories

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel.ViewModelStoreHolder

// Supplies the store owner for a view model: the fragment itself or its hosting activity.
@Suppress("RedundantSuspendModifier", "FunctionName", "LocalVariableName")
class ViewModelStoreLambda(val branch: Int, val owner: Fragment) :
	Function0<Any> {
	/**
	 * The return type is narrower than the Any of Function0, so direct callers get a
	 * ViewModelStoreHolder without a cast.
	 */
	override fun invoke(): ViewModelStoreHolder {
		return when (branch) {
            // Fragment scope: view models in the fragment's own store are not shared with other
            // fragments and are cleared when the fragment is finally destroyed. The fragment is
            // passed as their owner.
            0 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            // Activity scope: the store belongs to the hosting activity, which every fragment of
            // that activity can reach, so view models there outlive any one fragment.
            // requireActivity throws IllegalStateException if the fragment is not attached, so
            // this branch must run after attachment. It is called twice, and the Pair is unpacked
            // into the holder in the next step.
            1 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            2 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            // Each activity-scoped branch repeats the same two steps, so changing how activity
            // scope is built means editing every one of them and else.
            3 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            4 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            5 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            6 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            7 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            8 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            9 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            10 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            11 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            12 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            13 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            14 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            15 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            16 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            17 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            18 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            19 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            20 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            21 -> owner.run { ViewModelStoreHolder(viewModelStore, owner) }
            // From 22 to the end, including else, every branch uses the activity's store, so a new
            // number added past 28 without its own branch lands in activity scope.
            22 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            23 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            24 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            25 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            26 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
           27 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            28 -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
            else -> owner.run { (requireActivity() as ViewModelStoreOwner).viewModelStore to requireActivity() }
                .run { ViewModelStoreHolder(first, second) }
        }
	}
}
