/*
 * Serves the host fragment's one-argument callbacks, picked by caseId. Some cases act as listeners
 * and return Unit: refreshing the adapter, switching between list and empty views for a device
 * list, filling name and phone fields from a contact, or opening the confirm page. Cases 3, 4 and
 * any unlisted id instead return a Boolean that tests whether a device is the one under setup.
 */
package app.device.name

import app.binding.NameInputBinding
import app.media.AppUtils
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Lambda

class SetupScreenLambda(
    val host: DeviceProfileFragment,
    val caseId: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseId) {

        0 -> {
            host.adapter.refresh()
            Unit
        }

        1 -> {
            val devices = p1 as List<UiDevice>
            val binding = host.viewBinding as NameInputBinding
            // The visibility switch happens only when the model has rich actions; otherwise both
            // views keep whatever visibility they already had.
            if (host.setupViewModel.hasRichActionForModel()) {
                AppUtils.setViewVisible(binding.listContent, devices.isNotEmpty())
                AppUtils.setViewVisible(binding.emptyContent, devices.isEmpty())
            }
            Unit
        }

        2 -> {
            val contact = p1 as UiDevice.RalvaLix?
            val binding = host.viewBinding as NameInputBinding
            // A null contact leaves the fields and the contacts list untouched.
            contact?.let {
                val list = host.designateContactViewModel.contacts.value
                // An existing non-empty contacts list is never replaced; the text fields are
                // filled in either case.
                if (list.isNullOrEmpty()) {
                    host.designateContactViewModel.contacts.value = listOf(it)
                }
                binding.edName.setText(it.name)
                binding.edPhone.setText(it.phone)
            }
            Unit
        }

        3 -> {
            val device = p1 as UiDevice
            // Matches the setup device only while its uid is 0; case 4 and unlisted ids need a uid
            // above 0 for the same MAC or id.
            device.mac == host.setupViewModel.getDeviceMacOrId() && device.uid == 0
        }

        4 -> {
            val device = p1 as UiDevice
            device.mac == host.setupViewModel.getDeviceMacOrId() && device.uid > 0
        }

        5 -> {
            // Cases 5 and 6 behave the same, ignoring p1.
            host.setupViewModel.openConfirmPage()
            Unit
        }

        6 -> {
            host.setupViewModel.openConfirmPage()
            Unit
        }

        else -> {
            val device = p1 as UiDevice
            device.mac == host.setupViewModel.getDeviceMacOrId() && device.uid > 0
        }
    }
}
