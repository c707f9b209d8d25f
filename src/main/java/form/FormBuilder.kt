package form

import app.util.collections.KeyValueWriter
import java.net.URLEncoder
import java.util.Collections
import java.util.Locale

/**
 * A type of [KeyValueWriter] which builds form data as URL query pairs
 * (*i.e.* `a=b`).
 *
 * @param values The [ArrayList] in which to store form data.
 */
class FormBuilder(
  @JvmField val values: ArrayList<Any?>
) : KeyValueWriter {

  /**
   * Creates a new [FormBuilder] with an initial capacity.
   *
   * @param initialCapacity The initial capacity of the backing store of this
   * [FormBuilder]
   */
  constructor(initialCapacity: Int) :
      this(ArrayList(initialCapacity))

  /**
   * Creates a new [FormBuilder].
   */
  constructor() :
      this(ArrayList())

  /**
   * Write a key-value pair into this [FormBuilder]'s underlying [ArrayList] as
   * a [String].
   *
   * The result of this method will be of the form `key=value`, with the value
   * URL-encoded.
   *
   * @param key The key to write.
   * @param value The value to write.
   */
  override fun writePair(key: String?, value: String) {
    values += String.format(
      Locale.US,
      "%s=%s",
      key, URLEncoder.encode(value, "UTF-8")
    )
  }

  /**
   * Adds a raw object into this [FormBuilder]'s backing [ArrayList].
   *
   * If you want to add a key-value pair in query form, use the appropriate
   * [KeyValueWriter.writePair] methods.
   *
   * @param rawValue The object to add to this [FormBuilder]
   */
  fun addRaw(rawValue: Any?) {
    values += rawValue
  }

  /**
   * Adds a collection of objects into this [FormBuilder]'s backing [ArrayList].
   * A `null` argument is ignored.
   *
   * @param object An [Array], [Iterable], [Collection] or [Iterator] of
   * [Any]'s.
   *
   * @throws UnsupportedOperationException If the type of [object] is not one
   * of the aforementioned ones.
   */
  fun addAll(`object`: Any?) {
    if (`object` == null) {
      return
    }
    when (`object`) {
      is Array<*> -> {
        if (`object`.isNotEmpty()) {
          values.ensureCapacity(values.size + `object`.size)
          Collections.addAll(values, *`object`)
        }
        return
      }
      is Collection<*> -> {
        values.addAll(`object`)
        return
      }
      is Iterable<*> -> {
        for (item in `object`.iterator()) {
          values.add(item)
        }
        return
      }
      is Iterator<*> -> {
        while (`object`.hasNext()) {
          values += `object`.next()
        }
        return
      }
    }

    throw UnsupportedOperationException(
      "Don't know how to spread ${`object`::class.java}"
    )
  }

}
