package app.picker

import dispatch.NoopDispatcher
import app.callbacks.CallbackHolder
import names.Name
import settings.SettingsBinding
import subscribers.Subscriber
import flow.FlowCallback
import flow.FlowStep
import factory.FlowBuilder
import scheduling.Scheduler
import app.ralvalix.ActionLambda

/**
 * A flow library's subscription step merged into ViewActionHandler.invoke() (kind 8: builds the
 * flow of a settings key's subscriber). Nothing in the app creates a ViewActionHandler of this kind
 * and the tree lacks the library classes it needs, so it stays out of the build.
 */
fun ViewActionHandler.invokeLibraryParts(p1: Any?): Any? {
        when (selector) {
            8 -> {
                val key = p1 as Name
                val binding = receiver as SettingsBinding
                // No subscriber for this key means no flow is built, and null is returned.
                val subscriber = (binding.subscribers as LinkedHashMap<Name, Subscriber>)[key] ?: return null
                val subscribeStep = argument as FlowStep<*>
                val holder = subscribeStep.parent.holder as CallbackHolder
                // This branch returns the built flow instead of Unit.
                return FlowBuilder.create(
                    holder.source, subscribeStep, key, binding.scheduler as Scheduler,
                    FlowCallback(holder.source, ActionLambda(subscribeStep, 6, subscriber)),
                    NoopDispatcher
                )
            }
        }
        return null
}
