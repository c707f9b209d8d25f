package androidx.room;

import androidx.annotation.NonNull;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Stand-in for RxRoom of androidx.room:room-rxjava3, which the build's repositories do not serve:
 * a stream that runs the query once on subscription and again each time one of the given tables
 * changes (through the database's InvalidationTracker), on the database's query executor.
 */
public final class RxRoom {
    private RxRoom() {
    }

    /** Emits once per subscription and once more after each change of a table. */
    private static Observable<Object> createObservable(final RoomDatabase database, final String... tableNames) {
        return Observable.create(emitter -> {
            final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    emitter.onNext(Boolean.TRUE);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setDisposable(Disposable.fromAction(() -> database.getInvalidationTracker().removeObserver(observer)));
            emitter.onNext(Boolean.TRUE);
        });
    }

    @NonNull
    public static <T> Observable<T> createObservable(@NonNull RoomDatabase database, @NonNull String[] tableNames,
            @NonNull Callable<T> callable) {
        return createObservable(database, tableNames)
                .observeOn(Schedulers.from(database.getQueryExecutor()))
                .concatMapMaybe(changed -> io.reactivex.rxjava3.core.Maybe.fromCallable(callable));
    }

    @NonNull
    public static <T> Flowable<T> createFlowable(@NonNull RoomDatabase database, @NonNull String[] tableNames,
            @NonNull Callable<T> callable) {
        return createObservable(database, tableNames, callable).toFlowable(BackpressureStrategy.LATEST);
    }
}
