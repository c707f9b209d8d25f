package app.automation2

/**
 * PtzSettingAction's other modes, merged by R8: library code (the obfuscated library types uc.a_2,
 * Ia.d_2, ic.b_2 and sc.a_2) that nothing in the app constructs a PtzSettingAction for; the tree
 * lacks those classes, so it stays out of the build. Mode 0 (the pan/tilt setting) stays
 * in PtzSettingAction.
 */
fun PtzSettingAction.invokeLibraryParts(device: Any?, panRef: Any?, tiltRef: Any?, onDone: Function0<*>?, mode: Int): Any? {
        when (mode) {
            else -> {
                // Other modes pass tiltRef first and panRef last.
                return (device as uc.a_2).b(
                    tiltRef as Ia.d_2<*>,
                    onDone as ic.b_2,
                    panRef as sc.a_2
                )
            }
        }
}
