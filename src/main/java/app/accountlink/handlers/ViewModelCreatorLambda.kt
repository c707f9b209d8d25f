/*
 * Turns an integer index into a request for one view model class and hands that request to
 * ViewModelResolver.resolve, together with the fragment and the parameters producer. The class is
 * a zero-arity kotlin Lambda and also a () -> Any function, so an instance can be passed wherever
 * a no-argument producer is expected. No work is done at construction apart from the cast of
 * parameters; every call to invoke resolves again.
 */
package app.accountlink.handlers

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.account.DeleteAccount.DeleteAccountViewModel
import com.drarano.unify.ui.account.changePassword.ChangePasswordViewModel
import com.drarano.unify.ui.account.main.AccountInfoViewModel
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.unify.ui.main.setting.autoColorNightVision.AutoColorNightVisionViewModel
import com.drarano.unify.ui.main.setting.autoHome.AutoHomeViewModel
import com.drarano.unify.ui.main.setting.colorNightVision.ColorNightVisionViewModel
import com.drarano.unify.ui.welbenor.settings.WelbenorSettingsViewModel
import com.drarano.unify.ui.welbenor.success.WelbenorSuccessViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofencingSettingViewModel
import com.drarano.unify.ui.scene.Geofencing.GeofencingViewModel
import com.drarano.unify.ui.thirdparty.ThirdPartyIntegrationViewModel
import com.drarano.unify.ui.thirdparty.deepLink.DeepLinkViewModel
import com.drarano.unify.ui.thirdparty.deepLinkDesc.DeepLinkDescViewModel
import kotlin.jvm.internal.Lambda
import app.viewmodel.ViewModelResolver

/**
 * The fragment, the parameters producer and the index are fixed per instance. Each invoke call
 * therefore asks for the same class from the same fragment, and two instances differ only by these
 * three values.
 */
class ViewModelCreatorLambda(val fragment: Fragment, parameters: Lambda<*>, val index: Int) : Lambda<Any>(0), () -> Any {
    /**
     * The cast checks only that the object is a zero-argument function. The declared return type
     * is erased, so a producer that yields an unexpected type passes here and fails only where its
     * result is used.
     */
    @Suppress("UNCHECKED_CAST")
    val parameters: () -> Any? = parameters as () -> Any?

    override fun invoke(): Any {
        // Several indices share a class: SharedDeviceViewModel at 1, 5, 9, 18 and 28;
        // SharedAccountInfoViewModel at 7, 14, 16 and 25; SharedWelbenorViewModel at 3 and 12;
        // GeofencingSettingViewModel at 22 and 23. Each number maps to its class by position, so
        // renumbering one entry changes what existing callers get.
        return when (index) {
            // Each branch passes the same fragment and parameters. Only the class literal varies,
            // so the index alone decides which class is requested.
            0 -> ViewModelResolver.resolve(fragment, parameters, ThirdPartyIntegrationViewModel::class)
            1 -> ViewModelResolver.resolve(fragment, parameters, SharedDeviceViewModel::class)
            2 -> ViewModelResolver.resolve(fragment, parameters, AutoColorNightVisionViewModel::class)
            3 -> ViewModelResolver.resolve(fragment, parameters, SharedWelbenorViewModel::class)
            4 -> ViewModelResolver.resolve(fragment, parameters, SharedSubscriptionViewModel::class)
            5 -> ViewModelResolver.resolve(fragment, parameters, SharedDeviceViewModel::class)
            6 -> ViewModelResolver.resolve(fragment, parameters, WelbenorSettingsViewModel::class)
            7 -> ViewModelResolver.resolve(fragment, parameters, SharedAccountInfoViewModel::class)
            8 -> ViewModelResolver.resolve(fragment, parameters, DeleteAccountViewModel::class)
            9 -> ViewModelResolver.resolve(fragment, parameters, SharedDeviceViewModel::class)
            10 -> ViewModelResolver.resolve(fragment, parameters, AutoHomeViewModel::class)
            11 -> ViewModelResolver.resolve(fragment, parameters, MainViewModel::class)
            12 -> ViewModelResolver.resolve(fragment, parameters, SharedWelbenorViewModel::class)
            13 -> ViewModelResolver.resolve(fragment, parameters, WelbenorSuccessViewModel::class)
            // In ViewModelStoreLambda, index 14 uses the fragment as owner, while 7, 16 and 25 use
            // the activity. The same SharedAccountInfoViewModel class is therefore reachable
            // through two different owners, depending on the index.
            14 -> ViewModelResolver.resolve(fragment, parameters, SharedAccountInfoViewModel::class)
            15 -> ViewModelResolver.resolve(fragment, parameters, DeepLinkViewModel::class)
            16 -> ViewModelResolver.resolve(fragment, parameters, SharedAccountInfoViewModel::class)
            17 -> ViewModelResolver.resolve(fragment, parameters, ChangePasswordViewModel::class)
            18 -> ViewModelResolver.resolve(fragment, parameters, SharedDeviceViewModel::class)
            19 -> ViewModelResolver.resolve(fragment, parameters, ColorNightVisionViewModel::class)
            20 -> ViewModelResolver.resolve(fragment, parameters, GeofencingViewModel::class)
            21 -> ViewModelResolver.resolve(fragment, parameters, SharedSceneViewModel::class)
            22 -> ViewModelResolver.resolve(fragment, parameters, GeofencingSettingViewModel::class)
            23 -> ViewModelResolver.resolve(fragment, parameters, GeofencingSettingViewModel::class)
            24 -> ViewModelResolver.resolve(fragment, parameters, DeepLinkDescViewModel::class)
            25 -> ViewModelResolver.resolve(fragment, parameters, SharedAccountInfoViewModel::class)
            26 -> ViewModelResolver.resolve(fragment, parameters, SharedTwoFactorAuthenticationViewModel::class)
            27 -> ViewModelResolver.resolve(fragment, parameters, AccountInfoViewModel::class)
            // Indices above 28, and any negative index, reach the else branch and request
            // SharedDesignateContactViewModel. An out-of-range value therefore never fails here;
            // it silently yields that class.
            28 -> ViewModelResolver.resolve(fragment, parameters, SharedDeviceViewModel::class)
            else -> ViewModelResolver.resolve(fragment, parameters, SharedDesignateContactViewModel::class)
        }
    }
}
