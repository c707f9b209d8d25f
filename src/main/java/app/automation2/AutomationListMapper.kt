package app.automation2

import kotlin.jvm.internal.Ref
import reactive.Mapper
import stream.Source

class AutomationListMapper(
    val target: Ref.ObjectRef<List<*>>,
    val items: List<*>,
    val kind: Int
) : Mapper<List<*>, Any> {
    // Kind 0 keeps the emitted list and streams the captured items; any other kind swaps the two.
    override fun apply(emitted: List<*>): Any {
        return when (kind) {
            0 -> {
                // target is overwritten on every call, so it holds the list from the latest
                // emission.
                target.element = emitted
                Source.fromIterable(items)
            }
            else -> {
                target.element = items
                Source.fromIterable(emitted)
            }
        }
    }
}
