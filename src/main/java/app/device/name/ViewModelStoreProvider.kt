/*
 * Builds a Koin ViewModelOwner for the host fragment, with caseId deciding whether resolved view
 * models belong to the fragment itself or to the activity hosting it.
 */
package app.device.name

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreProvider(
	val caseId: Int,
	val host: Fragment,
) : Lambda<Any?>(0), Function0<Any?> {
	/**
	 * Each case pairs a store with that same store's owner, either host or host.requireActivity(), never one's
	 * store with the other. caseIds 1, 5, 7, 12, 14, 18, 20, 22, 24 and 26 to 28 use host. Every
	 * other value, including unlisted ones, uses host.requireActivity().
	 */
	override fun invoke(): Any? = when (caseId) {

		0 -> {
			// requireActivity throws IllegalStateException while the fragment is not attached, so
			// activity-scoped cases work only while it is attached. Activity scope lets other
			// fragments of that activity share the same view model instance.
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		1 -> {
			// Fragment scope ties the view model to this fragment's own store, so it is not shared
			// with sibling fragments and is cleared along with that store.
			ViewModelOwner(host, host)
		}

		2 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		3 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		4 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		5 -> {
			ViewModelOwner(host, host)
		}

		6 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		7 -> {
			ViewModelOwner(host, host)
		}

		8 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		9 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		10 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		11 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		12 -> {
			ViewModelOwner(host, host)
		}

		13 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		14 -> {
			ViewModelOwner(host, host)
		}

		15 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		16 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		17 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		18 -> {
			ViewModelOwner(host, host)
		}

		19 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		20 -> {
			ViewModelOwner(host, host)
		}

		21 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		22 -> {
			ViewModelOwner(host, host)
		}

		23 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		24 -> {
			ViewModelOwner(host, host)
		}

		25 -> {
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}

		26 -> {
			ViewModelOwner(host, host)
		}

		27 -> {
			ViewModelOwner(host, host)
		}

		28 -> {
			ViewModelOwner(host, host)
		}

		else -> {
			// A caseId outside 0 to 28, such as -1 or 40, still gets activity scope and does not
			// fail.
			ViewModelOwner(host.requireActivity(), host.requireActivity())
		}
	}
}
