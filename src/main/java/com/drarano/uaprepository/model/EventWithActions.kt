/*
 * Mutable pairing of one MyEvent with its list of MyAction entries.
 */
package com.drarano.uaprepository.model

data class EventWithActions(
    var event: MyEvent = MyEvent(),
    var actions: List<MyAction> = emptyList()
)
