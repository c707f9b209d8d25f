package app.events

import app.automation2.SdEvent
import app.automation2.SolsalixNoHolder

/**
 * Reads one SD card event of a device's event list answer (sd_list_event, cont_evt_list_all and
 * their files). The field names follow the cloud's event records (eid, timestamp, act, solsalix_id)
 * with the channel's uid/idx and the clip's video_path; a missing number reads as 0 and a missing
 * text as "". Each action (act) becomes the SdAction (SolsalixNoHolder) of its device that the clip rows read.
 */
object AudioSource {
    @JvmStatic
    fun toSdEvent(map: Map<*, *>): SdEvent = SdEvent(
        (map["eid"] as? Number)?.toInt() ?: 0,
        (map["uid"] as? Number)?.toInt() ?: 0,
        (map["idx"] as? Number)?.toInt() ?: 0,
        map["solsalix_id"] as? String ?: "",
        (map["timestamp"] as? Number)?.toLong() ?: 0L,
        (map["act"] as? List<*>)?.map { SolsalixNoHolder((it as? Map<*, *>)?.get("solsalix_id") as? String ?: "") },
        map["video_path"] as? String ?: "",
    )
}
