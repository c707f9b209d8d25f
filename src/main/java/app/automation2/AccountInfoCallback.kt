/*
 * Feeds account data and errors from reactive chains into the shared account view model. The
 * integer kind picks what the instance does. It selects the branch in accept for consumers and in
 * the one-argument apply for mappers. The three-argument apply merges sorted shortcut lists, and
 * onComplete handles the messaging token task. Kind 0 asks for the token by registering a new
 * instance with kind 4, and that instance handles the result in onComplete.
 */
package app.automation2

import app.media.DebugLog
import com.drarano.uaprepository.getPhotoList
import com.drarano.uaprepository.saveFCMToken
import com.drarano.uaprepository.setAccountInfo
import com.drarano.uaprepository.utils.log
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.Photo
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function3
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Most branches cast value to the type they expect, so pairing a kind with the wrong value throws
 * ClassCastException.
 */
class AccountInfoCallback(
    private val model: SharedAccountInfoViewModel,
    private val kind: Int,
) : Consumer<Any>,
    Function<Any, Any>,
    OnCompleteListener<String>,
    Function3<AccountInfo, List<*>, List<*>, AccountInfo> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val info = value as AccountInfo
                val messaging: FirebaseMessaging? = FirebaseMessaging.getInstance()
                val token = messaging?.token
                // The token arrives later, and the rest of this branch runs without waiting for
                // it.
                token?.addOnCompleteListener(AccountInfoCallback(model, 4))
                if (token == null) {
                    DebugLog.logDebug("FireBase homecam FirebaseMessaging instance not found")
                }
                // dataLoaded becomes true only after accountInfo already holds the new value.
                model.fetchPhotoListIfNeeded(info)
                model.updateDisplayName(info)
                model.accountInfo.setValue(info)
                model.dataLoaded.setValue(true)
            }
            2 -> {
                val list = value as List<Photo>
                model.imageManager.setPhotoList(list)
            }
            3 -> {
                val e = value as Throwable
                e.log()
                model.lastError.setValue(e)
            }
            5 -> {
                val e = value as Throwable
                // Kind 5 marks the data as not loaded before it publishes the error, while kinds
                // 3, 9 and 17 only log and record it.
                model.dataLoaded.setValue(false)
                model.lastError.setValue(e)
            }
            9 -> {
                val e = value as Throwable
                model.lastError.setValue(e)
                e.log()
            }
            10 -> {
                val info = value as AccountInfo
                model.fetchPhotoListIfNeeded(info)
            }
            11 -> {
                val info = value as AccountInfo
                model.updateDisplayName(info)
            }
            12 -> {
                // Kinds 12, 13 and 14 bracket a load: 12 turns isLoading on and ignores the value,
                // then 13 on success or 14 on error turns it off.
                model.isLoading.postValue(true)
            }
            13 -> {
                val info = value as AccountInfo
                model.isLoading.postValue(false)
                model.accountInfo.setValue(info)
            }
            14 -> {
                val e = value as Throwable
                model.isLoading.postValue(false)
                model.lastError.setValue(e)
            }
            16 -> {
                val info = value as AccountInfo
                model.accountInfo.setValue(info)
            }
            17 -> {
                val e = value as Throwable
                e.log()
                model.lastError.setValue(e)
            }
            else -> {
                // Any kind without its own branch, such as 1 or 8, expects an AccountInfo and
                // publishes it unchanged.
                val info = value as AccountInfo
                model.accountInfo.setValue(info)
            }
        }
    }

    /**
     * Kinds 6 and 7 pass the account through after a side effect, kind 1 returns what
     * setAccountInfo returns, and kind 8 returns a Flowable.
     */
    override fun apply(value: Any): Any = when (kind) {
        1 -> {
            val info = value as AccountInfo
            model.openApi.setAccountInfo(info)
        }
        6 -> {
            val info = value as AccountInfo
            model.accountInfo.postValue(info)
            info
        }
        7 -> {
            val info = value as AccountInfo
            model.updateDisplayName(info)
            info
        }
        8 -> {
            val info = value as AccountInfo
            // Fetch the photo list first when the account's photo has no known URL yet
            val continuation = if (info.userSetting.photoIndex != "") {
                val photoIndex = info.userSetting.photoIndex
                // A photo that is missing from the map and one stored with an empty URL are
                // treated the same.
                val url = model.imageManager.photos[photoIndex]?.url ?: ""
                if (url != "") null else {
                    val photoList = model.openApi.getPhotoList()
                    // For photoIndex "p1" with no URL, the list is fetched and stored through a
                    // kind 15 instance, which reaches the default branch below, and is then
                    // replaced by the same info.
                    photoList.map(AccountInfoCallback(model, 15)).map { info }.toFlowable(BackpressureStrategy.BUFFER)
                }
            } else null
            continuation ?: Flowable.just(info)
        }
        else -> {
            // Stores the photo list and yields Unit, so nothing useful flows downstream.
            val list = value as List<Photo>
            model.imageManager.setPhotoList(list)
            Unit
        }
    }

    override fun apply(
        accountInfo: AccountInfo,
        sortCameraList: List<*>,
        sortPlugList: List<*>,
    ): AccountInfo {
        // filterIsInstance drops nulls and elements of any other type, and the same accountInfo
        // object is mutated and returned.
        accountInfo.userSetting.widgetData.widget.shortcut.camera.list = sortCameraList.filterIsInstance<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget>()
        accountInfo.userSetting.widgetData.widget.shortcut.plug.list = sortPlugList.filterIsInstance<AccountInfo.UserSetting.WidgetData.Widget.Shortcut.ActionTarget>()
        return accountInfo
    }

    override fun onComplete(task: Task<String>) {
        // On failure only a debug message is logged, and no error reaches the view model.
        if (!task.isSuccessful) {
            val exception = task.exception
            DebugLog.logDebug("FireBase token failed: ${exception?.toString()}")
        } else {
            DebugLog.logDebug("FireBase token received")
            val fcmToken = task.result
            // The token is saved before the notification type is read back from the model and
            // applied again.
            model.openApi.saveFCMToken(fcmToken)
            val notificationType = model.getNotificationType()
            model.applyNotificationType(notificationType)
        }
    }
}
