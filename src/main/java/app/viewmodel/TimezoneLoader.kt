/*
 * Reads timezone data shipped as JSON assets and looks up a timezone either by device and country
 * or by a POSIX zone name. Each lookup parses its asset again with a new Moshi instance that uses
 * Kotlin reflection. The result goes to a callback instead of being returned, and a missing match
 * reaches the callback as empty strings.
 */
package app.viewmodel

import android.content.Context
import com.drarano.unify.MyApplication
import com.drarano.unify.model.Gen2Timezone
import com.drarano.unify.model.TimezoneTable
import com.drarano.unify.model.UiDevice
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object TimezoneLoader {

    var cachedTable: TimezoneTable? = null

    /**
     * The use block closes the reader before Moshi maps the text onto TimezoneTable. A missing
     * asset throws, and a JSON null gives null.
     */
    fun loadTimezoneTable(context: Context): TimezoneTable? {
        return context.assets.open("timezone.json").bufferedReader().use { it.readText() }
            .let { json ->
                Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build().adapter(TimezoneTable::class.java).fromJson(json)
            }
    }

    var cachedZones: List<Gen2Timezone>? = null

    fun getTimezoneTable(): TimezoneTable? =
        loadTimezoneTable(MyApplication.instance)

    fun loadPosixTimezones(context: Context): List<Gen2Timezone>? {
        return context.assets.open("posixTimezone.json").bufferedReader().use { it.readText() }
            .let { json ->
                val itemType = Types.newParameterizedType(
                    List::class.java,
                    Gen2Timezone::class.java
                )
                // The parameterized type gives Moshi the list's element type, which erasure would
                // otherwise lose.
                Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build().adapter<List<Gen2Timezone>>(itemType).fromJson(json)
            }
    }

    fun findTimezoneForCountry(
        device: UiDevice,
        country: String,
        function: (name: String, tz: String) -> Any?
    ) {
        // The vendor's position selects the section of the timezone table
        val list: List<TimezoneTable.Item> = when (device.cameraVendor.ordinal) {
            // Ordinals 0, 1 and 2 select APPRO, NIPCA and ALPHA. Any other ordinal, or a null
            // table, falls back to an empty list, so the callback receives two empty strings.
            0 -> {
                getTimezoneTable()?.APPRO
            }

            1 -> {
                getTimezoneTable()?.NIPCA
            }

            2 -> {
                getTimezoneTable()?.ALPHA
            }

            else -> {
                null
            }
        } ?: emptyList()
        // First item holding a named country with the given index
        var countryName: String? = null
        // countryName is reassigned on every probe, so once find stops it holds the matching
        // item's name, or null if nothing matched. For example, if item A lacks the index and item
        // B names it "X", A sets null and B sets "X" and ends the search.
        val item = list.find { item ->
            countryName = item.country.find { it.index == country }?.name
            countryName != null
        }
        function.invoke(countryName ?: "", item?.timezone ?: "")
    }

    fun findPosixTimezone(name: String, function: (name: String, tz: String) -> Unit) {
        val timezone = loadPosixTimezones(MyApplication.instance)?.find {
            it.name == name
        }
        function.invoke(timezone?.displayName ?: "", timezone?.uTC ?: "")
    }

}
