/*
 * Handles command responses for one of two owners, chosen by id. With id 0 it relays a SaSession
 * command reply back into the native session as JSON text. With any other id it reloads a
 * SharedSceneViewModel's scene when a successful reply holds the value 1.
 */
package app.liveview2

import app.device2.ResponseListener
import app.device2.ValueHolder
import app.media.AppUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import com.drarano.unify.ui.activity.SharedSceneViewModel
import org.json.JSONStringer

class SaCommandCallback(val target: Any, val id: Int) : ResponseListener {
    override fun onResponse(cmd: Int, response: Any?, success: Boolean) {
        when (id) {
            0 -> { // SaSession
                val session = target as SaSession
                if (cmd == 4 && response is HashMap<*, *>) {
                    val map = response as HashMap<String, Any?>
                    val saCmd = map["sa_cmd"]
                    // Only command 4 with a map reply is relayed, and only when its sa_cmd entry
                    // is 1 and the session has a native object; the JSON text's length is passed
                    // along as a Long.
                    if (saCmd != null && (saCmd as Int) == 1 && session.saObject != null) {
                        var jsonObj: JSONStringer? = null
                        try {
                            if (HashMap::class.java.isInstance(map)) {
                                jsonObj = AppUtils.toJson(map as MutableMap<Any, Any>, null)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // If the conversion threw or returned null, nothing is sent.
                        val cmdStr = jsonObj?.toString() ?: return
                        session.saObject!!.sa_recv_command(cmdStr, cmdStr.length.toLong())
                    }
                }
            }
            else -> { // SharedSceneViewModel
                val vm = target as SharedSceneViewModel
                // Failed replies and replies that are not a ValueHolder are ignored.
                if (!success || response !is ValueHolder) return
                val value = response.value
                // Only a value of 1 reloads the scene. It is fetched on the IO scheduler and
                // observed on the main thread, and errors go to RxJava's error handler.
                if (value == null || (value as Int) != 1) return
                vm.getSceneObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING)
            }
        }
    }
}
