package app.routers

import app.navigation.AccountInfoCoordinator
import app.navigation.AppRouter
import app.navigation.CloudRecordingCoordinator
import app.navigation.EventCoordinator
import app.navigation.HelpCoordinator
import app.navigation.MainCoordinator
import app.navigation.PlaceholderCoordinator
import app.navigation.SetupCoordinator

// The names the function references of app.viewmodel cast their receivers to, joined to the
// coordinators that open those pages.
typealias LaunchRouter = AppRouter
typealias MenuRouter = HelpCoordinator
typealias HomeRouter = MainCoordinator
typealias EventsRouter = EventCoordinator
typealias OnboardingRouter = PlaceholderCoordinator
typealias PlansRouter = CloudRecordingCoordinator
typealias ProductsRouter = CloudRecordingCoordinator
typealias SecurityRouter = AccountInfoCoordinator
typealias DeviceSetupRouter = SetupCoordinator
