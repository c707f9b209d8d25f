/*
 * Reads and saves the dashboard_state Int in sharedPreferences, passing 1 as the default; apply()
 * writes to disk asynchronously.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.utils.get
import com.drarano.uaprepository.utils.put

fun Repository.getDashboardState(): Int = sharedPreferences["dashboard_state", 1] as Int

fun Repository.saveDashboardState(state: Int) {
    sharedPreferences.edit().put("dashboard_state", state).apply()
}
