package app.ralvalix

import android.os.Bundle
import app.dispatch.PairLoadingFragment
import app.dispatch.PairSuccessFragment
import app.hub.ErrorInfo
import app.hub.HubErrorFragment
import app.navigator.FragmentHelper
import app.picker.ViewModelFactoryLambda
import app.picker.ViewModelStoreLambda
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.pair.DiscoverOtherHubViewModel
import com.drarano.unify.ui.setup.pair.PairCheckConnectionViewModel

/**
 * The other-hub discovery view model of the hub loading screen, kept in the fragment's own store
 * (ViewModelFactoryLambda index 21).
 */
internal val PairLoadingFragment.discoverOtherHubViewModel: DiscoverOtherHubViewModel
    get() = ViewModelFactoryLambda(this, ViewModelStoreLambda(21, this), 21)() as DiscoverOtherHubViewModel

/** The shared setup view model, under the name the hub discovery step reads it by. */
internal fun PairLoadingFragment.setupViewModel(): SharedSetupViewModel = setupModel

/**
 * Hub discovery found no hub of the type (1) or none of them online (2): the hub error page shows
 * that reason for the selected model, as the Zigbee hub discovery does.
 */
internal fun SharedSetupViewModel.onHubDiscoveryFailed(errorType: Int) {
    val errorInfo = ErrorInfo.values()[errorType - 1]
    val bundle = Bundle().apply { putInt("Error Type", errorInfo.errorType) }
        .apply { putString("Zigbee Model", setupCoordinator.getSetupData().mSelectModel) }
        .apply { putString("Hub model", "") }
    FragmentHelper.showFragment(setupCoordinator.navigator, HubErrorFragment().apply { arguments = bundle }, true)
}

/**
 * The check-connection view model of the page the pair connection check shows (pairCheckConnect
 * opens PairSuccessFragment), kept in the fragment's own store (ViewModelFactoryLambda index 23).
 */
internal val PairSuccessFragment.viewModel: PairCheckConnectionViewModel
    get() = ViewModelFactoryLambda(this, ViewModelStoreLambda(23, this), 23)() as PairCheckConnectionViewModel
