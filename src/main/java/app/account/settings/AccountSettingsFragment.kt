/*
 * Builds and drives the account settings screen. createViewBinding checks that every required view
 * exists and passes the root and the kept views into the binding. The create hook starts loading
 * account info, and setupViews observes it with AccountClickHandler case 0, which copies each
 * value into accountViewModel and refills the fields through bindAccountInfo. setupListeners gives
 * each row, button and switch to AccountClickHandler or ToggleClickHandler with a case number, and
 * decides which rows show. The handlers reach the three shared view models and resultCallback
 * through the fragment.
 */
package app.account.settings

import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.SettingsBinding2
import app.common.ViewProvider
import app.dialog.DispatchLambda
import app.login.BiometricAuthCallback
import app.media.AppUtils
import app.picker.FocusChangeListener
import app.ui.base.BaseFragment
import app.ui.powerlimit.EditorActionHandler
import androidx.biometric.BiometricManager
import com.drarano.uaprepository.NotificationType
import com.drarano.uaprepository.is2FAEnable
import com.drarano.uaprepository.readFingerprintStatus
import com.drarano.uaprepository.readOauthService
import com.drarano.uaprepository.saveFingerprintState
import com.drarano.unify.R
import com.drarano.unify.ui.account.main.AccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.google.android.material.textfield.TextInputEditText
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AccountSettingsFragment: BaseFragment<SettingsBinding2>() {
    /**
     * Each is looked up on first read, which throws before attach, and kept afterwards.
     */
    val accountViewModel: AccountInfoViewModel by sharedViewModel()
    val sharedViewModel: SharedAccountInfoViewModel by sharedViewModel()
    val twoFactorViewModel: SharedTwoFactorAuthenticationViewModel by sharedViewModel()

    /**
     * Each lookup fails fast with an exception that names the missing id, so views that are looked
     * up but not kept must still exist in the layout. The root must be a ConstraintLayout or the
     * cast throws, and the arguments must follow SettingsBinding2's positional order.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): SettingsBinding2 {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        val firstButton = view.findViewById<Button>(R.id.firstButton) ?: throw missingView(view, R.id.firstButton)
        val secondButton = view.findViewById<Button>(R.id.secondButton) ?: throw missingView(view, R.id.secondButton)
        val thirdButton = view.findViewById<Button>(R.id.thirdButton) ?: throw missingView(view, R.id.thirdButton)
        view.findViewById<ConstraintLayout>(R.id.secondButtonContainer) ?: throw missingView(view, R.id.secondButtonContainer)
        val inputField = view.findViewById<TextInputEditText>(R.id.inputField) ?: throw missingView(view, R.id.inputField)
        view.findViewById<FrameLayout>(R.id.inputFieldRightIcon) ?: throw missingView(view, R.id.inputFieldRightIcon)
        view.findViewById<ImageView>(R.id.inputEditIcon) ?: throw missingView(view, R.id.inputEditIcon)
        view.findViewById<ImageView>(R.id.inputErrorIcon) ?: throw missingView(view, R.id.inputErrorIcon)
        val iconA = view.findViewById<ImageView>(R.id.iconA) ?: throw missingView(view, R.id.iconA)
        view.findViewById<ImageView>(R.id.iconC) ?: throw missingView(view, R.id.iconC)
        val iconB = view.findViewById<ImageView>(R.id.iconB) ?: throw missingView(view, R.id.iconB)
        val listLayout = view.findViewById<LinearLayout>(R.id.listLayout) ?: throw missingView(view, R.id.listLayout)
        val rowLayoutA = view.findViewById<ConstraintLayout>(R.id.row_layout_a) ?: throw missingView(view, R.id.row_layout_a)
        val rowLayoutB = view.findViewById<ConstraintLayout>(R.id.row_layout_b) ?: throw missingView(view, R.id.row_layout_b)
        val rowLayoutC = view.findViewById<ConstraintLayout>(R.id.row_layout_c) ?: throw missingView(view, R.id.row_layout_c)
        val rowLayoutD = view.findViewById<ConstraintLayout>(R.id.row_layout_d) ?: throw missingView(view, R.id.row_layout_d)
        val rowLayoutE = view.findViewById<RelativeLayout>(R.id.row_layout_e) ?: throw missingView(view, R.id.row_layout_e)
        view.findViewById<ConstraintLayout>(R.id.labelAContainer) ?: throw missingView(view, R.id.labelAContainer)
        view.findViewById<ConstraintLayout>(R.id.row_layout_g) ?: throw missingView(view, R.id.row_layout_g)
        view.findViewById<RelativeLayout>(R.id.iv_back) ?: throw missingView(view, R.id.iv_back)
        val rowLayoutF = view.findViewById<ConstraintLayout>(R.id.row_layout_f) ?: throw missingView(view, R.id.row_layout_f)
        val switchA = view.findViewById<Switch>(R.id.switchA) ?: throw missingView(view, R.id.switchA)
        val switchB = view.findViewById<Switch>(R.id.switchB) ?: throw missingView(view, R.id.switchB)
        val switchC = view.findViewById<Switch>(R.id.switchC) ?: throw missingView(view, R.id.switchC)
        view.findViewById<TextView>(R.id.tv_alert_type) ?: throw missingView(view, R.id.tv_alert_type)
        view.findViewById<TextView>(R.id.tv_niches) ?: throw missingView(view, R.id.tv_niches)
        view.findViewById<View>(R.id.view_divider) ?: throw missingView(view, R.id.view_divider)
        val labelA1 = view.findViewById<TextView>(R.id.labelA) ?: throw missingView(view, R.id.labelA)
        view.findViewById<TextView>(R.id.tv_header) ?: throw missingView(view, R.id.tv_header)
        val labelB = view.findViewById<TextView>(R.id.tv_security) ?: throw missingView(view, R.id.tv_security)
        view.findViewById<TextView>(R.id.securityText) ?: throw missingView(view, R.id.securityText)
        view.findViewById<TextView>(R.id.titleFeature) ?: throw missingView(view, R.id.titleFeature)
        view.findViewById<TextView>(R.id.tv_name_label) ?: throw missingView(view, R.id.tv_name_label)
        view.findViewById<TextView>(R.id.tv_notification_label) ?: throw missingView(view, R.id.tv_notification_label)
        view.findViewById<TextView>(R.id.tv_news_label) ?: throw missingView(view, R.id.tv_news_label)
        view.findViewById<TextView>(R.id.tv_fingerprint_label) ?: throw missingView(view, R.id.tv_fingerprint_label)
        val labelc = view.findViewById<TextView>(R.id.tv_info_title) ?: throw missingView(view, R.id.tv_info_title)
        view.findViewById<TextView>(R.id.tv_footer) ?: throw missingView(view, R.id.tv_footer)

        return SettingsBinding2(view as ConstraintLayout,firstButton,secondButton,thirdButton,inputField,
            iconA,iconB,listLayout,rowLayoutA,rowLayoutB,rowLayoutC,rowLayoutD,rowLayoutE,rowLayoutF,switchA
        ,switchB,switchC,labelA1,labelB,labelc)
    }

    /**
     * Returned rather than thrown, so each lookup can use it after the elvis operator.
     */
    private fun missingView(view: View, id: Int): NullPointerException {
        return NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onCreateViewHook() {
        // The loaded result reaches the screen through the observer set in setupViews.
        sharedViewModel.loadAccountInfo()
    }

    override fun setupViews() {
        sharedViewModel.accountInfo.observeLiveData(this, AccountClickHandler(this,0))
    }

    override fun setupListeners() {
        with(viewBinding){
            AppUtils.setViewVisible(listLayout, false)
            // The second and first buttons set the account flag and policy agreement to true
            // through cases 4 and 5.
            secondButton.setDebouncedClick(500L, AccountClickHandler(this@AccountSettingsFragment,4))
            firstButton.setDebouncedClick(500L, AccountClickHandler(this@AccountSettingsFragment,5))


            // Fills the fields from whatever the view models already hold. The observer refills
            // them when loaded info arrives.
            bindAccountInfo()

            // Case 6 flips and saves the stored news flag; it does not read the switch's own
            // checked state.
            switchC.setDebouncedClick(500L, AccountClickHandler(this@AccountSettingsFragment,6))

            // switchB and switchA share ToggleClickHandler and are told apart by cases 1 and 0.
            switchB.setDebouncedClick(500L, ToggleClickHandler(this@AccountSettingsFragment,this,1))

            AppUtils.hideView(iconA)

            // The logout button only opens a confirm dialog; case 7 logs out from that dialog's
            // confirm action.
            thirdButton.setDebouncedClick(500L, AccountClickHandler(this@AccountSettingsFragment,7))

            inputField.onFocusChangeListener =
                FocusChangeListener(this,2)
            inputField.setOnEditorActionListener(
                EditorActionHandler(this,2,this@AccountSettingsFragment)
            )

            iconB.setDebouncedClick(500L) { DispatchLambda( viewBinding, 27)(it) }
            // Case 8 has no branch of its own in AccountClickHandler, so it runs the last branch,
            // accountUseCase.
            rowLayoutB.setDebouncedClick(500L, AccountClickHandler(this@AccountSettingsFragment,8))
            rowLayoutC.setDebouncedClick(500L, AccountClickHandler(this@AccountSettingsFragment,1))
            rowLayoutF.setDebouncedClick(500L, AccountClickHandler(this@AccountSettingsFragment,2))
            switchA.setDebouncedClick(500L, ToggleClickHandler(this@AccountSettingsFragment,this,0))

            // The forced context read throws if the fragment is detached.
            val canSuccess = BiometricManager.from(context!!).canAuthenticate(255)
            // 12 and 1 mean no usable biometric hardware
            val validDevice = canSuccess != 12 && canSuccess != 1

            // The fingerprint row shows only when this check passes and the device also reports
            // the fingerprint feature; otherwise it is gone.
            if (validDevice) {
                val hasFingerprint = context?.packageManager?.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) ?: false
                if (hasFingerprint == false) {
                    rowLayoutD.visibility = View.GONE
                } else {
                    rowLayoutD.visibility = View.VISIBLE
                    // The stored status is shown first and then overridden. If the second check is
                    // not 0, the stored state is cleared to false and the switch is unchecked, so
                    // the switch cannot show on while that check fails.
                    switchA.isChecked = sharedViewModel.openApi.readFingerprintStatus()
                    val ctx = context!!
                    val state = BiometricManager.from(ctx).canAuthenticate(15)
                    if (state != 0) {
                        sharedViewModel.openApi.saveFingerprintState(false)
                        switchA.isChecked = false
                    }
                }
            } else {
                rowLayoutD.visibility = View.GONE

            }
            rowLayoutA.setDebouncedClick(500L, AccountClickHandler(this@AccountSettingsFragment,3))
            // Row B shows only while readOauthService is empty. Row A and its label both follow
            // is2FAEnable.
            AppUtils.setViewVisible(rowLayoutB, sharedViewModel.openApi.readOauthService().isEmpty())
            AppUtils.setViewVisible(rowLayoutA, twoFactorViewModel.openApi.is2FAEnable())
            AppUtils.setViewVisible(labelA, twoFactorViewModel.openApi.is2FAEnable())
        }
    }

    /**
     * Pushes the edited name before reload. Empty text sets a single space, and a name that
     * differs from the display name is set as typed. Retyping the current display name sets
     * nothing.
     */
    override fun onBeforeReload() {
        with(viewBinding) {
            val newName = inputField.text.toString()

            if (newName != "" && newName != sharedViewModel.displayName.value) {
                sharedViewModel.setFirstName(newName)
            } else if (newName == "") {
                sharedViewModel.setFirstName(" ")
            }
        }
    }

    private lateinit var easyImage: EasyImage

     /**
      * Reads from two models. The name, the notification switch and the 2FA label come from
      * sharedViewModel; the email and the news switch come from
      * accountViewModel.accountInfoLiveData. A null twoFa leaves the 2FA label as it was, true
      * shows the disable text, and false shows the enable text.
      */
     fun bindAccountInfo() {
        with(viewBinding) {
            inputField.setText(sharedViewModel.displayName.value)
            labelC.text = accountViewModel.accountInfoLiveData.value?.email
            switchC.isChecked = accountViewModel.accountInfoLiveData.value?.receiveNews ?: false
            switchB.isChecked = sharedViewModel.getNotificationType() == NotificationType.ON
            val isTwoFAEnabled = sharedViewModel.accountInfo.value?.twoFa
            isTwoFAEnabled?.let {
                val twoFABtnTxt = if (it) R.string.disable2FA else R.string.enable2FA
                labelB.setText(getString(twoFABtnTxt))
            }
        }

    }
    /**
     * Built with the fragment, so it exists before any click. ToggleClickHandler gives it to the
     * BiometricPrompt for switchA.
     */
    val resultCallback = BiometricAuthCallback(this, 1)


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to EasyImage only when the fragment has an activity and easyImage has been
        // initialized; otherwise nothing beyond super handles them.
        if (activity is Activity && ::easyImage.isInitialized) {
            easyImage.handleActivityResult(
                requestCode, resultCode, data, activity as Activity, object  : DefaultCallback(){}
            )
        }
    }



}
