/*
 * Builds the timezone list for a device and filters it by search text. loadTimezones fills
 * originTimezone, either from a per-vendor table for generation 1 devices or from the POSIX zone
 * list for others, and then publishes it through timezoneList. search filters that saved list off
 * the main thread and posts the matches back. Each entry's selected flag comes from the caller's
 * testSelectedIndex callback.
 */
package com.drarano.unify.ui.main.setting.timezone

import android.annotation.SuppressLint

import app.util.collections.AppContext

import app.timezone.TimezoneInfo

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.CameraModel
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import timber.log.Timber

import app.viewmodel.TimezoneLoader

class TimezoneViewModel : BaseViewModel() {

    /**
     * Set only by loadTimezones and read by search. Calling search first, or after loadTimezones
     * returned early for a null device, throws UninitializedPropertyAccessException.
     */
    lateinit var originTimezone: List<TimezoneInfo>
    val device = MutableLiveData<UiDevice>()
    var searchText: String? = null
        private set
    val timezoneList = MutableLiveData<List<TimezoneInfo>>()

    fun loadTimezones(testSelectedIndex: (String) -> Boolean) {
        val device = this.device.value ?: return
        // Generation 1 devices flatten their vendor's table into one entry per country, each
        // carrying its group's timezone, so a zone listing three countries gives three entries. An
        // unknown vendor or a missing table gives an empty list.
        originTimezone =
            if (device.gen == 1) {
                (when (device.cameraVendor) {
                    CameraModel.APPRO -> {
                        TimezoneLoader.getTimezoneTable()?.APPRO
                    }

                    CameraModel.NIPCA -> {
                        TimezoneLoader.getTimezoneTable()?.NIPCA
                    }

                    CameraModel.ALPHA -> {
                        TimezoneLoader.getTimezoneTable()?.ALPHA
                    }

                    else -> {
                        null
                    }
                } ?: emptyList()).flatMap {
                    it.country.map { country ->
                        TimezoneInfo(
                            country.name,
                            country.name,
                            it.timezone,
                            testSelectedIndex(country.index),
                            country.index.toInt()
                        )
                    }
                }
            } else {
                // Other devices get one entry per POSIX zone, each with index 0, and the selected
                // test runs on displayName.
                TimezoneLoader.loadPosixTimezones(AppContext.get())?.map {
                    TimezoneInfo(
                        it.name,
                        it.displayName,
                        it.uTC,
                        testSelectedIndex(it.displayName),
                        0
                    )
                }
                    ?: emptyList()
            }

        timezoneList.value = originTimezone
    }

    @SuppressLint("CheckResult")
    fun search(searchText: String?) {
        this.searchText = searchText
        // A null or empty query restores the full list at once. Any other query is matched as a
        // case-insensitive substring of displayName.
        if (searchText.isNullOrEmpty()) {
            timezoneList.value = originTimezone
        } else {
            this.searchText?.let {
                // A result is dropped if searchText has changed since its query started. So after
                // typing "ab" and then "abc", a slower "ab" result cannot overwrite the "abc"
                // list.
                disposables.add(
                    Observable.fromIterable(originTimezone)
                        .filter { t -> t.displayName.lowercase().contains(it.lowercase()) }
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { list ->
                                if (this.searchText == it) this.timezoneList.value = list
                            },
                            { throwable: Throwable ->
                                Timber.e(throwable)
                            })
                )
            }
        }
    }

}
