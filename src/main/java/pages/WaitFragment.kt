package pages

/**
 * The waiting page SharedSetupViewModel.openWaitPage opens from app.ralvalix.DeviceListFragment's
 * Continue (the hub picked for pairing): app.dispatch.PairLoadingFragment, the hub pairing loading
 * page (app.ralvalix.LoadingFragment, another version's copy of it, is kept out).
 */
typealias WaitFragment = app.dispatch.PairLoadingFragment
