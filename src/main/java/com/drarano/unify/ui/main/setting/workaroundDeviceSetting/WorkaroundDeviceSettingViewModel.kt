/*
 * Keeps the selected device and a feature list as LiveData for a device settings page. Saving
 * looks up one device by MAC and uid and posts that device's features to featureList. Updating
 * passes the selected device and a request to the injected deviceUpdater, and does nothing while
 * no device is selected.
 */
package com.drarano.unify.ui.main.setting.workaroundDeviceSetting

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.core.Observable
import app.navigation.DeviceRequest

class WorkaroundDeviceSettingViewModel(
    openApi: Repository,
    val settingsUseCase: (String, Int, Int, DeviceRequest) -> Unit,
    val deviceUpdater: (UiDevice, DeviceRequest) -> Unit,
    navigationAction: () -> Unit,
) : BaseViewModel() {

    val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    val featureList :MutableLiveData<List<Any?>> = MutableLiveData()

    val selectedDevice :MutableLiveData<UiDevice> = MutableLiveData()

    fun getDeviceFeatures(): List<Any?> {
        // Falls back to an empty list when no device is selected or the selected device has no
        // features.
        return selectedDevice.value?.feature ?: emptyList()
    }

    /**
     * key is compared with each device's uid. value is called once per save.
     */
    fun saveDeviceSetting(key: Int, value: () -> Iterable<UiDevice>, macUid: String) {
        // Picks the first device matching the MAC and channel and publishes its features
        val disposable = Observable.fromIterable(value())
            .filter { it.mac == macUid && it.uid == key }
            .firstOrError()
            .map { it.feature ?: emptyList() }
            .subscribe({
                featureList.postValue(it)
            }, {
            })
        // If no device matches, firstOrError signals an error, which the empty handler drops, so
        // featureList keeps its previous value.
        disposables.add(disposable)
    }

    fun updateDeviceSetting(request: DeviceRequest) {
        selectedDevice.value?.let {
            deviceUpdater(it, request)
        }
    }
}
