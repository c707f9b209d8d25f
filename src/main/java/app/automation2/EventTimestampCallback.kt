package app.automation2

import app.device2.Callback2
import time.TimeUtils
import java.util.Date

/**
 * Reads metadata.data entries into Dates appended to list. kind 0 uses *_cont_* fields and any
 * other kind uses *_event_* fields.
 */
class EventTimestampCallback(
        val callback: (List<Date>, Long?) -> Unit,
        val list: ArrayList<Date>,
        val kind: Int) : Callback2 {

  /**
   * Every kind reports an empty list and a null oldest timestamp on timeout.
   */
  override fun onTimeout() {
    when (kind) {
      0 -> callback(emptyList(), null)
      else -> callback(emptyList(), null)
    }
  }

  override fun onSuccess(o: Any?) {
    when (kind) {
      0 -> {
        // A body without a metadata.data list, or with an empty one, takes the else branch and
        // leaves list unchanged.
        val responseBody = o as? Map<*, *>
        val root = responseBody?.get("metadata") as? Map<*, *>
        val dataList = root?.get("data") as? List<*>

        if (dataList != null && dataList.isNotEmpty()) {
          var oldestContStart: Long? = null

          for (item in dataList) {
            val entry = item as? Map<*, *> ?: continue

            if (entry["type"] == "raw") {
              // Process "raw" type directly
              val firstContStart = entry["first_cont_start"] as? Long ?: 0L
              val lastContEnd = entry["last_cont_end"] as? Long ?: 0L
              val oldestContStartEntry = (entry["oldest_cont_start"] as? Number)?.toLong()

              if (firstContStart > 0) list.add(TimeUtils.toDate(firstContStart))
              if (lastContEnd > 0) list.add(TimeUtils.toDate(lastContEnd))
              // With several "raw" entries the last one wins. A raw entry lacking the field resets
              // it to null.
              oldestContStart = oldestContStartEntry
            } else {
              // Process other types
              val firstContStart = entry["first_cont_start"] as? Long ?: 0L
              val lastContEnd = entry["last_cont_end"] as? Long ?: 0L

              if (firstContStart > 0) list.add(TimeUtils.toDate(firstContStart))
              if (lastContEnd > 0) list.add(TimeUtils.toDate(lastContEnd))
            }
          }

          // Get the oldest continuation start time (if present)
          val latestStartTimestamp = oldestContStart ?: 0L

          // Remove duplicates and filter out dates not newer than the oldest timestamp
          val distinctDates = list.distinctBy { it.time }
          // Strictly newer only. If the oldest value is 1000, a date converting back to 1000 is
          // dropped and 1001 is kept. With no raw entry the threshold is 0.
          val filteredTimestamps = distinctDates.filter { TimeUtils.toTimestamp(it) > latestStartTimestamp }

          // Successful response, pass the list of timestamps and the oldest timestamp to the callback
          callback(filteredTimestamps, oldestContStart)
        } else {
          callback(emptyList(), null)
        }
      }
      else -> {
        // Same steps as kind 0, but with first_event_ts, last_event_ts and oldest_event_ts.
        val responseBody = o as? Map<*, *>
        val root = responseBody?.get("metadata") as? Map<*, *>
        val dataList = root?.get("data") as? List<*>

        if (dataList != null && dataList.isNotEmpty()) {
          var oldestContStart: Long? = null

          for (item in dataList) {
            val entry = item as? Map<*, *> ?: continue

            if (entry["type"] == "raw") {
              // Process "raw" type: Handle first_event_ts and last_event_ts
              val firstEventTs = entry["first_event_ts"] as? Long ?: 0L
              val lastEventTs = entry["last_event_ts"] as? Long ?: 0L
              // Read as Number, unlike the as? Long fields above, so Int or Double values are
              // kept.
              val oldestEventTs = (entry["oldest_event_ts"] as? Number)?.toLong()

              // Only add timestamps if they are valid (greater than 0)
              if (firstEventTs > 0) list.add(TimeUtils.toDate(firstEventTs))
              if (lastEventTs > 0) list.add(TimeUtils.toDate(lastEventTs))

              // Store oldest_event_ts for later processing
              oldestContStart = oldestEventTs
            } else {
              // Process other types: Handle first_event_ts and last_event_ts
              val firstEventTs = entry["first_event_ts"] as? Long ?: 0L
              val lastEventTs = entry["last_event_ts"] as? Long ?: 0L

              // Only add timestamps if they are valid (greater than 0)
              if (firstEventTs > 0) list.add(TimeUtils.toDate(firstEventTs))
              if (lastEventTs > 0) list.add(TimeUtils.toDate(lastEventTs))
            }
          }

          // Ensure the oldest event timestamp is valid or default to 0
          val latestStart = oldestContStart ?: 0L

          // Remove duplicates and filter out timestamps not newer than latestStart
          val distinctTimestamps = list.distinctBy { it.time }
          val filteredTimestamps = distinctTimestamps.filter { TimeUtils.toTimestamp(it) > latestStart }

          // Pass the filtered list and the oldest event timestamp to the callback
          callback(filteredTimestamps, oldestContStart)
        } else {
          // Handle empty data case
          callback(emptyList(), null)
        }

      }
    }
  }

}
