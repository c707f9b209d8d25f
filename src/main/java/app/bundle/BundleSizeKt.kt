package app.bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

/**
 * 在 Bundle 中添加指定key/value的数据，其中value为 Size
 */
inline fun putSize(bundle: Bundle, key: String, size: Size?) {
    // Both wrappers forward to the platform Bundle methods, so a null value is stored under the
    // key.
    bundle.putSize(key, size)
}

/**
 * 在 Bundle 中添加指定key/value的数据，其中value为 SizeF
 */
inline fun putSizeF(bundle: Bundle, key: String, sizeF: SizeF?) {
    bundle.putSizeF(key, sizeF)
}
