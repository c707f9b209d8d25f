/*
 * Sets a shared done flag when called and runs onReady only if the two other shared flags are
 * already true. onSuccess and C do exactly this for every kind, so the kind does not change the
 * behaviour.
 */
package app.automation2

import kotlin.jvm.internal.Ref

class FlagJoinCallback(
    private val doneFlag: Ref.BooleanRef,
    private val firstFlag: Ref.BooleanRef,
    private val secondFlag: Ref.BooleanRef,
    private val onReady: Ca.a_2<Unit>?,
    private val kind: Int,
) : P1.g {
    /**
     * For example, with firstFlag true and secondFlag false, this call sets doneFlag and returns
     * without invoking onReady; a null onReady is skipped as well.
     */
    override fun onSuccess(obj: Any?) {
        when (kind) {
            0 -> {
                doneFlag.element = true
                // doneFlag is written before the check but is not part of it.
                if (firstFlag.element && secondFlag.element) {
                    onReady?.invoke()
                }
            }
            1 -> {
                doneFlag.element = true
                if (firstFlag.element && secondFlag.element) {
                    onReady?.invoke()
                }
            }
            else -> {
                doneFlag.element = true
                if (firstFlag.element && secondFlag.element) {
                    onReady?.invoke()
                }
            }
        }
    }

    /**
     * Has the same effect as onSuccess, but no value is passed in.
     */
    override fun C() {
        when (kind) {
            0 -> {
                doneFlag.element = true
                if (firstFlag.element && secondFlag.element) {
                    onReady?.invoke()
                }
            }
            1 -> {
                doneFlag.element = true
                if (firstFlag.element && secondFlag.element) {
                    onReady?.invoke()
                }
            }
            else -> {
                doneFlag.element = true
                if (firstFlag.element && secondFlag.element) {
                    onReady?.invoke()
                }
            }
        }
    }
}
