/*
 * Scene modes, each pairing a wire string with a label resource; SLEEP sends "BEDTIME", not its
 * own name.
 */
package com.drarano.unify.model

import androidx.annotation.StringRes
import com.drarano.unify.R

enum class SceneType(val value: String, @StringRes val stringResId: Int) {
    AWAY("AWAY", R.string.scenesSettingsAway),
    HOME("HOME", R.string.scenesSettingsHome),
    SLEEP("BEDTIME", R.string.scenesSettingsSleep)
}
