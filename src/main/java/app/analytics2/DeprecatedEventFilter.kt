/*
 * Drops analytics events whose names a loaded config marks as deprecated. loadDeprecatedEvents
 * reads the config JSON and walks its top-level keys. A key whose object has is_deprecated_event
 * true goes into a name set. Every other key becomes an entry that holds its parsed
 * deprecated_param list. filterDeprecatedEvents then removes matching events from the caller's
 * list, but only after enabled has been set to true.
 */
package app.analytics2

import app.adapter.ConfigLoader
import app.adapter.DeprecatedParamParser
import app.analytics.AppEvent
import app.errors.ErrorReporter
import app.util.collections.AppContext
import org.json.JSONObject

internal object DeprecatedEventFilter {

    private val deprecatedEvents = ArrayList<DeprecatedEventEntry>()
    private val deprecatedEventNames = HashSet<String>()

    /**
     * While false, filterDeprecatedEvents leaves every list untouched, whatever has been loaded.
     */
    var enabled = false

    @JvmStatic
    fun filterDeprecatedEvents(events: MutableList<AppEvent>) {
        if (ErrorReporter.isIgnored(DeprecatedEventFilter::class.java)) return
        try {
            if (!enabled) return

            // This edits the caller's list in place and matches on exact event name.
            events.removeAll { deprecatedEventNames.contains(it.eventName) }
        } catch (e: Throwable) {
            ErrorReporter.reportCrash(e, DeprecatedEventFilter::class.java)
        }
    }

    /**
     * Concurrent loads are serialized on this object's monitor. filterDeprecatedEvents does not
     * take this lock.
     */
    @Synchronized
    fun loadDeprecatedEvents()  {
        if (ErrorReporter.isIgnored(this)) return
        try {
            // A missing record, a null json or an empty json returns before any stored entry is
            // cleared.
            val record = ConfigLoader.load(AppContext.get(), false) ?: return
            val json = record.json ?: return
            if (json.isEmpty()) return

            var root = JSONObject(json)
            deprecatedEvents.clear()

            val keys = root.keys()
            while (keys.hasNext()) {
                val eventName = keys.next()
                // If a key's value is not a JSON object, getJSONObject throws. The Exception catch
                // then ends the load quietly and keeps the entries added so far.
                val eventObj = root.getJSONObject(eventName) ?: continue

                if (eventObj.optBoolean("is_deprecated_event")) {
                    deprecatedEventNames.add(eventName)
                }
                else {
                    val deprecatedParamsRaw = eventObj.optJSONArray("deprecated_param")

                    val e = DeprecatedEventEntry()
                    e.name = eventName
                    // An event without a deprecated_param array keeps this empty list.
                    e.params = ArrayList()

                    deprecatedParamsRaw?.let {
                        val paramList = DeprecatedParamParser.parse(it)
                        e.params = paramList
                    }
                    deprecatedEvents.add(e)
                }
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
            // Only non-Exception throwables such as Errors reach this report, because Exceptions
            // are swallowed by the catch above.
            ErrorReporter.reportCrash(e, this)
        }
    }
}
