package app.ui.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.util.Log
import callback.BooleanCallback
import app.geofence.GeofencingSettingFragment
import app.liveview.AnimationCallback
import app.ui.SettingsHolder
import app.automation2.AuthListener
import app.automation2.EShopData
import app.ui.shared.ErrorLogger
import app.automation2.ListenerCallback
import app.automation2.NoOpAction
import app.automation2.SortComparator
import app.automation2.TwoFactorDeviceLimit
import app.time.TimeUtils
import com.android.billingclient.api.Purchase
import com.drarano.uaprepository.Json
import com.drarano.uaprepository.fetchNVRm3u8
import com.drarano.uaprepository.getUcid
import com.drarano.uaprepository.setGeofencingInfo
import com.drarano.uaprepository.updatePromotionFile
import com.drarano.uaprepository.getPromotionJsonData
import kotlin.jvm.internal.Ref
import com.drarano.uaprepository.setDeviceInfo
import com.drarano.uaprepository.activeSchedule
import com.drarano.uaprepository.setSchedule
import com.drarano.uaprepository.utils.language
import com.drarano.uaprepository.utils.log
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceInfoUpdate
import com.drarano.uaprepository.model.GeoClient
import com.drarano.uaprepository.model.NVRSession
import com.drarano.uaprepository.model.WelbenorDeviceNotExisted
import com.drarano.uaprepository.model.Oauth
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.Photo
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.model.State
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.model.TrustedDevice
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.activity.AuthViewModel
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEShopViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import com.drarano.unify.ui.main.player.LocalStorageClipViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofencingSettingViewModel
import com.drarano.unify.ui.thirdparty.deepLink.DeepLinkViewModel
import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * One object serves as whichever of five callback interfaces a caller needs. Each constructor
 * captures an owner, a kind and an argument, and each interface method casts them to the types its
 * branch expects. A kind that does not match what was captured fails with ClassCastException only
 * when the callback runs. apply and accept branch on kind; onSuccess and onResponse ignore it.
 */
class DispatchingCallback : OnSuccessListener<Any?>, AnimationCallback, Consumer<Any>, Function<Any, Any>, BooleanCallback {
    // Selects which of the captured behaviours the callbacks run.
    val kind: Int
    /**
     * The main captured receiver. Its type depends on kind: most often a view model or fragment,
     * but a list, a Boolean flag, a Ref, a Bitmap or a lambda for some kinds.
     */
    val owner: Any?
    val argument: Any?

    constructor(owner: SharedPromotionViewModel) {
        // With this constructor the argument is null, so the kind 22 branch of accept passes null
        // as the file value to updatePromotionFile.
        this.kind = 22
        this.owner = owner
        this.argument = null
    }

    /**
     * Nothing here checks that owner and argument fit the chosen kind; the casts in each branch
     * are the only check.
     */
    constructor(owner: Any?, kind: Int, argument: Any?) {
        this.kind = kind
        this.owner = owner
        this.argument = argument
    }

    /**
     * Maps a stream item to a new value for kinds 8, 14, 24, 25, 26 and 21. Every other kind falls
     * into the subscription branch at the end.
     */
    override fun apply(data: Any): Any {
        // The stream takes no null result: a null from a branch fails here, as it would in the
        // stream itself.
        return checkNotNull(when (kind) {

            // The incoming account info is not read; the result is whatever setGeofencingInfo
            // returns for the captured geofencing info.
            8 -> {
                val tmpAccountInfo = data as AccountInfo
                val tmpViewModel = owner as GeofencingSettingViewModel
                val tmpParams = argument as AccountInfo.GeofencingInfo
                tmpViewModel.repository.setGeofencingInfo(tmpParams
                )
            }


            14 -> {
                val tmpTemp = data as DeviceInfo
                val tmpUiMetaInfos = owner as List<*>
                val tmpViewModel = argument as SharedDeviceViewModel
                // The entry whose uid, idx and type are all zero supplies the name. For entries
                // (0,0,0,"Hall") and (1,0,0,"Door") the name is "Hall". With no such entry, the
                // device's own name is used.
                val tmpInfo = tmpUiMetaInfos.find {
                    val tempInfo = it as UiMetaInfo
                    (tempInfo.uid == 0 && tempInfo.idx == 0 && tempInfo.type == 0)
                }

                val tmpName = (tmpInfo as? UiMetaInfo)?.name ?: tmpTemp.deviceName
                val tmpForceUnverify = false
                val tmpMetaInfo = tmpTemp.metaInfo
                // Every UI entry is passed to updateMetaInfo with the same metaInfo reference that
                // then goes into the request, so all entries are applied before the request is
                // built.
                tmpUiMetaInfos.forEach {
                    tmpViewModel.updateMetaInfo(tmpTemp, tmpMetaInfo, it as UiMetaInfo)
                }

                // The force-unverify flag is always false in this request. The result is whatever
                // setDeviceInfo returns.
                tmpViewModel.repository.setDeviceInfo(DeviceInfoUpdate.Request(
                        tmpName, tmpForceUnverify, tmpMetaInfo, tmpTemp.solsalix_id
                    )
                )
            }


            // Yields true only if the client list is non-null and non-empty, holds an entry whose
            // uc_id equals the repository's ucid, and the captured flag is true. A matching entry
            // with the flag false gives false, and a null or empty list gives false.
            24 -> {
                val tmpTemp = data as GeoClient
                val tmpOwnerFlag = owner as Boolean
                val tmpVChild = argument as SharedSceneViewModel
                val tmpList1 = tmpTemp.list
                if (tmpList1?.isNotEmpty() == true) {
                    if (tmpList1.any {
                        it.uc_id == tmpVChild.repository.getUcid()
                    }) {
                        tmpOwnerFlag
                    } else {
                        false
                    }
                } else {
                    false
                }
            }

            25 -> {
                val tmpTemp = data as Schedule
                val tmpOwnerSchedule = owner as Schedule
                val tmpVChild = argument as SharedScheduleViewModel
                // Builds the union of active scene ids, with the incoming schedule's ids first and
                // the captured schedule's after. distinctBy keeps the first of each duplicate, so
                // active ids [1,3] and [3,4] become [1,3,4].
                val tmpList1 =
                    tmpTemp.scenes.filter { scene -> scene.active == 1 }
                val tmpList2 = tmpList1.map {
                    it.sceneId
                }

                val tmpList3 =
                    tmpOwnerSchedule.scenes.filter { scene -> scene.active == 1 }
                val tmpList4 = tmpList3.map { it.sceneId }
                val tmpDistinctBy = tmpList2.plus(tmpList4).distinctBy {
                    it
                }

                tmpVChild.repository.activeSchedule(tmpDistinctBy
                )
            }

            // The incoming list is not read; only the captured UI schedules are converted and
            // saved.
            26 -> {
                val tmpTemp = data as List<*>
                val tmpUiSchedules = owner as List<*>
                val tmpVChild = argument as SharedScheduleViewModel
                // When toSchedule returns null, the let block is skipped and the branch yields
                // null, which checkNotNull above rejects with IllegalStateException.
                UiSchedule.toSchedule(
                    tmpUiSchedules as List<UiSchedule>
                )?.let {
                    tmpVChild.repository.setSchedule(it
                    )
                }
            }


            21 -> {
                val tmpTemp = data as Promotion
                // The uuid is written into the shared Ref before the JSON fetch starts, so code
                // holding the same Ref can read it once this step has run.
                val tmpUuid = owner as Ref.ObjectRef<Any?>
                val tmpViewModel = argument as SharedPromotionViewModel
                tmpUuid.element = tmpTemp.uuid
                // A missing file name becomes an empty string, so the fetch always gets a non-null
                // value.
                val tmpFile = tmpTemp.file ?: ""
                // This branch yields an Observable rather than a plain value.
                tmpViewModel.repository.getPromotionJsonData(tmpFile
                ).toObservable()
            }
            else -> {
                // Default branch: owner is the subscription view model and argument the purchase.
                val tmpResponse = data as List<Subscription>
                val tmpViewModel = owner as SharedSubscriptionViewModel
                val tmpResult = argument as Purchase
                // The purchase is acknowledged first, and the response list is then stored on the
                // view model.
                tmpViewModel.iabController.handlePurchase(tmpResult)
                tmpViewModel.subscriptions = tmpResponse
                // Picks the first ACTIVE subscription, else the first marked isLast, else the
                // first element. For [expired isLast, ACTIVE] it picks the ACTIVE one. An empty
                // list makes first() throw NoSuchElementException.
                val tmpSubscription = tmpResponse.firstOrNull {
                    it.state == State.ACTIVE
                } ?: tmpResponse.firstOrNull {
                    it.isLast
                } ?: tmpResponse.first()
                SharedSubscriptionViewModel.toUiSubscription(
                    tmpSubscription, tmpViewModel.subscriptionCache
                )
            }
        })
    }

    /**
     * Consumes a stream item. Kinds 5, 10, 11, 12 and 20 cast the item to Throwable, so they serve
     * as error consumers. Any kind not listed falls into the trusted-device branch at the end.
     */
    override fun accept(data: Any) {
        when (kind) {
            2 -> {
                val tmpPhoto = data as Photo
                val tmpViewModel = owner as LiveViewViewModel
                val tmpCallback = argument as Function1<Any?, *>
                // The photo is stored under its file index before the callback runs, so the
                // callback can already find it in imageManager.photos.
                tmpViewModel.imageManager.photos.put(tmpPhoto.fileIndex, tmpPhoto)
                tmpCallback(tmpPhoto)
            }

            3 -> {
                // The emitted value is not used; each emission only triggers the date check below.
                val tmpInfo = data as Long?
                val tmpViewModel = owner as LocalStorageClipViewModel
                val tmpCallback = argument as Function1<Any?, *>
                // The callback gets the current time only while the selected date is today. A null
                // date or any other day returns without calling it.
                val tmpDate = tmpViewModel.selectedDateLiveData.value as Date?
                if (tmpDate == null) {
                    return
                }
                if (!TimeUtils.isToday(tmpDate)) {
                    return
                }
                tmpCallback(
                    Date(
                        System.currentTimeMillis()
                    )
                )
            }

            5 -> {
                val tmpError = data as Throwable
                val tmpCallback = owner as Function0<*>
                val tmpViewModel = argument as DeepLinkViewModel
                // The callback runs before the error is published to lastError.
                tmpCallback()
                tmpViewModel.lastError.setValue(tmpError)
            }

            7 -> {
                val tmpResult = data as GeoClient
                val tmpViewModel = owner as GeofencingSettingViewModel
                // The client state is published before the optional callback runs. A null or
                // non-function argument is skipped by the safe cast.
                tmpViewModel.geoClientState.setValue(tmpResult)

                (argument as? Function0<*>)?.invoke()
                Log.d(tmpViewModel.tag, tmpResult.toString())
            }

            9 -> {
                val tmpBody = data as Oauth
                val tmpViewModel = owner as AuthViewModel
                val tmpCallback = argument as Function1<Any?, *>
                // The whole Oauth body goes to loadingLiveData, and only its code goes to the
                // callback.
                tmpViewModel.loadingLiveData.setValue(tmpBody)
                tmpCallback(tmpBody.code)
            }

            10 -> {
                val tmpError = data as Throwable
                val tmpViewModel = owner as MainViewModel
                tmpViewModel.lastError.setValue(tmpError)
                // refreshing is cleared after the error is published and before the optional
                // callback runs.
                tmpViewModel.refreshing = false
                (argument as? Function0<*>)?.invoke()
            }

            11 -> {
                val tmpError = data as Throwable
                val tmpCallback = owner as Function1<Any?, *>
                val tmpViewModel = argument as SharedAccountInfoViewModel
                // The callback is told false before the error is published and logged.
                tmpCallback(false)
                tmpViewModel.lastError.setValue(tmpError)
                tmpError.log()
            }

            12 -> {
                val tmpError = data as Throwable
                val tmpViewModel = owner as SharedAutomationViewModel
                tmpError.log()

                tmpViewModel.lastError.setValue(tmpError)
                (argument as? Function0<*>)?.invoke()
            }

            16 -> {
                // The emitted bitmap is not read. The captured owner bitmap is passed to the
                // callback when it is non-null; otherwise the callback is not called.
                val tmpTemp = data as Bitmap?
                val tmpCallback = argument as Function1<Any?, *>
                (owner as Bitmap?)?.let {
                    tmpCallback(it)
                }
            }

            17 -> {
                val tmpTemp = data as String
                val tmpViewModel = owner as SharedEShopViewModel
                val tmpShopList = argument as MutableList<EShopData>
                // The text must parse to a map from shop key to a map holding "iot-url",
                // "router-url" and a "lang" map keyed by language. A missing url key becomes the
                // text "null" through toString, and a missing or non-map "lang" makes the cast
                // fail.
                val tmpShopMap = Json.parserJSON(
                    tmpTemp
                ) as HashMap<String?, Any>
                tmpShopMap.entries.forEach {
                    val tempEntry = it
                    val tempValue = tempEntry.value as HashMap<String?, Any>
                    tmpShopList.add(
                        EShopData(
                            tempEntry.key.toString(),
                            tempValue["iot-url"].toString(),
                            tempValue["router-url"].toString(),
                            (tempValue["lang"] as HashMap<String?, Any>)[tmpViewModel.language].toString()
                        )
                    )
                    // Entries are appended to the captured list, so earlier contents stay. The
                    // list is re-sorted after each addition once it holds more than one entry.
                    if (tmpShopList.size > 1) {
                        tmpShopList.sortWith(SortComparator(2))
                    }
                }
            }


            19 -> {
                val tmpToken = data as NVRSession
                val tmpViewModel = owner as SharedEventViewModel
                val tmpCaller = argument as AuthListener
                // The playlist is fetched on the io scheduler and observed on the main thread.
                // Success goes to ListenerCallback kind 1 and errors to kind 2, both with the same
                // caller.
                val tmpSessionId = tmpToken.session_id
                val tmpPlaylist = tmpViewModel.repository.fetchNVRm3u8(
                    tmpSessionId, 0
                ).subscribeOn(
                    Schedulers.io()
                ).observeOn(
                    AndroidSchedulers.mainThread()
                )
                val tmpObserver = tmpPlaylist.subscribe(
                    ListenerCallback(
                        tmpCaller, 1
                    ), ListenerCallback(
                        tmpCaller, 2
                    )
                )
                // The subscription joins the view model's disposables, so it is disposed along
                // with them.
                tmpViewModel.disposables.add(
                    tmpObserver
                )
            }

            20 -> {
                val tmpError = data as Throwable
                val tmpViewModel = owner as SharedWelbenorViewModel
                // Server code 18 is published as WelbenorDeviceNotExisted. Every other error is
                // published unchanged.
                if (tmpError is OpenApiException && tmpError.serverCode == 18) {
                    tmpViewModel.lastError.setValue(WelbenorDeviceNotExisted())
                } else {
                    tmpViewModel.lastError.setValue(tmpError)
                }
                (argument as? Function0<*>)?.invoke()
            }

            22 -> {
                val tmpTemp = data as Promotion
                val tmpViewModel = owner as SharedPromotionViewModel
                // The argument is the file value and may be null, as it is with the
                // single-argument constructor.
                tmpViewModel.repository.updatePromotionFile(tmpTemp.uuid, argument as String?
                )
            }

            23 -> {
                val tmpTemp = data as Boolean?
                val tmpViewModel = owner as SharedSceneViewModel
                // Reminders are always removed first. A geofence is added again only when the
                // value is true, so null or false leaves none.
                val tmpContext = argument as Context
                tmpViewModel.removeReminders(
                    tmpContext
                )

                if (tmpTemp == true) {
                    tmpViewModel.addGeofence(
                        tmpContext,
                        tmpViewModel.reminder,
                        NoOpAction.third,
                        ErrorLogger.instance
                    )
                }
            }

            else -> {
                // Default branch: the owner is the two-factor view model.
                val tmpTrustedDevice = data as TrustedDevice
                val tmpViewModel = owner as SharedTwoFactorAuthenticationViewModel
                // Both live data fields are set from the same response. The error field carries
                // the approved count and limit, and the same pair goes to the optional callback.
                tmpViewModel.successResult.setValue(tmpTrustedDevice.data)
                tmpViewModel.errorResult.setValue(
                    TwoFactorDeviceLimit(tmpTrustedDevice.approved, tmpTrustedDevice.limit)
                )
                // running is true exactly when some device in the list has isSelf set to true.
                tmpViewModel.running = tmpTrustedDevice.data.find {
                    it.isSelf == true
                } != null

                (argument as? Function1<Any?, *>)?.invoke(
                    TwoFactorDeviceLimit(tmpTrustedDevice.approved, tmpTrustedDevice.limit)
                )
            }
        }
    }

    /**
     * Ignores kind. The owner must be a GeofencingSettingFragment. A null location is stored as
     * null, and null coordinates are then published.
     */
    override fun onSuccess(data: Any?) {
        val tmpLocation = data as Location?
        val tmpThis = owner as GeofencingSettingFragment
        tmpThis.lastLocation = tmpLocation
        // Latitude is published to errorState and longitude to successState, both read back from
        // the just-stored lastLocation.
        tmpThis.geofencingViewModel.errorState.setValue(tmpThis.lastLocation?.latitude)
        tmpThis.geofencingViewModel.successState.setValue(tmpThis.lastLocation?.longitude)
        // The shared geofencing info is replaced with one built from the same coordinates.
        tmpThis.sharedViewModel.geofencingInfo.setValue(
            AccountInfo.GeofencingInfo(false, 2, tmpThis.lastLocation?.latitude, tmpThis.lastLocation?.longitude)
        )
        (argument as? Function0<*>)?.invoke()
    }

    /**
     * Ignores kind. The owner is a two-argument callback and the argument a date list that parsed
     * dates are appended to, never cleared.
     */
    override fun onResponse(it: SettingsHolder) {
        val onAction = owner as Function2<Any?, Any?, *>
        val result = argument as MutableList<Date>
        // Only mode 200 with a non-null payload is parsed. Otherwise the callback gets an empty
        // list and the captured list is left unchanged.
        if (it.mode == 200 && it.payload != null) {
            // A missing "items" key gives the text "null", which then fails to parse and is
            // skipped. Empty items text reaches neither invoke, so the callback is not called.
            val itemsText = (it.payload!! as HashMap<Any?, Any?>)["items"].toString()
            if (itemsText.length > 0) {
                // Entries are separated by ':', and only the part of each entry before its first
                // '|' is read as a yyyyMMdd date. For text "A|B:C", entries "A|B" and "C" give the
                // date texts "A" and "C".
                if (itemsText.contains(
                    ":", false
                )) {
                    itemsText.split(
                        ":"
                    ).forEach {
                        val entry = it
                        val barMatcher = Pattern.compile("\\|").matcher(entry)
                        // Splits the entry on '|' and keeps trailing empty pieces, so "A|B|" gives
                        // ["A","B",""]. An entry with no '|' stays a single piece.
                        var pieces: List<String> = if (!barMatcher.find()) {
                            listOf(
                                entry.toString()
                            )
                        } else {
                            val splitPieces = ArrayList<String>(10)
                            var pieceStart = 0
                            do {
                                splitPieces.add(
                                    entry.subSequence(
                                        pieceStart, barMatcher.start()
                                    ).toString()
                                )
                                pieceStart = barMatcher.end()
                            } while (barMatcher.find())
                            splitPieces.add(
                                entry.subSequence(
                                    pieceStart, entry.length
                                ).toString()
                            )
                            splitPieces
                        }

                        val dateFormat = SimpleDateFormat(
                            "yyyyMMdd", Locale.ENGLISH
                        )
                        // An unparseable first piece is printed and skipped, and the remaining
                        // entries are still parsed.
                        try {
                            result.add(
                                dateFormat.parse(
                                    pieces[0]
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // Without a ':', the whole text is one entry, split and parsed the same way.
                    val entry = itemsText
                    val barMatcher = Pattern.compile("\\|").matcher(entry)
                    var pieces: List<String> = if (!barMatcher.find()) {
                        listOf(
                            entry.toString()
                        )
                    } else {
                        val splitPieces = ArrayList<String>(10)
                        var pieceStart = 0
                        do {
                            splitPieces.add(
                                entry.subSequence(
                                    pieceStart, barMatcher.start()
                                ).toString()
                            )
                            pieceStart = barMatcher.end()
                        } while (barMatcher.find())
                        splitPieces.add(
                            entry.subSequence(
                                pieceStart, entry.length
                            ).toString()
                        )
                        splitPieces
                    }

                    val dateFormat = SimpleDateFormat(
                        "yyyyMMdd", Locale.ENGLISH
                    )
                    try {
                        result.add(
                            dateFormat.parse(
                                pieces[0]
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The callback gets the accumulated list with null as its second argument.
                onAction.invoke(
                    result, null
                )
            }
        } else {
            onAction.invoke(
                emptyList<Date>(), null
            )
        }
    }

}

// A purchase the service has confirmed a subscription for is acknowledged to the billing library.
private fun app.billing.InAppBillingController.handlePurchase(purchase: Purchase) = acknowledgePurchase(purchase)

// The device info call form: the meta info is applied to the device's own meta info.
private fun SharedDeviceViewModel.updateMetaInfo(info: DeviceInfo, metaInfo: com.drarano.uaprepository.model.MetaInfo, uiMetaInfo: UiMetaInfo) =
    applyMetaInfo(info, metaInfo, uiMetaInfo)
