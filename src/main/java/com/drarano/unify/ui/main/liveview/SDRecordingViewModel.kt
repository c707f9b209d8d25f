/*
 * Keeps the state of the SD-card recordings screen: the clip list and date as LiveData, and the
 * selected dates as formatted strings. hasRecording asks the PhotoCache whether a file is stored
 * under a key built from the device and a time. formatDates turns a list of dates into strings in
 * a given pattern. publishClips marks the first clip selected before it posts the list.
 */
package com.drarano.unify.ui.main.liveview

import androidx.lifecycle.MutableLiveData
import app.liveview3.SdRecordingInfo
import app.media.PhotoCache
import app.viewmodel.ClipStateFunction
import com.drarano.uaprepository.model.ClipState
import actions.ListenerEntry
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class SDRecordingViewModel(
    private val imageManager: PhotoCache,
    private val fileStore: (Long, String, String, Boolean, Int, String, String, Boolean, Boolean, Int, ClipState) -> Unit,
    private val thumbnailCache: (Long, String, Int, String, String?, String) -> Unit
) : BaseViewModel() {

    val recordingsData = MutableLiveData<List<SdRecordingInfo>>()
    val dateData = MutableLiveData<Date>()
    /**
     * Replaced as a whole by formatDates.
     */
    var selectedDates: ArrayList<String> = arrayListOf()
    val loadingData = MutableLiveData<Any>()


    /**
     * For example, solsaLixNo "S1", uid "U" and time 1000 give the key "S1U_1000".
     */
    fun hasRecording(device: UiDevice, time: Long): Boolean {
        val solsaLixNo = device.solsaLixNo
        // The key is solsaLixNo, uid, "_" and the time in that order, and it is looked up under
        // that device's solsaLixNo.
        val key = "" + device.solsaLixNo + device.uid + "_" + time
        return imageManager.hasFile(key, solsaLixNo)
    }

    /**
     * A null list gives one string, today's date in the pattern; an empty list gives an empty
     * list. SimpleDateFormat uses the default locale, and a bad pattern throws
     * IllegalArgumentException.
     */
    fun formatDates(format: String, dates: List<Date>?) {
        selectedDates = dates?.map { date ->
            val sdf = SimpleDateFormat(format)
            sdf.format(date.time)
        }?.toCollection(ArrayList())?.toList()?.toCollection(ArrayList())
            ?: listOf(
                SimpleDateFormat(format).format(Calendar.getInstance().time)
            )
                .toCollection(ArrayList())
    }

    /**
     * The first clip is marked in place, so the caller's object changes. postValue lets this run
     * off the main thread, and an empty list is posted as it is.
     */
    fun publishClips(clips: List<SdRecordingInfo>) {
        if (clips.isNotEmpty()) {
            clips.first().isSelected = true
        }
        recordingsData.postValue(clips)
    }
}
