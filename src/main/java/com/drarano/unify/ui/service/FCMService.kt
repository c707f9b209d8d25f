/*
 * Turns Firebase Cloud Messaging data messages into Android notifications for signed-in users.
 * onNewToken stores a refreshed token and re-applies the saved notification setting through the
 * shared account view model. onMessageReceived loads rich-action rules from the repository off the
 * main thread and passes them to showNotification, or passes an empty list if loading fails.
 * showNotification parses the data payload, loads an optional picture, builds the content intent
 * and style, then calls notifyActionRichAction, which adds action buttons and posts the
 * notification. Request codes and notification IDs come from the shared counter
 * NotificationIds.nextId, which each PendingIntent reads and then increments.
 */
package com.drarano.unify.ui.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.bumptech.glide.Glide
import com.drarano.uaprepository.NotificationType
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.Notification
import com.drarano.uaprepository.model.RichActions
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.readFCMStatus
import com.drarano.uaprepository.readFCMToken
import com.drarano.uaprepository.readRichAction
import com.drarano.uaprepository.saveFCMToken
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.media.DebugLog
import org.json.JSONObject
import org.koin.android.ext.android.inject
import app.service.NotificationIds
import com.drarano.uaprepository.DefaultConverter

class FCMService : FirebaseMessagingService() {
    private val logTag = FCMService::class.java.simpleName
    /**
     * Shared by the channel created in showNotification and every builder, so all notifications
     * from this service land in one channel.
     */
    private val channelId = "uap"
    private val channelName = "Unify"
    /**
     * Used only as the modulus for the posted notification ID, so IDs cycle through 0..23 on
     * Android 10 and later and through 0..49 before that; a newer notification reuses the slot of
     * an older one with the same remainder.
     */
    val actionRequestLimit = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 24 else 50
    /**
     * The negative IDs mark which notification button opened MainActivity and travel in the
     * eventId or actionId extras built by createActionIntent; defaultActionId is sent only for the
     * event 112 content tap.
     */
    private val welbenorActionId = -5
    private val sirenOffActionId = -4
    private val callContactActionId = -3
    private val liveViewActionId = -2
    private val defaultActionId = 1
    /**
     * Renames the getter Kotlin generates for this delegated property, so its JVM name does not
     * clash with the explicit getRepository() method below.
     */
    @get:JvmName("injectedRepository")
    private val repository by inject<Repository>()
    private val sharedAccountViewModel by inject<SharedAccountInfoViewModel>()

    override fun onNewToken(token: String) {
        Log.d(logTag, "Refreshed token: $token")
        // Check if user is signed in (non-null)
        if (repository.readAccessToken() == "") return
        repository.saveFCMToken(token)
        // The stored status string is matched against each enum value, for example a status equal
        // to NotificationType.OFF.value yields OFF; any value matching neither LOG_OUT nor OFF,
        // including an unknown one, falls through to ON.
        sharedAccountViewModel.applyNotificationType(when (repository.readFCMStatus()) {
            NotificationType.LOG_OUT.value -> NotificationType.LOG_OUT
            NotificationType.OFF.value -> NotificationType.OFF
            else -> NotificationType.ON
        })
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // showNotification runs inside map, so the picture download, which blocks, happens on the
        // io scheduler that subscribeOn selects rather than on the main thread.
        repository.readRichAction().map {
            showNotification(remoteMessage, it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
        }, {
            // If the rich-action rules cannot be read, the message is still shown, just without
            // action buttons, because an empty list makes notifyActionRichAction post immediately.
            Completable.fromAction { showNotification(remoteMessage, emptyList()) }
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { e -> Log.e(logTag, "Notification fallback failed", e) })
                .let { d -> CompositeDisposable().add(d) }
        }).let { CompositeDisposable().add(it) }
    }

    /**
     * Returns the same injected instance, used inside showNotification and the
     * notification-building code.
     */
    private fun getRepository(): Repository {
        return repository
    }

    private fun showNotification(remoteMessage: RemoteMessage, richActions: List<RichActions>) {
        Log.d(logTag, "From: ${remoteMessage.from}")
        // Without a stored FCM token, which onNewToken only saves for signed-in users, the message
        // is dropped and nothing is posted.
        if (getRepository().readFCMToken().isNullOrEmpty()) {
            CompositeDisposable().add(
                Completable.fromAction { }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { })
            )
            return
        }
        // Only the data payload produces a notification here; a notification payload is merely
        // logged at the end.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(logTag, "Message data payload: " + remoteMessage.data)
            // The string map of the data payload is turned into a JSONObject and its text is
            // parsed by Moshi into a Notification; a null result skips posting.
            val pushMessage = DefaultConverter.moshi.adapter(Notification::class.java)
                .fromJson(JSONObject(remoteMessage.data).toString())
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (pushMessage != null) {
                // An empty message text posts nothing, since msg is both the content text and the
                // expanded text.
                if (pushMessage.msg == "") return
                var bitmap: Bitmap? = null
                try {
                    // Glide's submit().get() waits for the download; any failure is logged and
                    // leaves bitmap null, which selects the text-only style below.
                    bitmap = if (pushMessage.pictureData != null) Glide.with(this)
                        .asBitmap()
                        .load(pushMessage.pictureData)
                        .submit()
                        .get()
                    else null
                } catch (e: Exception) {
                    DebugLog.logError(e, logTag)
                }
                val notificationBuilder =
                    NotificationCompat.Builder(this, channelId)
                with(notificationBuilder) {
                    setSmallIcon(R.drawable.ic_small_icon_24dp)
                    setContentTitle(getString(R.string.notificiation_title))
                    setContentText(pushMessage.msg)

                    var notificationPendingIntent: PendingIntent? = null
                    // The request code must differ between PendingIntents because Android matches
                    // them by request code and intent, not by extras; sharing a code would let
                    // FLAG_UPDATE_CURRENT overwrite the extras of an earlier notification.
                    val requestCode =
                        NotificationIds.nextId
                    notificationPendingIntent =
                        if (pushMessage.eventId.toInt() == 112) PendingIntent.getActivity(
                            this@FCMService, requestCode, Intent(
                                this@FCMService, MainActivity::class.java
                            )
                                .putExtra("solsalix_no", pushMessage.solsaLixID)
                                .putExtra("uid", pushMessage?.conditions?.uid ?: 0)
                                .putExtra("idx", pushMessage?.conditions?.idx ?: 0)
                                .putExtra("eventId", pushMessage.eventId.toInt())
                                .putExtra("actionId", defaultActionId)
                                .putExtra("notification", true)
                                .putExtra("isLiveView", false),
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        else {
                            if (pushMessage.conditions == null) PendingIntent.getActivity(
                                this@FCMService, requestCode, Intent(
                                    this@FCMService, MainActivity::class.java
                                )
                                    .putExtra("solsalix_no", pushMessage.solsaLixID)
                                    .putExtra("notification", true)
                                    .putExtra("isLiveView", false)
                                    .putExtra("eventId", pushMessage.eventId.toInt())
                                    .putExtra("auth_code", pushMessage.authCode)
                                    .putExtra("2fa_session_id", pushMessage.sessionId)
                                    .putExtra("uc_id", pushMessage.ucId)
                                    .putExtra("uc_name", pushMessage.ucName),
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                            else PendingIntent.getActivity(
                                this@FCMService, requestCode, Intent(
                                    this@FCMService, MainActivity::class.java
                                )
                                    .putExtra("solsalix_no", pushMessage.solsaLixID)
                                    .putExtra("uid", pushMessage?.conditions?.uid ?: 0)
                                    .putExtra("idx", pushMessage?.conditions?.idx ?: 0)
                                    .putExtra("eventId", pushMessage.eventId.toInt())
                                    .putExtra("notification", true)
                                    .putExtra("isLiveView", false),
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        }
                    // The counter is advanced only after the content intent used it, so the next
                    // PendingIntent gets a fresh request code.
                    NotificationIds.nextId++

                    setContentIntent(notificationPendingIntent)
                    setWhen(System.currentTimeMillis())
                    // Tints the small icon and accent with the app's red notification color.
                    setColor(ResourcesCompat.getColor(resources, R.color.colorNotifyRedI6Fg, null))
                    // Creating a channel that already exists does not reset its importance or
                    // vibration, so after the first message the user's channel settings take
                    // precedence over these values.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel(
                            channelId, channelName, NotificationManager.IMPORTANCE_HIGH
                        )
                        channel.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
                        channel.enableVibration(true)
                        notificationManager.createNotificationChannel(channel)
                    }
                    // With a picture, the expanded view shows it full size and hides the large
                    // icon via bigLargeIcon(null), while the collapsed view shows it as the large
                    // icon; without one, BigTextStyle lets a long msg expand.
                    if (bitmap != null) {
                        val bigPictureStyle =
                            NotificationCompat.BigPictureStyle(this)
                                .setBigContentTitle(getString(R.string.notificiation_title))
                                .setSummaryText(pushMessage.msg)
                                .bigPicture(bitmap)
                                .bigLargeIcon(null as Bitmap?)
                        setLargeIcon(bitmap)
                        setStyle(bigPictureStyle)
                    } else {
                        val style = NotificationCompat.BigTextStyle()
                        style.setBuilder(this)
                        with(style) {
                            setBigContentTitle(getString(R.string.notificiation_title))
                            bigText(pushMessage.msg)
                        }
                        setStyle(style)
                    }
                    // These defaults only take effect before Android 8.0; from then on, the
                    // channel's settings decide sound and lights.
                    setDefaults(
                        android.app.Notification.DEFAULT_SOUND or android.app.Notification.DEFAULT_LIGHTS
                    )
                    setAutoCancel(true)
                    // Posting happens inside this call, after any action buttons are added, so
                    // everything set on the builder must come before it.
                    notifyActionRichAction(
                        this@FCMService,
                        notificationManager,
                        pushMessage,
                        richActions
                    )
                    // STARTED means the app has a visible activity; only then is event 109 without
                    // conditions also sent as an in-app broadcast.
                    if (ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        // The broadcast is limited to this package and uses logTag, the class's
                        // simple name, as its action, so a receiver must register for that exact
                        // string to get the auth_code and session extras.
                        if (pushMessage.eventId.toInt() == 109 && pushMessage.conditions == null) sendBroadcast(
                            Intent()
                                .setPackage(packageName)
                                .putExtra("auth_code", pushMessage.authCode)
                                .putExtra("2fa_session_id", pushMessage.sessionId)
                                .putExtra("uc_id", pushMessage.ucId)
                                .putExtra("uc_name", pushMessage.ucName)
                                .apply { action = logTag })
                    }
                }
            }
        }
        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            // The body is only logged; no notification is built from it.
            Log.d(logTag, "Message Notification Body: ${it.body}")
        }
    }

    /**
     * Written as an extension on the builder, so addAction and build() act on the builder
     * showNotification has filled in. Buttons are added in a fixed order: live view, call, siren
     * off, then welbenor.
     */
    private fun NotificationCompat.Builder.notifyActionRichAction(
        context: Context,
        notificationManager: NotificationManager,
        pushMessage: Notification,
        richActions: List<RichActions>
    ) {
        // A missing eventId or actionId is sent as -1 and a missing uid or idx as 0, so
        // MainActivity always receives every extra.
        fun createActionIntent(
            pushMessage: Notification,
            eventId: Int? = null,
            actionId: Int? = null
        ): Intent {
            val uid = pushMessage.conditions?.uid
            val idx = pushMessage.conditions?.idx
            val model = pushMessage.conditions?.model
            val solsalix_no = pushMessage.solsaLixID
            Log.d(
                "FCM Action message",
                "uid:${uid},idx:${idx},model:${model},solsalix:${solsalix_no}"
            )
            return Intent(context, MainActivity::class.java)
                .putExtra("solsalix_no", pushMessage.solsaLixID)
                .putExtra("uid", pushMessage.conditions?.uid ?: 0)
                .putExtra("idx", pushMessage.conditions?.idx ?: 0)
                .putExtra("notification", true)
                .putExtra("eventId", eventId ?: -1)
                .putExtra("actionId", actionId ?: -1)
                .putExtra("timestamp", pushMessage.timestamp)
        }

        // The live view button passes liveViewActionId (-2) as the eventId extra, so its actionId
        // extra is -1.
        fun getCameraLibvlcLiveView(
            context: Context,
            pushMessage: Notification,
            eventId: Int?
        ): PendingIntent =
            PendingIntent.getActivity(
                context,
                NotificationIds.nextId,
                createActionIntent(pushMessage, eventId),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ).also { NotificationIds.nextId++ }

        // Posts the built notification
        val notifyNotification = {
            notificationManager.notify(NotificationIds.nextId % actionRequestLimit, build())
        }
        // With no rule list, the notification is posted without any buttons, including the
        // welbenor button further down.
        if (richActions.isEmpty()) {
            notifyNotification()
            return
        }
        // 1. 打開視訊
        richActions.firstOrNull {
            // A button applies only if there is a rule whose actionId equals the message's
            // eventId, and a model entry within it equal to the message's model; this same lookup
            // is repeated for each button type.
            it.actionId == pushMessage.eventId
        }?.modelList?.firstOrNull {
            it.model == pushMessage.conditions?.model
        }?.apply {
            this.actions?.apply {
                // The rule's actions list is checked for the LiveView value, so the button appears
                // only when the rule lists it.
                if (this.any { it == RichActions.RichAction.Action.LiveView.value }) {
                    addAction(
                        NotificationCompat.Action(
                            0,
                            context.getString(R.string.avtivity_main_btn_open_liveview),
                            getCameraLibvlcLiveView(
                                context,
                                pushMessage,
                                liveViewActionId
                            )
                        )
                    )
                }
            }
        }
        // 2. 打給救星
        richActions.firstOrNull {
            it.actionId == pushMessage.eventId
        }?.modelList?.firstOrNull {
            it.model == pushMessage.conditions?.model
        }?.apply {
            this.actions?.apply {
                if (this.any { it == RichActions.RichAction.Action.CallContact.value }) {
                    // readRalvaLix returns contact lists keyed by strings; the lookup key below is
                    // built with + from solsaLixID, uid and idx, with uid and idx defaulting to 0.
                    val phoneBook = getRepository().readRalvaLix()
                    // The generic call action is only added when no designated contact list is filled
                    run {
                        // The first key with a non-empty list ends the loop through return@run,
                        // whether or not the CALL_PHONE permission is granted; when it is denied,
                        // no call button of any kind is added.
                        phoneBook.keys.forEach { key ->
                            if (phoneBook[key] != null && checkNotNull(phoneBook[key]) { "" }.isNotEmpty()) {
                                // ACTION_CALL starts the call directly, which Android allows only
                                // with CALL_PHONE granted, so direct-dial buttons depend on this
                                // check.
                                if (ContextCompat.checkSelfPermission(
                                        context,
                                        Manifest.permission.CALL_PHONE
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    val contactList =
                                        phoneBook[pushMessage.solsaLixID + (pushMessage.conditions?.uid
                                            ?: 0) + (pushMessage.conditions?.idx ?: 0)]
                                    // Only the list stored for this message's key is used; if that
                                    // key has no entry, no contact button is added, even though
                                    // another key's list made the loop stop.
                                    if (contactList != null) {
                                        for (contact in contactList) {
                                            addAction(
                                                NotificationCompat.Action(
                                                    0,
                                                    context.getString(
                                                        com.drarano.uaf.skeletonmain.R.string.notification_contact,
                                                        contact.name
                                                    ),
                                                    PendingIntent.getActivity(
                                                        context,
                                                        NotificationIds.nextId,
                                                        Intent(Intent.ACTION_CALL).apply {
                                                            // Each contact button dials its own number and takes
                                                            // its own request code from the counter, so the
                                                            // buttons never share a PendingIntent.
                                                            data = Uri.parse("tel:${contact.tel}")
                                                        },
                                                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                                    ).also {
                                                        NotificationIds.nextId++
                                                    }
                                                )
                                            )
                                            // When welbenorAction is 1, only the first contact
                                            // gets a button.
                                            if (pushMessage.welbenorAction == 1) {
                                                break
                                            }
                                        }
                                    }
                                }
                                return@run
                            }
                        }
                        // Reached only when no stored list is non-empty; this button opens
                        // MainActivity with callContactActionId (-3) as the eventId extra instead
                        // of dialing.
                        addAction(
                            NotificationCompat.Action(
                                0,
                                context.getString(R.string.notification_button_make_call),
                                PendingIntent.getActivity(
                                    context,
                                    NotificationIds.nextId,
                                    createActionIntent(
                                        pushMessage,
                                        callContactActionId
                                    ),
                                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                ).also {
                                    NotificationIds.nextId++
                                }
                            )
                        )
                    }
                }
            }
        }

        // 3. 關閉警報
        richActions.firstOrNull {
            it.actionId == pushMessage.eventId
        }?.modelList?.firstOrNull {
            it.model == pushMessage.conditions?.model
        }?.apply {
            this.actions?.apply {
                // Unlike the live view and generic call buttons, this one sends its ID through the
                // actionId extra, leaving eventId at -1.
                if (this.any { it == RichActions.RichAction.Action.SirenOff.value }) {
                    addAction(
                        NotificationCompat.Action(
                            0,
                            context.getString(R.string.notification_button_turn_off_alarm),
                            PendingIntent.getActivity(
                                context,
                                NotificationIds.nextId,
                                createActionIntent(
                                    pushMessage,
                                    actionId = sirenOffActionId
                                ),
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            ).also { NotificationIds.nextId++ }
                        )
                    )
                }
            }
        }

        // 4. 呼叫Noonlight
        if (pushMessage.welbenorAction == 1) {
            addAction(
                NotificationCompat.Action(
                    0,
                    context.getString(R.string.welbenor_101),
                    PendingIntent.getActivity(
                        context,
                        NotificationIds.nextId,
                        createActionIntent(pushMessage, actionId = welbenorActionId),
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    ).also { NotificationIds.nextId++ }
                )
            )
        }
        // The ID is the counter's remainder after the last increment; for example, with nextId 53
        // on Android 10 or later, 53 % 24 posts under ID 5 and replaces any earlier notification
        // still shown under that ID.
        notifyNotification()
    }
}
