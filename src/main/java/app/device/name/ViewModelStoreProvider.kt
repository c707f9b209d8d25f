package app.device.name

import androidx.fragment.app.s_2
import fc.a_2
import kotlin.jvm.internal.Lambda

class ViewModelStoreProvider(
	val caseId: Int,
	val host: s_2,
) : Lambda<Any?>(0), Function0<Any?> {
	/**
	 * Each case pairs a store with that same store's owner, either host or host.G0(), never one's
	 * store with the other. caseIds 1, 5, 7, 12, 14, 18, 20, 22, 24 and 26 to 28 use host. Every
	 * other value, including unlisted ones, uses host.G0().
	 */
	override fun invoke(): Any? = when (caseId) {

		0 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		1 -> {
			a_2(host.viewModelStore, host)
		}

		2 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		3 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		4 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		5 -> {
			a_2(host.viewModelStore, host)
		}

		6 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		7 -> {
			a_2(host.viewModelStore, host)
		}

		8 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		9 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		10 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		11 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		12 -> {
			a_2(host.viewModelStore, host)
		}

		13 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		14 -> {
			a_2(host.viewModelStore, host)
		}

		15 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		16 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		17 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		18 -> {
			a_2(host.viewModelStore, host)
		}

		19 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		20 -> {
			a_2(host.viewModelStore, host)
		}

		21 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		22 -> {
			a_2(host.viewModelStore, host)
		}

		23 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		24 -> {
			a_2(host.viewModelStore, host)
		}

		25 -> {
			a_2(host.G0().viewModelStore, host.G0())
		}

		26 -> {
			a_2(host.viewModelStore, host)
		}

		27 -> {
			a_2(host.viewModelStore, host)
		}

		28 -> {
			a_2(host.viewModelStore, host)
		}

		else -> {
			a_2(host.G0().viewModelStore, host.G0())
		}
	}
}
