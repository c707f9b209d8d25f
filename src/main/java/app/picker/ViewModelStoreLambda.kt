package app.picker

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import app.viewmodel.ViewModelStoreHolder

/**
 * Builds the [ViewModelStoreHolder] for a view model lookup: depending on [index],
 * either from the fragment's host activity or from the fragment itself.
 */
class ViewModelStoreLambda(
    @JvmField val index: Int,
    @JvmField val fragment: Fragment
) : Lambda<ViewModelStoreHolder>(0), () -> ViewModelStoreHolder {

    /**
     * The index picks where the store comes from. Indices 1, 11, 13, 17, 19, 21, 23, 25, 26 and 28
     * use the fragment's own store. Every other index, including any value outside 0..28, takes
     * both the store and the second holder argument from G0(). Keep this table in step with the
     * one in ViewModelFactoryLambda when adding or moving an index.
     */
    override operator fun invoke(): ViewModelStoreHolder {
        val f = fragment
        when (index) {
            0 -> {
                // Non-fragment branch. Unlike the fragment-scoped branches, nothing here reads
                // [fragment]. The owner and the second holder argument both come from G0().
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            1 -> {
                // Fragment-scoped branch: the holder pairs the fragment's store with the fragment
                // itself. AndroidX throws IllegalStateException when viewModelStore is read from a
                // fragment not attached to a FragmentManager, so this must not run before attach
                // or after detach.
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            2 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            3 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            4 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            5 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            6 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            7 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            8 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            9 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            10 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            11 -> {
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            12 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            13 -> {
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            14 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            15 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            16 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            17 -> {
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            18 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            19 -> {
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            20 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            21 -> {
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            22 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            23 -> {
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            24 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            25 -> {
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            26 -> {
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            27 -> {
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
            28 -> {
                val owner = f.viewModelStore
                return ViewModelStoreHolder(owner, f)
            }
            else -> {
                // An unknown index, negative or above 28, lands here and behaves exactly like
                // index 0. No error is raised, so a mistyped index silently gets the G0() store
                // instead of failing.
                val owner: ViewModelStoreOwner = app.base.G0()
                val activity = app.base.G0()
                return ViewModelStoreHolder(owner.viewModelStore, activity)
            }
        }
    }
}
