package pages

/**
 * The waiting page SharedSetupViewModel.openWaitPage opens from app.ralvalix.DeviceListFragment's
 * Continue: app.ralvalix.LoadingFragment, that package's loading page (nothing else opens it).
 */
typealias WaitFragment = app.ralvalix.LoadingFragment
