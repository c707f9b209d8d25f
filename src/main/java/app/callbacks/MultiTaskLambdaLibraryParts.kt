package app.callbacks

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import Hb.M_2
import Ra.N_2
import Ua.H_2
import addaction.AddActionFragment as LegacyAddActionFragment
import addaction.AddActionFunction as LegacyAddActionFunction
import app.automation.addaction.AddActionSaveHandler
import app.automation.addaction.NoOpHandler
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Address
import android.net.Uri
import android.os.PowerManager
import app.automation.addaction.AddActionFragment
import app.automation.addaction.AddActionFunction
import addaction.DeviceActionCallback
import addaction.NoOpCallback
import app.automation2.ActionButton
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.SettingsPage
import app.automation2.ShowDialogAction
import app.automation4.ActionFunction
import app.automation4.ActionInvoker
import app.automation4.AutomationDetailFragment
import app.automation4.DismissAction
import app.automation5.MeltaNoFragment
import app.automation5.EditActionRunner
import app.automation5.EmptyActionLambda
import app.binding.GeofenceSettingsBinding
import app.callbacks2.ActionLambda
import app.codes.PromotionFragment
import app.dashboard.DashboardFragment
import app.dashboard.DashboardInfo
import app.util.DeviceCommands
import ui.recovery.wifi.SelectWiFiItem
import app.geofence.GeofencingSettingFragment
import app.media.AppUtils
import app.service.NotificationIds
import app.setup3.WifiSetupFragment
import app.subscription.ui.SubscriptionFragment
import com.drarano.uaprepository.LiteCfg
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.uaprepository.model.Type
import com.drarano.uaprepository.utils.urlEncode
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.news.NewsAndOffersViewModel
import com.drarano.unify.ui.service.FCMService
import java.io.ByteArrayInputStream
import kotlin.jvm.internal.Ref
import lb.G_2
import ui.recovery.wifi.RecoverySelectWiFiFragment

/**
 * The kotlin-reflect jobs merged into MultiTaskLambda.invoke() (class-file reading, annotation
 * loading, field initializers, supertype resolution). Nothing in the app creates a MultiTaskLambda
 * of these kinds and the tree lacks the reflection internals they need, so they stay out of the
 * build.
 */
fun MultiTaskLambda.invokeLibraryParts(): Any? = when (caseIndex) {

        0 -> {
            val proxy = target as Db.r_2
            val wrapper = proxy.a(proxy.a.v as Ra.j_2)!!
            val onDoneVal = proxy.a.t as Db.h_2
            val onDoneListener = onDoneVal.e
            val emitter = (payload as Fb.r_2).returnType
            onDoneListener.e(wrapper, extra as G_2, emitter) as vb.g
        }

        2 -> {
            val registry = ((payload as Fb.p_2).b.t as Db.h_2).p
            (target as rb.b_2).b(extra as ByteArrayInputStream, registry)
        }

        7 -> {
            // The initializer evaluator provides no constant for the field.
            ((target as eb.w_2).b.t as db.a_2).h
            extra as Xa.t_2
            payload as H_2
            null
        }

        8 -> {
            val result = target as N_2
            val scope = extra as fb.a_2
            val upstream = payload as M_2
            fb.b_2.a(result, scope.d, ActionLambda(upstream, 4))
        }

    else -> Unit
}
