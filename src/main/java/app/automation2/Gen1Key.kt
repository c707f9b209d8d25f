package app.automation2

import com.drarano.unify.model.UiDevice

data class Gen1Key(val uiDevice: UiDevice, val index: Int) {
    /**
     * Prints "Gen1" instead of the class name. Equality still uses both fields.
     */
    override fun toString(): String = "Gen1(uiDevice=$uiDevice, index=$index)"
}
