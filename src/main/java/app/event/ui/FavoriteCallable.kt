/*
 * Runs one of two jobs as a Callable chosen by kind, with the four constructor slots meaning
 * different things in each. Kind 0 turns stored favorites into EventInfo rows with one ChildEvent
 * per recorded action, looking up device model and socket type through two supplied lookup
 * functions. Any other kind saves a bitmap into the photo cache and returns the same bitmap.
 */
package app.event.ui

import app.eventtypes.ActionType
import types.EventType2
import app.events.ChildEvent
import app.events.EventInfo
import app.media.AppUtils
import com.drarano.uaprepository.model.ClipState
import com.drarano.uaprepository.model.Favorite
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.event.favorite.FavoriteEventViewModel
import android.graphics.Bitmap

class FavoriteCallable(val kind: Int, val secondary: java.io.Serializable?, val primary: Any?, val tertiary: Any?, val owner: Any?) : java.util.concurrent.Callable<Any> {

    override fun call(): Any {
        when (kind) {
            0 -> return run {
                val events = primary as List<*>
                val getDeviceModelBy = secondary as (String, Int, Int) -> String
                val getSocketType = tertiary as (String, Int, Int) -> String
                val vm = owner as FavoriteEventViewModel
                (events as Iterable<Favorite>).map { favorite ->
                    val eventType = (EventType2.values().find { it.eventIds.contains(favorite.eid) } ?: EventType2.DETECT)
                    val timestamp = favorite.timestamp
                    val time = favorite.meta.name
                    val solsalixId = favorite.solsalixId
                    // uid and idx come from the first condition's status and default to 0 when
                    // there is no condition or the path is null.
                    val uid = favorite.meta.conditions.firstOrNull()?.x?.status?.uid ?: 0
                    val idx = favorite.meta.conditions.firstOrNull()?.x?.status?.idx ?: 0
                    val model = getDeviceModelBy(solsalixId, uid, idx)
                    val type = getSocketType(favorite.solsalixId, favorite.meta.conditions.firstOrNull()?.x?.status?.uid ?: 0, (favorite.meta.conditions.firstOrNull()?.x?.status?.idx ?: 0).toInt())
                    // The same model and socket lookups feed the icon choice, with a fixed
                    // fallback resource when nothing matches.
                    val deviceIcon = AppUtils.getDeviceIconResWithDefaults(model, type, null, 2131231648, favorite.meta.conditions.firstOrNull()?.x?.status?.idx ?: 0)
                    val status = vm.getResString(eventType.nameRes)
                    val childList = (favorite.act as Iterable<Favorite.Act>).map { act ->
                        // Unknown action types fall back to the first one
                        val actionType = ActionType.values().find { it.type == act.action.type } ?: ActionType.values()[0]
                        val activityTime = act.timestamp
                        val activity = act.action.name
                        val deviceIcon2 = AppUtils.getDeviceIconResWithDefaults(getDeviceModelBy(act.solsalixId, act.action.uid, act.action.idx), getSocketType(act.solsalixId, act.action.uid, act.action.idx), null, 2131231648, act.action.idx)
                        // The action type at index 5 always gets its own fixed string. Other
                        // actions are labeled by the sign of metadata.value, which is negated for
                        // action type 513. For example, 513 with value 3 gives -3, which is not
                        // above 0, so the last string is chosen. Zero also takes the last string.
                        val status2 = if (actionType == ActionType.values()[5]) vm.getResString(2131758551) else if ((if (act.action.type == 513) (act.action.metadata.value * -1) else (act.action.metadata.value)) > 0) vm.getResString(2131755675) else vm.getResString(2131755674)
                        // streamType 2, 1 and 3 each set one of the three flags; any other stream
                        // type leaves all three false.
                        ChildEvent(act.subsUid, actionType, activityTime, activity, deviceIcon2, status2, act.action.metadata.streamType == 2, act.action.metadata.streamType == 1, act.action.metadata.streamType == 3, true, act.solsalixId, act.action.uid, ClipState.HasClip, false, true)
                    }
                    EventInfo(timestamp, eventType, time, deviceIcon, status, childList, false, "", 0, 2)
                }
            }
            else -> return run {
                val viewModel = primary as SharedDeviceViewModel
                val fileName = secondary as String
                val sdDir = owner as String
                val bitmap = tertiary as Bitmap
                // The bitmap is returned unchanged so a caller can keep using it after the save.
                viewModel.photoCache.saveBitmapToDir(fileName, bitmap, sdDir)
                bitmap
            }
        }
    }
}
