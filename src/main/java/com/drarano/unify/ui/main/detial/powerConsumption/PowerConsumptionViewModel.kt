/*
 * Holds the selected period, the device and the chart entries for a power consumption view as
 * LiveData. Cloud-capable devices get data through fetchConsumption, which runs a caller-built
 * Flowable on the io scheduler and delivers on the main thread. Other devices use
 * updateChartEntries, which picks one of three local lists by selectedPeriod. onCleared disposes
 * the one kept request.
 */
package com.drarano.unify.ui.main.detial.powerConsumption

import androidx.lifecycle.MutableLiveData
import app.devices.ui.DispatchingHandler
import app.event.ui.CallbackDispatcher
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import powerconsumption.TimePeriod

class PowerConsumptionViewModel(val repository: Repository) : BaseViewModel() {
    val selectedPeriod = MutableLiveData<TimePeriod>()
    val device = MutableLiveData<UiDevice>()
    val chartEntries = MutableLiveData<ArrayList<Any>>()

    var dailyEntries = ArrayList<Any>()
    var weeklyEntries = ArrayList<Any>()
    var monthlyEntries = ArrayList<Any>()

    private var consumptionRequest: Disposable? = null

    /**
     * Maps an index past the end to the last entry: with 5 entries, index 7 gives 4f. An index in
     * range is returned as is, and no entries list gives 0f.
     */
    fun clampIndex(index: Int): Float {
        val count = chartEntries.value?.size ?: return 0f
        return when {
            count <= index -> if (count > 1) (count - 1).toFloat() else 1f
            else -> index.toFloat()
        }
    }

    fun fetchConsumption(
        timePeriod: TimePeriod,
        builder: (UiDevice, TimePeriod) -> Flowable<*>?
    ) {
        val device = device.value ?: return

        // Set before the feature check, so non-cloud devices also record the period that
        // updateChartEntries reads.
        selectedPeriod.value = timePeriod

        if (device.feature.contains(Feature.POWER_CONSUMPTION_FROM_CLOUD)) {
            // run the request and hand the result to the callbacks
            builder(
                device,
                timePeriod
            )?.let { request ->
                consumptionRequest?.dispose()
                // The earlier request is disposed only when the builder returns a new one.
                consumptionRequest = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CallbackDispatcher(this, 10), DispatchingHandler(27))
            }
        }
    }

    fun updateChartEntries() {
        if (device.value?.feature?.contains(Feature.POWER_CONSUMPTION_FROM_CLOUD) == true) {
            return
        }

        // A null period falls back to the daily list.
        when (selectedPeriod.value) {
            TimePeriod.WEEK -> chartEntries.value = weeklyEntries
            TimePeriod.MONTH -> chartEntries.value = monthlyEntries
            else -> chartEntries.value = dailyEntries
        }
    }

    override fun onCleared() {
        consumptionRequest?.dispose()
        super.onCleared()
    }
}
