/*
 * Gathers stateless helpers that the app's screens call directly. They cover icon and title
 * lookups that turn device model strings, setting codes and plan levels into drawable or string
 * resource ids, and offer wording built from billing pricing phases. They also cover conversions
 * between UiTime, HHmm text and minutes of the day, validators that answer through a callback, and
 * view, LiveData, JSON and AES helpers. The model lookups test substrings in a fixed order and
 * return the first hit, so branch order is part of their meaning. The only shared data are the two
 * plan arrays read by setPlanIcon and setPlanText, and helpers reading MyApplication.instance need
 * the application object created first; many short functions are extra names or call forms that
 * forward to one implementation, so behaviour changes belong there.
 */
package app.media

import app.device2.DeviceManager
import app.device2.SettingType
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.DialogHost2
import app.automation2.NeutralButton
import billing.OfferPrice
import app.subscription2.OfferCode
import app.util.Base64Utils
import app.time.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.android.billingclient.api.Purchase
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.PurchaseRequest
import com.drarano.uaprepository.model.Type
import com.drarano.unify.MyApplication
import com.drarano.unify.model.SetupData
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.MainActivity
import com.jakewharton.rxbinding3.view.clicks

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.math.BigDecimal
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.time.Period
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONStringer

/**
 * Holds no mutable state. The view, Glide and observe helpers touch Android views and lifecycles
 * and so belong on the main thread. The purely computing helpers, such as compareVersions, the
 * validators or jsonToSerializable, depend only on their arguments, apart from reading the clock
 * or app resources where noted.
 */
object AppUtils {

    // Plan icons, indexed by plan level ordinal
    val planIconRes: IntArray = intArrayOf(
        2131232044,
        2131232043,
        2131232048,
        2131232050,
        2131232045,
        2131232051
    )

    // Plan titles, indexed by plan level ordinal
    val planTitleRes: IntArray = intArrayOf(
        2131756158,
        2131755432,
        2131757488,
        2131757509,
        2131756588,
        2131757510
    )

    /** The plan icons and titles under the names the dashboard's plan card reads them by. */
    val planIcons get() = planIconRes
    val planTitles get() = planTitleRes

    /**
     * Picks the socket icon for the selected device from its model and socket letters. Branches
     * are tried top to bottom and the first that matches wins. For a w115 the socket letters are
     * upper-cased before comparing, so "eu" and "EU" agree. The w118 socket tests below compare
     * exactly and case-sensitively.
     */
    fun socketIconRes(mSelectedDevice: SetupData): Int {
        // Example: model "W115-xx" with socket "fr" upper-cases to "FR" and takes the FR icon; any
        // socket other than EU, UK or FR takes the last w115 icon.
        return if (mSelectedDevice.mSelectModel.contains("w115", ignoreCase = true)) {
            when (mSelectedDevice.mSocketIcon.uppercase()) {
                "EU" -> 2131232366
                "UK" -> 2131232372
                "FR" -> 2131232368
                else -> 2131232370
            }
        } else if (mSelectedDevice.mSelectModel.contains("w118", ignoreCase = true) && mSelectedDevice.mSocketIcon == "EU") {
            2131232386
        } else if (mSelectedDevice.mSelectModel.contains("w118", ignoreCase = true) && mSelectedDevice.mSocketIcon == "UK") {
            2131232382
        } else if (mSelectedDevice.mSelectModel.contains("w118", ignoreCase = true) && mSelectedDevice.mSocketIcon == "US") {
            2131232379
        } else if (mSelectedDevice.mSelectModel.contains("w118", ignoreCase = true) && mSelectedDevice.mSocketIcon == "AU") {
            2131232385
        } else if (!mSelectedDevice.mSelectModel.contains("w118", ignoreCase = true)) {
            if (mSelectedDevice.mSelectModel.contains("w320", ignoreCase = true)) {
                2131232401
            } else if (mSelectedDevice.mSelectModel.contains("w11m", ignoreCase = true)) {
                2131232388
            } else if (mSelectedDevice.mSelectModel.contains("b112", ignoreCase = true)) {
                2131232158
            } else if (mSelectedDevice.mSelectModel.contains("b122", ignoreCase = true)) {
                2131232162
            } else if (mSelectedDevice.mSelectModel.contains("s161", ignoreCase = true)) {
                2131232074
            } else if (mSelectedDevice.mSelectModel.contains("s162", ignoreCase = true)) {
                2131231868
            } else if (mSelectedDevice.mSelectModel.contains("w218", ignoreCase = true)) {
                2131232393
            } else if (mSelectedDevice.mSelectModel.contains("w245", ignoreCase = true)) {
                2131232396
            } else if (mSelectedDevice.mSelectModel.contains("z112", ignoreCase = true)) {
                2131232179
            } else if (mSelectedDevice.mSelectModel.contains("z122", ignoreCase = true)) {
                2131232182
            } else if (mSelectedDevice.mSelectModel.contains("z510", ignoreCase = true)) {
                2131232184
            } else if (mSelectedDevice.mSelectModel.contains("8530", ignoreCase = true)) {
                2131232211
            } else if (mSelectedDevice.mSelectModel.contains("6100lh", ignoreCase = true)) {
                2131232195
            } else if (mSelectedDevice.mSelectModel.contains("6012", ignoreCase = true) || mSelectedDevice.mSelectModel.contains("6013", ignoreCase = true)) {
                2131232191
            } else if (mSelectedDevice.mSelectModel.contains("6530", ignoreCase = true)) {
                2131232204
            } else if (mSelectedDevice.mSelectModel.contains("6101lh", ignoreCase = true)) {
                2131232197
            } else if (mSelectedDevice.mSelectModel.contains("6500lh", ignoreCase = true)) {
                2131232199
            } else if (mSelectedDevice.mSelectModel.contains("6501lh", ignoreCase = true)) {
                // For 6501lh a hardware version containing "c" in either case takes its own icon;
                // every other version, including an empty one, takes the second.
                if (mSelectedDevice.mSelectHwVer.contains("c", ignoreCase = true)) {
                    2131232202
                } else {
                    2131232203
                }
            } else {
                0
            }
        } else {
            // Reached only for a w118 whose socket text is not exactly EU, UK, US or AU. A
            // lower-case "eu", for example, lands here and gets the same icon as the US branch.
            2131232379
        }
    }


    /**
     * Builds the server receipt from the purchase's original JSON rather than from the Purchase
     * getters. The package name, product id, purchase time and autoRenewing flag come from the
     * JSON; only the token comes from the Purchase object. The JSON may carry a productIds array
     * or a single productId, and both shapes are read.
     */
    fun toReceipt(purchase: com.android.billingclient.api.Purchase): PurchaseRequest.Receipt {
        // JSONObject throws JSONException here if originalJson is not a JSON object; nothing in
        // this function catches it.
        val purchaseData = JSONObject(purchase.originalJson)
        val packageName = purchaseData.optString("packageName")
        val productID = ArrayList<String>()
        if (purchaseData.has("productIds")) {
            val productIds = purchaseData.optJSONArray("productIds")
            if (productIds != null) {
                for (i in 0 until productIds.length()) {
                    productID.add(productIds.optString(i))
                }
            }
        } else if (purchaseData.has("productId")) {
            productID.add(purchaseData.optString("productId"))
        }


        // The first product id becomes the receipt's id, and any further ids in the array are
        // dropped. If neither key is present the list is empty and first() throws
        // NoSuchElementException, so the JSON must carry one of them.
        val purchaseId = productID.first()
        val time = purchaseData.optLong("purchaseTime")
        val token = purchase.purchaseToken ?: ""
        // A purchaseState of 4 in the JSON gives state 2. Any other value, and a missing key (read
        // with default 1), gives 1. A missing purchaseTime reads as 0, and a missing autoRenewing
        // as false.
        val state =
            if (purchaseData.optInt("purchaseState", 1) == 4) 2 else 1
        val autoRenewing = purchaseData.optBoolean("autoRenewing", false)
        val receipt =
            PurchaseRequest.Receipt(packageName, purchaseId, time, token, state, autoRenewing)

        return receipt
    }

    /**
     * Maps a model name to a device icon with case-insensitive substring tests in a fixed order;
     * the first hit wins. deviceType picks a variant only for w245 and w320, hwVersion only for
     * DCS-6501, and socketType only for w115, w118 and w245. A model matching nothing ends at the
     * fallback resource in the last branch.
     */
    fun getDeviceIconRes(model: String, deviceType: Int, socketType: String, hwVersion: String): Int {
        var res: Int = 0
        // Because contains() matches anywhere, a longer name has to be tested before any shorter
        // name it contains. "DCS-7000" contains "DCS-700", which is why the three-digit DCS names
        // are only tested near the end.
        if (model.contains("DCS-2136", ignoreCase = true)) {
            res = 2131231503
        } else if (model.contains("DCS-2210", ignoreCase = true)) {
            res = 2131231505
        } else if (model.contains("DCS-2230", ignoreCase = true)) {
            res = 2131231507
        } else if (model.contains("DCS-2310", ignoreCase = true)) {
            res = 2131231509
        } else if (model.contains("DCS-2330", ignoreCase = true)) {
            res = 2131231511
        } else if (model.contains("DCS-2332", ignoreCase = true)) {
            res = 2131231513
        } else if (model.contains("DCS-2530", ignoreCase = true)) {
            res = 2131231515
        } else if (model.contains("DCS-2630", ignoreCase = true)) {
            res = 2131231517
        } else if (model.contains("DCS-2670", ignoreCase = true)) {
            res = 2131231519
        } else if (model.contains("DCS-2800", ignoreCase = true)) {
            res = 2131231521
        } else if (model.contains("DCS-5000", ignoreCase = true)) {
            res = 2131231523
        } else if (model.contains("DCS-5009", ignoreCase = true)) {
            res = 2131231525
        } else if (model.contains("DCS-5010", ignoreCase = true)) {
            res = 2131231527
        } else if (model.contains("DCS-5020", ignoreCase = true)) {
            res = 2131231529
        } else if (model.contains("DCS-5025", ignoreCase = true)) {
            res = 2131231531
        } else if (model.contains("DCS-5029", ignoreCase = true)) {
            res = 2131231533
        } else if (model.contains("DCS-5030", ignoreCase = true)) {
            res = 2131231535
        } else if (model.contains("DCS-5211", ignoreCase = true)) {
            res = 2131231537
        } else if (model.contains("DCS-5222", ignoreCase = true)) {
            res = 2131231539
        } else if (model.contains("DCS-5350", ignoreCase = true)) {
            res = 2131231541
        } else if (model.contains("DCS-6000", ignoreCase = true)) {
            res = 2131231543
        } else if (model.contains("DCS-6004", ignoreCase = true)) {
            res = 2131231545
        } else if (model.contains("DCS-6005", ignoreCase = true)) {
            res = 2131231547
        } else if (model.contains("DCS-6010", ignoreCase = true)) {
            res = 2131231549
        } else if (model.contains("DCS-6045", ignoreCase = true)) {
            res = 2131231555
        } else if (model.contains("DCS-6100", ignoreCase = true)) {
            res = 2131231557
        } else if (model.contains("DCS-6012", ignoreCase = true)) {
            res = 2131231551
        } else if (model.contains("DCS-6013", ignoreCase = true)) {
            res = 2131231553
        } else if (model.contains("DCS-6101", ignoreCase = true)) {
            res = 2131231632
        } else if (model.contains("DCS-6212", ignoreCase = true)) {
            res = 2131231559
        } else if (model.contains("DCS-6500", ignoreCase = true)) {
            res = 2131231634
        } else if (model.contains("DCS-6501", ignoreCase = true)) {
            // DCS-6501 splits on hardware version: any version containing "c" in either case takes
            // the first icon, every other version the second.
            if (hwVersion.contains("c", ignoreCase = true)) {
                res = 2131231561
            } else {
                res = 2131231636
            }
        } else if (model.contains("DCS-7000", ignoreCase = true)) {
            res = 2131231565
        } else if (model.contains("DCS-7010", ignoreCase = true)) {
            res = 2131231569
        } else if (model.contains("DCS-8000lhv2", ignoreCase = true)) {
            // Reached for DCS-8000lhv2 because it is tested before plain DCS-8000, which the name
            // also contains. Moving the DCS-8000 test above it would hand lhv2 and lhv3 models the
            // plain icon.
            res = 2131231573
        } else if (model.contains("DCS-8000lhv3", ignoreCase = true)) {
            res = 2131231638
        } else if (model.contains("DCS-8000", ignoreCase = true)) {
            res = 2131231571
        } else if (model.contains("DCS-8010", ignoreCase = true)) {
            res = 2131231577
        } else if (model.contains("DCS-8100", ignoreCase = true)) {
            res = 2131231579
        } else if (model.contains("DCS-8300lhv2", ignoreCase = true)) {
            // Same ordering rule: DCS-8300lhv2 must stay above the plain DCS-8300 test.
            res = 2131231588
        } else if (model.contains("DCS-8300", ignoreCase = true)) {
            res = 2131231586
        } else if (model.contains("DCS-8301", ignoreCase = true)) {
            res = 2131231640
        } else if (model.contains("DCS-8302", ignoreCase = true)) {
            res = 2131231590
        } else if (model.contains("DCS-6530", ignoreCase = true)) {
            res = 2131231563
        } else if (model.contains("DCS-8325", ignoreCase = true)) {
            res = 2131231594
        } else if (model.contains("DCS-8330", ignoreCase = true)) {
            res = 2131231596
        } else if (model.contains("DCS-8350", ignoreCase = true)) {
            res = 2131231642
        } else if (model.contains("DCS-8515", ignoreCase = true)) {
            res = 2131231600
        } else if (model.contains("DCS-8525", ignoreCase = true)) {
            res = 2131231602
        } else if (model.contains("DCS-8526", ignoreCase = true) || model.contains(
                "DCS-8610",
                ignoreCase = true
            )
        ) {
            res = 2131231604
        } else if (model.contains("DCS-8600", ignoreCase = true)) {
            res = 2131231610
        } else if (model.contains("DCS-8627", ignoreCase = true)) {
            res = 2131231612
        } else if (model.contains("DCS-8620", ignoreCase = true)) {
            res = 2131231644
        } else if (model.contains("DCS-8630", ignoreCase = true)) {
            res = 2131231614
        } else if (model.contains("DCS-8635", ignoreCase = true)) {
            res = 2131231646
        } else if (model.contains("DCS-8530", ignoreCase = true)) {
            res = 2131231606
        } else if (model.contains("p113", ignoreCase = true)) {
            res = 2131231677
        } else if (model.contains("w115", ignoreCase = true) && socketType == "EU") {
            // Socket tests in this function compare exactly and case-sensitively, so "eu" skips
            // the EU branch and falls to the model's last branch. getSocketIconRes ignores case
            // instead.
            res = 2131231679
        } else if (model.contains("w115", ignoreCase = true) && socketType == "UK") {
            res = 2131231685
        } else if (model.contains("w115", ignoreCase = true) && socketType == "FR") {
            res = 2131231681
        } else if (model.contains("w115", ignoreCase = true) && socketType == "EU") {
            res = 2131231679
        } else if (model.contains("w115", ignoreCase = true)) {
            res = 2131231683
        } else if (model.contains("w118", ignoreCase = true) && socketType == "AU") {
            res = 2131231689
        } else if (model.contains("w118", ignoreCase = true) && socketType == "UK") {
            res = 2131231695
        } else if (model.contains("w118", ignoreCase = true) && socketType == "EU") {
            res = 2131231691
        } else if (model.contains("w118", ignoreCase = true)) {
            res = 2131231693
        } else if (model.contains("w218", ignoreCase = true)) {
            res = 2131231706
        } else if (model.contains("w245", ignoreCase = true) && socketType == "EU") {
            // For w245, deviceType 0 to 3 select one of four icons that are the same for every
            // socket type. Any other value falls back to a socket icon: EU has its own, while UK
            // and all other sockets share one.
            when (deviceType) {
                0 -> res = 2131231762
                1 -> res = 2131231764
                2 -> res = 2131231766
                3 -> res = 2131231768
                else -> res = 2131231697
            }
        } else if (model.contains("w245", ignoreCase = true) && socketType == "UK") {
            when (deviceType) {
                0 -> res = 2131231762
                1 -> res = 2131231764
                2 -> res = 2131231766
                3 -> res = 2131231768
                else -> res = 2131231699
            }
        } else if (model.contains("w245", ignoreCase = true)) {
            when (deviceType) {
                0 -> res = 2131231762
                1 -> res = 2131231764
                2 -> res = 2131231766
                3 -> res = 2131231768
                else -> res = 2131231699
            }
        } else if (model.contains("w320", ignoreCase = true)) {
            // For w320, deviceType 0 and 1 have their own icons; any other value, including
            // negative ones, takes the plain w320 icon.
            when (deviceType) {
                0 -> res = 2131231786
                1 -> res = 2131231788
                else -> res = 2131231701
            }
        } else if (model.contains("b112", ignoreCase = true)) {
            res = 2131231800
        } else if (model.contains("b122", ignoreCase = true)) {
            res = 2131231804
        } else if (model.contains("s161", ignoreCase = true)) {
            res = 2131231791
        } else if (model.contains("s162", ignoreCase = true)) {
            res = 2131231808
        } else if (model.contains("s163", ignoreCase = true)) {
            res = 2131231812
        } else if (model.contains("h100", ignoreCase = true)) {
            res = 2131231671
        } else if (model.contains("g022", ignoreCase = true)) {
            res = 2131231669
        } else if (model.contains("z112", ignoreCase = true)) {
            res = 2131231818
        } else if (model.contains("z122", ignoreCase = true)) {
            res = 2131231822
        } else if (model.contains("z310", ignoreCase = true)) {
            res = 2131231793
        } else if (model.contains("z510", ignoreCase = true)) {
            res = 2131231795
        } else if (model.contains("notification", ignoreCase = true)) {
            res = 2131231280
        } else if (model.contains("DCS-700", ignoreCase = true)) {
            // The three-digit DCS names are tested only after every four-digit name that contains
            // them. Example: "DCS-7010" has already matched above, so only names such as
            // "DCS-700L" reach this branch.
            res = 2131231567
        } else if (model.contains("DCS-800", ignoreCase = true)) {
            res = 2131231575
        } else if (model.contains("DCS-820", ignoreCase = true)) {
            res = 2131231582
        } else if (model.contains("DCS-825", ignoreCase = true)) {
            res = 2131231584
        } else if (model.contains("DCS-850", ignoreCase = true)) {
            res = 2131231598
        } else if (model.contains("DCS-855", ignoreCase = true)) {
            res = 2131231608
        } else if (model.contains("DCS-930", ignoreCase = true)) {
            res = 2131231616
        } else if (model.contains("DCS-932", ignoreCase = true)) {
            res = 2131231618
        } else if (model.contains("DCS-933", ignoreCase = true)) {
            res = 2131231620
        } else if (model.contains("DCS-934", ignoreCase = true)) {
            res = 2131231622
        } else if (model.contains("DCS-935", ignoreCase = true)) {
            res = 2131231624
        } else if (model.contains("DCS-936", ignoreCase = true)) {
            res = 2131231626
        } else if (model.contains("DCS-942", ignoreCase = true)) {
            res = 2131231628
        } else if (model.contains("DCS-960", ignoreCase = true)) {
            res = 2131231630
        } else if (model.contains("P6000", ignoreCase = true)) {
            res = 2131231543
        } else if (model.contains("W11M", ignoreCase = true)) {
            res = 2131231741
        } else {
            // Any model matching none of the tests above, including an empty string, gets this
            // fallback resource.
            res = 2131232496
        }
        return res
    }


    /**
     * Converts the numeric SD-card state code reported for a device into the SdState enum. The
     * listed codes are 39 to 41, 43, 45, 46 and 80 to 85. Every other code, including 42 and 44,
     * gives Unknow_State rather than an exception.
     */
    fun sdStateFromCode(stateIcon: Int): DeviceInfo.SdStateInfo.SdState {
        when (stateIcon) {
            39 -> return DeviceInfo.SdStateInfo.SdState.SD_Normal
            40 -> return DeviceInfo.SdStateInfo.SdState.SD_Plug_In
            41 -> return DeviceInfo.SdStateInfo.SdState.SD_UnPlug
            43 -> return DeviceInfo.SdStateInfo.SdState.SD_Formatting
            45 -> return DeviceInfo.SdStateInfo.SdState.SD_Format_Fail
            46 -> return DeviceInfo.SdStateInfo.SdState.SD_No_SDCard
            80 -> return DeviceInfo.SdStateInfo.SdState.SD_Full_Alert
            81 -> return DeviceInfo.SdStateInfo.SdState.SD_Write_Failed
            82 -> return DeviceInfo.SdStateInfo.SdState.SD_Plug_and_No_SDCard
            83 -> return DeviceInfo.SdStateInfo.SdState.SD_Plug_and_Write_Failed
            84 -> return DeviceInfo.SdStateInfo.SdState.SD_Plug_and_Normal
            85 -> return DeviceInfo.SdStateInfo.SdState.SD_Plug_and_Formatting
            else -> return DeviceInfo.SdStateInfo.SdState.Unknow_State
        }
    }

    /**
     * Converts dp to whole pixels with the application's display density. It rounds to nearest by
     * adding 0.5 before the cast truncates: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, so
     * 26. It needs MyApplication.instance to exist.
     */
    fun dpToPx(dp: Int): Int {
        val context = MyApplication.instance
        val dpVal = dp.toFloat()
        return if (dpVal == 0.0f) {
            0
        } else {
            val densityf = context.resources.displayMetrics.density
            (0.5f + dpVal * densityf).toInt()
        }
    }


    /**
     * Turns the numeric setting codes of a device payload into SettingType values, one output
     * entry per input entry and in the same order. A null payload gives null, and an empty one
     * gives an empty list.
     */
    fun mapSettingTypes(payload: List<Number>?): ArrayList<SettingType>? {
        if (payload == null) return null
        val list = ArrayList<SettingType>()
        for (typeNum in payload) {

            // toInt() truncates, so a code parsed as a Double such as 16.0 still maps to
            // setting_plug. Codes not listed, such as 48, become setting_undefined rather than
            // being dropped, so output positions still line up with the payload.
            when (typeNum.toInt()) {
                16 -> list.add(SettingType.setting_plug)
                17 -> list.add(SettingType.setting_switch)
                18 -> list.add(SettingType.setting_light)
                19 -> list.add(SettingType.setting_alarm)
                20 -> list.add(SettingType.setting_music)
                21 -> list.add(SettingType.setting_snapshot)
                22 -> list.add(SettingType.setting_recording)
                23 -> list.add(SettingType.setting_go_preset)
                24 -> list.add(SettingType.setting_ptz_preset)
                25 -> list.add(SettingType.setting_ptz_range)
                26 -> list.add(SettingType.setting_ptz)
                27 -> list.add(SettingType.setting_motion_mask)
                28 -> list.add(SettingType.setting_sound_level)
                29 -> list.add(SettingType.setting_night_vision)
                30 -> list.add(SettingType.setting_mic)
                31 -> list.add(SettingType.setting_speaker)
                32 -> list.add(SettingType.setting_sdcard)
                33 -> list.add(SettingType.setting_pair)
                34 -> list.add(SettingType.setting_unpair)
                35 -> list.add(SettingType.setting_op_state)
                36 -> list.add(SettingType.setting_temp_setpoint)
                37 -> list.add(SettingType.setting_child_safety_lock)
                38 -> list.add(SettingType.setting_osd_orientation)
                39 -> list.add(SettingType.setting_video_profile)
                40 -> list.add(SettingType.setting_video_color)
                41 -> list.add(SettingType.setting_status_light)
                42 -> list.add(SettingType.setting_video_rotation)
                43 -> list.add(SettingType.setting_video_anti_flick)
                44 -> list.add(SettingType.setting_module_state)
                45 -> list.add(SettingType.setting_hard_disk_drive)
                46 -> list.add(SettingType.setting_sensor)
                47 -> list.add(SettingType.setting_va_module)
                49 -> list.add(SettingType.setting_motion_tracking_mode)
                50 -> list.add(SettingType.setting_panorama_view)
                51 -> list.add(SettingType.setting_auto_home)
                52 -> list.add(SettingType.setting_motion_zone)
                53 -> list.add(SettingType.setting_virtual_border)
                54 -> list.add(SettingType.setting_electric_fence)
                55 -> list.add(SettingType.setting_iva_mode)
                56 -> list.add(SettingType.setting_spotlight)
                57 -> list.add(SettingType.setting_color_night_vision)
                58 -> list.add(SettingType.setting_stop_activity)
                59 -> list.add(SettingType.setting_power_consumption_threshold)
                60 -> list.add(SettingType.setting_peripheral_switch)
                61 -> list.add(SettingType.setting_default_video_profile)
                62 -> list.add(SettingType.setting_iva_mode_v2)
                256 -> list.add(SettingType.setting_reboot)
                257 -> list.add(SettingType.setting_wifi_full)
                259 -> list.add(SettingType.setting_firmware_info)
                272 -> list.add(SettingType.setting_timezone)
                273 -> list.add(SettingType.setting_firmware_time)
                274 -> list.add(SettingType.setting_firmware_remind)
                275 -> list.add(SettingType.setting_auto_upgrade_fw)
                288 -> list.add(SettingType.setting_apclient_wifi)
                290 -> list.add(SettingType.setting_wifi)
                291 -> list.add(SettingType.setting_ip_stack)
                292 -> list.add(SettingType.setting_lte_module_info)
                293 -> list.add(SettingType.setting_lte_info)
                294 -> list.add(SettingType.setting_lte_apn)
                513 -> list.add(SettingType.setting_privacy_mode)
                514 -> list.add(SettingType.setting_sdcard_format)
                520 -> list.add(SettingType.setting_hdd_format)
                521 -> list.add(SettingType.setting_hdd_volume)
                528 -> list.add(SettingType.setting_stream_quality)
                529 -> list.add(SettingType.setting_continue_recording)
                768 -> list.add(SettingType.setting_push_notification)
                else -> list.add(SettingType.setting_undefined)
            }
        }
        return list
    }


    /**
     * Loads the drawable with the fragment's resources and a null theme, so theme attributes
     * referenced inside the drawable are not resolved. Reading fragment.resources throws
     * IllegalStateException when the fragment is not attached to a context.
     */
    fun getDrawableCompat(resId: Int, fragment: Fragment): Drawable? {
        return ResourcesCompat.getDrawable(fragment.resources, resId, null)
    }


    /**
     * Replaces each placeholder in mainText with its display text and makes that display text
     * clickable. The ReplaceSpan entries are handled in list order, each against the text as
     * already rewritten. Every occurrence of from is replaced, but only the first receives the
     * span. Each span must be a ClickableSpan or the cast throws ClassCastException.
     */
    fun makeClickableSpans(mainText:String, spannableTexts: List<ReplaceSpan>): SpannableString {
        var spannableText = mainText
        val spans = ArrayList<InternalReplaceSpan>()
        for (replace in spannableTexts) {
            val internal = InternalReplaceSpan(
                replace.from,
                replace.to,
                span = replace.span as ClickableSpan
            )
            // A placeholder not found in the current text gets no span. That includes one already
            // removed by an earlier entry's replacement.
            if (spannableText.indexOf(internal.from) == -1) {
                continue
            }
            // Example: "Accept the %1" with from "%1" and to "terms" gives startIndex 11, endIndex
            // 11 + 5 = 16, and the text "Accept the terms".
            internal.startIndex = spannableText.indexOf(internal.from)
            internal.endIndex = internal.startIndex + internal.to.length
            spannableText = spannableText.replace(internal.from, internal.to)
            spans.add(internal)
        }
        // Spans are attached only after every text change, because a SpannableString's characters
        // cannot change once built. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // out of the span.
        val spannableString = SpannableString(spannableText)
        for (span in spans) {
            spannableString.setSpan(
                span.span,
                span.startIndex,
                span.endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }


    /**
     * Returns today's date moved forward by the product's billing interval, formatted yyyy/MM/dd.
     * WEE adds intervalMultiplier times 7 days, MON adds months and YEA adds years. A null product
     * or any other interval leaves today's date, so a MON product with multiplier 3 gives the date
     * three months from today.
     */
    fun getExpiryDate(expiryDays: UiProduct?): String {
        val today = Calendar.getInstance()
        if (expiryDays != null) {
            // Calendar.add rolls over larger fields, so adding months past December moves into the
            // next year, and a day missing in the target month is clamped to that month's last
            // day.
            when (expiryDays.interval) {
                "WEE" -> today.add(
                    Calendar.DAY_OF_MONTH,
                    expiryDays.intervalMultiplier * 7
                )
                "YEA" -> today.add(Calendar.YEAR, expiryDays.intervalMultiplier)
                "MON" -> today.add(Calendar.MONTH, expiryDays.intervalMultiplier)
            }
        }

        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val resultDate = Date(today.time.time)

        return sdf.format(resultDate)
    }


    /**
     * Shows a short toast through the fragment's activity. When the fragment has no activity, for
     * example after it is detached, nothing is shown and nothing is thrown.
     */
    fun Fragment.showToast(message: String?) {
        val context = this.activity
        context?.let {
            Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Text for a product's interval length. YEA gives intervalMultiplier as it is. MON divides the
     * multiplier by 12 in integer arithmetic before formatting with one decimal, so 24 gives "2".
     * WEE gives formatDecimal of 0.0, which is "0", and any other interval gives "".
     */
    fun getIntervalText(product: UiProduct): String {
        return when (product.interval) {
            "MON" -> (product.intervalMultiplier / 12).toDouble().formatDecimal(1)
            "WEE" -> 0.0.formatDecimal(1)
            "YEA" -> product.intervalMultiplier.toString()
            else -> ""
        }
    }


    /**
     * Builds "hh:mm" with both parts padded to two digits, using Locale.US so the digits stay
     * ASCII, then adds a space and the meridiem when there is one. Hour 7, minutes 5 and "PM" give
     * "07:05 PM"; a null or empty amOrPm gives "07:05".
     */
    fun formatTime12(time: UiTime): String {
        val hour12 = time.hour
        val minuteString = time.minutes
        val amOrPm = time.amOrPm
        return String.format(Locale.US, "%02d", hour12) + ":" + String.format(
            Locale.US,
            "%02d",
            minuteString
        ) + if (amOrPm.isNullOrEmpty()) "" else " $amOrPm"
    }


    /**
     * Flattens the offer map into OfferCode pairs. Only keys that contain both "cnvr" and "002"
     * are kept, checked case-sensitively and anywhere in the key. Each value listed under a kept
     * key becomes its own OfferCode(key, value), in the map's iteration order. An empty map or no
     * matching key gives an empty list.
     */
    fun collectOfferEntries(offers: Map<String, List<String>>) : ArrayList<OfferCode>{
        val result = arrayListOf<OfferCode>()
        offers.entries.forEach { entry ->
            if (entry.key.contains("cnvr", false) &&
                entry.key.contains("002", false)
            ) {
                entry.value.forEach { value ->
                    result.add(OfferCode(entry.key, value))
                }
            }
        }
        return result
    }

    /**
     * Converts a UiTime to minutes since midnight. A missing or empty amOrPm means the hour is
     * already 24-hour. With a meridiem, hour 12 first becomes 0, and "PM" then adds 12 hours.
     * Examples: 12:30 AM gives 30, 12:30 PM gives 750 and 7:15 PM gives (7 + 12) × 60 + 15 = 1155.
     * Missing hour or minutes count as 0.
     */
    fun toMinutesOfDay(timeString: UiTime, usePM: Boolean = false): Int {
        val minute = timeString.minutes ?: 0
        val hour = timeString.hour ?: 0
        val meridiem = timeString.amOrPm
        val hours24 = when {
            meridiem.isNullOrEmpty() -> hour // Already 24-hour format
            // With usePM, exactly 12:00 AM maps to hour 24, so the result is 1440, the end of the
            // day rather than its start. 12:01 AM still gives 1.
            meridiem.contains("AM", ignoreCase = false) && hour == 12 -> if (usePM && timeString.minutes == 0) 24 else 0 // Midnight hour
            meridiem.contains("PM", ignoreCase = false) && hour == 12 -> 0 // Noon hour
            else -> hour
        }
        // Only a meridiem equal to exactly "PM" adds 12 hours here; any other non-empty meridiem
        // is counted as AM.
        return 60 * (hours24 + when (meridiem) { "PM" -> 12 else -> 0 } ) + minute
    }

    /**
     * Chooses the offer id to send. A free trial gives the fixed "newuser-freetrial" id without
     * looking at data. Otherwise the list must hold exactly one OfferCode whose internalCode
     * equals iCode, and that entry's offerId is returned.
     */
    fun findOfferValue(
        iCode: String,
        data: ArrayList<OfferCode>,
        isFreeTrial: Boolean
    ): String {
        if (isFreeTrial) {
            return "newuser-freetrial"
        }
        val filtered = ArrayList<OfferCode>()
        data.forEach { offer ->
            if (offer.internalCode == iCode) {
                filtered.add(offer)
            }
        }
        // No match, or two or more matching entries, returns an empty string rather than picking
        // one.
        if (filtered.isEmpty() || filtered.size != 1) {
            return when {
                isFreeTrial -> "newuser-freetrial"
                else -> ""
            }
        }
        return when {
            isFreeTrial -> "newuser-freetrial"
            else -> filtered[0].offerId
        }
    }

    // The schedule picker code calls these two on the time itself.
    @JvmName("formatTime24Of")
    fun UiTime.formatTime24(): String = formatTime24(this)
    @JvmName("toMinutesOfDayOf")
    fun UiTime.toMinutesOfDay(usePM: Boolean): Int = toMinutesOfDay(this, usePM)

    /**
     * Builds a four-digit "HHmm" string with no separator and ASCII digits. With a meridiem, hour
     * 12 becomes 0 and "PM" adds 12: 12:05 AM gives "0005", 12:05 PM gives "1205" and 7:30 PM
     * gives "1930". Without a meridiem the hour is used as it is, and a missing hour counts as 0.
     */
    fun formatTime24(time: UiTime): String {
        val meridiem = time.amOrPm
        val hour = time.hour ?: 0
        val hours24 = when {
            meridiem.isNullOrEmpty() -> hour
            hour == 12 -> 0
            else -> hour
        }
        val hours = when (meridiem) {
            "PM" -> hours24 + 12
            else -> hours24
        }
        return String.format(Locale.US, "%02d", hours) + String.format(Locale.US, "%02d", time.minutes)
    }

    /**
     * Parses an ISO-8601 period such as "P1M" and multiplies each of its units by cycleCount,
     * without normalising. "P1M" times 3 is P3M, so months 3 and days 0. "P1W" times 2 is P14D,
     * because weeks are parsed as days. "P6M" times 3 stays P18M rather than P1Y6M. Text that is
     * not a period throws DateTimeParseException.
     */
    fun multiplyPeriod(cycleCount: Int, period: String): Period {
        val cycleParsed = Period.parse(period)
        return cycleParsed.multipliedBy(cycleCount)
    }

    /**
     * Describes an introductory offer using the first pricing phase as the offer and the last as
     * the regular price. digitalGoods returns only the regular formatted price when the regular
     * period is P1M or P1Y. Otherwise planType 1 uses resources that take only the offer length,
     * and planType 2 resources that take the length and the offer price. Any other plan type gives
     * "".
     */
    fun getOfferDescription(
        context: Context?,
        pricingPhaseList: List<OfferPrice>,
        planType: Int,
        digitalGoods: Boolean
    ): String {
        // The list must not be empty: first() and last() throw NoSuchElementException. With a
        // single phase, offer and regular values are read from the same phase.
        val offerPriceFormatted = pricingPhaseList.first().formattedPrice
        val offerCycleLength = pricingPhaseList.first().billingPeriod
        // The offer's total length is its period times its cycle count. P1M with cycleCount 3
        // gives offerMonths 3 and offerDays 0, which selects the several-months wording; an offer
        // counted in years, or one mixing months and days, matches no wording.
        val calculatedCycle =
            multiplyPeriod(pricingPhaseList.first().cycleCount, offerCycleLength)
        val offerDays = calculatedCycle.days
        val offerMonths = calculatedCycle.months
        val offerYears = calculatedCycle.years
        val nextPriceFormatted = pricingPhaseList.last().formattedPrice
        val nextPriceCycleLength = pricingPhaseList.last().billingPeriod

        // Fallback text built from the raw periods and prices, returned whenever no resource
        // wording fits the phases.
        val offerPlainText = "billingPeriodOffer=$offerCycleLength," +
                "formattedPriceOffer=$offerPriceFormatted, " +
                "billingPeriodOriginal=$nextPriceCycleLength," +
                "formattedPriceOriginal=$nextPriceFormatted"

        // For digital goods the offer phase is ignored entirely; only the last phase's period and
        // price are used.
        if (digitalGoods) {
            return when {
                nextPriceCycleLength == "P1M" -> nextPriceFormatted
                nextPriceCycleLength == "P1Y" -> nextPriceFormatted
                else -> offerPlainText
            }
        }
        when (planType) {
            1 -> {
                // context is dereferenced with !! on every resource branch below, so it must be
                // non-null whenever planType 1 or 2 reaches a wording, or NullPointerException is
                // thrown.
                when {
                    offerDays == 0 && offerMonths > 0 -> {
                        when (offerMonths) {
                            1 -> return context!!.getString(2131755853)
                            else -> return context!!.getString(
                                2131755854,
                                offerMonths.toString()
                            )
                        }
                    }
                    offerDays > 0 && offerMonths == 0 -> return context!!.getString(
                        2131755852,
                        offerDays.toString()
                    )

                    else -> return offerPlainText
                }
            }
            2 -> {
                when {
                    offerDays == 0 && offerMonths > 0 -> {
                        when (offerMonths) {
                            1 -> return context!!.getString(
                                2131755850,
                                offerPriceFormatted
                            )
                            else -> return context!!.getString(
                                2131755851,
                                offerMonths.toString(),
                                offerPriceFormatted
                            )
                        }
                    }
                }
                return offerPlainText
            }
        }
        return ""
    }

    /**
     * Like getOfferDescription, but the wording also names the regular price. For planType 1 it
     * also says whether that price is billed monthly (P1M) or yearly (P1Y), and planType 3 gives
     * the regular price with a per-period suffix. Any other plan type gives "". This function has
     * no digitalGoods branch.
     */
    fun getPricingDescription(
        context: Context?,
        pricingPhaseList: List<OfferPrice>,
        planType: Int
    ): String {
        // Phases are read by index 0 and 1, so the list needs at least two entries or
        // IndexOutOfBoundsException is thrown. A third phase is ignored.
        val offerPriceFormatted = pricingPhaseList[0].formattedPrice
        val offerCycleLength = pricingPhaseList[0].billingPeriod
        val calculatedCycle =
            multiplyPeriod(pricingPhaseList[0].cycleCount, offerCycleLength)
        val offerDays = calculatedCycle.days
        val offerMonths = calculatedCycle.months
        val offerYears = calculatedCycle.years
        val nextPriceFormatted = pricingPhaseList[1].formattedPrice
        val nextPriceCycleLength = pricingPhaseList[1].billingPeriod

        val offerPlainText = "billingPeriodOffer=$offerCycleLength," +
                "formattedPriceOffer=$offerPriceFormatted, " +
                "billingPeriodOriginal=$nextPriceCycleLength," +
                "formattedPriceOriginal=$nextPriceFormatted"

        when (planType) {
            1 -> {
                when {
                    // Example: an offer of P1M with cycleCount 1 followed by a P1Y regular phase
                    // takes the single-month yearly wording, filled with "1" and the regular
                    // price.
                    offerDays == 0 && offerMonths > 0 -> {
                        when (offerMonths) {
                            1 -> return when (nextPriceCycleLength) {
                                "P1M" -> context!!.getString(
                                    2131757107,
                                    offerMonths.toString(),
                                    nextPriceFormatted
                                )
                                "P1Y" -> context!!.getString(
                                    2131757108,
                                    offerMonths.toString(),
                                    nextPriceFormatted
                                )
                                else -> offerPlainText
                            }
                            else -> return when (nextPriceCycleLength) {
                                "P1M" -> context!!.getString(
                                    2131757109,
                                    offerMonths.toString(),
                                    nextPriceFormatted
                                )
                                "P1Y" -> context!!.getString(
                                    2131757110,
                                    offerMonths.toString(),
                                    nextPriceFormatted
                                )
                                else -> offerPlainText
                            }
                        }
                    }
                    // A days-only offer whose regular period is neither P1M nor P1Y matches
                    // neither case of this when, and ends at offerPlainText below.
                    offerDays > 0 && offerMonths == 0 -> {
                        when (nextPriceCycleLength) {
                            "P1M" -> return context!!.getString(
                                2131757105,
                                offerDays.toString(),
                                nextPriceFormatted
                            )
                            "P1Y" -> return context!!.getString(
                                2131757106,
                                offerDays.toString(),
                                nextPriceFormatted
                            )
                        }
                    }
                }
                return offerPlainText
            }
            2 -> {
                when {
                    offerDays == 0 && offerMonths > 0 -> {
                        when (offerMonths) {
                            1 -> return context!!.getString(
                                2131757100,
                                offerPriceFormatted,
                                nextPriceFormatted
                            )
                            else -> return context!!.getString(
                                2131757101,
                                offerPriceFormatted,
                                offerMonths.toString(),
                                nextPriceFormatted
                            )
                        }
                    }
                    else -> return offerPlainText
                }
            }
            // planType 3 ignores the offer phase: a P1M regular phase gives the price, "/" and the
            // month resource text, and a P1Y phase does the same with the year resource text.
            3 -> {
                when (nextPriceCycleLength) {
                    "P1M" -> return nextPriceFormatted + "/" +
                            context!!.getString(2131756688)
                    "P1Y" -> return nextPriceFormatted + "/" +
                            context!!.getString(2131758650)
                    else -> return offerPlainText
                }
            }
            else -> return ""
        }
    }

    /**
     * Makes the same choice of case as getPricingDescription, but reads the first and last phases.
     * For planType 1 it joins the regular price, "/", the period word and a length phrase with
     * spaces, instead of using one resource. planType 1 reads context with ?., while planTypes 2
     * and 3 dereference it with !!, which throws NullPointerException on a null context.
     */
    fun getPricingSummary(
        context: Context?,
        pricingPhaseList: List<OfferPrice>,
        planType: Int
    ): String {
        val offerPriceFormatted = pricingPhaseList.first().formattedPrice
        val offerCycleLength = pricingPhaseList.first().billingPeriod
        val calculatedCycle =
            multiplyPeriod(pricingPhaseList.first().cycleCount, offerCycleLength)
        val offerDays = calculatedCycle.days
        val offerMonths = calculatedCycle.months
        val offerYears = calculatedCycle.years
        val nextPriceFormatted = pricingPhaseList.last().formattedPrice
        val nextPriceCycleLength = pricingPhaseList.last().billingPeriod

        val offerPlainText = "billingPeriodOffer=$offerCycleLength," +
                "formattedPriceOffer=$offerPriceFormatted, " +
                "billingPeriodOriginal=$nextPriceCycleLength," +
                "formattedPriceOriginal=$nextPriceFormatted"

        // Example for planType 1: an offer of P7D with cycleCount 1 and a P1M regular phase gives
        // the price, "/", the month text, a space and the days phrase filled with "7".
        when (planType) {
            1 -> {
                when {
                    offerDays == 0 && offerMonths > 0 -> {
                        when (offerMonths) {
                            1 -> return when (nextPriceCycleLength) {
                                "P1M" -> nextPriceFormatted + "/" +
                                        context?.getString(2131756688) + " " +
                                        context?.getString(2131758634, offerMonths.toString())
                                "P1Y" -> nextPriceFormatted + "/" +
                                        context?.getString(2131758650) + " " +
                                        context?.getString(2131758634, offerMonths.toString())
                                else -> offerPlainText
                            }
                            else -> return when (nextPriceCycleLength) {
                                "P1M" -> nextPriceFormatted + "/" +
                                        context?.getString(2131756688) + " " +
                                        context?.getString(2131758635, offerMonths.toString())
                                "P1Y" -> nextPriceFormatted + "/" +
                                        context?.getString(2131758650) + " " +
                                        context?.getString(2131758635, offerMonths.toString())
                                else -> offerPlainText
                            }
                        }
                    }
                    // A days-only offer whose regular period is neither P1M nor P1Y falls through
                    // to offerPlainText after this when.
                    offerDays > 0 && offerMonths == 0 -> {
                        when (nextPriceCycleLength) {
                            "P1M" -> return nextPriceFormatted + "/" +
                                    context?.getString(2131756688) + " " +
                                    context?.getString(2131758633, offerDays.toString())
                            "P1Y" -> return nextPriceFormatted + "/" +
                                    context?.getString(2131758650) + " " +
                                    context?.getString(2131758633, offerDays.toString())
                        }
                    }
                }
                return offerPlainText
            }
            2 -> {
                when {
                    offerDays == 0 && offerMonths > 0 -> {
                        when (offerMonths) {
                            1 -> return context!!.getString(
                                2131757100,
                                offerPriceFormatted,
                                nextPriceFormatted
                            )
                            else -> return context!!.getString(
                                2131757101,
                                offerPriceFormatted,
                                offerMonths.toString(),
                                nextPriceFormatted
                            )
                        }
                    }
                    else -> return offerPlainText
                }
            }
            3 -> {
                when (nextPriceCycleLength) {
                    "P1M" -> return nextPriceFormatted + "/" +
                            context!!.getString(2131756688)
                    "P1Y" -> return nextPriceFormatted + "/" +
                            context!!.getString(2131758650)
                    else -> return offerPlainText
                }
            }
            else -> return ""
        }
    }

    /**
     * Returns only the prompt settings; showing them is left to a BiometricPrompt the caller
     * creates. The title is a single space so no heading text is visible, and the negative button
     * text comes from a string resource read through the application context.
     */
    fun buildAuthDialog(): BiometricPrompt.PromptInfo {
        val negativeText = getStringRes(2131755595)
        val title = " "
        // The builder refuses an empty title, an unsupported authenticator combination or an empty negative text
        return BiometricPrompt.PromptInfo.Builder().setTitle(title).setNegativeButtonText(negativeText).build()
    }

    /**
     * Returns nine characters, since the range 0..8 is inclusive. Each is drawn independently with
     * java.util.Random from the 62 letters and digits in the alphabet. Results are not guaranteed
     * to differ between calls.
     */
    fun generateRandomString(): String {
        var result = ""
        val random = Random()
        for (lc in 0..8) {
            val alphabet = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            val index = random.nextInt(alphabet.length)
            result += alphabet[index]
        }
        return result
    }

    /**
     * Reports (width, height) in pixels from the default display's metrics, so system bars are not
     * subtracted. If the activity has no window manager, the metrics keep their zero defaults and
     * the callback gets (0, 0). The callback always runs, synchronously, before this function
     * returns.
     */
    fun getWindowSize(activity: Activity, callback: (Int, Int) -> Unit) {
        val displayMetrics = DisplayMetrics()
        activity.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val height: Int = displayMetrics.heightPixels
        val width: Int = displayMetrics.widthPixels
        callback(width, height)
    }

    /**
     * Reports (width, height) in pixels of the window without system bars. On API level R and
     * later, the callback is skipped entirely when the fragment has no activity or the window has
     * no insets. Below R, the callback always runs, with (0, 0) when there is no activity.
     */
    fun getScreenSize(fragment: Fragment, callback: (Int, Int) -> Unit) {

        // From API level R on, window metrics are used and the system-bar insets are subtracted
        // whether or not the bars are currently shown, because the insets ignore visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics =
                fragment.activity?.windowManager?.currentWindowMetrics ?: return
            val insets = windowMetrics.windowInsets?.getInsetsIgnoringVisibility(
                android.view.WindowInsets.Type.systemBars()
            ) ?: return

            // Window size without the system bars
            val windowHeight =
                windowMetrics.bounds.bottom - insets.top - insets.bottom
            // Example: bounds with right edge 1080 and a 126-pixel navigation bar inset on the
            // right give width 1080 - 0 - 126 = 954.
            val windowWidth =
                windowMetrics.bounds.right - insets.left - insets.right
            callback(windowWidth, windowHeight)
            return
        } else {
            val displayMetrics = DisplayMetrics()
            fragment.activity?.windowManager?.defaultDisplay?.getMetrics(
                displayMetrics
            )
            val height: Int = displayMetrics.heightPixels
            val width: Int = displayMetrics.widthPixels
            callback(width, height)
        }
    }

    /**
     * Gives 20 sp in whole pixels, following the user's font scale through scaledDensity. At
     * scaledDensity 3.0 this is 60, and fractions are truncated.
     */
    fun getScaledTextSizePx(): Int {
        return (20 * MyApplication.instance.getResources().displayMetrics.scaledDensity).toInt()
    }


    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when no
     * such resource exists, and then 0 is returned, as for a null context. The value is the
     * declared size, not a measure of whether the bar is currently visible.
     */
    fun getStatusBarHeight(context: Context?): Int {
        if (context == null) return 0
        var result = 0
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result =
                context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /** The navigation bar's height as the system declares it, like getStatusBarHeight. */
    fun getNavigationBarHeight(context: Context?): Int {
        if (context == null) return 0
        val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }


    /**
     * Resolves through the application context, so the text follows the application's
     * configuration rather than any activity's. MyApplication.instance must be set.
     */
    fun getStringRes(resId: Int): String {
        return MyApplication.instance.getString(resId)
    }

    // Format date in a prefered form
    fun formatDate(datetime: Date): String {
        // Formats in the default time zone and locale. A new formatter is made on each call, so
        // concurrent callers never share a SimpleDateFormat instance.
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        return sdf.format(Date(datetime.time))
    }

    /**
     * Returns the current music-stream volume index, from 0 up to the stream's maximum; it is not
     * a percentage. It returns -1 when the fragment has no context or no AudioManager can be
     * obtained.
     */
    fun getMediaVolume(fragment: Fragment): Int {
        val audioManager =
            fragment.context?.applicationContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        var volume = -1
        audioManager?.let {
            volume =
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        return volume
    }

    /**
     * Hands the time left until the given second (epoch seconds) to onTick as hours, minutes and
     * seconds; a past or missing second gives zeros.
     */
    fun countdownTo(targetSecond: Number?, onTick: (Int, Int, Int) -> Unit) {
        // Example: a target 3725 seconds ahead gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes
        // and 5 seconds. A null target counts as 0, which is in the past, so it gives zeros.
        val left = maxOf(0L, (targetSecond?.toLong() ?: 0L) - System.currentTimeMillis() / 1000)
        onTick((left / 3600).toInt(), (left % 3600 / 60).toInt(), (left % 60).toInt())
    }

    /** The "code" a sign-in or account-link return carries in its link's query, if any. */
    @JvmName("getQueryCodeOf")
    fun getQueryCode(uri: Uri): String? = uri.getQueryParameter("code")

    /** Shows a drawable resource in the image view, through Glide as other images are. */
    fun loadImage(view: ImageView, resId: Int) {
        Glide.with(view).load(resId).into(view)
    }

    /**
     * Pulls a video id out of a link by splitting on every "v=", "v/", "embed/" or "youtu.be/" and
     * keeping the piece after the first marker, cut at the next "&", "?" or double quote. Text
     * such as "watch?v=abc123&t=5" gives "abc123". With no marker there is no second piece; the
     * index throws, is caught, and "" is returned.
     */
    fun extractYoutubeId(url: String): String {
        var videoID = ""
        try {
            // An empty piece after the marker makes the return inside let leave extractYoutubeId
            // itself with "", because let is inline.
            videoID = url.split("v=", "v/", "embed/", "youtu.be/")[1].let { its ->
                if (its.isEmpty()) return "" else its
            }.split("&", "?", "\"")[0].let { bit ->
                if (bit.isEmpty()) "" else bit
            }
        } catch (exception: Exception) {

        }
        return videoID
    }

    /**
     * Does nothing for null. Only a VISIBLE view becomes GONE; an INVISIBLE view stays INVISIBLE
     * and keeps its layout space.
     */
    fun hideView(view: View?) {
        if (view == null) return
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        }
    }

    /**
     * Returns the text itself unless it is null or empty. In that case block runs and its result
     * is returned; block runs only then, so it can hold work that should not happen for present
     * text.
     */
    fun String?.orDefault(block: () -> String = { "" }): String {
        if (this.isNullOrEmpty()) {
            return block.invoke()
        }
        return this
    }

    /** The call form with the text first and a callback that yields the fallback text. */
    @JvmName("orDefaultOf")
    fun orDefault(value: String?, block: () -> Any?): String = value.orDefault { block() as String }


    /**
     * Answers through the callback exactly once and synchronously. An empty address gives (false,
     * null), with no message. An address not matching Android's Patterns.EMAIL_ADDRESS in full
     * gives (false, a fixed English message). Otherwise it gives (true, null).
     */
    fun validateEmail(aEmailAddy: String, callback: (Boolean, String?) -> Unit) {
        if (aEmailAddy == "") {
            callback(false, null)
            return
        }

        val emailRegex = Patterns.EMAIL_ADDRESS

        // matches() needs the whole string to fit the pattern, and nothing is trimmed first, so a
        // leading or trailing space makes the address invalid.
        if (emailRegex.matcher(aEmailAddy).matches() == false) {
            callback(false, "email is not valid")
            return

        } else {
            callback(true, null)
            return
        }
    }

    /**
     * Accepts text made only of ASCII letters and digits that holds at least one of each. Empty
     * text gives (false, null). Any other character, or only letters, or only digits, gives
     * (false, the same resource message). Examples: "abc" and "123" fail, "a1b2" passes. The
     * callback runs exactly once.
     */
    fun validateAlphanumeric(
        text: String,
        callback: (Boolean, String?) -> Unit
    ) {
        if (text == "") {
            callback(false, null)
            return
        }

        // The pattern allows an empty match with *, but empty text has already been answered
        // above, so at least one character reaches this check.
        val textRegex = Pattern.compile("^[a-zA-Z0-9]*$")
        if (!textRegex.matcher(text).matches()) {
            callback(false, getStringRes(2131757027))
            return
        }

        // Check if the text contains both letters and digits
        var containsLetters = false
        var containsDigits = false
        // The loop stops at the first position where both a letter and a digit have been seen.
        // Because forEach is inline, the return inside leaves the whole function and skips the
        // failure callback after the loop.
        text.forEach {
            when {
                it.isDigit() -> containsDigits = true
                it.isLetter() -> containsLetters = true
            }
            if (containsDigits == true && containsLetters == true) {
                callback(true, null)
                return
            }
        }
        callback(
            false,
            getStringRes(2131757027)
        )
        return
    }

    // Parse time from time string in a preffered form
    fun parseTimeString(
        timeString: String,
        hours24: Boolean = false
    ): UiTime {
        // Reads "HHmm" or "HH:mm": the first two characters are the hour and the last two the
        // minutes. In 12-hour mode, hour 00 or 24 becomes 12 AM, 12 stays 12 PM, and 13 to 23 drop
        // 12 and are PM. So "1830" gives 6:30 PM and "00:15" gives 12:15 AM. In 24-hour mode the
        // hour is kept and amOrPm is null.
        var hour: Int? = 0
        var minutes: Int? = 0
        var meridiem: String? = ""
        var compatible = false

        // Any other length returns amOrPm "", hour 0 and minutes 0 without parsing. Non-digit
        // characters in the hour or minute positions make toInt() throw NumberFormatException.
        if (timeString.length in 4..5) {
            hour = timeString.substring(0, 2).toInt().let { bit ->
                if ((bit == 0 || bit == 24) && !hours24) {
                    12
                } else if (bit == 12 && !hours24) {
                    compatible = true
                    bit
                } else if (bit > 12 && !hours24) {
                    compatible = true
                    bit - 12
                } else {
                    bit
                }
            }
            minutes = timeString.substring(timeString.length - 2).toInt()
            meridiem = when {
                hours24 -> null
                compatible -> "PM"
                else -> "AM"
            }
        }
        return UiTime(meridiem, hour, minutes)
    }

    /**
     * Runs its checks in order and reports only the first failure. The order is: empty (no
     * message), shorter than 8 or longer than 30, any character outside printable ASCII 0x21 to
     * 0x7E (so a space fails), then the composition rule. Passing every check calls back (true,
     * null). The callback runs exactly once.
     */
    fun validateStrongPassword(password: String, callback: (Boolean, String?) -> Unit) {
        if (password.length == 0) {
            callback(false, null)
            return
        }

        if (password.length < 8) {
            callback(false, getStringRes(2131756296))
            return
        }

        if (password.length > 30) {
            callback(false, getStringRes(2131756296))
            return
        }

        // Length has already been checked above, so this pattern's {8,30} only decides the
        // character set.
        val pattern = Pattern.compile("^[\\x21-\\x7E]{8,30}\$")

        if (pattern.matcher(password).matches() == false) {
            callback(false, getStringRes(2131756295))
            return
        }

        //Numeric + Upper Case + Symbols
        val pattern2 = Pattern.compile(
            "^(?=.*[0-9]{2,}|.*[0-9].{2,})(?=.*[A-Z])(?=.*[!\"#\$%&’()*+,\\-./:;<=>?@\\[\\]^_`{|}~\\\\]).{8,30}\$"
        )

        // The composition rule needs an upper-case letter, a symbol from the listed set, and
        // either two digits in a row or a digit followed somewhere by at least two more
        // characters. Lower-case letters are not required. Example: "Abc1def!" passes, with digit
        // 1, upper-case A and the symbol !.
        if (pattern2.matcher(password).matches() == false) {
            callback(false, getStringRes(2131756891))
            return
        }

        callback(true, null)
        return
    }

    // Returns md5 data
    fun md5Bytes(encTarget: String): ByteArray {
        // Returns the 16-byte MD5 digest of the text's UTF-8 bytes. If no MD5 provider were found,
        // the exception is printed and mdEnc stays null, so the !! below throws
        // NullPointerException rather than returning.
        var mdEnc: MessageDigest? = null
        try {
            mdEnc = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            println("Exception while encrypting to md5")
            e.printStackTrace()
        }
        val encBytes = encTarget.toByteArray(StandardCharsets.UTF_8)
        mdEnc!!.update(
            encBytes, 0, encBytes.size
        )
        return mdEnc.digest()
    }

    /**
     * Decides whether nextPlan may be bought over currentPlan. There is no current plan, or it has
     * expired, so any plan is allowed. Otherwise the decision combines the difference in plan
     * level with how the billing cycles compare.
     */
    fun isUpgradeAllowed(nextPlan: UiProduct, currentPlan: UiSubscription?): Boolean {
        if (currentPlan == null || currentPlan.isExpired()) {
            return true
        }
        val levelWeight = nextPlan.level.level - currentPlan.planLevel.level
        // cycleWeight is positive for a longer cycle (month over day, year over day or month),
        // zero for the same cycle, and negative for a shorter one (day over month or year, month
        // over year). Intervals other than DAY, MON and YEA count as zero.
        val cycleWeight = when (nextPlan.interval) {
            "DAY" -> when (currentPlan.subscriptionCycle) {
                UiSubscription.SubscriptionCycle.DAY -> 0
                else -> Int.MIN_VALUE
            }
            "MON" -> when (currentPlan.subscriptionCycle) {
                UiSubscription.SubscriptionCycle.DAY -> Int.MAX_VALUE
                UiSubscription.SubscriptionCycle.YEAR -> Int.MIN_VALUE
                else -> 0
            }
            "YEA" -> when (currentPlan.subscriptionCycle) {
                UiSubscription.SubscriptionCycle.YEAR -> 0
                else -> Int.MAX_VALUE
            }
            else -> 0
        }
        // A higher level is allowed unless the cycle gets shorter, and a lower level is never
        // allowed. At the same level, a longer cycle is required, except that a current PROMOTION
        // plan may be changed at the same level whatever the cycle. Example: monthly at level 2 to
        // "YEA" at level 2 gives true; yearly at level 2 to "MON" at level 3 gives false.
        if (levelWeight > 0) {
            if (cycleWeight < 0) {
                return false
            }
        } else if (levelWeight < 0 || (cycleWeight <= 0 && currentPlan.planType != Type.PROMOTION)) {
            return false
        }
        return true
    }

    // Returns 2 when v1 is higher, 3 when it is lower, 1 when both are equal
    fun compareVersions(v1: String, other: String): Int {
        // Only the part before the first "-" counts, so "2.1.0-beta" compares as 2.1.0. An empty
        // v1 counts as 0.0.0, and missing minor or patch parts on either side count as 0. A
        // non-numeric part, or an empty other, makes Integer.parseInt throw NumberFormatException.
        val v1String = v1.substringBefore("-").ifEmpty { "0.0.0" }
        val v2String = other.substringBefore("-")
        val one = v1String.split(".")
        val two = v2String.split(".")
        val major1 =
            Integer.parseInt(one.getOrElse(0) { "0" })
        val major2 =
            Integer.parseInt(two.getOrElse(0) { "0" })
        val minor1 =
            Integer.parseInt(one.getOrElse(1) { "0" })
        val minor2 =
            Integer.parseInt(two.getOrElse(1) { "0" })
        val patch1 =
            Integer.parseInt(one.getOrElse(2) { "0" })
        val patch2 =
            Integer.parseInt(two.getOrElse(2) { "0" })
        // Parts compare as numbers, major before minor before patch. "1.10.0" against "1.9.3"
        // compares 10 with 9 and returns 2.
        if (major1 > major2) return 2
        if (major1 < major2) return 3
        if (minor1 > minor2) return 2
        if (minor1 < minor2) return 3
        if (patch1 > patch2) return 2
        if (patch1 < patch2) return 3
        return 1
    }

    /**
     * Finds the first entry, in the set's iteration order, whose lower-cased form contains the
     * lower-cased language as a substring. "en" in {"en-US", "fr"} gives "en-US". An empty
     * language matches the first entry. With no match, it returns the literal "default" when the
     * set holds "default" in any case, otherwise null.
     */
    fun findMatchingLanguage(language: String, set: Set<String>): String? {
        val lowerSource = language.lowercase(Locale.getDefault())
        val lowerLocales = set.map { it.lowercase(Locale.getDefault()) }.toSet()

        // The returned match keeps the entry's original casing, but the fallback is always the
        // lower-case "default", even if the set holds "Default".
        return set.find { it.lowercase(Locale.getDefault()).contains(lowerSource) }
            ?: if ("default" in lowerLocales) "default" else null
    }

    /**
     * Recursively turns org.json values into Serializable Java values. A JSONArray becomes an
     * ArrayList, a JSONObject a HashMap keyed by its names, and strings, integers, longs, booleans
     * and doubles are returned as they are. Anything else converts to null, including
     * JSONObject.NULL. A JSONException while reading is printed and gives null.
     */
    fun jsonToSerializable(item: Any?): Serializable? {
        try {
            if (JSONArray::class.java.isInstance(item)) {
                val array = item as JSONArray
                val output = ArrayList<Serializable>()
                for (i in 0 until array.length()) {
                    // Elements that convert to null are left out, so a JSONArray holding a JSON
                    // null comes back shorter and later indices shift down by one.
                    val valueKey = array[i]
                    val any = AppUtils.jsonToSerializable(valueKey)
                    any?.let { value -> output.add(value) }
                }
                return output
            }
            // In an object, names whose values convert to null are left out of the map, so such a
            // key is missing rather than mapped to null.
            if (JSONObject::class.java.isInstance(item)) {
                val obj = item as JSONObject
                val arr = obj.names()
                val output = hashMapOf<String, Serializable>()
                arr?.let { names ->
                    for (i in 0 until names.length()) {
                        if (String::class.java.isInstance(names[i])) {
                            val valueKey = obj.get(names[i].toString())
                            val any = AppUtils.jsonToSerializable(valueKey)
                            any?.let { value -> output.put(names[i].toString(), value) }
                        }
                    }
                }
                return output
            }
            if (String::class.java.isInstance(item)) {
                return item.toString()
            }
            if (Int::class.javaPrimitiveType!!.isInstance(item)) {
                return item as? Int
            }
            if (Long::class.javaObjectType.isInstance(item)) {
                return item as? Long
            }
            if (Boolean::class.javaObjectType.isInstance(item)) {
                return item as? Boolean
            }
            if (Double::class.javaObjectType.isInstance(item)) {
                return item as? Double
            }
            if (Integer::class.java.isInstance(item)) {
                return item as? Int
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Replaces any checked-change listener set before. The callback also fires when code calls
     * setChecked with a different state, not only on user taps.
     */
    fun Switch.setOnCheckedChange(onChange: (Boolean) -> Unit) {
        this.setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
    }

    /**
     * Writes a HashMap as a JSON object into the given JSONStringer, or into a new one. Nested
     * HashMap values recurse into the same stringer. List values become arrays whose items may be
     * maps or one more level of lists, and other values go through JSONStringer.value. Keys must
     * be Strings or the cast throws. Example: key "a" mapped to [1, [2, 3]] writes
     * {"a":[1,[2,3]]}.
     */
    fun toJson(obj: Any?, builder: JSONStringer?): JSONStringer {
        val json = builder ?: JSONStringer()
        try {
            val map = obj as HashMap<*, *>
            // Opening the object here and closing it after the loop lets a recursive call write
            // one complete value right after the parent's key(). A non-HashMap argument fails the
            // cast before anything is written; the exception is printed and the stringer is
            // returned as far as it got.
            json.`object`()
            for (item in map.keys) {
                val any = map[item]
                if (HashMap::class.java.isInstance(any)) {
                    json.key(item as String)
                    toJson(any, json)
                } else if (List::class.java.isInstance(any)) {
                    json.key(item as String)
                    json.array()
                    for (i in any as List<*>) {
                        if (HashMap::class.java.isInstance(i)) {
                            toJson(i, json)
                        } else if (List::class.java.isInstance(i)) {
                            // A list nested inside a list is written one level deep only: its
                            // items go straight to value(), so a map or list found there is handed
                            // to JSONStringer.value rather than recursed into.
                            json.array()
                            for (j in i as List<*>) {
                                json.value(j)
                            }
                            json.endArray()
                        } else {
                            json.value(i)
                        }
                    }
                    json.endArray()
                } else {
                    json.key(item as String)
                    json.value(any)
                }
            }
            json.endObject()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return json
    }

    /** Marks the view active (its activated state), e.g. a pin entry that takes input again. */
    fun View.setActive(active: Boolean) {
        isActivated = active
    }

    /**
     * Listens for clicks through RxBinding and lets through only the first click in each
     * delay-millisecond window. With 500 ms, taps at 0, 200 and 600 ms call onClick at 0 and 600
     * ms. A null view does nothing, and errors in the stream are printed.
     */
    fun View?.setDebouncedClick(delay: Long, onClick: (View) -> Unit) {
        val view = this ?: return

        // clicks() installs its own click listener on the view, replacing any listener set before;
        // calling this twice leaves only the second subscription receiving clicks.
        view.clicks()
            .throttleFirst(delay, TimeUnit.MILLISECONDS)
            .subscribe({
                onClick(view)
            }, { error ->
                error.printStackTrace()
            })
    }

    /** The 500 ms interval the screens use, for callers that give none. */
    fun View?.setDebouncedClick(onClick: (View) -> Unit) = setDebouncedClick(500L, onClick)

    /** The same under the name and parameter the scene screen calls it by. */
    fun View?.setDebouncedOnClickListener(delayInMiliSecs: Int, onClick: (View) -> Unit) = setDebouncedClick(delayInMiliSecs.toLong(), onClick)
    fun View?.setDebouncedOnClickListener(delayInMiliSecs: Long, onClick: (View) -> Unit) = setDebouncedClick(delayInMiliSecs, onClick)

    /** The receiver form of [deepCopy]. */
    @JvmName("deepCopyOf")
    fun <T : Serializable> T.deepCopy(): T? = deepCopy(this)

    /**
     * Copies through Java serialization: the object graph is written to a byte array and read
     * back. Every object reachable from item must be Serializable, or NotSerializableException
     * propagates, since the catch rethrows everything unchanged. The copy shares no objects with
     * the original, and a null item gives null.
     */
    fun <T : Serializable> deepCopy(item: T?): T? {
        if (item == null) {
            return null
        }
        try {
            val bos = ByteArrayOutputStream()
            val out = ObjectOutputStream(bos)
            out.writeObject(item)
            out.close()
            val bis = ByteArrayInputStream(bos.toByteArray())
            val inps = ObjectInputStream(bis)
            val read = inps.readObject()
            // The cast to T is unchecked and does not verify T at run time; a mismatch shows up as
            // ClassCastException where the caller uses the result.
            return read as T
        } catch (ex: Throwable) {
            throw ex
        }
    }

    /**
     * Splits minutes since midnight into a 12-hour UiTime. 780 gives PM, hour 1, minutes 0; 720
     * gives PM 12:00; 30 gives AM with hour 0 and minutes 30. Hours of 12 and above are PM, so
     * 1440 gives PM with hour 12.
     */
    fun minutesToTime(minutes: Int): UiTime {
        val hour = minutes / 60
        val remainingMinutes = minutes % 60
        val amOrPm = if (hour >= 12) "PM" else "AM"
        val formattedHour = if (hour > 12) hour - 12 else hour
        return UiTime(amOrPm, formattedHour, remainingMinutes)
    }


    /**
     * Deep-copies each item through deepCopy into a new list, in the same order. An exception from
     * any single item's copy aborts the whole call and no partial list is returned.
     */
    fun List<Serializable>.deepCopyList(): ArrayList<Serializable?> {
        val newList = arrayListOf<Serializable?>()
        for (item in this) {
            deepCopy(item)?.let {
                newList.add(it)
            }
        }
        return newList
    }

    /**
     * Re-posts the current value so observers run again with it. postValue hands it to the main
     * thread later, so this may be called from any thread. Several posts made before the main
     * thread runs deliver only the last. The value is read at call time, not when the post runs.
     */
    fun <T : Any> MutableLiveData<T>.notifyLiveDataObservers() {
        val old = this.value
        this.postValue(old)
    }

    // The call forms with the receiver as first argument, and the other names the screens use
    // for handing a live data's value to its observers again.
    @JvmName("notifyLiveDataObserversOf")
    fun <T> notifyLiveDataObservers(liveData: MutableLiveData<T>) = liveData.postValue(liveData.value)
    fun <T> notifyChanged(liveData: MutableLiveData<T>) = liveData.postValue(liveData.value)
    fun <T : Any> postChanged(liveData: MutableLiveData<T>) = liveData.notifyLiveDataObservers()
    fun <T : Any> refreshLiveData(liveData: MutableLiveData<T>) = liveData.notifyLiveDataObservers()
    fun <T : Any> notifyObservers(liveData: MutableLiveData<T>) = liveData.notifyLiveDataObservers()

    @JvmName("showToastOn")
    fun showToast(fragment: Fragment, message: String?) = fragment.showToast(message)

    @JvmName("loadImageOptionalFadeOn")
    fun loadImageOptionalFade(view: ImageView, drawableRes: Int, fade: Boolean) = view.loadImageOptionalFade(drawableRes, fade)

    @JvmName("deepCopyListOf")
    fun deepCopyList(list: List<Serializable>) = list.deepCopyList()

    fun visible(view: View?) = showView(view)

    // Other names the screens use for the helpers above.
    fun toPx(dp: Int) = dpToPx(dp)
    fun toPixelSize(dp: Int) = dpToPx(dp)
    fun setImageOptional(view: ImageView, drawableRes: Int, fade: Boolean) = view.loadImageOptionalFade(drawableRes, fade)
    fun <T : Any> notifyChange(liveData: MutableLiveData<T>) = liveData.notifyLiveDataObservers()
    fun setEnabledState(view: View?, enable: Boolean) = setViewEnabled(view, enable)
    fun deviceIconRes(setupData: SetupData) = socketIconRes(setupData)
    fun deviceIconRes(model: String?, socketType: String?, hwVersion: String?, defaultIconResId: Int, idx: Int, mask: Int) =
        getDeviceIconResWithDefaults(model, socketType, hwVersion, defaultIconResId, idx, mask)
    @JvmName("roundTo2DecimalsOf")
    fun roundTo2Decimals(value: Double) = value.roundTo2Decimals()

    /** The items that the predicate does not match, in order; the list itself is left as it is. */
    fun <T> filterNotBy(items: Iterable<T>, predicate: (T) -> Boolean) = items.filterNot(predicate)
    /**
     * Returns null for a null input instead of an empty list. Otherwise it returns the items the
     * predicate rejects, in order, as a new list.
     */
    fun <T> removeWhere(items: Iterable<T>?, predicate: (T) -> Boolean) = items?.filterNot(predicate)

    /** Takes down the progress overlay of the activity the screen runs in. */
    fun hideProgress(context: Context) {
        (context as? app.automation2.ActivityHost)?.hide()
    }

    /** Observes with a callback that takes the value as the live data types it. */
    fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, onChange: (T) -> Unit) = liveData.observe(owner) { onChange(it) }

    fun setOnThrottledClickListener(view: View?, delay: Long, onClick: Function1<View, *>) = setDebouncedClick(view, delay, onClick)

    /**
     * Resolves with the fragment's context and its theme. requireContext throws
     * IllegalStateException when the fragment is not attached.
     */
    fun getColor(colorRes: Int, fragment: Fragment) = ContextCompat.getColor(fragment.requireContext(), colorRes)

    /**
     * Makes a new list holding the same element objects, so adding or removing on one list does
     * not affect the other.
     */
    fun <T> toArrayList(items: Collection<T>) = ArrayList(items)

    //Disable view
    fun disableView(view: View?) {
        if (view == null) {
            return
        }
        // Blocks clicks, sets the disabled state and dims the view to alpha 0.5. disableImageView
        // uses 0.4 instead, and enableView restores clickability, enabled state and alpha 1.
        view.isClickable = false
        view.isEnabled = false
        view.alpha = 0.5f
    }


    /**
     * The observer is tied to the owner's lifecycle. It is called only while the owner is at least
     * STARTED and is removed when the owner is destroyed. A newly added observer receives the
     * current value if one has been set.
     */
    fun <T : Any> LiveData<T>.observeLiveData(owner: LifecycleOwner, onObserve: (T?) -> Unit) {
        this.observe(owner, Observer(onObserve))
    }

    /** The two helpers above called with their receiver as the first argument, as the screens call them. */
    @JvmName("observeLiveDataOf")
    fun <T> observeLiveData(liveData: LiveData<T>, owner: LifecycleOwner, onObserve: (T?) -> Unit) = liveData.observe(owner, Observer(onObserve))

    /** The same for the lambda classes whose invoke returns a value; the value is dropped. */
    @JvmName("observeLiveDataAny")
    fun <T> observeLiveData(liveData: LiveData<T>, owner: LifecycleOwner, onObserve: Function1<T?, *>) = liveData.observe(owner) { onObserve(it) }

    @JvmName("observeLiveDataAnyOn")
    fun <T> LiveData<T>.observeLiveData(owner: LifecycleOwner, onObserve: Function1<T?, *>) = observe(owner) { onObserve(it) }

    @JvmName("setDebouncedClickOn")
    fun setDebouncedClick(view: View?, delay: Long, onClick: (View) -> Unit) = view.setDebouncedClick(delay, onClick)

    /** The same for the click lambda classes whose invoke returns a value; the value is dropped. */
    @JvmName("setDebouncedClickOnAny")
    fun setDebouncedClick(view: View?, delay: Long, onClick: Function1<View, *>) = view.setDebouncedClick(delay) { onClick(it) }

    @JvmName("setDebouncedClickAny")
    fun View?.setDebouncedClick(delay: Long, onClick: Function1<View, *>) = setDebouncedClick(delay) { onClick(it) }

    @JvmName("loadImageResourceOn")
    fun loadImageResource(view: ImageView, drawableRes: Int) = view.loadImageResource(drawableRes)

    /** A setting's 1 or 0 for true or false; null when there is no value. */
    fun boolToInteger(value: Boolean?): Int? = value?.let { if (it) 1 else 0 }

    //Disable image view
    fun disableImageView(view: ImageView?) {
        if (view == null) {
            return
        }
        view.isClickable = false
        view.isEnabled = false
        view.alpha = 0.4f
    }

    /**
     * Observers hear the value again, as it stands when the main thread runs: a list posted meanwhile (postValue, from a
     * load on another thread) is kept, where posting the value read here would replace it with this older one.
     */
    fun <T : Any> MutableLiveData<T>.refreshMutableLiveData() {
        // Assigning value on the main thread notifies observers synchronously there, even though
        // the stored object is the same one.
        Handler(Looper.getMainLooper()).post { this.value = this.value }
    }

    //Enable view
    fun enableView(view: View?) {
        if (view == null) {
            return
        }
        view.isClickable = true
        view.isEnabled = true
        view.alpha = 1f
    }

    /**
     * Returns a new list of the items the predicate rejects, in their original order, and an empty
     * list for null. Being inline, the predicate may use a non-local return out of the caller.
     */
    inline fun <T> List<T>?.filterNot(predicate: (T) -> Boolean): List<T> {
        return this?.filterTo(ArrayList()) { !predicate(it) } ?: kotlin.collections.emptyList()
    }

    /** Opens a store link; a device with no app that handles it ignores the tap. */
    @JvmStatic
    fun startStoreLink(context: Context?, intent: Intent) {
        // A null context does nothing. Only ActivityNotFoundException is caught; any other
        // exception from startActivity propagates to the caller.
        try {
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on the device handles the store link.
        }
    }

    //Enable or disable view
    fun setViewEnabled(view: View?, enable: Boolean) {
        if (view == null) {
            return
        }
        when (enable) {
            true -> enableView(view)
            false -> disableView(view)
        }
    }

    /** The call form with the list as first argument. */
    @JvmName("replaceMatchingIn")
    fun <T> replaceMatching(list: List<T>?, replacement: T?, isMatching: (T) -> Boolean): ArrayList<T> =
        list.replaceMatching(replacement, isMatching)

    /**
     * Returns a new list built from this one and never changes the receiver. A null receiver gives
     * a list holding only the replacement, or an empty list when the replacement is also null.
     */
    fun <T> List<T>?.replaceMatching(replacement: T?, isMatching: (T) -> Boolean): ArrayList<T> {
        if (this == null) {
            return if (replacement != null) arrayListOf<T>(replacement) else arrayListOf()
        }
        // Without a replacement, only the first item the predicate matches is removed. Later
        // matches stay in the list.
        if (replacement == null) {
            return ArrayList(this.toMutableList().apply {
                remove(firstOrNull(isMatching))
            })
        }

        // With a replacement, every matching item is replaced, not only the first: [a, b, b]
        // matching b with replacement x gives [a, x, x].
        var found = false
        val newList = this.map { item ->
            if (isMatching(item)) {
                found = true
                replacement
            } else {
                item
            }
        }

        // When nothing matched, the replacement is appended at the end, so [a, c] with no match
        // and replacement x gives [a, c, x].
        return if (found) {
            ArrayList(newList.toMutableList())
        } else {
            ArrayList(newList.toMutableList().also {
                it.add(replacement)
            })
        }
    }

    //Enable image view
    fun enableImageView(view: ImageView?) {
        if (view == null) {
            return
        }
        view.isClickable = true
        view.isEnabled = true
        view.alpha = 1f
    }

    /**
     * new BigDecimal(Double) takes the double's exact binary value, then rounds half up to two
     * decimal places. 0.125, which is exact in binary, gives 0.13, and 3.14159 gives 3.14.
     */
    fun Double.roundTo2Decimals(): Double {
        return BigDecimal(this).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * Encrypts data with AES in CBC mode. The first parameter is the IV and the second the key.
     * The key length sets the AES variant (16 bytes gives AES-128), and the IV must be 16 bytes.
     * With isPadding false the data length must be a multiple of 16. Any failure, including null
     * arguments, is printed and gives null.
     */
    fun aesCbcEncrypt(
        iv: ByteArray?,
        cipherKiv: ByteArray?,
        data: ByteArray?,
        isPadding: Boolean
    ): ByteArray? {
        try {
            val ivSpec = IvParameterSpec(iv)
            val keySpec = SecretKeySpec(cipherKiv, "AES")
            // PKCS5Padding always adds 1 to 16 bytes, so 20 bytes of input become 32 bytes of
            // output. NoPadding output has the same length as the input.
            val cipher = Cipher.getInstance(
                (if (isPadding) "AES/CBC/PKCS5Padding" else "AES/CBC/NoPadding")
            )
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, keySpec, ivSpec)
            return cipher.doFinal(data)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    // Formats a seconds-of-day value as a clock time and reports its hours, minutes and seconds
    fun formatTimeValue(time: Number?, timeFormat24: Boolean = true, block: ((hour: Int, min: Int, sec: Int) -> Unit)? = null): String {
        val timeFormatter12 = SimpleDateFormat("hh:mm a", Locale.getDefault() )
        val timeFormatter24 = SimpleDateFormat("HH:mm", Locale.getDefault() )
        // The callback gets (hours, minutes, seconds) taken from the seconds count: 3725 gives (1,
        // 2, 5). For 12-hour output, an hour count above 12 is reduced by 12, so 50400 reports (2,
        // 0, 0). Those numbers come from arithmetic on the count and do not depend on the
        // formatter.
        return if (time != null && time != 0L) {
            var x = time.toLong()

            val min = (x) % 60
            x /= 60

            val hrs24 = x % 60
            x /= 60

            val hrs12 = x
            block?.invoke(if (!timeFormat24 && hrs12 > 12) (hrs12 - 12).toInt() else hrs12.toInt(), hrs24.toInt(), min.toInt())

            // The text comes from formatting TimeUtils.startOfDay of the current time plus the
            // seconds, as "HH:mm" or "hh:mm a" in the default locale, so seconds never appear.
            if (timeFormat24) {
                timeFormatter24.format(
                    Date(
                        TimeUtils.startOfDay(System.currentTimeMillis()) +
                                time.toLong() *
                                1000
                    )
                )
            } else {
                timeFormatter12.format(
                    Date(
                        TimeUtils.startOfDay(System.currentTimeMillis()) +
                                time.toLong() *
                                1000
                    )
                )
            }
        } else {
            // A null or 0L time reports (0, 0, 0) and returns the fixed text "0:0", not a
            // formatted clock time.
            block?.invoke(0, 0, 0)
            "0:0"
        }
    }

    inline fun <T> List<T>?.filterBy(by: (T) -> Boolean): List<T> {
        return this?.filterTo(ArrayList<T>()) { by(it) } ?: emptyList()
    }
    @JvmName("filterByIn")
    fun <T> filterBy(list: List<T>?, by: (T) -> Boolean): List<T> = list.filterBy(by)

    //Loads a drawable resource as the image content to the specified ImageView, using Glide for efficient loading.
    fun ImageView.loadImageResource(drawableRes: Int) {
        Glide.with(this)
            .load(drawableRes)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(this)
    }

    //Load an image from a drawable resource and update the target
    // with a placeholder (e.g., the current drawable of the ImageView) before the new image is ready.
    fun ImageView.loadImageWithPlaceholder(drawableRes: Int) {
        // Keeps the current picture on screen while the new resource loads. The shown bitmap is
        // taken from the view, using layer 1 when the view holds a TransitionDrawable, as after a
        // Glide cross-fade. It is copied and used as the placeholder of the new request.
        val currentDrawable = this.drawable
        val context = this.context

        // Check if the drawable is a TransitionDrawable
        val drawable = if (currentDrawable is TransitionDrawable) {
            // If it is, get the second layer of the TransitionDrawable
            currentDrawable.getDrawable(1)
        } else {
            currentDrawable
        }

        // Now check if the drawable is a BitmapDrawable
        val bitmap = if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            null
        }

        // The placeholder uses a copy, so it does not share the bitmap object the previous request
        // held. Without a BitmapDrawable (for example a vector or color drawable), there is no
        // placeholder and the view is blank until the load finishes.
        val drawableTransferred = if (bitmap != null) {
            val bitmapConfig = bitmap.config // Get the Bitmap Config (e.g., ARGB_8888)
            val cloneBitmap = bitmap.copy(bitmapConfig, bitmap.isMutable) // Copy the bitmap
            BitmapDrawable(
                context.resources,
                cloneBitmap
            )
        } else {
            null
        }
        // The resource is decoded to a Bitmap here, synchronously on the calling thread, before
        // Glide starts. Glide then loads that Bitmap object rather than the resource id.
        // decodeResource returns null for resources it cannot decode, such as vector drawables.
        val resourceBitmap = BitmapFactory.decodeResource(this.resources, drawableRes)
        Glide.with(this)
            .load(resourceBitmap)
            .placeholder(drawableTransferred)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(this)
    }

    // Reports the hours, minutes and seconds left until the given epoch time in seconds
    fun getRemainingTime(time: Number?, block: (hours: Int, minutes: Int, seconds: Int) -> Unit): Boolean {
        // Returns true and reports the time left when time is a future epoch second. A null or
        // zero time, or one already past, reports zeros and returns false. Example: 3725 seconds
        // ahead gives (1, 2, 5) and true.
        if (time != null && time != 0 && time != 0L) {
            val remaining = (time.toLong() * 1000 - System.currentTimeMillis()) / 1000
            if (remaining < 0L) {
                block(0, 0, 0)
                return false
            }
            val seconds = remaining % 60
            val totalMinutes = remaining / 60
            val minutes = totalMinutes % 60
            block((totalMinutes / 60).toInt(), minutes.toInt(), seconds.toInt())
            return true
        }
        block(0, 0, 0)
        return false
    }

    /**
     * Both branches load the resource with a cross-fade. fade true only adds the same resource as
     * the error image, shown if the load fails.
     */
    fun ImageView.loadImageOptionalFade(drawableRes: Int, fade: Boolean = false) {
        if (fade) {
            Glide.with(this)
                .load(drawableRes)
                .error(drawableRes) // Show the same image when loading fails
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        } else {
            Glide.with(this)
                .load(drawableRes)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        }
    }

    //Get setting icon res id by type
    fun getSettingIconRes(type: SettingType): Int {
        // Keyed by the enum's ordinal, not its name, so inserting or reordering SettingType
        // constants changes which types get these icons. Every type not listed gets the fallback
        // resource.
        return when (type.ordinal) {
            0 -> 2131231286
            3 -> 2131231292
            6 -> 2131231289
            39 -> 2131231298
            70 -> 2131231281
            else -> 2131232496
        }
    }

    //Get setting title res id by type
    fun getSettingTitleRes(type: SettingType): Int {
        // Uses the same ordinal keying as getSettingIconRes. Ordinal 7 has a title of its own but
        // no icon of its own.
        return when (type.ordinal) {
            0 -> 2131755252
            3 -> 2131756473
            39 -> 2131756477
            70 -> 2131756093
            6 -> 2131758551
            7 -> 2131756091
            else -> 2131756492
        }
    }

    // An automation action is shown with the icon and title of its setting type.
    fun getActionIconRes(type: SettingType) = getSettingIconRes(type)

    // The forms that take an automation action's stored setting code.
    fun getSettingIconRes(type: Int) = getSettingIconRes(SettingType.fromValue(type))
    @JvmName("settingIconResOf")
    fun Int.getSettingIconRes() = getSettingIconRes(SettingType.fromValue(this))
    fun getSettingTitleRes(type: Int) = getSettingTitleRes(SettingType.fromValue(type))
    fun getActionIconRes(type: Int) = getSettingIconRes(SettingType.fromValue(type))
    fun getActionTitleRes(type: SettingType) = getSettingTitleRes(type)
    fun getActionTitleRes(type: Int) = getSettingTitleRes(type)

    /**
     * Gives the list a vertical LinearLayoutManager, replacing any earlier layout manager. A null
     * view does nothing.
     */
    fun setupLinearList(recyclerView: RecyclerView?) {
        if (recyclerView == null) {
            return
        }
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context
        )
    }


    /**
     * The first "code" value in the query, or null. Uri.getQueryParameter also returns the first
     * occurrence, so this form and getQueryCodeOf agree when the parameter repeats.
     */
    fun Uri.getQueryCode(): String? = getQueryParameters("code").elementAtOrNull(0)


    /**
     * Uses the plan level's ordinal as an index into planIconRes. The enum therefore needs six or
     * fewer constants, in the array's order, or ArrayIndexOutOfBoundsException is thrown. Ordinal
     * 2 takes a separate icon when digitalGoods is true.
     */
    fun ImageView.setPlanIcon(planLevel: UiSubscription.PlanLevel, digitalGoods: Boolean = false) {
        when (planLevel.ordinal) {
            2 -> if (digitalGoods) {
                this.setImageResource(2131232049)
            } else {
                this.setImageResource(planIconRes[planLevel.ordinal])
            }
            else -> this.setImageResource(planIconRes[planLevel.ordinal])
        }
    }

    //Base64 to Bitmap
    fun decodeBase64Bitmap(base64String: String?): Bitmap? {
        // Null or empty input gives null. Bytes BitmapFactory cannot decode also give null, since
        // decodeByteArray returns null for them.
        if (base64String == null) return null
        if (base64String == "") return null
        val base64StringDecoded = Base64Utils.decode(base64String)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        // inSampleSize 2 halves each side, so a 1000 by 800 image decodes to 500 by 400, a quarter
        // of the pixels. RGB_565 stores two bytes per pixel and keeps no alpha, so transparent
        // areas are not kept.
        options.inSampleSize = 2
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inPurgeable = true
        options.inInputShareable = true
        val bitmap = BitmapFactory.decodeByteArray(
            base64StringDecoded, 0, base64StringDecoded.size, options
        )
        return bitmap
    }

    /**
     * Uses the same ordinal indexing into planTitleRes as setPlanIcon, including the six-entry
     * limit and the digital-goods title for ordinal 2.
     */
    fun TextView.setPlanText(planLevel: UiSubscription.PlanLevel, digitalGoods: Boolean = false) {
        when (planLevel.ordinal) {
            2 -> if (digitalGoods) {
                this.setText(2131757489)
            } else {
                this.setText(planTitleRes[planLevel.ordinal])
            }
            else -> this.setText(planTitleRes[planLevel.ordinal])
        }
    }

    /**
     * Encrypts plainTextString with AES-CBC and PKCS5 padding and returns the result as Base64
     * text, or "" on any failure. Both the key and the IV are MD5 digests, 16 bytes each, so the
     * cipher is AES-128.
     */
    fun encryptWithKey(
        M: String,
        m: String,
        randomKey: String,
        plainTextString: String,
        sessionResponse: String
    ): String {
        try {
            // This digest is passed as the key. Its input joins M, "-", m, randomKey and
            // sessionResponse in that order: M "A", m "b", randomKey "r" and sessionResponse "s"
            // give "A-brs".
            val Kiv = md5Bytes(String.format("%s-%s%s%s", M, m, randomKey, sessionResponse))
            // This digest of sessionResponse alone is passed in the IV position of aesCbcEncrypt.
            val cipherKiv = md5Bytes(sessionResponse)
            val encrpytedData = aesCbcEncrypt(
                cipherKiv,
                Kiv,
                plainTextString.toByteArray(StandardCharsets.UTF_8),
                true
            )
            // A null result from aesCbcEncrypt makes !! throw; the catch below prints it, and ""
            // is returned.
            return String(Base64Utils.encode(encrpytedData!!), StandardCharsets.UTF_8)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return ""
    }


    fun setMacAccess(manager: DeviceManager, mac: String, modules: List<Any>?) {
        manager.setSettings(mac, modules, null)
    }

    /**
     * Reports the centre in the parent's coordinates, since x and y include any translation. width
     * / 2 is integer division, so x 100 and width 51 give 100 + 25 = 125.0.
     */
    fun View.getViewCenter(callback: (Float, Float) -> Unit) {
        callback(this.x + this.width / 2, this.y + this.height / 2)
    }

    //Show view
    fun showView(view: View?) {
        // Null does nothing. A GONE or an INVISIBLE view becomes VISIBLE.
        if (view == null) return
        if(view.visibility == View.VISIBLE) return
        view.visibility = View.VISIBLE
    }

    /**
     * Resolves with the fragment's resources and a null theme, so theme-dependent color state
     * lists resolve without it. Reading resources throws IllegalStateException when the fragment
     * is not attached.
     */
    fun Fragment.getColorCompat(colorRes: Int): Int {
        return ResourcesCompat.getColor(this.resources, colorRes, null)
    }
    fun getColorCompat(colorRes: Int, fragment: Fragment): Int = fragment.getColorCompat(colorRes)
    /** The colour resolved with a view's own context, as the list rows read it. */
    fun View.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    //Show or hide view
    /** Shows the view when visible is true, else hides it (setViewVisible as an extension). */
    fun View.visibleIf(visible: Boolean) = setViewVisible(this, visible)

    fun setViewVisible(view: View?, visible: Boolean) {
        if (view == null) {
            return
        }
        when (visible) {
            true -> showView(view)
            false -> hideView(view)
        }
    }

    // Callers also use the view helpers in receiver form: view.hideView(), view.setViewVisible(visible)
    @JvmName("hideViewOf") fun View?.hideView() = hideView(this)
    @JvmName("showViewOf") fun View?.showView() = showView(this)
    @JvmName("setViewVisibleOf") fun View?.setViewVisible(visible: Boolean) = setViewVisible(this, visible)
    @JvmName("enableViewOf") fun View?.enableView() = enableView(this)
    @JvmName("disableViewOf") fun View?.disableView() = disableView(this)
    @JvmName("setViewEnabledOf") fun View?.setViewEnabled(enable: Boolean) = setViewEnabled(this, enable)
    @JvmName("getExpiryDateOf") fun UiProduct?.getExpiryDate() = getExpiryDate(this)
    @JvmName("formatDateOf") fun Date.formatDate() = formatDate(this)

    /**
     * Picks a socket icon with first-match substring tests on the model. Unlike getDeviceIconRes,
     * socket types here compare ignoring case, so "uk" and "UK" agree. w118 and w115 have an icon
     * for each listed socket plus one for any other, while w245 separates only UK. Unmatched
     * models get the fallback resource.
     */
    fun getSocketIconRes(model: String, socketType: String): Int {
        return when {
            model.contains("h100", ignoreCase = true) -> 2131231674
            model.contains("g022", ignoreCase = true) -> 2131231672
            model.contains("w118", ignoreCase = true) -> when {
                socketType.equals("EU", ignoreCase = true) -> 2131231728
                socketType.equals("AU", ignoreCase = true) -> 2131231725
                socketType.equals("UK", ignoreCase = true) -> 2131231734
                else -> 2131231731
            }
            model.contains("w218", ignoreCase = true) -> 2131231702
            model.contains("w245", ignoreCase = true) -> when {
                socketType.equals("UK", ignoreCase = true) -> 2131231769
                else -> 2131231758
            }
            model.contains("b122", ignoreCase = true) -> 2131231801
            model.contains("b112", ignoreCase = true) -> 2131231796
            model.contains("s161", ignoreCase = true) -> 2131231813

            model.contains("s162", ignoreCase = true) -> 2131231805
            model.contains("s163", ignoreCase = true) -> 2131231809
            model.contains("z112", ignoreCase = true) -> 2131231815
            model.contains("z122", ignoreCase = true) -> 2131231819
            model.contains("z310", ignoreCase = true) -> 2131231823
            model.contains("z510", ignoreCase = true) -> 2131231825
            model.contains("w320", ignoreCase = true) -> 2131231781
            model.contains("w115", ignoreCase = true) -> when {
                socketType.equals("EU", ignoreCase = true) -> 2131231710
                socketType.equals("UK", ignoreCase = true) -> 2131231719
                else -> 2131231716
            }
            model.contains("p113", ignoreCase = true) -> 2131231707
            model.contains("W11M", ignoreCase = true) -> 2131231737
            else -> 2131232496
        }
    }


    fun showConfirmDialog(context: Context, host: DialogHost2){
        val title = getStringRes(2131756127)
        val message = getStringRes(2131756126)
        val confirm = Button2({ IconProvider(context, 0)() }, getStringRes(2131755528))
        val cancel = NeutralButton(getStringRes(2131757157), false)
        val confirmDialog = DialogCondition(title, message, confirm, cancel)
        (host as MainActivity).showDialog(confirmDialog)
    }

    /**
     * The call form with the default-argument mask after modelType. Its bits name the arguments
     * that keep their defaults: 4 autoMode, 8 isSetting (both false); modelType (bit 2) has no
     * default, so the given one stays.
     */
    fun getModelIconRes(model: String, socketType: String, modelType: Int, mask: Int, autoMode: Boolean, isSetting: Boolean): Int =
        getModelIconRes(model, socketType, modelType, autoMode && mask and 4 == 0, isSetting && mask and 8 == 0)

    /**
     * Like getSocketIconRes, but most models have an autoMode variant, and w245 and w320 also vary
     * by modelType. w245 takes modelType 0 to 3, w320 takes 0 and 1, and other values take a
     * default. isSetting changes only the b112 icon. Example: "W245" with socket "uk", modelType 2
     * and autoMode true gives the UK auto icon for type 2.
     */
    fun getModelIconRes(model: String, socketType: String, modelType: Int, autoMode: Boolean = false, isSetting: Boolean = false): Int {
        return when {
            model.contains("h100", ignoreCase = true) -> 2131231675
            model.contains("g022", ignoreCase = true) -> 2131231673
            model.contains("w118", ignoreCase = true) && autoMode -> when {
                socketType.equals("EU", ignoreCase = true) -> 2131231730
                socketType.equals("AU", ignoreCase = true) -> 2131231727
                socketType.equals("UK", ignoreCase = true) -> 2131231736
                else -> 2131231733
            }
            model.contains("w118", ignoreCase = true) && !autoMode -> when {
                socketType.equals("EU", ignoreCase = true) -> 2131231729
                socketType.equals("AU", ignoreCase = true) -> 2131231726
                socketType.equals("UK", ignoreCase = true) -> 2131231735
                else -> 2131231732
            }
            model.contains("w218", ignoreCase = true) && autoMode -> 2131231705
            model.contains("w218", ignoreCase = true) && !autoMode -> 2131231704
            model.contains("w245", ignoreCase = true) && autoMode -> when {
                socketType.equals("UK", ignoreCase = true) -> when (modelType) {
                    0 -> 2131231745
                    1 -> 2131231749
                    2 -> 2131231753
                    3 -> 2131231757
                    else -> 2131231771
                }
                else -> when (modelType) {
                    0 -> 2131231743
                    1 -> 2131231747
                    2 -> 2131231751
                    3 -> 2131231755
                    else -> 2131231760
                }
            }
            model.contains("w245", ignoreCase = true) && !autoMode -> when {
                socketType.equals("UK", ignoreCase = true) -> when (modelType) {
                    0 -> 2131231744
                    1 -> 2131231748
                    2 -> 2131231752
                    3 -> 2131231756
                    else -> 2131231770
                }
                else -> when (modelType) {
                    0 -> 2131231742
                    1 -> 2131231746
                    2 -> 2131231750
                    3 -> 2131231754
                    else -> 2131231759
                }
            }
            model.contains("b122", ignoreCase = true) -> 2131231803
            // b112 is the only model whose icon depends on isSetting.
            model.contains("b112", ignoreCase = true) -> if (isSetting) 2131231799 else 2131231798
            model.contains("z112", ignoreCase = true) -> 2131231817
            model.contains("z122", ignoreCase = true) -> 2131231821
            model.contains("z310", ignoreCase = true) -> 2131231824
            model.contains("z510", ignoreCase = true) -> 2131231827
            model.contains("s161", ignoreCase = true) -> 2131231814
            model.contains("s162", ignoreCase = true) -> 2131231807
            model.contains("s163", ignoreCase = true) -> 2131231811
            model.contains("w320", ignoreCase = true) && autoMode -> when (modelType) {
                0 -> 2131231777
                1 -> 2131231779
                else -> 2131231784
            }
            model.contains("w320", ignoreCase = true) && !autoMode -> when (modelType) {
                0 -> 2131231776
                1 -> 2131231778
                else -> 2131231783
            }
            model.contains("w115", ignoreCase = true) && autoMode -> when {
                socketType.equals("EU", ignoreCase = true) -> 2131231712
                socketType.equals("UK", ignoreCase = true) -> 2131231721
                else -> 2131231718
            }
            model.contains("w115", ignoreCase = true) && !autoMode -> when {
                socketType.equals("EU", ignoreCase = true) -> 2131231711
                socketType.equals("UK", ignoreCase = true) -> 2131231720
                else -> 2131231717
            }
            model.contains("p113", ignoreCase = true) && autoMode -> 2131231709
            model.contains("p113", ignoreCase = true) && !autoMode -> 2131231708
            model.contains("W11M", ignoreCase = true) && autoMode -> 2131231739
            model.contains("W11M", ignoreCase = true) && !autoMode -> 2131231738
            else -> 2131232496
        }
    }

    /**
     * Null gives default. Otherwise only the Int 1 or the Boolean true count as true, so 1L, 1.0
     * or "1" give false, and a non-null value never uses default.
     */
    fun Any?.isTrue(default: Boolean): Boolean {
        if (this == null) return default
        return this == 1 || this == true
    }

    /**
     * A second icon set for the model list of getDeviceIconRes, with the same ordering rules and
     * exact, case-sensitive socket checks. It ends in modelDefault instead of a fixed fallback,
     * and DCS-2132 appears only here. Example: "dcs-8000LHV2" still matches the lhv2 branch first,
     * because contains ignores case.
     */
    fun getDeviceIconResId(model: String, socketType: String, modelDefault: Int, modelType: Int, hwVersion: String): Int {
        return when {
            model.contains("DCS-2132", ignoreCase = true) -> 2131231500
            model.contains("DCS-2136", ignoreCase = true) -> 2131231502
            model.contains("DCS-2210", ignoreCase = true) -> 2131231504
            model.contains("DCS-2230", ignoreCase = true) -> 2131231506
            model.contains("DCS-2310", ignoreCase = true) -> 2131231508
            model.contains("DCS-2330", ignoreCase = true) -> 2131231510
            model.contains("DCS-2332", ignoreCase = true) -> 2131231512
            model.contains("DCS-2530", ignoreCase = true) -> 2131231514
            model.contains("DCS-2630", ignoreCase = true) -> 2131231516
            model.contains("DCS-2670", ignoreCase = true) -> 2131231518
            model.contains("DCS-2800", ignoreCase = true) -> 2131231520
            model.contains("DCS-5000", ignoreCase = true) -> 2131231522
            model.contains("DCS-5009", ignoreCase = true) -> 2131231524
            model.contains("DCS-5010", ignoreCase = true) -> 2131231526
            model.contains("DCS-5020", ignoreCase = true) -> 2131231528
            model.contains("DCS-5025", ignoreCase = true) -> 2131231530
            model.contains("DCS-5029", ignoreCase = true) -> 2131231532
            model.contains("DCS-5030", ignoreCase = true) -> 2131231534
            model.contains("DCS-5211", ignoreCase = true) -> 2131231536
            model.contains("DCS-5222", ignoreCase = true) -> 2131231538
            model.contains("DCS-5350", ignoreCase = true) -> 2131231540
            model.contains("DCS-6000", ignoreCase = true) -> 2131231542
            model.contains("DCS-6004", ignoreCase = true) -> 2131231544
            model.contains("DCS-6005", ignoreCase = true) -> 2131231546
            model.contains("DCS-6010", ignoreCase = true) -> 2131231548
            model.contains("DCS-6045", ignoreCase = true) -> 2131231554
            model.contains("DCS-6100", ignoreCase = true) -> 2131231556
            model.contains("DCS-6012", ignoreCase = true) -> 2131231550
            model.contains("DCS-6013", ignoreCase = true) -> 2131231552
            model.contains("DCS-6101", ignoreCase = true) -> 2131231631
            model.contains("DCS-6212", ignoreCase = true) -> 2131231558
            model.contains("DCS-6500", ignoreCase = true) -> 2131231633
            model.contains("DCS-6501", ignoreCase = true) -> when {
                hwVersion.contains("c", ignoreCase = true) -> 2131231560
                else -> 2131231635
            }
            model.contains("DCS-7000", ignoreCase = true) -> 2131231564
            model.contains("DCS-7010", ignoreCase = true) -> 2131231568
            model.contains("DCS-8000lhv2", ignoreCase = true) -> 2131231572
            model.contains("DCS-8000lhv3", ignoreCase = true) -> 2131231637
            model.contains("DCS-8000", ignoreCase = true) -> 2131231570
            model.contains("DCS-8010", ignoreCase = true) -> 2131231576
            model.contains("DCS-8100", ignoreCase = true) -> 2131231578
            model.contains("DCS-8300lhv2", ignoreCase = true) -> 2131231587
            model.contains("DCS-8300", ignoreCase = true) -> 2131231585
            model.contains("DCS-8301", ignoreCase = true) -> 2131231639
            model.contains("DCS-8302", ignoreCase = true) -> 2131231589
            model.contains("DCS-6530", ignoreCase = true) -> 2131231562
            model.contains("DCS-8325", ignoreCase = true) -> 2131231593
            model.contains("DCS-8330", ignoreCase = true) -> 2131231595
            model.contains("DCS-8350", ignoreCase = true) -> 2131231641
            model.contains("DCS-8515", ignoreCase = true) -> 2131231599
            model.contains("DCS-8525", ignoreCase = true) -> 2131231601
            model.contains("DCS-8526", ignoreCase = true) || model.contains("DCS-8610", ignoreCase = true) -> 2131231603
            model.contains("DCS-8600", ignoreCase = true) -> 2131231609
            model.contains("DCS-8627", ignoreCase = true) -> 2131231611
            model.contains("DCS-8620", ignoreCase = true) -> 2131231643
            model.contains("DCS-8630", ignoreCase = true) -> 2131231613
            model.contains("DCS-8635", ignoreCase = true) -> 2131231645
            model.contains("DCS-8530", ignoreCase = true) -> 2131231605
            model.contains("p113", ignoreCase = true) -> 2131231676
            model.contains("w115", ignoreCase = true) && socketType == "EU" -> 2131231678
            model.contains("w115", ignoreCase = true) && socketType == "UK" -> 2131231684
            model.contains("w115", ignoreCase = true) && socketType == "FR" -> 2131231680
            model.contains("w115", ignoreCase = true) && socketType == "EU" -> 2131231678
            model.contains("w115", ignoreCase = true) -> 2131231682
            model.contains("w118", ignoreCase = true) && socketType == "AU" -> 2131231688
            model.contains("w118", ignoreCase = true) && socketType == "UK" -> 2131231694
            model.contains("w118", ignoreCase = true) && socketType == "EU" -> 2131231690
            model.contains("w118", ignoreCase = true) -> 2131231692
            model.contains("w218", ignoreCase = true) -> 2131231703
            // For w245, the EU socket has its own four modelType icons. UK and every other socket
            // share a different four, and any other modelType takes a socket default.
            model.contains("w245", ignoreCase = true) && socketType == "EU" -> when(modelType) {
                0 -> 2131231761
                1 -> 2131231763
                2 -> 2131231765
                3 -> 2131231767
                else -> 2131231696
            }
            model.contains("w245", ignoreCase = true) && socketType == "UK" -> when(modelType) {
                0 -> 2131231772
                1 -> 2131231773
                2 -> 2131231774
                3 -> 2131231775
                else -> 2131231698
            }
            model.contains("w245", ignoreCase = true) -> when(modelType) {
                0 -> 2131231772
                1 -> 2131231773
                2 -> 2131231774
                3 -> 2131231775
                else -> 2131231698
            }
            model.contains("w320", ignoreCase = true) -> when(modelType) {
                0 -> 2131231785
                1 -> 2131231787
                else -> 2131231700
            }
            model.contains("b112", ignoreCase = true) -> 2131231797
            model.contains("b122", ignoreCase = true) -> 2131231802
            model.contains("s161", ignoreCase = true) -> 2131231790
            model.contains("s162", ignoreCase = true) -> 2131231806
            model.contains("s163", ignoreCase = true) -> 2131231810
            model.contains("h100", ignoreCase = true) -> 2131231670
            model.contains("g022", ignoreCase = true) -> 2131231668
            model.contains("z112", ignoreCase = true) -> 2131231816
            model.contains("z122", ignoreCase = true) -> 2131231820
            model.contains("z310", ignoreCase = true) -> 2131231792
            model.contains("z510", ignoreCase = true) -> 2131231794
            model.contains("notification", ignoreCase = true) -> 2131231279
            model.contains("DCS-700", ignoreCase = true) -> 2131231566
            model.contains("DCS-800", ignoreCase = true) -> 2131231574
            model.contains("DCS-820", ignoreCase = true) -> 2131231581
            model.contains("DCS-825", ignoreCase = true) -> 2131231583
            model.contains("DCS-850", ignoreCase = true) -> 2131231597
            model.contains("DCS-855", ignoreCase = true) -> 2131231607
            model.contains("DCS-930", ignoreCase = true) -> 2131231615
            model.contains("DCS-932", ignoreCase = true) -> 2131231617
            model.contains("DCS-933", ignoreCase = true) -> 2131231619
            model.contains("DCS-934", ignoreCase = true) -> 2131231621
            model.contains("DCS-935", ignoreCase = true) -> 2131231623
            model.contains("DCS-936", ignoreCase = true) -> 2131231625
            model.contains("DCS-942", ignoreCase = true) -> 2131231627
            model.contains("DCS-960", ignoreCase = true) -> 2131231629
            model.contains("P6000", ignoreCase = true) -> 2131231542
            model.contains("W11M", ignoreCase = true) -> 2131231740
            else -> modelDefault
        }
    }

    /**
     * The defaults are socket "UK", hardware version "A" (no "c", so DCS-6501 takes its non-c
     * icon) and modelType -1. -1 matches no modelType case, so w245 and w320 take their default
     * branches.
     */
    fun getDeviceIconResWithDefaults(model: String, socketType: String = "UK", hwVersion: String = "A", modelDefault: Int = 2131231648, modelType: Int = -1): Int {
        return getDeviceIconResId(model, socketType, modelDefault, modelType, hwVersion)
    }

    /**
     * The form the screens call with a missing socket type or hardware version and the names
     * defaultIconResId (modelDefault) and idx (modelType); a missing value takes its default.
     */
    @JvmName("getDeviceIconResOrDefaults")
    fun getDeviceIconResWithDefaults(model: String, socketType: String?, hwVersion: String? = "A", defaultIconResId: Int = 2131231648, idx: Int = -1): Int =
        getDeviceIconResWithDefaults(model, socketType ?: "UK", hwVersion ?: "A", defaultIconResId, idx)

    /**
     * The call form with the default-argument mask last. Its bits name the arguments that take
     * their defaults: 1 socketType, 2 defaultIconResId, 4 idx, 8 hwVersion.
     */
    fun getDeviceIconResWithDefaults(model: String?, socketType: String?, hwVersion: String?, defaultIconResId: Int, idx: Int, mask: Int): Int =
        getDeviceIconResWithDefaults(
            model.orEmpty(),
            if (mask and 1 != 0) null else socketType,
            if (mask and 8 != 0) null else hwVersion,
            if (mask and 2 != 0) 2131231648 else defaultIconResId,
            if (mask and 4 != 0) -1 else idx,
        )

    /**
     * Rounds half up to decSize decimals and returns Double.toString of the result. Example: 2.35
     * with decSize 1 gives fraction 0.35, scaled 3.5, rounded 4, then 0.4 + 2 = 2.4, so "2.4".
     * 2.96 gives 10, and 1.0 + 2 prints "3.0".
     */
    fun Double.formatDecimal(decSize: Int): String {
        val num = this
        var localNumber = num - num.toInt()

        localNumber *= Math.pow(10.0, decSize.toDouble())

        if (java.lang.Double.isNaN(localNumber)) {
            throw java.lang.IllegalArgumentException("Cannot round NaN value.")
        }
        // A scaled fraction outside the Int range is clamped to it before rounding, which only
        // happens for large decSize values.
        if (localNumber > java.lang.Integer.MAX_VALUE) {
            localNumber = java.lang.Integer.MAX_VALUE.toDouble()
        } else if (localNumber < java.lang.Integer.MIN_VALUE) {
            localNumber = Integer.MIN_VALUE.toDouble()
        }

        // Math.round adds one half and takes the floor, so an exact .5 rounds up.
        localNumber = Math.round(localNumber).toDouble()

        // A rounded fraction of zero prints only the integer part without a decimal point: 3.02
        // with decSize 1 gives 0.2, which rounds to 0, so the result is "3".
        if (localNumber > 0) {
            return (localNumber / Math.pow(
                10.0,
                decSize.toDouble()
            ) + num.toInt()).toString()
        } else {
            return num.toInt().toString()
        }
    }



    /**
     * true gives 1, false gives 0 and null gives null, the same results as boolToInteger.
     */
    fun Boolean?.toInteger(): Int? {
        if (this == null) return null
        return if (this) 0b00000001 else 0b00000000
    }
}
