package core

import app.automation2.EventTimestampCallback
import app.device2.Callback2

/**
 * The recording list answer (cont_rec_list_all, sd_list_event, hd_list_event): the days holding
 * recordings, gathered by EventTimestampCallback (kind 0 reads the continuous recordings' *_cont_*
 * fields, any other kind the events' *_event_* fields) into [list], then handed to [callback] with
 * the oldest recording's time (null when the device gave none).
 */
fun RecordingListCallback(callback: (Any?, Any?) -> Any?, list: ArrayList<Any>, kind: Int): Callback2 =
    EventTimestampCallback({ dates, oldest ->
        list.addAll(dates)
        callback(list, oldest)
    }, ArrayList(), kind)
