package app.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * Makes the LifecycleRegistry a screen drives by hand (shown, hidden) for its own observers; kind
 * tells apart the screens that make one, each gets a registry of its own owner.
 */
class LifecycleRegistryInitializer(private val owner: LifecycleOwner, val kind: Int) : () -> LifecycleRegistry {
    override fun invoke(): LifecycleRegistry = LifecycleRegistry(owner)
}
