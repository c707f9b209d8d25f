/*
 * Carries one settable device function for an automation action, with its state, stream type and
 * whether alarm or siren types may be set.
 */
package app.automation4

import app.device2.SettingType
import com.drarano.unify.model.UiDevice

data class ActionFunction(
  val solsalixId: String,
  val uid: Int,
  val idx: Int,
  val type: SettingType,
  val state: Int,
  val mac: String,
  val streamType : UiDevice.StreamType,
  val alarmTypeCanSet : Boolean,
  val sirenTypeCanSet : Boolean,

)
