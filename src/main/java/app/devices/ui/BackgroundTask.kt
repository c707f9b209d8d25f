/*
 * Runs one of several background jobs chosen by type, casting owner and argument to whatever that
 * job needs. Types 0 and 1 mark child events as pinned when a favorite act matches them, then
 * return the event list. Type 3 probes a device URL and builds the value for an HTTP Authorization
 * header. Any other type, including 4 from the scene constructor, fills a SetSceneViewModel with
 * three scenes through posted values and returns true. Callers must pair type, owner and argument
 * correctly, because a mismatch fails with a ClassCastException inside call.
 */
package app.devices.ui

import android.util.Base64
import app.events.ChildEvent
import app.events.EventInfo
import com.drarano.uaprepository.model.Favorite
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiScene
import com.drarano.unify.ui.event.delete.EventDeleteViewModel
import com.drarano.unify.ui.event.filter.checkout.FilterCheckOutViewModel
import com.drarano.unify.ui.scene.setScene.SetSceneViewModel
import net.melnovik.DigestAuthenticator
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.Callable

/**
 * Holds only the job selector and its two inputs, and call keeps no other state between runs.
 */
class BackgroundTask(@JvmField val owner: Any?, @JvmField val type: Int, @JvmField val argument: Any?) : Callable<Any> {

    /**
     * Builds a scene job: the view model becomes owner and the list becomes argument, and type 4
     * falls to the else branch of call.
     */
    constructor(sceneList: List<UiScene>, viewModel: SetSceneViewModel) : this(viewModel, 4, sceneList)

    // Type 2 (Firebase heartbeat library code that nothing in the app builds) is kept out in
    // BackgroundTaskLibraryParts.kt.
    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun call(): Any {
        return when (type) {
            0 -> {
                val viewModel = owner as EventDeleteViewModel
                val favorites = argument as List<Favorite>
                // A null deletion result becomes an empty list, so the job then returns it with
                // nothing marked.
                val events: List<EventInfo> = viewModel.deleteResult.value ?: emptyList()
                val childEvents = ArrayList<ChildEvent>()
                for (eventInfo in events) {
                    childEvents.addAll(eventInfo.childEvents)
                }
                for (childEvent in childEvents) {
                    val acts = ArrayList<Favorite.Act>()
                    for (favorite in favorites) {
                        acts.addAll(favorite.act)
                    }
                    // A child event is pinned when some act has an equal id, subscriber uid and
                    // timestamp, since Triple compares all three with equals. For example, act (A,
                    // 5, 100) pins event (A, 5, 100) but not (A, 5, 101). Every child event is
                    // assigned, so earlier pins are cleared too.
                    val pinnedActs = acts.map { act -> Triple(act.solsalixId, act.subsUid, act.timestamp) }
                    childEvent.isPinned = pinnedActs.contains(Triple(childEvent.solsaLixId, childEvent.subsUid, childEvent.timeStamp))
                }
                // Returns the same list, whose child events were changed in place.
                events
            }
            1 -> {
                val viewModel = owner as FilterCheckOutViewModel
                val favorites = argument as List<Favorite>
                // Uses the same matching as type 0, but on the checkout result, and builds the act
                // keys once before the loop.
                val events: List<EventInfo> = viewModel.checkOutResult.value as List<EventInfo>? ?: emptyList()
                val acts = ArrayList<Favorite.Act>()
                for (favorite in favorites) {
                    acts.addAll(favorite.act)
                }
                val pinnedActs = acts.map { act -> Triple(act.solsalixId, act.subsUid, act.timestamp) }
                val childEvents = ArrayList<ChildEvent>()
                for (eventInfo in events) {
                    childEvents.addAll(eventInfo.childEvents)
                }
                for (childEvent in childEvents) {
                    childEvent.isPinned = pinnedActs.contains(Triple(childEvent.solsaLixId, childEvent.subsUid, childEvent.timeStamp))
                }
                events
            }
            3 -> {
                val uiDevice = owner as UiDevice
                val filePath = argument as String
                // Generation 1 devices authenticate with their password and all others with their
                // token; a null value becomes an empty password.
                var password = if (uiDevice.gen == 1) {
                    uiDevice.devicePassword
                } else {
                    uiDevice.deviceToken
                }
                // Stays empty unless the device answers 401, so the caller gets an empty string
                // when no credentials were asked for.
                var authorization = ""
                if (password == null) {
                    password = ""
                }
                val connection = URL(filePath).openConnection() as HttpURLConnection
                // Both timeouts are in milliseconds, 10 s each. Reading responseCode below is what
                // sends the request.
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                // The device asks for credentials: answer with Digest if it offers it, else with Basic
                if (connection.responseCode == 401) {
                    var isDigest = false
                    // Any WWW-Authenticate header, matched without regard to case, whose values
                    // mention Digest selects Digest. The check for the word Digest itself is
                    // case-sensitive.
                    for ((key, value) in connection.headerFields) {
                        if (key.equals("WWW-Authenticate", true) && value.toString().contains("Digest", false)) {
                            isDigest = true
                        }
                    }
                    authorization = if (isDigest) {
                        val authenticator = DigestAuthenticator.parseChallenges(connection)
                        authenticator.setPassword(password)
                        // The user name is fixed as admin for both schemes. Digest signs the
                        // request path taken from the connection URL.
                        authenticator.setUsername("admin")
                        authenticator.getAuthorization(connection.url.file)
                    } else {
                        val charset = Charset.forName("UTF-8")
                        // The Basic value is admin:password in UTF-8, Base64-encoded with flag 2
                        // so it has no line wrap. For example, admin:abc becomes "Basic
                        // YWRtaW46YWJj".
                        val bytes = "admin:$password".toByteArray(charset)
                        "Basic " + Base64.encodeToString(bytes, 2)
                    }
                }
                // The connection is only a probe and is closed before returning; the header value
                // is for a later request.
                connection.disconnect()
                authorization
            }
            else -> {
                val sceneList = argument as List<UiScene>
                val viewModel = owner as SetSceneViewModel
                // Works on a copy so the defaults never touch the caller's list. An empty list
                // gets the Home, Away and Sleep scenes.
                val scenes = sceneList.toMutableList()
                if (scenes.isEmpty()) {
                    scenes.add(UiScene(SceneType.HOME.value))
                    scenes.add(UiScene(SceneType.AWAY.value))
                    scenes.add(UiScene(SceneType.SLEEP.value))
                }
                val mode = viewModel.mode
                val tertiaryChange = viewModel.tertiaryChange
                val tertiaryScene = viewModel.tertiaryScene
                val secondaryChange = viewModel.secondaryChange
                val secondaryScene = viewModel.secondaryScene
                val primaryChange = viewModel.primaryChange
                val selectedScene = viewModel.selectedScene
                // Mode 1 compares scenes by a device entry matched on type, location id, uid and
                // index. Other modes compare them by the automation whose sceneId equals
                // sceneDescription.
                if (mode == 1) {
                    val scene = scenes.firstOrNull { it.name == viewModel.sceneName }
                    selectedScene.postValue(scene?.copy())
                    // The selected scene must be present here. The primary change is posted only
                    // when a matching device is found, so its old value stays otherwise.
                    val device = scene!!.deviceList.firstOrNull {
                        it.type == viewModel.deviceIndex && it.solsaLixId == viewModel.sceneLocation &&
                            it.uid == viewModel.automationIndex && it.idx == viewModel.sceneIndex
                    }
                    if (device != null) {
                        primaryChange.postValue(device.copy())
                    }
                    // The two scenes other than the selected one
                    val otherScenes = scenes.filter { it.name != viewModel.sceneName }
                    // Needs at least two scenes not named sceneName, or the indexing throws. With
                    // the three defaults, selecting Away leaves Home second and Sleep third, in
                    // list order.
                    val secondScene = otherScenes[0]
                    secondaryScene.postValue(secondScene.copy())
                    val secondDevice = secondScene.deviceList.firstOrNull {
                        it.type == viewModel.deviceIndex && it.solsaLixId == viewModel.sceneLocation &&
                            it.uid == viewModel.automationIndex && it.idx == viewModel.sceneIndex
                    }
                    // Unlike the primary change, the secondary and tertiary changes are posted
                    // even when null, which clears any earlier match.
                    secondaryChange.postValue(secondDevice?.copy())
                    val thirdScene = otherScenes[1]
                    tertiaryScene.postValue(thirdScene.copy())
                    val thirdDevice = thirdScene.deviceList.firstOrNull {
                        it.type == viewModel.deviceIndex && it.solsaLixId == viewModel.sceneLocation &&
                            it.uid == viewModel.automationIndex && it.idx == viewModel.sceneIndex
                    }
                    tertiaryChange.postValue(thirdDevice?.copy())
                } else {
                    val scene = scenes.firstOrNull { it.name == viewModel.sceneName }
                    selectedScene.postValue(scene?.copy())
                    // Follows the same steps as mode 1, matching automations by sceneId instead of
                    // devices.
                    val automation = scene!!.automationList.firstOrNull { it.sceneId == viewModel.sceneDescription }
                    if (automation != null) {
                        primaryChange.postValue(automation.copy())
                    }
                    // The two scenes other than the selected one
                    val otherScenes = scenes.filter { it.name != viewModel.sceneName }
                    val secondScene = otherScenes[0]
                    secondaryScene.postValue(secondScene.copy())
                    val secondAutomation = secondScene.automationList.firstOrNull { it.sceneId == viewModel.sceneDescription }
                    secondaryChange.postValue(secondAutomation?.copy())
                    val thirdScene = otherScenes[1]
                    tertiaryScene.postValue(thirdScene.copy())
                    val thirdAutomation = thirdScene.automationList.firstOrNull { it.sceneId == viewModel.sceneDescription }
                    tertiaryChange.postValue(thirdAutomation?.copy())
                }
                // True only reports that all values were posted.
                true
            }
        }
    }
}
