/*
 * Inline wrapper that stores a possibly null IBinder in a Bundle under the given key.
 */
package app.bundle

import android.os.Bundle
import android.os.IBinder

/**
 * 在 Bundle 中添加指定key/value的数据，其中value为 IBinder
 */
inline fun putBinder(bundle: Bundle, key: String, binder: IBinder?) {
    bundle.putBinder(key, binder)
}
