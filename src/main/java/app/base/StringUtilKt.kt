/*
 * Loose helpers for string building, map puts, null-check failures and turning small integer codes
 * into names. The string helpers go through StringBuilder or templates, so null arguments come out
 * as the text null. The code lookups either throw NullPointerException or return the text null for
 * codes they don't know.
 */
@file:JvmName("StringUtilKt")

package app.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Intrinsics

import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Only 1 and 2 are known; any other code throws NullPointerException instead of returning a
 * default.
 */
fun assistantName(provider: Int): String = when (provider) {
    1 -> "Google_Assistant"
    2 -> "Alexa"
    else -> throw NullPointerException()
}

/** The assistant name of a link type, in the property form the account-link screen reads. */
val Int.assistantName: String get() = assistantName(this)

/**
 * Accepts the same two codes as assistantName and maps each to another code; any other value
 * throws.
 */
fun assistantCode(provider: Int): Int = when (provider) {
    1 -> 1
    2 -> 7
    else -> throw NullPointerException()
}

/**
 * The sum and product wrap on Int overflow. For text a (hash 97), seed 3 and multiplier 31: (97 +
 * 3) * 31 = 3100.
 */
fun hashWithSeed(seed: Int, multiplier: Int, text: String): Int = (text.hashCode() + seed) * multiplier

fun inflateChecked(
    layoutId: Int,
    parent: ViewGroup,
    root: ViewGroup?,
    expression: String,
    attachToRoot: Boolean
): View {
    // The context comes from parent, while root decides layout params and attachment. A null
    // result throws with the expression text in the message.
    val view = LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)
    Intrinsics.checkNotNullExpressionValue(view, expression)
    return view
}

/**
 * The prefix comes first despite the parameter order: (5, id) gives id5.
 */
fun concatIntString(value: Int, prefix: String): String = StringBuilder(prefix).append(value).toString()

/**
 * (3, x, :, 4) gives x3:4, and a null separator is written as null.
 */
fun concatIntPair(first: Int, prefix: String, separator: String?, second: Int): String =
    StringBuilder(prefix).append(first).append(separator).append(second).toString()

fun concatFourStrings(first: String?, second: String?, third: String?, fourth: String?): String =
    "$first$second$third$fourth"

/**
 * Mutates the caller's builder and returns all of its contents, not only the appended part.
 */
fun appendIntString(builder: StringBuilder, value: Int, suffix: String?): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

fun appendTwoStrings(builder: StringBuilder, first: String?, second: String?): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

/**
 * The flag is written as true or false, so (true, ';') appends true;.
 */
fun appendBoolChar(builder: StringBuilder, flag: Boolean, char: Char): String {
    builder.append(flag)
    builder.append(char)
    return builder.toString()
}

/**
 * Returns the builder itself so callers can keep appending.
 */
fun builderWithInts(prefix: String, separator: String?, first: Int, second: Int, suffix: String?): StringBuilder =
    StringBuilder(prefix).append(first).append(separator).append(second).append(suffix)

fun builderOf(first: String, second: String?, third: String?): StringBuilder =
    StringBuilder(first).append(second).append(third)

// Throws the null-parameter exception when flag is 0
fun throwIfNull(flag: Int, paramName: String?) {
    // Only 0 counts as null. Any nonzero flag returns without throwing. Intrinsics names the calling
    // method in the message and removes its own frames, so the trace starts at the caller.
    if (flag == 0) {
        Intrinsics.checkNotNullParameter(null, paramName)
    }
}

// Throws the null-parameter exception when value is null
fun checkNotNull(value: Any?, paramName: String?) = throwIfNull(if (value == null) 0 else 1, paramName)

/**
 * The stored value is always a string. A repeated key overwrites its value but keeps its first
 * insertion position.
 */
fun putJoined(first: Int, separator: String?, second: Int, map: LinkedHashMap<Any?, Any?>, key: String?) {
    map.put(key, "$first$separator$second")
}

/**
 * Null passes; any non-null value throws.
 */
fun failCastIfNotNull(value: Any?) {
    if (value != null) {
        throw ClassCastException()
    }
}

/**
 * Returns nothing; the caller reads the result from the builder.
 */
fun appendIntPair(builder: StringBuilder, first: Int, separator: String?, second: Int, suffix: String?) {
    builder.append(first)
    builder.append(separator)
    builder.append(second)
    builder.append(suffix)
}

/**
 * A null map fails the check, with the expression text in the message, before the !! is reached.
 */
fun putChecked(map: HashMap<Any?, Any?>?, expression: String, value: Int, key: String?) {
    Intrinsics.checkNotNullExpressionValue(map, expression)
    map!!.put(key, value)
}

// Throws "<expression> must not be null" when flag is 0
fun throwIfExpressionNull(flag: Int, expression: String?) {
    if (flag == 0) {
        Intrinsics.checkNotNullExpressionValue(null, expression)
    }
}

/**
 * Throws whatever value is, null included.
 */
fun failCast(value: Any?) {
    throw ClassCastException()
}

/**
 * Knows codes 1 to 9; any other code throws.
 */
fun anchorTypeName(type: Int): String = when (type) {
    1 -> "NONE"
    2 -> "LEFT"
    3 -> "TOP"
    4 -> "RIGHT"
    5 -> "BOTTOM"
    6 -> "BASELINE"
    7 -> "CENTER"
    8 -> "CENTER_X"
    9 -> "CENTER_Y"
    else -> throw NullPointerException()
}

/**
 * Unlike anchorTypeName, an unknown code returns the text null instead of throwing.
 */
fun Int.viewTypeName(): String {
    return when (this){
        1 -> "IMAGE"
        2 -> "TITLE"
        3 -> "DEVICE"
        4 -> "AUTOMATION"
        5 -> "EMPTY"
        else -> "null"
    }
}

fun Int.modeName(): String = when(this) {
    1 -> "Device"
    2 -> "Automation"
    else -> "null"
}

/**
 * The same names as viewTypeName shifted down by one, without IMAGE: 2 is DEVICE here but TITLE
 * there.
 */
fun Int.itemTypeName(): String {
    return when (this) {
        1 -> "TITLE"
        2 -> "DEVICE"
        3 -> "AUTOMATION"
        4 -> "EMPTY"
        else -> "null"
    }
}
