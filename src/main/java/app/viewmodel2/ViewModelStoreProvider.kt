/*
 * Builds the Koin ViewModelOwner that decides whose store holds a resolved view model, passing the
 * same object as both constructor arguments. Indexes 1, 6, 11, 13, 16, 19, 21, 23, 26 and 28 use
 * the fragment, which ties the model to that fragment. Every other index, including any value
 * outside 0 to 28, uses the host activity, so fragments of one activity can reach the same
 * instance. In the shown use it is paired with a ViewModelResolver of the same index and runs only
 * when invoked, not at construction.
 */
package app.viewmodel2

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner
import kotlin.jvm.internal.Lambda

// The index picks the store owner: the fragment itself or its host activity.
class ViewModelStoreProvider(private val __index: Int, private val storeOwner: Fragment) : Lambda<ViewModelOwner>(0), () -> ViewModelOwner {

    /**
     * A new ViewModelOwner is created on every call; the objects it wraps are the fragment itself
     * or its host activity.
     */
    override fun invoke(): ViewModelOwner {
        when (__index) {
            0 -> {
                // requireActivity throws IllegalStateException when the fragment is not attached,
                // so invoking any activity-scoped branch before attach or after detach fails here.
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            1 -> {
                // Fragment scope: a model kept here is not visible to sibling fragments and is
                // cleared along with this fragment's ViewModelStore.
                return ViewModelOwner(storeOwner, storeOwner)
            }

            2 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            3 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            4 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            5 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            6 -> {
                return ViewModelOwner(storeOwner, storeOwner)
            }

            7 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            8 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            9 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            10 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            11 -> {
                return ViewModelOwner(storeOwner, storeOwner)
            }

            12 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            13 -> {
                return ViewModelOwner(storeOwner, storeOwner)
            }

            14 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            15 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            16 -> {
                return ViewModelOwner(storeOwner, storeOwner)
            }

            17 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            18 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            19 -> {
                return ViewModelOwner(storeOwner, storeOwner)
            }

            20 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            21 -> {
                return ViewModelOwner(storeOwner, storeOwner)
            }

            22 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            23 -> {
                return ViewModelOwner(storeOwner, storeOwner)
            }

            24 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            25 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            26 -> {
                return ViewModelOwner(storeOwner, storeOwner)
            }

            27 -> {
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }

            28 -> {
                // 28 is the highest index with its own branch; its resolver counterpart,
                // QuavoLixViewModel, is the last fragment-scoped model.
                return ViewModelOwner(storeOwner, storeOwner)
            }

            else -> {
                // The fallback is activity-scoped and lines up with the
                // SpecialDeviceScheduleViewModel fallback in ViewModelResolver.
                return ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }
        }
    }
}
