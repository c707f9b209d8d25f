package app.device.name

import s6.b_2

/**
 * The library job merged into DeviceActionTask (mode 3: a retrying executor step). Only kept-out
 * library code (DeviceTaskLibraryParts) constructs it and the tree lacks the internals it calls, so it
 * stays out of the build.
 */
class DeviceActionTaskLibraryParts : b_2<Any?> {
    val mode: Int
    val number: Int
    val first: Any?
    val second: Any?

    /**
     * Mode 3 is served only by execute.
     */
    constructor(source: q6.g, context: k6.j_2, attempt: Int) {
        mode = 3
        first = source
        second = context
        number = attempt
    }

    override fun execute(): Any? {
        (first as q6.g).d.a(second as k6.j_2, number + 1, false)
        return null
    }
}
