package app.cysatra

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.account.twoFactorAuthenication.TwoFactorAuthenticationViewModel
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistPINViewModel
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistUnlinkViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.unify.ui.main.setting.ralvaLix.main.RalvaLixViewModel
import com.drarano.unify.ui.main.setting.ralvaLix.manual.EditContactManualViewModel
import com.drarano.unify.ui.main.setting.firmware.FirmwareViewModel
import com.drarano.unify.ui.scene.addScene.AddSceneViewModel
import com.drarano.unify.ui.scene.detial.SceneDetailViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.thirdparty.deepLinkSuccess.DeepLinkSuccessViewModel
import fc.a_2
import z5.m_2

/**
 * This maps caseIndex to one view model class. The result is typed Any, so callers must cast it to
 * the class for their index, and a mismatch fails only at run time.
 */
class SharedViewModelProvider(
    private val storeOwner: Fragment,
    private val initializer: () -> a_2,
    private val caseIndex: Int
) : Function0<Any> {

    override fun invoke(): Any {
        // Several indices name the same class. SharedDeviceViewModel appears at 1, 17, 20, 22 and
        // 27, SharedAccountInfoViewModel at 8, 14, 19 and 24, SharedSceneViewModel at 3, 12 and
        // 21, and SharedTwoFactorAuthenticationViewModel at 7, 13 and 26. Any index outside 0 to
        // 28, negatives included, falls back to SharedAccountInfoViewModel.
        return when (caseIndex) {
            0 -> m_2.n(storeOwner, initializer, RalvaLixViewModel::class)
            1 -> m_2.n(storeOwner, initializer, SharedDeviceViewModel::class)
            2 -> m_2.n(storeOwner, initializer, SharedAutomationViewModel::class)
            3 -> m_2.n(storeOwner, initializer, SharedSceneViewModel::class)
            4 -> m_2.n(storeOwner, initializer, SharedScheduleViewModel::class)
            5 -> m_2.n(storeOwner, initializer, AddSceneViewModel::class)
            6 -> m_2.n(storeOwner, initializer, DeepLinkSuccessViewModel::class)
            7 -> m_2.n(storeOwner, initializer, SharedTwoFactorAuthenticationViewModel::class)
            8 -> m_2.n(storeOwner, initializer, SharedAccountInfoViewModel::class)
            9 -> m_2.n(storeOwner, initializer, TwoFactorAuthenticationViewModel::class)
            10 -> m_2.n(storeOwner, initializer, SharedDesignateContactViewModel::class)
            11 -> m_2.n(storeOwner, initializer, EditContactManualViewModel::class)
            12 -> m_2.n(storeOwner, initializer, SharedSceneViewModel::class)
            13 -> m_2.n(storeOwner, initializer, SharedTwoFactorAuthenticationViewModel::class)
            14 -> m_2.n(storeOwner, initializer, SharedAccountInfoViewModel::class)
            15 -> m_2.n(storeOwner, initializer, VoiceAssistPINViewModel::class)
            16 -> m_2.n(storeOwner, initializer, VoiceAssistUnlinkViewModel::class)
            17 -> m_2.n(storeOwner, initializer, SharedDeviceViewModel::class)
            18 -> m_2.n(storeOwner, initializer, FirmwareViewModel::class)
            19 -> m_2.n(storeOwner, initializer, SharedAccountInfoViewModel::class)
            20 -> m_2.n(storeOwner, initializer, SharedDeviceViewModel::class)
            21 -> m_2.n(storeOwner, initializer, SharedSceneViewModel::class)
            22 -> m_2.n(storeOwner, initializer, SharedDeviceViewModel::class)
            23 -> m_2.n(storeOwner, initializer, SharedAutomationViewModel::class)
            24 -> m_2.n(storeOwner, initializer, SharedAccountInfoViewModel::class)
            25 -> m_2.n(storeOwner, initializer, SceneDetailViewModel::class)
            26 -> m_2.n(storeOwner, initializer, SharedTwoFactorAuthenticationViewModel::class)
            27 -> m_2.n(storeOwner, initializer, SharedDeviceViewModel::class)
            28 -> m_2.n(storeOwner, initializer, SharedSetupViewModel::class)
            else -> m_2.n(storeOwner, initializer, SharedAccountInfoViewModel::class)
        }
    }
}
