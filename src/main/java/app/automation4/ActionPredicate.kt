/*
 * Tests untyped items for one mode: mode 0 matches the economic camera feature, and every other
 * mode matches push notification settings.
 */
package app.automation4

import app.device2.SettingType
import com.drarano.unify.model.Feature

class ActionPredicate(private val mode:Int)  : (Any)->Boolean  {
  override fun invoke(obj : Any) : Boolean {
    when(mode){
      // Each cast is unchecked, so an item of the wrong type throws ClassCastException instead of
      // returning false.
      0-> return (obj as Feature) == Feature.ECONOMIC_CAMERA;
      else -> return (obj as ActionFunction).type == SettingType.setting_push_notification;
    }
  }

  companion object {
    val ecoCameraFilter = ActionPredicate(0)
    val pushNotificationFilter = ActionPredicate(1)
  }
}
