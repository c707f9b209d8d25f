/*
 * Turns one of two sources into an Observable stream. The constructor used decides which. A call
 * source is cloned and executed synchronously on each subscription, emitting its response and then
 * completing. A View source emits through a click listener that is installed when the observer
 * subscribes. The kind field, fixed at construction, selects the branch in subscribeActual.
 */
package app.rx

import android.os.Looper
import android.view.View
import app.view.click.ViewClickDisposable
import composite.CompositeError
import disposables.ReferenceDisposable
import fatal.DeviceConverter
import functions.EmptyFunctions
import plugins.TimeUtils
import reactive.Observable
import reactive.Observer
import retrofit2.Call
import retrofit2.w_2

class DebounceClickListener : Observable {

    /**
     * 0 from the call constructor, 1 from the View constructor; subscribeActual casts source by
     * it.
     */
    val kind: Int
    val source: Any

    constructor(call: w_2) {
        kind = 0
        source = call
    }

    constructor(view: View) {
        kind = 1
        source = view
    }

    override fun subscribeActual(observer: Observer) {
        when (kind) {
            0 -> {
                // Executes a fresh copy of the call synchronously and forwards the response
                val call = (source as Call<*>).clone()
                val disposable = FunctionFilter(call)
                observer.onSubscribe(disposable)
                if (!disposable.disposed) {
                    var terminated = 0
                    try {
                        val response = call.execute()
                        if (!disposable.disposed) {
                            observer.onNext(response)
                        }
                        if (!disposable.disposed) {
                            // Set before onComplete so a throw from onComplete goes to
                            // TimeUtils.onError rather than a second terminal event; a throw from
                            // onNext leaves it 0 and reaches observer.onError.
                            terminated = 1
                            observer.onComplete()
                        }
                    } catch (e: Throwable) {
                        DeviceConverter.throwIfFatal(e)
                        if (terminated != 0) {
                            TimeUtils.onError(e)
                        } else if (!disposable.disposed) {
                            try {
                                observer.onError(e)
                            } catch (e1: Throwable) {
                                DeviceConverter.throwIfFatal(e1)
                                // If the observer's onError itself throws, both throwables are
                                // combined for TimeUtils.onError.
                                TimeUtils.onError(CompositeError(e, e1))
                            }
                        }
                    }
                }
            }
            else -> {
                // Off the main thread the observer still gets onSubscribe first, then an
                // IllegalStateException naming the thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    val emptyRunnable = EmptyFunctions.EMPTY_RUNNABLE
                    observer.onSubscribe(ReferenceDisposable(emptyRunnable, 1))
                    val thread = Thread.currentThread()
                    val s = "Expected to be called on the main thread but was " + thread.name
                    observer.onError(IllegalStateException(s))
                } else {
                    val view = source as View
                    val listener = ViewClickDisposable(view, observer)
                    // onSubscribe precedes installing the listener, so the observer holds its
                    // disposable before any click.
                    observer.onSubscribe(listener)
                    view.setOnClickListener(listener)
                }
            }
        }
    }
}
