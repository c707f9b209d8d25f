package ui

import android.view.View
import app.binding.GeofenceSettingsBinding

/**
 * The geofence settings search box's clear icon (kind 25): a click empties the box, and its text
 * watcher shows the search hint again.
 */
class ViewAction(private val binding: GeofenceSettingsBinding, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        binding.nameInput.setText(null)
    }
}
