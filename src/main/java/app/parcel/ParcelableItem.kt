/*
 * Rebuilds an item from a Parcel in its constructor and writes it back in writeToParcel, in one
 * fixed field order ending with the extra content.
 */
package app.parcel

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import builder.ContentBuilder
import java.util.Collections

abstract class ParcelableItem(parcel: Parcel) : Parcelable {
    val uri: Uri?
    val items: List<String>?
    val key: String?
    val value: String?
    val source: String?
    val extra: ParcelableContent

    init {
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        val list = ArrayList<String>()
        parcel.readStringList(list)
        // An empty list is stored as null
        items = if (list.isEmpty()) null else Collections.unmodifiableList(list)
        key = parcel.readString()
        value = parcel.readString()
        source = parcel.readString()
        // Only the parceled content's value carries into extra; with none parceled, extra is still
        // built, from the builder's defaults.
        val builder = ContentBuilder(3)
        val content = parcel.readParcelable<ParcelableContent>(ParcelableContent::class.java.classLoader)
        if (content != null) {
            builder.value = content.value
        }
        extra = ParcelableContent(builder)
    }

    /**
     * Must match the read order in init; moving one write shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uri, 0)
        out.writeStringList(items)
        out.writeString(key)
        out.writeString(value)
        out.writeString(source)
        out.writeParcelable(extra, 0)
    }
}
