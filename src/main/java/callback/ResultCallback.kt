package callback

import io.reactivex.rxjava3.functions.Consumer

/**
 * Hands the result of a device read on to the screen's callback. The read subscribes kind 4 for its
 * value and kind 5 for its error; an error hands on null, as no device was read. Other kinds (0)
 * wrap a screen's typed callback and hand the value on as it came.
 */
class ResultCallback<T>(private val kind: Int, private val callback: ((T?) -> Unit)?) : Consumer<Any>, (Any?) -> Unit {
    override fun accept(value: Any) = invoke(value)

    override fun invoke(value: Any?) {
        callback?.invoke(if (kind == 5) null else value as T?)
    }
}
