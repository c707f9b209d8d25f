/*
 * Gives Koin a ViewModelOwner chosen by index. The listed indexes use the host activity, so their
 * view models are shared across its fragments. All other indexes use the fragment.
 */
package app.schedule3

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelStoreLambda(
    private val index: Int,
    private val fragment: Fragment
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner = when (index) {
        // Activity-scoped owner for shared view models
        0, 1, 2, 3, 4, 5, 6, 8, 10, 11, 12, 13, 14, 15, 16, 18, 19, 21, 22, 24, 25, 26, 28 ->
            ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
        // Fragment-scoped owner
        else ->
            ViewModelOwner.from(fragment, fragment)
    }

}
