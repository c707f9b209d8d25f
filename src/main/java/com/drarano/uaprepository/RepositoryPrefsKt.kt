/*
 * Reads a string preference by key through the get helper, passing default along.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.utils.get

fun Repository.getPreference(key: String, default: String) =
        this.sharedPreferences[key, default]
