/*
 * Pairs one MyAction with its MyEvent list; both are mutable and default to a fresh action and an
 * empty list.
 */
package com.drarano.uaprepository.model

data class ActionWithEvents(var action: MyAction = MyAction(), var events: List<MyEvent> = emptyList())
