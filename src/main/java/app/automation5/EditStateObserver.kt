/*
 * Keeps isModified in step with a Boolean source: true copies canSave, which must then be non-null
 * or the !! throws, and false clears it; both kinds act alike.
 */
package app.automation5

import androidx.lifecycle.Observer
import com.drarano.unify.ui.automation.edit.main.MeltaNoViewModel

class EditStateObserver(
    private val value: MeltaNoViewModel,
    private val kind: Int
) : Observer<Boolean> {
    override fun onChanged(it: Boolean) {
        when (kind) {
            0 -> {
                value.isModified.value = if (it) value.canSave.value!! else false
            }

            else -> {
                value.isModified.value = if (it) value.canSave.value!! else false
            }
        }
    }
}
