/*
 * A serializable zero-argument function that also records the method reference it stands for
 * (owner, receiver, name and signature), so two instances are equal when all of these match.
 * invoke uses switchId to call either MainCoordinator.openAppHome or
 * FragmentHelper.showVoiceAssistPin, and both get false.
 */
package app.viewmodel

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection
import app.navigation.MainCoordinator
import app.navigator.ActivityHost
import app.navigator.FragmentHelper

class ReferenceAdapter(
    referenceFlags: Int,
    @JvmField val switchId: Int,
    @JvmField val owner: Class<*>?,
    @JvmField val receiver: Any?,
    @JvmField val methodName: String,
    @JvmField val signature: String,
) : () -> Unit, FunctionBase<Unit>, Serializable {
    /**
     * topLevel is bit 0 of referenceFlags: 1 or 3 give true, and 0 or 2 give false.
     */
    @JvmField val topLevel: Boolean = (referenceFlags and 1) == 1
    override val arity: Int = 0
    @JvmField val flags: Int = 0

    /**
     * switchId is left out of both equals and hashCode, so two adapters for the same reference are
     * equal even when their switchId differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ReferenceAdapter) {
            return false
        }
        return topLevel == other.topLevel && arity == other.arity && flags == other.flags &&
            receiver == other.receiver && owner == other.owner &&
            methodName == other.methodName && signature == other.signature
    }

    override fun hashCode(): Int {
        var result = receiver?.hashCode() ?: 0
        result = 31 * result + (owner?.hashCode() ?: 0)
        result = 31 * result + methodName.hashCode()
        result = 31 * result + signature.hashCode()
        // 1231 and 1237 are the values java.lang.Boolean.hashCode returns for true and false.
        result = 31 * result + (if (topLevel) 1231 else 1237)
        result = 31 * result + arity
        return 31 * result + flags
    }

    override fun invoke() {
        when (switchId) {
            0 -> {
                (receiver as MainCoordinator).openAppHome(false)
            }
            else -> {
                FragmentHelper.showVoiceAssistPin(receiver as ActivityHost, false)
            }
        }
    }

    override fun toString(): String {
        return Reflection.renderLambdaToString(this)
    }
}
