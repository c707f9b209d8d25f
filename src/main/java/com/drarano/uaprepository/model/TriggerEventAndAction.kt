/*
 * Pairs a Long timestamp with an optional MyEvent and an optional MyAction.
 */
package com.drarano.uaprepository.model

data class TriggerEventAndAction(
    val timestamp: Long,
    val event: MyEvent? = null,
    val action: MyAction? = null
)
