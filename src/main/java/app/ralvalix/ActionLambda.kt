package app.ralvalix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.Promotion
import com.drarano.unify.model.SetupData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.pair.DiscoverOtherHubViewModel

import app.util.DeviceCommands
import app.mdns.DeviceInfo2

import java.util.Collections

import kotlin.jvm.internal.Lambda

import app.dashboard.DashboardFragment as MainFragment
import app.liveview3.LiveViewFragment2
import androidx.fragment.app.Fragment
import app.dispatch.PairLoadingFragment
import app.codes.PromotionFragment
import app.enummap.SetupFragment
import app.media.AppUtils
import app.setup3.DeviceSelectFragment

/**
 * One class serves many callbacks, selected by kind. Each branch casts target and argument to its
 * own types, so a mismatched pair throws ClassCastException only when invoked. Any other kind,
 * negatives included, does nothing.
 */
class ActionLambda(val target: Any?, val kind: Int, val argument: Any?) : Lambda<Any?>(0), () -> Any? {
  override operator fun invoke(): Any? = when (kind) {
    // Kind 0 stands in ActionLambdaLibraryParts: only another version's hub loading screen (LoadingFragment's
    // DevicePickerHandler, out of the build) creates it.
    // Kind 1 stands in ActionLambdaLibraryParts: nothing in the app creates it.
    2 -> {
      val fragment = target as PairLoadingFragment
      val viewModel = fragment.getSetupModel()
      val device = (argument as List<*>)[0] as UiDevice
      viewModel.selectedDevice = device
      // Discovery is started for the model currently held in the setup data, after the selected
      // device is stored.
      val discoverViewModel = fragment.discoverOtherHubViewModel
      val mSelectModel = fragment.getSetupModel().setupCoordinator.getSetupData().mSelectModel
      discoverViewModel.navigateToConfiguration(mSelectModel)
      Unit
    }
    3 -> {
      val setupData = target as SetupData
      val mRecoveryMode = setupData.mRecoveryMode
      val fragment = argument as SetupFragment
      // In recovery mode, proceed runs only for BLE Ethernet models. Outside recovery mode both
      // branches call proceed, so it always runs there.
      if (mRecoveryMode) {
        if (setupData.isBleEthernetModel()) {
          fragment.proceed()
        }
      } else {
        val mOpMode = fragment.getSetupModel().setupCoordinator.getSetupData().mOpMode
        val companion = SetupData.Companion
        if (mOpMode == companion.OPMODE_MANUAL
          && fragment.getSetupModel().setupCoordinator.getSetupData().mFlow == companion.FLOW_DA) {
          fragment.proceed()
        } else {
          fragment.proceed()
        }
      }
      Unit
    }
    // Kind 12 stands in ActionLambdaLibraryParts: nothing in the app creates it with its screen.
    21 -> {
      (target as PromotionFragment).savePromotion(argument as Promotion)
      Unit
    }
    24 -> {
      val fragment = target as MainFragment
      val mainViewModel = fragment.getMainViewModel()
      val account = fragment.getAccountViewModel().accountInfo.value as AccountInfo?
      val email = if (account != null) account.email else null
      val promotion = argument as Promotion
      val promotionKey = email + "_" + promotion.uuid
      mainViewModel.repository.savePromotionData(promotionKey)
      val promotionViewModel = fragment.getPromotionViewModel()
      // Only this promotion's stored entry is updated; the promotion list itself stays as it is.
      val promotions = Collections.singletonList(promotion)
      promotionViewModel.updatePromotions(promotions)
      // The list's observers are told again, so they redraw it with this promotion saved as seen.
      AppUtils.notifyLiveDataObservers(fragment.getPromotionViewModel().promotions)
      Unit
    }
    25 -> {
      // The live view turn-off confirmed on the dashboard: the same audio mode change that runs
      // directly while live view is off.
      DeviceCommands.setAudioMode(
        (target as MainFragment).deviceViewModel, (argument as MutableLiveData<*>).value as UiDevice?
      )
      Unit
    }
    26 -> {
      // With name "abc" the message reads "/Pictures/solsalix/abc.jpg"; duration 0 is
      // Toast.LENGTH_SHORT.
      Toast.makeText((target as LiveViewFragment2).activity, "/Pictures/solsalix/" + (argument as String) + ".jpg", 0).show()
      Unit
    }
    28 -> {
      // The saved-picture toast on the screen that took it (the live view's clip player).
      Toast.makeText((target as Fragment).context, (argument as Context).getString(2131758409), 0).show()
      Unit
    }
    else -> {
      // Kinds without a branch here (their screens' branches stand in ActionLambdaLibraryParts) do nothing.
      Unit
    }
  }
}

/** The dashboard's view models, under the names the promotion close action reads them by. */
private fun MainFragment.getMainViewModel() = viewModelMain
private fun MainFragment.getAccountViewModel() = sharedUserViewModel
private fun MainFragment.getPromotionViewModel() = promotionViewModel

/** The setup page's next step after a failed setup's dialog: the page runs its setup again. */
private fun SetupFragment.proceed() = reload()
