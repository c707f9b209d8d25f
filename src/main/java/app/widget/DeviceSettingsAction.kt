package app.widget

import android.widget.Toast
import app.dashboard.DashboardFragment
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice

/**
 * The answer to a siren command sent from a dashboard card (kind 5): the siren's resulting state is
 * shown as a toast, as the live view does.
 */
class DeviceSettingsAction(
    private val device: UiDevice,
    private val kind: Int,
    private val fragment: DashboardFragment
) : (Boolean) -> Any? {
    override fun invoke(sirenOn: Boolean): Any? {
        val context = fragment.context ?: return Unit
        Toast.makeText(context, context.getString(if (sirenOn) R.string.siren_on else R.string.siren_off), Toast.LENGTH_SHORT).show()
        return Unit
    }
}
