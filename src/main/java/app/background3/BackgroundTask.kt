/*
 * Probes clip URLs for the Authorization header they need, loads automation and
 * notification-router defaults, and does small repository and view-model jobs, with one job per
 * call picked by kind. Each branch casts target to the type it needs, so the caller must pair each
 * kind with the matching target type or the cast throws ClassCastException. Kinds 1 and 2 return a
 * header value or an empty string. Kind 6 reads key/value pairs from an XML resource, parses their
 * JSON and saves the rules. Kind 7 returns the parsed router config, and other kinds return Unit.
 */
package app.background3

import app.automation.AutomationConfig
import app.automation.NotificationRouter2
import app.media.DebugLog
import com.drarano.uaprepository.DefaultConverter
import com.squareup.moshi.JsonAdapter
import net.melnovik.DigestAuthenticator
import android.util.Base64
import android.util.Log
import com.drarano.uaprepository.getAutomationActionRuleBy
import com.drarano.uaprepository.getAutomationEventRuleBy
import com.drarano.uaprepository.getRichAction
import com.drarano.uaprepository.model.AutoGenAutomation
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.NotificationRouterConfig
import com.drarano.uaprepository.model.RefreshTokenInvalid
import com.drarano.uaprepository.model.UiAutoGenAutomation
import com.drarano.uaprepository.saveAutoGenRuleToDB
import com.drarano.uaprepository.saveAutomationActionRule
import com.drarano.uaprepository.saveAutomationEventRule
import com.drarano.uaprepository.writeRichActionsList
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.main.liveview.SDCardVideoClipGen1ViewModel
import com.drarano.unify.ui.main.player.LocalStorageClipViewModel
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.concurrent.Callable

// Runs one of several background jobs, chosen by kind.
class BackgroundTask(val target:Any,val kind:Int) : Callable<Any?> {
    /**
     * Declares the checked exceptions so Java callers of this Callable can catch them; IOException
     * from the connections in kinds 1 and 2 and from the asset read in kind 7 passes out uncaught.
     */
    @Throws(RefreshTokenInvalid::class, IOException::class)
    override fun call(): Any? {
        // Dispatch is on kind alone, so any unlisted value, such as 0, 3, 4 or 5, falls to the
        // else branch.
        when(kind) {
            1->{
                // Requires a device and a String in speedState: the !! operators throw
                // NullPointerException if either is missing, and a non-String value throws
                // ClassCastException.
                val viewModel=target as SDCardVideoClipGen1ViewModel
                val device=viewModel.device!!
                val urlStr=viewModel.speedState.value!! as String
                val url= URL(urlStr)
                var conn= url.openConnection() as HttpURLConnection
                // The finally block disconnects whichever connection conn holds at exit; on the
                // gen 2 path the first connection is closed before it is replaced, so both get
                // released.
                try {
                conn.connectTimeout=15000
                conn.readTimeout=15000
                // Reading responseCode sends the first request and blocks for up to the 15 second
                // connect and read timeouts.
                val code=conn.responseCode
                if(code==200&&device.gen==2){// gen 2: reopen the connection before checking for 401
                    conn.disconnect()
                    conn= url.openConnection() as HttpURLConnection
                    conn.connectTimeout=15000
                    conn.readTimeout=15000
                }
                // After a gen 2 retry this sends the second connection's request; otherwise it
                // returns the code already read. Any status other than 401, such as 200 or 404,
                // ends with an empty string.
                if(conn.responseCode== HttpURLConnection.HTTP_UNAUTHORIZED){
                    var digest=false
                    // Scans every header by hand because the status line's key is null, which is
                    // mapped to an empty string here so that it never matches, and because the
                    // name match must ignore case.
                    for((key,value) in conn.headerFields){
                        if((key ?: "").equals("WWW-Authenticate",true)){
                            // value is a List<String>, so toString joins every challenge into one
                            // string; contains is case-sensitive, so only "Digest" with a capital
                            // D counts, and one Digest challenge among several is enough.
                            val values=value.toString()
                            if(values.contains("Digest",false)){
                                digest=true
                            }
                        }
                    }
                    if(digest) {
                        val challenges = DigestAuthenticator.parseChallenges(conn)
                        val digAuth = challenges
                        digAuth.setUsername("admin")
                        // Gen 1 uses the device password and any other gen the device token; the
                        // authorization is computed for conn.url.file, the path plus query of the
                        // URL.
                        digAuth.setPassword(if(device.gen==1)device.devicePassword else device.deviceToken)
                        return digAuth.getAuthorization(conn.url.file)
                    }else{
                        // For password p, the header is "Basic " followed by the Base64 of
                        // "admin:p" in UTF-8, and NO_WRAP keeps it on one line with no trailing
                        // newline.
                        val credential = "admin:"+device.devicePassword
                        val authHeaderValue = "Basic " + Base64.encodeToString(credential.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
                        return authHeaderValue
                    }
                }
                // An empty string, not null, marks "no credentials needed", so callers can tell
                // that result apart from a returned header.
                return ""
                } finally { conn.disconnect() }
            }
            2->{
                // Runs the same probe as kind 1, but the device comes from selectedClipLiveData
                // and the URL from dayClips5, both non-null and of the cast types, and the digest
                // password comes from getCredential(device) rather than a gen check.
                val viewModel=target as LocalStorageClipViewModel
                val device=viewModel.selectedClipLiveData.value!! as UiDevice
                val urlStr=viewModel.dayClips5.value!! as String
                val url= URL(urlStr)
                var conn= url.openConnection() as HttpURLConnection
                try {
                conn.connectTimeout=15000
                conn.readTimeout=15000
                val code=conn.responseCode
                if(code==200&&device.gen==2){// gen 2: reopen the connection before checking for 401
                    conn.disconnect()
                    conn= url.openConnection() as HttpURLConnection
                    conn.connectTimeout=15000
                    conn.readTimeout=15000
                }
                if(conn.responseCode== HttpURLConnection.HTTP_UNAUTHORIZED){
                    var digest=false
                    for((key,value) in conn.headerFields){
                        if((key ?: "").equals("WWW-Authenticate",true)){
                            val values=value.toString()
                            if(values.contains("Digest",false)){
                                digest=true
                            }
                        }
                    }
                    if(digest) {
                        val challenges = DigestAuthenticator.parseChallenges(conn)
                        val digAuth = challenges
                        digAuth.setUsername("admin")
                        digAuth.setPassword(viewModel.getCredential(device))
                        return digAuth.getAuthorization(conn.url.file)
                    }else{
                        val credential = "admin:"+device.devicePassword
                        val authHeaderValue = "Basic " + Base64.encodeToString(credential.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
                        return authHeaderValue
                    }
                }
                return ""
                } finally { conn.disconnect() }
            }
            // Works in three stages: it collects XML pairs, saves the event and action rules, and
            // then builds auto-gen automations that look those rules up by key, so both save calls
            // run before any lookup.
            6->{
                val config=target as AutomationConfig
                val context=config.context
                // Stays empty if parsing fails early or no entry is complete; every later stage is
                // then skipped and the branch returns null.
                val defaultsMap = HashMap<String, String>()
                try {
                    var key: String? = null
                    var value: String? = null

                    val resources = context.resources
                    if (resources == null) {
                        Log.e("AutomationConfig",
                            "Could not find the resources of the current context while trying to set defaults from an XML.")
                        return null
                    }

                    val parser = resources.getXml(R.xml.automation_default_rules)
                    try {
                    var event = parser.eventType
                    var currentTag: String? = null
                    // Expects each pair as <entry><key>k</key><value>v</value></entry>. START_TAG
                    // records the tag, TEXT stores text into key or value by that tag, and the
                    // entry END_TAG commits the pair only if both were seen. A repeated key
                    // overwrites the earlier value.
                    while (event != XmlPullParser.END_DOCUMENT) {
                        when (event) {
                            XmlPullParser.START_TAG -> currentTag = parser.name
                            XmlPullParser.TEXT -> {
                                if (currentTag != null) {
                                    when (currentTag) {
                                        "key" -> key = parser.text
                                        "value" -> value = parser.text
                                    }
                                }
                            }
                            XmlPullParser.END_TAG -> {
                                if (parser.name == "entry") {
                                    if (key != null && value != null) {
                                        defaultsMap.put(key, value)
                                    }
                                    key = null
                                    value = null
                                }
                                // Clearing currentTag on every end tag keeps the whitespace text
                                // between tags from overwriting key or value.
                                currentTag = null
                            }
                        }
                        event = parser.next()
                    }
                    } finally { parser.close() }
                } catch (e: XmlPullParserException) {
                    // Parse errors are logged and swallowed; pairs collected before the error stay
                    // in defaultsMap and are still saved below.
                    Log.e("AutomationConfig", "Encountered an error while parsing the defaults XML file.", e)
                } catch (e: IOException) {
                    Log.e("AutomationConfig", "Encountered an error while parsing the defaults XML file.", e)
                }
                // These values are JSON representations of Automation items
                // Load event rules
                val eventRulesJsonStringValue = defaultsMap.get("automation_event_rule")
                val repository = config.repository
                if (eventRulesJsonStringValue != null) {
                    // Moshi's fromJson returns null for JSON null, which skips the save; malformed
                    // JSON throws, and nothing here catches it.
                    val automationEventRuleList = (config.eventRuleAdapter.value as JsonAdapter<List<AutomationEventRule>>).fromJson(eventRulesJsonStringValue)
                    if (automationEventRuleList != null) {
                        val list=ArrayList<AutomationEventRule>()
                        automationEventRuleList.forEach {
                            list.add(it)
                        }
                        repository.saveAutomationEventRule(list)
                    }
                }

                val actionRulesJsonStringValue = defaultsMap.get("automation_action_rule")
                if (actionRulesJsonStringValue != null) {
                    val automationActionRuleList = (config.actionRuleAdapter.value as JsonAdapter<List<AutomationActionRule>>).fromJson(actionRulesJsonStringValue)
                    if (automationActionRuleList != null) {
                        val list=ArrayList<AutomationActionRule>()
                        automationActionRuleList.forEach {
                            list.add(it)
                        }
                        repository.saveAutomationActionRule(list)
                    }
                }

                val autoGenAutomationJsonStringValue = defaultsMap.get("auto_gen_automation_rule")
                if (autoGenAutomationJsonStringValue != null) {
                    val autoGenAutomations =
                        (config.autoGenAdapter.value as JsonAdapter<List<AutoGenAutomation>>).fromJson(autoGenAutomationJsonStringValue)

                    if (autoGenAutomations != null) {

                        // Entries whose deviceModel is the empty string are dropped before
                        // numbering.
                        val list1 = mutableListOf<AutoGenAutomation>()
                        autoGenAutomations?.forEach {
                            if (it.deviceModel != "")
                                list1.add(it)
                        }

                        // IDs are 1-based positions among the kept entries: with three parsed
                        // automations where the second has an empty deviceModel, the other two get
                        // IDs "1" and "2".
                        var count=0
                        var list2= mutableListOf<UiAutoGenAutomation>()
                        list1.forEach {
                            count+=1
                            val automationID=count.toString()
                            val deviceModel=it.deviceModel
                            val inPlan=it.isInPlan
                            val insertSdCard=it.isInsertSdCard
                            val eventList=it.eventList
                            val _theEventList=mutableListOf<AutomationEventRule>()
                            eventList.forEach {
                                // Each event key is resolved through the repository, and keys with
                                // no stored rule are skipped silently, so an automation can keep
                                // fewer events than it lists, or none.
                                val item=repository.getAutomationEventRuleBy(it)
                                if(item!=null)
                                    _theEventList.add(item)
                            }
                            val actionList=it.actionList
                            val _theActionList=mutableListOf<AutomationActionRule>()
                            actionList.forEach {
                                val item=repository.getAutomationActionRuleBy(it)
                                if(item!=null)
                                    _theActionList.add(item)
                            }
                            val uiAutoGenAutomation:UiAutoGenAutomation= UiAutoGenAutomation(automationID,deviceModel,inPlan,insertSdCard,_theEventList,_theActionList)

                            list2.add(uiAutoGenAutomation)
                        }
                        // An empty result is passed as null rather than as an empty list. Once
                        // auto-gen JSON has parsed, the branch returns Unit even when nothing was
                        // kept, so null means that no auto-gen rules were handled.
                        repository.saveAutoGenRuleToDB(if (list2.isEmpty()) null else list2)
                        return Unit
                    }
                }


                return null
            }
            7->{
                val router=target as NotificationRouter2
                // Reads the whole asset as text; use closes the reader even if reading fails, and
                // a missing asset throws an IOException out of call.
                val routerJson=router.context.assets.open("NotificationRouter.json")
                    .bufferedReader()
                    .use {
                        it.readText()
                    }
                DebugLog.log(routerJson,"getNotificationRouterList")
                val parser=DefaultConverter.moshi.adapter(
                    NotificationRouterConfig::class.java)
                // Returns the parsed NotificationRouterConfig, or null if the file holds JSON
                // null; malformed JSON throws.
                return parser.fromJson(routerJson)
            }
            8->{
                val viewModel=target as MainViewModel
                // Passes getRichAction's result straight into writeRichActionsList, and the branch
                // then returns Unit to mark completion.
                viewModel.repository.writeRichActionsList(viewModel.repository.getRichAction())
                return Unit
            }
            else -> {
                // Every unlisted kind lands here, so target must then be a SharedEventViewModel.
                val viewModel=target as SharedEventViewModel
                viewModel.eventMetas.clear()
                return Unit
            }
        }
    }
}
