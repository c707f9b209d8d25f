/*
 * Forwards clicks on a view to an emitter until disposed, then detaches the listener on the main
 * thread.
 */
package app.view.click

import android.os.Looper
import android.view.View
import app.rx.ClickEmitter
import app.rx.Disposable
import app.rx.MainScheduler
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manages the listener attached to a view, making sure the listener is removed on the main
 * thread when disposed.
 */
internal class ViewClickDisposable(
    private val view: View,
    private val emitter: ClickEmitter
) : Disposable, View.OnClickListener {

    private val disposed: AtomicBoolean = AtomicBoolean()

    override fun isDisposed(): Boolean {
        return disposed.get()
    }

    override fun dispose() {
        // compareAndSet lets only the first dispose call remove the listener.
        if (disposed.compareAndSet(false, true)) {
            // Off the main thread removal is posted through MainScheduler, so a click may arrive
            // before it runs; onClick's check drops it.
            if (Looper.myLooper() === Looper.getMainLooper()) {
                view.setOnClickListener(null)
            } else {
                val scheduler = MainScheduler.get()
                scheduler.post {
                    view.setOnClickListener(null)
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (!disposed.get()) {
            emitter.emit(Unit)
        }
    }
}
