/*
 * Clears the touch view's selected rectangle whenever it is invoked, whatever the argument; every
 * kind does the same thing.
 */
package app.zone

import app.binding.RadioSettingsBinding

class ZoneClearListener(
    private val binding: RadioSettingsBinding,
    private val kind: Int,
) : Function1<Any, Any> {

    override fun invoke(arg: Any): Any {
        return when (kind) {
            0 -> {
                binding.touchView.resetSelectedRect()
            }
            else -> {
                binding.touchView.resetSelectedRect()
            }
        }
    }
}
