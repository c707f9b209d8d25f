/*
 * Runs one of two ways to choose a contact when invoked: mode 0 opens the system phone-number
 * picker with request code 1002, and any other mode pushes DesignateContactFragment2 through the
 * setup activity host.
 */
package app.setup3

import android.content.Intent
import android.provider.ContactsContract
import app.navigator.showFragment

class ContactPickerLauncher(private val fragment: app.setup3.RalvaLixFragment, private val mode: Int) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                fragment.startActivityForResult(intent, 1002, null)
            }
            else -> {
                val host = fragment.getSetupModel().setupCoordinator.activityHost
                host.showFragment(DesignateContactFragment2(), true)
            }
        }
    }
}
