package app.viewmodel

import base.HashMix
import common.Done
import functions.Action0
import java.io.Serializable
import kotlin.jvm.internal.f_2
import kotlin.jvm.internal.v_2
import app.navigation.MainCoordinator
import app.navigator.ActivityHost
import app.navigator.FragmentHelper

/**
 * A zero-argument reference whose switchId picks the action. switchId is left out of equals and
 * hashCode, so two instances that differ only in switchId compare equal.
 */
class ReferenceAdapter(
    referenceFlags: Int,
    @JvmField val switchId: Int,
    @JvmField val owner: Class<*>?,
    @JvmField val receiver: Any?,
    @JvmField val methodName: String,
    @JvmField val signature: String,
) : Action0, f_2, Serializable {
    /**
     * This is bit 0 of referenceFlags; for example, 3 gives true and 2 gives false.
     */
    @JvmField val topLevel: Boolean = (referenceFlags and 1) == 1
    /**
     * arity and flags are always 0, so they never tell two instances apart.
     */
    @JvmField val arity: Int = 0
    @JvmField val flags: Int = 0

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

    override fun getArity(): Int {
        return arity
    }

    override fun hashCode(): Int {
        // The hash covers the same fields as equals, and a null receiver or owner adds 0. 1231 and
        // 1237 are the Boolean.hashCode values for true and false.
        val receiverHash = (receiver?.hashCode() ?: 0) * 31
        return ((HashMix.mix(HashMix.mix((receiverHash + (owner?.hashCode() ?: 0)) * 31, 31, methodName), 31, signature) +
            (if (topLevel) 1231 else 1237)) * 31 + arity) * 31 + flags
    }

    override fun invoke(): Any? {
        return when (switchId) {
            0 -> {
                (receiver as MainCoordinator).openAppHome(false)
                Done.INSTANCE
            }
            else -> {
                // Any switchId other than 0 lands here.
                FragmentHelper.showVoiceAssistPin(receiver as ActivityHost, false)
                Done.INSTANCE
            }
        }
    }

    override fun toString(): String {
        return v_2.a.h(this)
    }
}
