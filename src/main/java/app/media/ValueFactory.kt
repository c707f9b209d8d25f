/*
 * Supplies lazy initial values chosen by kind, with one shared instance per kind in the companion.
 * Kind 0 gives an LruCache whose max size is half the max heap in KiB, so a 256 MiB heap gives
 * 131072. Kind 1 gives a string of 100 equals signs, and any other kind a new Path.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.Path
import android.util.LruCache

class ValueFactory(private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
                LruCache<String, Bitmap>(maxMemory / 2)
            }
            1 -> {
                val stringBuilder = StringBuilder()
                val end: Int = 100
                for (index in 1..end) {
                    stringBuilder.append("=")
                }
                stringBuilder.toString()
            }
            else -> Path()
        }
    }

    companion object {
        val cacheFactory: ValueFactory = ValueFactory(0)
        val separatorFactory: ValueFactory = ValueFactory(1)
        val pathFactory: ValueFactory = ValueFactory(2)
    }
}
