package app.automation

import app.background3.BackgroundTask

import app.event.ui.CallbackDispatcher

import aa.T_2
import aa.c0_2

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
    val defaultSize = P9.d_2.s_3
    val routerSource = T_2(routerTask)
    val routerMapper = CallbackDispatcher(router, 26)
    val routerStream = c0_2(routerSource, routerMapper, 0)
    val ioScheduler = ma.f_2.c
    val observedStream = routerStream.p(ioScheduler).l(R9.b_2.a())
    val routerFirstHandler = MultiHandler(14)
    val routerSecondHandler = MultiHandler(15)
    val routerObserver = ga.c_2(routerFirstHandler, routerSecondHandler)
    observedStream.m(routerObserver)
    // The observer is subscribed to the stream and also handed to the router's relay, so the relay
    // still holds it after subscribe returns.
    router.relay.a(routerObserver)
    val config = automationConfig
    val configTask = BackgroundTask(config, 6)
    // Unlike the router stream, the config stream has no mapper step and no second scheduler call
    // before subscribing.
    val configStream = T_2(configTask).p(ioScheduler)
    val configFirstHandler = MultiHandler(12)
    val configSecondHandler = MultiHandler(13)
    val configObserver = ga.c_2(configFirstHandler, configSecondHandler)
    configStream.m(configObserver)
    config.relay.a(configObserver)
  }

}
