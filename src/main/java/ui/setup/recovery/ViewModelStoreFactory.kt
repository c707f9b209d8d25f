/*
 * Builds a ViewModelStoreHolder from one of two sources, chosen by a case index. One source is the
 * hosting activity's view model store with the activity as owner; the other is the fragment's own
 * store with the fragment as owner. The result is typed Any, which fits the () -> Any producer
 * that ViewModelLazyFactory takes. Its index table lines up with ViewModelLazyFactory's: each
 * index whose class there is named Shared gets the activity store here, and every other index gets
 * the fragment store. An index added or moved in one table needs the matching change in the other
 * to keep that pairing.
 */
package ui.setup.recovery

import androidx.fragment.app.Fragment
import app.viewmodel.ViewModelStoreHolder

/**
 * Supplies the store owner for a view model: either the hosting activity
 * (shared between fragments) or the fragment itself, depending on [caseIndex].
 */
class ViewModelStoreFactory(
    private val caseIndex: Int,
    private val fragment: Fragment,
) : Function0<Any> {
    /**
     * Nothing is read until invoke runs, so the fragment only has to be attached at that moment;
     * requireActivity throws IllegalStateException if it is not. Eleven indices (1, 3, 4, 6, 8, 9,
     * 13, 14, 19, 24, 28) take the fragment's store, and every other value takes the activity's.
     */
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> {
                // Both locals hold the same activity from requireActivity, so the store and the
                // owner passed to ViewModelStoreHolder come from one object. A view model kept
                // there can be reached from other fragments of that activity, and it stays after
                // this fragment is destroyed.
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            // The view model is kept in this fragment's own store and is cleared with that store,
            // not with the activity.
            1 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            // This repeats the index 0 block unchanged, as does every activity-store index, so a
            // change to how the activity store is built has to be made in each copy.
            2 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            // This is the same fragment-store block as index 1.
            3 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            4 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            5 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            6 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            7 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            8 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            9 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            10 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            11 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            12 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            13 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            14 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            15 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            16 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            17 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            18 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            19 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            20 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            21 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            22 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            23 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            24 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            }
            25 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            26 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            27 -> {
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
            // Index 28 is the last explicit case and uses the fragment store, matching
            // ActivateCameraViewModel at index 28 in ViewModelLazyFactory.
            28 -> {

                ViewModelStoreHolder(fragment.viewModelStore, fragment)

            } else -> {
                // Any index without its own branch, such as a negative value or 29 and above,
                // lands here and gets the activity store. This matches ViewModelLazyFactory's else
                // branch, which resolves SharedScheduleViewModel, the class that index 17 also
                // pairs with the activity store.
                val navBackStackEntry = fragment.requireActivity()
                val storeOwner = fragment.requireActivity()

                ViewModelStoreHolder(navBackStackEntry.viewModelStore, storeOwner)
            }
        }
    }
}
