/*
 * A function-typed object that accepts only model id 62.
 */
package com.drarano.unify.model

internal object MotionDetectionV2Check : (Int) -> Boolean {
    override fun invoke(modelId: Int): Boolean = modelId == 62
}
