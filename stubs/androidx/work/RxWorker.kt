// Stand-in for WorkManager's RxJava 2 worker (androidx.work:work-rxjava2), which the registry does
// not serve. The work is the Single from createWork(), run on the worker's background executor;
// its result completes the worker's future, and stopping the worker disposes it.
package androidx.work

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class RxWorker(appContext: Context, workerParams: WorkerParameters) : ListenableWorker(appContext, workerParams) {

    @Volatile private var running: Disposable? = null

    abstract fun createWork(): Single<ListenableWorker.Result>

    protected open val backgroundScheduler: Scheduler get() = Schedulers.from(backgroundExecutor)

    override fun startWork(): ListenableFuture<ListenableWorker.Result> =
        CallbackToFutureAdapter.getFuture { completer ->
            running = createWork().subscribeOn(backgroundScheduler)
                .subscribe({ completer.set(it) }, { completer.setException(it) })
            completer.addCancellationListener({ running?.dispose() }, backgroundExecutor)
            "RxWorker"
        }

    override fun onStopped() {
        running?.dispose()
    }
}
