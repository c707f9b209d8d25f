/*
 * Builds the two-factor settings screen from a layout of required views, loads approved clients
 * and account info through two activity-shared view models, and feeds three of their LiveData
 * sources into one list adapter. setupViews picks between the intro content and the header row
 * from a stored first-launch flag and the account's twoFa value. The 2FA switch and the save
 * button both route their writes through notification checks: ensureNotificationSetting checks
 * system notifications and then hands over to ensureNotificationSettingTwo, which checks the
 * in-app notification type. Every dialog button ends in the same write, so the checks delay a
 * change but do not cancel it.
 */
package app.clientlist

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import androidx.viewbinding.ViewBindings
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.background.NotificationPermissionChecker
import app.binding.ListSettingsBinding
import app.common.ViewProvider
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setOnCheckedChange
import app.media.AppUtils.showView as show
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.uaprepository.NotificationType
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel

/**
 * 两步验证（2FA）设置页面的 Fragment。
 */
class TwoFactorSettingsFragment : BaseFragment<ListSettingsBinding>(), ScreenCallbacks {

    /**
     * 获取共享的 2FA 设置 ViewModel。
     */
    val viewModel by sharedViewModel<SharedTwoFactorAuthenticationViewModel>()

    /**
     * 获取共享的账号信息 ViewModel。
     * 
     * 用于获取账号详情以及 2FA 开启状态。
     */
    val accountViewModel by sharedViewModel<SharedAccountInfoViewModel>()

    /**
     * RecyclerView 的适配器。
     */
    val adapter = MultiTypeAdapter(
        this@TwoFactorSettingsFragment,
    )

    /**
     * Inflates the layout and checks each required child in turn. missingId always holds the ID
     * being looked up, so when a lookup returns null the run block is left with that ID still set,
     * and the error below names it. Some children are looked up only to confirm they exist and are
     * not passed to the binding.
     */
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ListSettingsBinding {
        val view = inflater.inflate(2131493339, container, false)
        // 记录当前查找的 ID，找不到时用于报错
        var missingId = 2131296418
        run {
            val saveButton = ViewBindings.findChildViewById<Button>(view, missingId) ?: return@run
            missingId = 2131296566
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = 2131296567
            val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = 2131296891
            val headerRow = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = 2131296969
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = 2131297018
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = 2131297621
            val bottomLayout = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = 2131297888
            ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@run
            missingId = 2131297905
            val itemList = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@run
            missingId = 2131298035
            val swt2FA = ViewBindings.findChildViewById<Switch>(view, missingId) ?: return@run
            missingId = 2131298107
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131298125
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131298127
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131298184
            ViewBindings.findChildViewById<View>(view, missingId) ?: return@run
            missingId = 2131298212
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131298213
            val summaryText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131298678
            val detailText1 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131298679
            val detailText2 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = 2131298680
            val detailText3 = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            // Reached only when every lookup succeeded. The root is cast to ConstraintLayout, so a
            // layout with another root type throws ClassCastException here.
            return ListSettingsBinding(
                view as ConstraintLayout, saveButton, contentLayout, headerRow, bottomLayout, itemList, swt2FA,
                summaryText, detailText1, detailText2, detailText3
            )
        }
        // Only reached after an early return@run, so missingId is the first ID whose view was not
        // found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Both loads start as the view is created, before setupViews registers its observers. LiveData
     * still hands each observer the latest value once it is attached.
     */
    override fun onCreateViewHook() {
        viewModel.loadApprovedClients()
        accountViewModel.loadAccountInfo()
    }

    override fun setupViews() = with(viewBinding) {
        // The intro content is shown only when the first-launch flag is set and twoFa is exactly
        // false. A null account info or a true twoFa shows the header row, the same as a cleared
        // flag.
        if (viewModel.preferences.isFirstTimeLaunch2FA()) {
            if (accountViewModel.accountInfo.value?.twoFa == false) {
                contentLayout.show()
                headerRow.hide()
            } else {
                contentLayout.hide()
                headerRow.show()
            }
        } else {
            contentLayout.hide()
            headerRow.show()
        }

        // All three sources update the same adapter, so whichever emits last decides what the list
        // shows.
        // A saved change is read back into the account info, which the account settings' label shows.
        viewModel.successResult.observe(this@TwoFactorSettingsFragment) { data -> adapter.update(data); accountViewModel.loadAccountInfo() }
        // Error results go through the same update, so an error value either replaces the items or
        // only redraws them, depending on whether it is a List.
        viewModel.errorResult.observe(this@TwoFactorSettingsFragment) { data -> adapter.update(data) }
        accountViewModel.accountInfo.observe(this@TwoFactorSettingsFragment) { data -> adapter.update(data) }
    }

    override fun setupListeners() = with(viewBinding) {
        itemList.adapter = adapter
        itemList.layoutManager = LinearLayoutManager(requireContext())

        // allow.not() is passed both as the second notification-type argument and as the allow
        // value. Only isChecked true goes through the notification checks; false writes at once.
        swt2FA.setOnCheckedChange { isChecked, allow ->
            ensureNotificationSetting(isChecked) {
                accountViewModel.setNotificationType(isChecked, allow.not())
                viewModel.setTwoFactorAllow(allow.not())
            }
        }
        saveButton.setDebouncedClick(500L) {
            // The check runs on the inverse of the switch. With the switch off, enabled is true,
            // the in-app type is checked, and the save writes enabled true and allow false. With
            // the switch on, it saves at once with enabled false and allow true.
            ensureNotificationSettingTwo(swt2FA.isChecked.not()) {
                viewModel.apply {
                    setTwoFactorEnabled(swt2FA.isChecked.not())
                    setTwoFactorAllow(swt2FA.isChecked)
                    // Clearing the flag after the writes means later setupViews calls skip the
                    // intro content and show the header row.
                    setFirstTimeLaunch2FA(false)
                }
            }
        }
    }

    /**
     * 确保应用内通知类型已开启。
     * 当 [enabled] 为 true 且通知类型不是 ON 时，弹出引导对话框。
     */
    fun ensureNotificationSettingTwo(enabled: Boolean, action: () -> Unit) {
        // Only the in-app type is checked here, not system notifications. With enabled false or
        // the type ON, action runs at once and no dialog is shown.
        if (enabled) {
            if (accountViewModel.getNotificationType() != NotificationType.ON) {
                (requireActivity() as MainActivity).showDialog(
                    DialogCondition(
                        title = getString(2131755954),
                        message = getString(2131755955),
                        left = NeutralButton(label = getString(2131757164), continueDisplay = false) {
                            // Both buttons run the same action, so either choice goes ahead with
                            // the change. The neutral one also passes continueDisplay = false.
                            action()
                        },
                        right = PositiveButton(label = getString(2131758515), action = action),
                    )
                )
            } else action()
        } else action()
    }

    /**
     * 确保系统通知已启用。
     * 如果 [enable] 为 true 且系统通知未开启，则弹出提示引导用户开启通知；
     * 否则交由 [ensureNotificationSettingTwo] 继续处理。
     *
     * @param enable 是否需要检查通知。
     * @param action 确保条件满足后要执行的操作。
     */
    fun ensureNotificationSetting(enable: Boolean, action: () -> Unit) {
        // A false enable skips both the system check and the in-app check.
        if (!enable) {
            action.invoke()
            return
        }
        // Only the wrapped notificationManager is used, to ask whether the app may post
        // notifications at all.
        val notificationManager = NotificationPermissionChecker(requireContext())
        if (notificationManager.notificationManager.areNotificationsEnabled().not()) {
            (requireActivity() as MainActivity).showDialog(
                DialogCondition(
                    title = getString(2131758354),
                    message = getString(2131756718),
                    right = PositiveButton(label = getString(2131758108), action = {
                        requireActivity().startActivity(Intent().apply {
                            // Opens the system notification settings for this package. action then
                            // runs right away, without waiting for the user to return and without
                            // the in-app check that the neutral button leads to.
                            this.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                            putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
                        })
                        action.invoke()
                    }),
                    left = NeutralButton(label = getString(2131757177), action = {
                        ensureNotificationSettingTwo(enable, action)
                    }, continueDisplay = false),
                ))
        } else ensureNotificationSettingTwo(enable, action)
    }

}

/**
 * Shows the approved clients when their list arrives. The device limit and the account info only
 * redraw the rows, whose holders read them from the screen's view models.
 */
private fun MultiTypeAdapter.update(data: Any?) {
    // Null data also lands in refresh, and null list entries are dropped before setItems.
    if (data is List<*>) setItems(data.filterNotNull()) else refresh()
}

/** The switch's listener with the state before the change as second argument. */
private fun Switch.setOnCheckedChange(onChange: (Boolean, Boolean) -> Unit) =
    setOnCheckedChangeListener { _, isChecked -> onChange(isChecked, !isChecked) }
