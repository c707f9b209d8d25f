package app.util

import com.drarano.uaprepository.DefaultConverter

/** Parses this JSON text as a [T] with the app's Moshi; null when the text is the JSON null. */
inline fun <reified T> String.fromJson(): T? = DefaultConverter.moshi.adapter(T::class.java).fromJson(this)
