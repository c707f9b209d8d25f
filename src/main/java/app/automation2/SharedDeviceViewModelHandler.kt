/*
 * One class serves as the map, flatMap, zip and subscribe steps of the device view model's Rx load
 * chains, and $$id picks the step inside whichever interface method Rx calls. The zip ids merge
 * the repository's device info with its stored device list. The mapping ids process, connect,
 * update, sort or publish the list and mostly pass it on. The Consumer ids either record an error
 * or publish the finished list. Ids 0 and 17 build chains from new instances, so an id only has
 * meaning next to the method it is wired to, and an unlisted id falls to that method's else
 * branch.
 */
package app.automation2

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.BiFunction

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import app.ralvalix.DeviceMatcher
import app.media.AppUtils.refreshMutableLiveData
import app.media.AppUtils.replaceMatching
import com.drarano.uaprepository.getAllDeviceInfo
import com.drarano.uaprepository.getAllPowerConsumption
import com.drarano.uaprepository.readDeviceList
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * SharedDeviceViewModel 的 Rx 回调，具体行为由 id 决定
 */
class SharedDeviceViewModelHandler(val `$$owner`: SharedDeviceViewModel, val `$$id`: Int) : Function<Any, Any>, BiFunction<Any, Any, Any>, Consumer<Any> {
  override fun apply(p0: Any): Any {
    when(`$$id`) {
      0 -> {
        return Flowable.zip(`$$owner`.repository.getAllDeviceInfo(), `$$owner`.repository.readDeviceList(),
                SharedDeviceViewModelHandler(`$$owner`, 15))
      }
      1 -> {
        // toMutableList gives processDevices a new list, so the list emitted upstream is left
        // unchanged.
        return `$$owner`.processDevices((p0 as List<UiDevice>).toMutableList())
      }
      2 -> {
        return `$$owner`.connectDevices(p0 as List<UiDevice>)
      }
      5 -> {
        `$$owner`.updateDevices(p0 as List<UiDevice>)
        return p0
      }
      6 -> {
        `$$owner`.storeDevices(p0 as List<UiDevice>)
        return p0
      }
      7 -> {
        // 阻塞等待单个结果
        val list = (p0 as Flowable<*>).blockingFirst() as List<UiDevice>
        `$$owner`.updateDevices(list)
        return list
      }
      8 -> {
        val deviceList = p0 as List<UiDevice>
        // Only the first device is used, and an empty list throws here.
        val device = deviceList[0]
        val data = `$$owner`.deviceListLiveData
        // When the LiveData holds no list nothing is replaced, but the refresh below still runs.
        data.value?.let { value ->
          value.replaceMatching(device, DeviceMatcher(device, 1))
        }
        data.refreshMutableLiveData()
        return Flowable.just(device)
      }
      9 -> {
        val device = p0 as UiDevice
        return `$$owner`.connectDevice(device)
      }
      13 -> {
        val deviceList = p0 as List<UiDevice>
        `$$owner`.storeDevices(deviceList)
        deviceList.forEach { device ->
          if (device.gen == 2) {
            val mac = device.mac
            val token = device.deviceToken
            val client = `$$owner`.deviceManager.client
            if (client != null && token != null) {
              client.deviceTokens.put(mac, token)
            }
          }
        }
        return deviceList
      }
      16 -> {
        return `$$owner`.processDevices((p0 as List<UiDevice>).toMutableList())
      }
      17 -> {
        // Traced: id 24 has no BiFunction case, so the zip merges with mergeDeviceInfo(info,
        // stored). Then 25 updates, 27 sorts, and 28 processes a copy. Id 29 is unlisted in the
        // one-argument apply, so it connects the devices.
        val mapped = Flowable.zip(`$$owner`.repository.getAllDeviceInfo(), `$$owner`.repository.readDeviceList(),
                SharedDeviceViewModelHandler(`$$owner`, 24)).map(SharedDeviceViewModelHandler(`$$owner`, 25))
        return mapped.map(SharedDeviceViewModelHandler(`$$owner`, 27))
                .flatMap { SharedDeviceViewModelHandler(`$$owner`, 28).apply(it) as Flowable<Any> }.flatMap { SharedDeviceViewModelHandler(`$$owner`, 29).apply(it) as Flowable<Any> }

      }
      19 -> {
        return `$$owner`.connectDevices(p0 as List<UiDevice>)
      }
      21 -> {
        `$$owner`.updateDevices(p0 as List<UiDevice>)
        return p0
      }
      22 -> {
        `$$owner`.storeDevices(p0 as List<UiDevice>)
        return p0
      }
      23 -> {
        return `$$owner`.processDevices(p0 as List<UiDevice>)
      }
      25 -> {
        `$$owner`.updateDevices(p0 as List<UiDevice>)
        return p0
      }
      27 -> {
        `$$owner`.storeDevices(p0 as List<UiDevice>)
        return p0
      }
      28 -> {
        return `$$owner`.processDevices((p0 as List<UiDevice>).toMutableList())
      }
      else -> {
        return `$$owner`.connectDevices(p0 as List<UiDevice>)
      }
    }
  }

  override fun apply(p0: Any, p1: Any): Any {
    when(`$$id`) {
      3 -> {
        // Id 3 ignores the first zipped value, connects the second device and passes it on.
        val device = p1 as UiDevice
        `$$owner`.connectDevice(device)
        return device
      }
      4 -> {
        val list = p0 as List<UiDevice>
        // The power consumption lookup is called with the first list, and its result is not used
        // here.
        `$$owner`.repository.getAllPowerConsumption(list)
        return `$$owner`.mergeDeviceInfo(list, p1 as List<UiDevice>)
      }
      12 -> return `$$owner`.mergeDeviceInfo(p0 as List<UiDevice>, p1 as List<UiDevice>)
      15 -> {
        val list = p0 as List<UiDevice>
        `$$owner`.repository.getAllPowerConsumption(list)
        return `$$owner`.mergeDeviceInfo(list, p1 as List<UiDevice>)
      }
      // Id 20 passes the two lists in the reverse order from every other id.
      20 -> return `$$owner`.mergeDeviceInfo(p1 as List<UiDevice>, p0 as List<UiDevice>)
      else -> return `$$owner`.mergeDeviceInfo(p0 as List<UiDevice>, p1 as List<UiDevice>)
    }
  }

  override fun accept(p: Any) {
    when(`$$id`) {
      // Id 10 records the error without logging it, unlike ids 11 and 18.
      10 -> `$$owner`.lastError.value = p as Throwable
      11 -> {
        (p as Throwable).log()
        `$$owner`.lastError.value = p
      }
      18 -> {
        (p as Throwable).log()
        `$$owner`.lastError.value = p
      }
      else -> {
        // The list is loaded: the device overlay (MainActivity's observer 18) goes away.
        `$$owner`.deviceListLiveData.value = `$$owner`.inShownOrder(p as List<UiDevice>)
        `$$owner`.isLoading.value = false
        `$$owner`.onDeviceListUpdated(p)
      }
    }
  }
}

/**
 * The load chains' store step (ids 6, 13, 22, 27): the device list is ordered by the account's
 * shortcuts once they arrive (sortDevices sorts the devices then standing in their loaded order, which
 * each chain publishes or merges its devices into itself); the chain goes on with the same devices.
 */
private fun SharedDeviceViewModel.storeDevices(list: List<UiDevice>) = sortDevices(list)
