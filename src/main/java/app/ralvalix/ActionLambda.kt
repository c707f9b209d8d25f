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

import deviceactions.DeviceActions
import devicelist.DeviceListFragment
import app.mdns.DeviceInfo2

import java.util.Collections

import kotlin.jvm.internal.Lambda

import main.MainFragment
import app.liveview3.LiveViewFragment2
import media.TimelapseFragment
import solsalix.SolsaLixFragment
import app.dispatch.PairLoadingFragment
import app.codes.PromotionFragment
import recovery.BleWifiItem
import ui.recovery.wifi.RecoverySelectWiFiFragment
import selection.SelectionFragment
import app.enummap.SetupFragment
import app.media.AppUtils
import app.setup3.DeviceSelectFragment
import smartplug.SmartPlugFragment
import app.device.storage.StorageFragment
import zigbee.SetDevicePasswordFragment

/**
 * One class serves many callbacks, selected by kind. Each branch casts target and argument to its
 * own types, so a mismatched pair throws ClassCastException only when invoked. Any kind outside
 * 0..28, negatives included, falls through to the selection branch.
 */
class ActionLambda(val target: Any?, val kind: Int, val argument: Any?) : Lambda<Any?>(0), () -> Any? {
  override operator fun invoke(): Any? = when (kind) {
    0 -> {
      val fragment = target as LoadingFragment
      val viewModel = fragment.getViewModel()
      // Only the first list element is used; an empty list throws. The device must be stored
      // before startSetup runs.
      val deviceInfo = (argument as List<*>)[0] as DeviceInfo2
      viewModel.selectedDeviceInfo = deviceInfo
      fragment.getViewModel().startSetup()
      Unit
    }
    1 -> {
      val viewModel = (target as DeviceSelectFragment).getViewModel()
      val device = argument as UiDevice
      val solsaLixNo = device.solsaLixNo
      val uid = device.uid
      val idx = device.idx
      viewModel.setupRepository.selectDevice(uid, idx, solsaLixNo)
      Unit
    }
    2 -> {
      val fragment = target as PairLoadingFragment
      val viewModel = fragment.getSetupModel()
      val device = (argument as List<*>)[0] as UiDevice
      viewModel.selectedDevice = device
      // Discovery is started for the model currently held in the setup data, after the selected
      // device is stored.
      val discoverViewModel = fragment.discoverViewModelLazy.value as DiscoverOtherHubViewModel
      val mSelectModel = fragment.getSetupModel().setupCoordinator.getSetupData().mSelectModel
      discoverViewModel.discover.invoke(mSelectModel)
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
    5 -> {
      val fragment = target as RecoverySelectWiFiFragment
      // The Wi-Fi config is applied before connecting. With no target device, handleMissingDevice
      // runs instead of connectDevice.
      fragment.getSharedSetupViewModel().applyWifiConfig(fragment.getWifiViewModel().buildConfig(argument as BleWifiItem))
      val device = fragment.getWifiViewModel().targetDevice
      val connected: Unit?
      if (device != null) {
        val viewModel = fragment.getSharedSetupViewModel()
        val mac = device.mac
        viewModel.connectDevice(device.uid, device.idx, mac)
        connected = Unit
      } else {
        connected = null
      }
      if (connected == null) {
        RecoverySelectWiFiFragment.handleMissingDevice(fragment)
      }
      Unit
    }
    7 -> {
      (target as (Boolean) -> Any?).invoke(false)
      val fragment = argument as StorageFragment
      val storageViewModel = fragment.getStorageViewModel()
      // Subscription and device list may be null and are passed on as they are.
      val subscription = fragment.getSubscriptionViewModel().subscription.value as UiSubscription?
      val devices = fragment.getSharedDeviceViewModel().deviceList.value as List<*>?
      storageViewModel.loadStorage.invoke(subscription, devices)
      Unit
    }
    8 -> {
      Toast.makeText((target as SolsaLixFragment).context, (argument as Context).getString(2131758409), 0).show()
      Unit
    }
    11 -> {
      Toast.makeText((target as SmartPlugFragment).context, (argument as Context).getString(2131758409), 0).show()
      Unit
    }
    12 -> {
      val fragment = target as SetDevicePasswordFragment
      val viewModel = fragment.getViewModel()
      val deviceInfo = (argument as List<*>)[0] as DeviceInfo2
      viewModel.selectedDeviceInfo = deviceInfo
      val zigbeeViewModel = fragment.getDiscoverHubViewModel()
      zigbeeViewModel.discover.invoke(zigbeeViewModel.hubModel)
      Unit
    }
    21 -> {
      (target as PromotionFragment).savePromotion(argument as Promotion)
      Unit
    }
    23 -> {
      val fragment = target as DeviceListFragment
      val viewModel = fragment.deviceViewModelLazy.value as SharedDeviceViewModel
      val devices = (fragment.deviceViewModelLazy.value as SharedDeviceViewModel).deviceList.value as List<*>?
      if (devices != null) {
        // Devices are matched by MAC and the first match wins. A null list or no match selects
        // nothing.
        val device = devices.firstOrNull { (it as UiDevice).mac == (argument as UiDevice).mac } as UiDevice?
        if (device != null) {
          DeviceActions.selectDevice(null, viewModel, device)
        }
      }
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
      // Only this promotion is shown, replacing any earlier list.
      val promotions = Collections.singletonList(promotion)
      promotionViewModel.setPromotions(promotions)
      // Observers are notified after the list is set so they read the new promotion.
      AppUtils.notifyChange(fragment.getPromotionViewModel().promotionEvent)
      Unit
    }
    25 -> {
      DeviceActions.openDevice(
        (target as MainFragment).getDeviceHandler(), (argument as MutableLiveData<*>).value as UiDevice?, null, 6
      )
      Unit
    }
    26 -> {
      // With name "abc" the message reads "/Pictures/solsalix/abc.jpg"; duration 0 is
      // Toast.LENGTH_SHORT.
      Toast.makeText((target as LiveViewFragment2).activity, "/Pictures/solsalix/" + (argument as String) + ".jpg", 0).show()
      Unit
    }
    27 -> {
      val fragment = target as TimelapseFragment
      val context = fragment.context
      // Without a context nothing runs, so loading keeps its current value.
      if (context != null) {
        val saved = argument as Boolean?
        if (if (saved != null) !saved else true) {
          fragment.getTimelapseViewModel().progress.postValue(0)
          fragment.getTimelapseViewModel().isSaving = false
        } else {
          val path = fragment.getOutputPath()
          // Duration 1 is Toast.LENGTH_LONG.
          Toast.makeText(context, path, 1).show()
          val uri = Uri.parse("file://" + path)
          // Let the media scanner index the saved file.
          context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
        }
        // Loading is cleared after both success and failure.
        fragment.getTimelapseViewModel().loading.postValue(false)
      }
      Unit
    }
    28 -> {
      Toast.makeText((target as TimelapseFragment).context, (argument as Context).getString(2131758409), 0).show()
      Unit
    }
    else -> {
      (target as SelectionFragment).getSelectionViewModel().select(argument as String)
      Unit
    }
  }
}
