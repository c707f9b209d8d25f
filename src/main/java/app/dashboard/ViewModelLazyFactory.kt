/*
 * Maps a fixed integer case to a ViewModel class and asks ViewModelResolver for an instance, using
 * the given fragment as owner and scopeProvider as the owner producer. Each factory holds one
 * caseId, so every invoke on an instance resolves the same class. scopeProvider is passed through
 * uncalled, leaving when and whether it runs to the resolver.
 */
package app.dashboard

import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.main.home.MainHomeViewModel
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import com.drarano.unify.ui.main.liveview.DraviLixSheetViewModel
import com.drarano.unify.ui.main.liveview.SDCardVideoClipGen1ViewModel
import com.drarano.unify.ui.main.liveview.SDRecordingViewModel
import com.drarano.unify.ui.news.NewsAndOffersViewModel
import com.drarano.unify.ui.welbenor.payment.WelbenorPaymentViewModel
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneNumberViewModel
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneVerifyViewModel
import com.drarano.unify.ui.welbenor.settings.WelbenorSettingsViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.subscription.plans.PlansBottomSheetViewModel
import com.drarano.unify.ui.subscription.plans.PlansViewModel
import app.viewmodel.ViewModelResolver
import kotlin.jvm.internal.Lambda
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

/**
 * Lambda<Any?>(0) marks a zero-argument function object, so an instance fits anywhere a () -> Any?
 * is expected, for example as the initializer given to lazy.
 */
class ViewModelLazyFactory(val owner: androidx.fragment.app.Fragment, val scopeProvider: () -> Any?, val caseId: Int) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        // Several ids map to the same class: 11, 13, 16, 18 and 20 all give SharedDeviceViewModel,
        // and 6, 14, 22 and 24 give SharedWelbenorViewModel. Factories for those ids differ only
        // in the owner and scopeProvider they were built with.
        val viewModelClass: KClass<out ViewModel> = when (caseId) {
            0 -> SharedSetupViewModel::class
            1 -> SharedPromotionViewModel::class
            2 -> SharedPromotionCodeViewModel::class
            3 -> MainHomeViewModel::class
            4 -> WelbenorSettingsViewModel::class
            5 -> NewsAndOffersViewModel::class
            6 -> SharedWelbenorViewModel::class
            7 -> WelbenorPaymentViewModel::class
            8 -> SharedSubscriptionViewModel::class
            9 -> PlansViewModel::class
            10 -> PlansBottomSheetViewModel::class
            11 -> SharedDeviceViewModel::class
            12 -> LiveViewViewModel::class
            13 -> SharedDeviceViewModel::class
            14 -> SharedWelbenorViewModel::class
            15 -> LiveViewViewModel::class
            16 -> SharedDeviceViewModel::class
            17 -> DraviLixSheetViewModel::class
            18 -> SharedDeviceViewModel::class
            19 -> SDCardVideoClipGen1ViewModel::class
            20 -> SharedDeviceViewModel::class
            21 -> SDRecordingViewModel::class
            22 -> SharedWelbenorViewModel::class
            23 -> WelbenorPhoneNumberViewModel::class
            24 -> SharedWelbenorViewModel::class
            25 -> WelbenorPhoneVerifyViewModel::class
            26 -> SharedSubscriptionViewModel::class
            27 -> PlansViewModel::class
            // Ids above 28, and negative ids, fall through to the else branch and resolve
            // SharedPromotionViewModel, the same class as id 1.
            28 -> SharedSubscriptionViewModel::class
            else -> SharedPromotionViewModel::class
        }
        val kClass = viewModelClass
        val ownerProducer = scopeProvider
        return ViewModelResolver.resolveViewModel(owner, ownerProducer, kClass)
    }
}
