/*
 * Abstract base for zero-argument lambdas returning Any; subclasses must supply invoke.
 */
package viewmodel

import kotlin.jvm.internal.Lambda

abstract class Function0Base protected constructor() : Lambda<Any>(0), Function0<Any>
