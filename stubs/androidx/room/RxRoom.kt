// Stand-in for Room's RxJava bindings (androidx.room:room-rxjava3), which the registry does not
// serve. The DAO code imports it as androidx.room.RxRoom and returns RxJava 3 streams: each stream
// runs its query once on subscription and again whenever one of the named tables changes.
package androidx.room

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Callable

object RxRoom {
    /** Emitted once at subscription and on each change of the watched tables. */
    @JvmField val NOTHING = Any()

    @JvmStatic
    fun createFlowable(database: RoomDatabase, tableNames: Array<String>): Flowable<Any> =
        Flowable.create({ emitter ->
            val observer = object : InvalidationTracker.Observer(tableNames) {
                override fun onInvalidated(tables: Set<String>) {
                    if (!emitter.isCancelled) emitter.onNext(NOTHING)
                }
            }
            if (!emitter.isCancelled) {
                database.invalidationTracker.addObserver(observer)
                emitter.setDisposable(Disposable.fromAction { database.invalidationTracker.removeObserver(observer) })
            }
            if (!emitter.isCancelled) emitter.onNext(NOTHING)
        }, BackpressureStrategy.LATEST)

    @JvmStatic
    fun <T : Any> createFlowable(database: RoomDatabase, tableNames: Array<String>, callable: Callable<T>): Flowable<T> {
        val scheduler = Schedulers.from(database.queryExecutor)
        val query = Maybe.fromCallable(callable)
        return createFlowable(database, tableNames).subscribeOn(scheduler).unsubscribeOn(scheduler)
            .observeOn(scheduler).flatMapMaybe { query }
    }

    @JvmStatic
    fun createObservable(database: RoomDatabase, tableNames: Array<String>): Observable<Any> =
        Observable.create { emitter ->
            val observer = object : InvalidationTracker.Observer(tableNames) {
                override fun onInvalidated(tables: Set<String>) {
                    emitter.onNext(NOTHING)
                }
            }
            database.invalidationTracker.addObserver(observer)
            emitter.setDisposable(Disposable.fromAction { database.invalidationTracker.removeObserver(observer) })
            emitter.onNext(NOTHING)
        }

    @JvmStatic
    fun <T : Any> createObservable(database: RoomDatabase, tableNames: Array<String>, callable: Callable<T>): Observable<T> {
        val scheduler = Schedulers.from(database.queryExecutor)
        val query = Maybe.fromCallable(callable)
        return createObservable(database, tableNames).subscribeOn(scheduler).unsubscribeOn(scheduler)
            .observeOn(scheduler).flatMapMaybe { query }
    }
}
