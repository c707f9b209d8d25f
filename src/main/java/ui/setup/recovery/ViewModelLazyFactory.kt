/*
 * Maps a numeric case index to one view model class and hands that class, together with a fragment
 * and a store-owner producer, to ViewModelResolver.resolveViewModel, returning whatever it gives
 * back. The class implements Function0, so an instance can be used wherever a no-argument function
 * returning Any? is expected. Nothing is resolved until invoke runs. The three constructor values
 * are fixed, so each invoke repeats the same lookup with the same fragment and producer.
 */
package ui.setup.recovery

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedMigrationViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.login.agreements.AgreementsViewModel
import com.drarano.unify.ui.login.main.LoginViewModel
import com.drarano.unify.ui.main.setting.workaroundDeviceSetting.WorkaroundDeviceSettingViewModel
import com.drarano.unify.ui.migration.complete.MigrationCompleteViewModel
import com.drarano.unify.ui.migration.introduction.MigrationIntroductionViewModel
import com.drarano.unify.ui.migration.migrating.MigratingViewModel
import com.drarano.unify.ui.news.NewsAndOffersViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.zigbee.ralleNo.SelectZigbeeHubViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeCheckConnection.ZigbeeCheckConnectionViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeResetDevice.ZigbeeResetDeviceViewModel
import com.drarano.unify.ui.subscription.activate.ActivateCameraViewModel
import app.viewmodel.ViewModelResolver

/**
 * Resolves the view model class selected by [caseIndex] for [fragment],
 * using the store owner supplied by [producer].
 */
class ViewModelLazyFactory(
    private val fragment: Fragment,
    private val producer: () -> Any,
    private val caseIndex: Int,
) : Function0<Any?> {

    /**
     * Every branch makes the same call and differs only in the class literal, so the index alone
     * decides which class is asked for. The result is typed Any?, so a caller that needs the
     * concrete type must cast it.
     */
    override fun invoke(): Any? {
        // Indices are not unique keys for a class: SharedSetupViewModel sits at 0 and 5,
        // SharedDeviceViewModel at 2, 12, 23 and 26, SharedAccountInfoViewModel at 7, 10, 18 and
        // 21, SharedMigrationViewModel at 11 and 15, SharedAutomationViewModel at 16 and 27, and
        // SharedSubscriptionViewModel at 22 and 25.
        return when (caseIndex) {
            // The producer is passed on as a function value and is not called here, so when or
            // whether it runs is left to ViewModelResolver.
            0 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedSetupViewModel::class)
            1 -> ViewModelResolver.resolveViewModel(fragment, producer, WorkaroundDeviceSettingViewModel::class)
            2 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedDeviceViewModel::class)
            3 -> ViewModelResolver.resolveViewModel(fragment, producer, SelectZigbeeHubViewModel::class)
            4 -> ViewModelResolver.resolveViewModel(fragment, producer, MigrationCompleteViewModel::class)
            5 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedSetupViewModel::class)
            6 -> ViewModelResolver.resolveViewModel(fragment, producer, ZigbeeCheckConnectionViewModel::class)
            7 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedAccountInfoViewModel::class)
            8 -> ViewModelResolver.resolveViewModel(fragment, producer, AgreementsViewModel::class)
            9 -> ViewModelResolver.resolveViewModel(fragment, producer, MigrationIntroductionViewModel::class)
            10 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedAccountInfoViewModel::class)
            11 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedMigrationViewModel::class)
            12 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedDeviceViewModel::class)
            13 -> ViewModelResolver.resolveViewModel(fragment, producer, ZigbeeResetDeviceViewModel::class)
            14 -> ViewModelResolver.resolveViewModel(fragment, producer, LoginViewModel::class)
            15 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedMigrationViewModel::class)
            16 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedAutomationViewModel::class)
            17 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedScheduleViewModel::class)
            18 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedAccountInfoViewModel::class)
            19 -> ViewModelResolver.resolveViewModel(fragment, producer, MigratingViewModel::class)
            20 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedPromotionViewModel::class)
            21 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedAccountInfoViewModel::class)
            22 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedSubscriptionViewModel::class)
            23 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedDeviceViewModel::class)
            24 -> ViewModelResolver.resolveViewModel(fragment, producer, NewsAndOffersViewModel::class)
            25 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedSubscriptionViewModel::class)
            26 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedDeviceViewModel::class)
            27 -> ViewModelResolver.resolveViewModel(fragment, producer, SharedAutomationViewModel::class)
            // Index 28 is the last explicit case. Any other value, including negative numbers and
            // 29 or above, falls to the else branch and resolves SharedScheduleViewModel, the same
            // class as index 17, rather than failing. For example, caseIndex = 40 yields
            // SharedScheduleViewModel.
            28 -> ViewModelResolver.resolveViewModel(fragment, producer, ActivateCameraViewModel::class)
            else -> ViewModelResolver.resolveViewModel(fragment, producer, SharedScheduleViewModel::class)
        }
    }
}
