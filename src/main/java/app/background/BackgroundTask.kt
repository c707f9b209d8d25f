/*
 * Runs one of two background jobs on an AsyncTask, chosen by kind in each callback. Kind 0 drains
 * work items queued on the owner's job engine, rebuilds geofence data from each item's intent, and
 * passes transitions to the owner when the matched reminder's message equals the repository's
 * ucid. Any other kind fetches a token for the first Google sign-in account passed in, and
 * onPostExecute hands a non-null token to the login fragment's OAuth view model. Each work item is
 * completed under the same engine lock it was dequeued under.
 */
package app.background

import android.accounts.Account
import android.app.job.JobWorkItem
import android.content.Intent
import android.location.Location
import android.os.AsyncTask
import android.os.Parcel
import android.util.Log
import auth.TokenFetchException
import auth.TokenFetcher
import com.drarano.uaprepository.OauthService
import com.drarano.uaprepository.model.MyReminder
import com.drarano.uaprepository.ucid
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.login.signin.OauthSignInViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofenceTransitionService
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import geofence.GeofenceRecord
import geofencing.GeofenceEvent
import login.LoginFragment
import model.ContentPage
import signin.GoogleSignInListener
import java.io.IOException

/**
 * owner must be the type each branch casts it to, or the task throws ClassCastException.
 */
class BackgroundTask(
    @JvmField val owner: Any?,
    @JvmField val kind: Int
) : AsyncTask<Any?, Any?, Any?>() {

    /**
     * Kind 1 skips super.onCancelled(), and every other kind calls it.
     */
    override fun onCancelled() {
        when (kind) {
            1 -> {}
            else -> super.onCancelled()
        }
    }

    /**
     * Kind 0 skips super.onCancelled(result), and every other kind calls it.
     */
    override fun onCancelled(result: Any?) {
        when (kind) {
            0 -> {}
            else -> super.onCancelled(result)
        }
    }

    private fun noOp() {}

    /**
     * Kind 0 always returns null once its queue is empty. Other kinds return the fetched token, or
     * null on no account or a caught failure.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        when (kind) {
            0 -> {
                while (true) {
                    val service = owner as QueuedJobService
                    val engine = service.jobEngine
                    var jobWorkItem: JobWorkItem? = null
                    // Reading params and dequeuing share engine.lock with the completion step
                    // below. A null params leaves jobWorkItem null, which ends the loop.
                    synchronized(engine.lock) {
                        val jobParams = engine.params
                        if (jobParams != null) {
                            jobWorkItem = jobParams.dequeueWork()
                        }
                    }
                    val dequeued = jobWorkItem
                    val current = if (dequeued != null) {
                        // This is set before any extra is read, so parcelled extras such as the
                        // triggering Location are unpacked with the service's class loader.
                        dequeued.intent.setExtrasClassLoader(engine.service.classLoader)
                        com.google.android.gms.internal.auth.g(engine, dequeued)
                    } else {
                        null
                    }
                    // A null here means no work is left, so the loop and the job branch end.
                    if (current == null) break

                    val intent: Intent = (current.s_3 as JobWorkItem).intent
                    val transitionService = owner as GeofenceTransitionService

                    val errorCode = intent.getIntExtra("gms_error_code", -1)
                    var i = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1)
                    // Only 1, 2 and 4 are kept. For example, an extra of 3 becomes -1, and a
                    // missing extra stays -1.
                    if (i != -1 && i != 1 && i != 2 && i != 4) {
                        i = -1
                    }
                    val parcelableArrayListExtra = intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list") as ArrayList<*>?
                    var arrayList: ArrayList<GeofenceRecord>? = null
                    if (parcelableArrayListExtra != null) {
                        val arrayList1 = ArrayList<GeofenceRecord>(parcelableArrayListExtra.size)
                        // Each element is a byte array holding a marshalled Parcel. It is
                        // unmarshalled, rewound to position 0, read by GeofenceRecord.CREATOR, and
                        // the Parcel is then recycled.
                        for (i2 in 0 until parcelableArrayListExtra.size) {
                            val bArr = parcelableArrayListExtra.get(i2) as ByteArray
                            val obtain = Parcel.obtain()
                            obtain.unmarshall(bArr, 0, bArr.size)
                            obtain.setDataPosition(0)
                            val createFromParcel = GeofenceRecord.CREATOR.createFromParcel(obtain)
                            obtain.recycle()
                            arrayList1.add(createFromParcel)
                        }
                        arrayList = arrayList1
                    }
                    val parcelableExtra = intent.getParcelableExtra<Location>("com.google.android.location.intent.extra.triggering_location")
                    // An event is built only when there is a geofence list or an error code. With
                    // neither, event is null and the error log below runs.
                    val event = if (arrayList != null || errorCode != -1) GeofenceEvent(errorCode, i, arrayList, 4) else null
                    val tag = transitionService.tag
                    // An error code other than -1 also takes the error-log path.
                    if (event != null && event.errorCode == -1) {
                        val geofences = event.geofences as List<*>?
                        val myReminder: MyReminder? = if (geofences != null) {
                            // Only the first geofence in the list is looked up, by its requestId.
                            // A missing reminder, or one without an id, gives null.
                            val record = geofences.get(0) as GeofenceRecord
                            val reminderById = transitionService.getRepository().getReminderById(record.requestId)
                            if (reminderById != null) {
                                val id = reminderById.id
                                if (id != null) {
                                    MyReminder(id, reminderById.latLng, reminderById.radius, reminderById.message)
                                } else {
                                    null
                                }
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        // With no reminder the left side is null, so this matches only when ucid
                        // is also null.
                        if (myReminder?.message == transitionService.getRepository().ucid) {
                            Log.d(tag, "sdk service " + transitionService.getRepository().ucid)
                            val transitionType = event.transitionType
                            // Only transition types 1 and 2 reach handleTransition. Other values
                            // are logged but cause no call.
                            if (transitionType == 1) {
                                transitionService.handleTransition(1)
                            } else if (transitionType == 2) {
                                transitionService.handleTransition(2)
                            }
                        }
                    } else {
                        Log.e(tag, "An error occurred")
                    }

                    val workEngine = current.t as JobEngine
                    // The item is completed under the engine lock. If params has become null, the
                    // call is skipped.
                    synchronized(workEngine.lock) {
                        workEngine.params?.completeWork(current.s_3 as JobWorkItem)
                    }
                }
                return null
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val googleSignInAccounts = params as Array<GoogleSignInAccount>
                // Both caught exceptions are printed and turned into a null result, which
                // onPostExecute logs as a connect failure.
                return try {
                    if (googleSignInAccounts.isNotEmpty()) {
                        val signInHost = owner as app.media.GoogleLoginUtils
                        val hostFragment = signInHost.hostActivity as androidx.fragment.app.w_2
                        val account = googleSignInAccounts[0]
                        val name = account.v
                        // A null account name passes a null Account to fetchToken.
                        val accountName: Account? = if (name != null) Account(name, "com.google") else null
                        TokenFetcher.fetchToken(hostFragment, accountName)
                    } else null
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: TokenFetchException) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    override fun onPostExecute(result: Any?) {
        when (kind) {
            0 -> {}
            else -> {
                // This runs after doInBackground returns. Nothing happens when there is no sign-in
                // listener.
                val mToken = result as String?
                val googleLoginSignInFragment = (owner as app.media.GoogleLoginUtils).signInListener as GoogleSignInListener?
                if (googleLoginSignInFragment != null) {
                    val loginFragment = googleLoginSignInFragment.fragment as LoginFragment
                    // With a token, the content switches to the SignIn page first, and the view
                    // model then signs in with the GOOGLE service.
                    if (mToken != null) {
                        (loginFragment.contentHost() as MainActivity).changeContentFragment(ContentPage.SignIn)
                        Log.d(loginFragment.logTag(), "googleSignInAccount.getIdToken(): received")
                        val model: OauthSignInViewModel = loginFragment.oauthViewModel()
                        model.signIn(OauthService.GOOGLE, mToken, null)
                    } else {
                        Log.d(loginFragment.logTag(), "connect fail")
                    }
                }
            }
        }
    }
}
