/*
 * Gives any object two read-only values, the current Unix time in whole seconds and a language tag
 * from the default locale, plus function forms of both under fixed JVM names.
 */
package com.drarano.uaprepository.utils

import java.util.Locale

val Any.currentSecond: Long
    get() {
        val currentTimeMillis = System.currentTimeMillis()
        // Integer division truncates, so 1700000000999 ms gives 1700000000.
        return currentTimeMillis / 1000
    }

// 支持的语言
val Any.language
    get() = run {
        var lan = "en"
        var language: String? = lan
        var country: String = ""
        try {
            language = Locale.getDefault().language
            country = Locale.getDefault().country
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!language.isNullOrEmpty()) {
            // Only Chinese and Brazilian Portuguese keep the country: zh/CN gives zh_CN, pt/BR
            // gives pt_BR, pt/PT gives pt; a failing or empty locale leaves en.
            lan = when (language) {
                "zh" -> "${language}_${country}"
                "pt" -> {
                    if (country == "BR") {
                        "${language}_${country}"
                    } else {
                        language
                    }
                }
                else -> language
            }
        }
        // The Hong Kong tag maps to the Taiwan tag, so zh_HK returns zh_TW.
        if (lan == "zh_HK") lan = "zh_TW"
        lan
    }

@JvmName("currentSecondNow")
fun Any.getCurrentSecond(): Long = currentSecond

@JvmName("currentSecondOf")
fun getCurrentSecond(any: Any): Long = any.currentSecond

@JvmName("languageNow")
fun Any.getLanguage(): String = language

@JvmName("languageOf")
fun getLanguage(any: Any): String = any.language
