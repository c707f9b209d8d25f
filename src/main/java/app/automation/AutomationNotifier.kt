/*
 * Starts two background loads in one call to subscribe and ties each subscription to the relay of
 * the object it loads for. The router stream calls its task on the IO scheduler, turns the result
 * into an observable through CallbackDispatcher and flattens it, then delivers to its handlers on
 * the main thread. The config stream has no observeOn, so its handlers run on the IO thread.
 */
package app.automation

import app.background3.BackgroundTask

import app.event.ui.CallbackDispatcher

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import com.drarano.uaprepository.Repository

import app.managemain.MultiHandler

class AutomationNotifier(
  openApi: Repository,
  private val notificationRouter: NotificationRouter2,
  private val automationConfig: AutomationConfig
) {

  // Runs the router and config tasks on the IO scheduler and keeps the subscriptions
  fun subscribe() {
    val router = notificationRouter
    val routerTask = BackgroundTask(router, 7)
    // A null task result makes !! throw inside fromCallable, which RxJava turns into an error
    // delivered to the second handler.
    val routerSource = Observable.fromCallable { routerTask.call()!! }
    val routerMapper = CallbackDispatcher(router, 26)
    val routerStream = routerSource.flatMap { routerMapper.apply(it) as Observable<*> }
    val ioScheduler = Schedulers.io()
    val observedStream: Observable<*> = routerStream.subscribeOn(ioScheduler).observeOn(AndroidSchedulers.mainThread())
    val routerFirstHandler = MultiHandler(14)
    val routerSecondHandler = MultiHandler(15)
    val routerObserver = observedStream.subscribe(routerFirstHandler, routerSecondHandler)
    // Clearing or disposing the router's relay cancels this stream, and the same holds for the
    // config relay below.
    router.relay.add(routerObserver)
    val config = automationConfig
    val configTask = BackgroundTask(config, 6)
    val configStream: Observable<*> = Observable.fromCallable { configTask.call()!! }.subscribeOn(ioScheduler)
    val configFirstHandler = MultiHandler(12)
    val configSecondHandler = MultiHandler(13)
    val configObserver = configStream.subscribe(configFirstHandler, configSecondHandler)
    config.relay.add(configObserver)
  }

}
