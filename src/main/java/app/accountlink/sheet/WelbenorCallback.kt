/*
 * Routes the account link sheet's observers and button actions through one Function1, choosing the
 * behaviour by kind. Kinds 0, 1 and 2 react to the subscription, the settings and the alarm list.
 * The settings branch stores the lowest-idx location as the selected id and fills the row. The
 * alarm branch swaps the switch row for the alarm subtitle and icon when that location has an
 * alarm. Kinds 3 and 4 dismiss the sheet, and 4 then runs the view model's service source. Any
 * other kind looks up the alarm for the selected id and asks the user to confirm.
 */
package app.accountlink.sheet

import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton

import app.binding.SettingsItemBinding

import app.devicemanage.DispatchingLambda

import com.drarano.uaprepository.model.WelbenorAlarmInfo
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.model.StripeService
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.model.UiSubscriptionWelbenor
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.welbenor.service.WelbenorServiceSheetViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel

import app.media.AppUtils

class WelbenorCallback(
  private val fragment: AccountLinkSheet,
  private val kind: Int
) : Function1<Any?, Unit> {

  override fun invoke(o: Any?) {
    when (kind) {
      0 -> {
        val welbenor = o as UiSubscriptionWelbenor?
        if (welbenor?.planCode != StripeService.WELBENOR_PROFESSIONAL_MONITOR.code) {
          fragment.setSectionsVisible(true)
        }
      }

      1 -> {
        val settings = o as UiWelbenorSettings?
        val sheet = fragment
        val binding = sheet.viewBinding as SettingsItemBinding
        if (settings != null) {
          // Picks the location with the lowest idx
          val iterator = settings.locations.iterator()
          var lowest: Any?
          if (!iterator.hasNext()) {
            // An empty location list selects nothing, so the selected id and the row stay as they
            // were.
            lowest = null
          } else {
            lowest = iterator.next()
            if (iterator.hasNext()) {
              var idx = (lowest as WelbenorSettings.Location).idx
              while (true) {
                val next = iterator.next()
                val nextIdx = (next as WelbenorSettings.Location).idx
                // The strict comparison keeps the earliest of equal idx values: idx values 4, 2,
                // 2, 7 select the first location with idx 2.
                if (idx > nextIdx) {
                  idx = nextIdx
                  lowest = next
                }
                if (!iterator.hasNext()) {
                  break
                }
              }
            }
          }
          // Only a found location updates the view model's selected id, which the dialog branch
          // later matches alarms against.
          val location = lowest as WelbenorSettings.Location?
          if (location != null) {
            (sheet.accountViewModel.value as WelbenorServiceSheetViewModel).selectedId =
              location.idx
            binding.statusLabel.text = location.name
            val address = location.address.toString()
            binding.titleLabel.text = address
            binding.toggleSwitch.isChecked = location.enabled
          }
        }
      }

      2 -> {
        val list = o as List<*>?
        val sheet = fragment
        val binding = sheet.viewBinding as SettingsItemBinding
        if (list != null) {
          // Recomputes the lowest-idx location from the shared settings instead of reading the
          // selected id, using the same tie rule as the settings branch.
          val value = sheet.getWelbenorViewModel().welbenorSettings.value as UiWelbenorSettings?
          var location: WelbenorSettings.Location? = null
          var lowest: Any? = null
          if (value != null) {
            val locations = value.locations
            if (locations != null) {
              val iterator = locations.iterator()
              if (iterator.hasNext()) {
                var candidate = iterator.next()
                if (iterator.hasNext()) {
                  var idx = (candidate as WelbenorSettings.Location).idx
                  while (true) {
                    val next = iterator.next()
                    val nextIdx = (next as WelbenorSettings.Location).idx
                    if (idx > nextIdx) {
                      idx = nextIdx
                      candidate = next
                    }
                    if (!iterator.hasNext()) {
                      break
                    }
                  }
                }
                lowest = candidate
              }
              location = lowest as WelbenorSettings.Location?
              lowest = location
            }
          }
          // With no settings, no locations or an empty location list, nothing changes, whatever
          // the alarm list holds.
          if (lowest != null) {
            val iterable = list
            val isCollection = iterable is Collection<*>
            val divider = binding.divider
            val valueLabel = binding.valueLabel
            val toggleSwitch = binding.toggleSwitch
            val iconImage = binding.iconImage
            val subtitleLabel = binding.subtitleLabel
            // An alarm for the selected location hides the switch row
            run {
              // An empty collection skips the search. Otherwise the loop stops at the first alarm
              // whose location_idx equals the chosen idx, and returning from run falls through to
              // the no-alarm layout. The location!! holds because location and lowest are set
              // together.
              if (!isCollection || !(iterable as Collection<*>).isEmpty()) {
                val iterator = iterable.iterator()
                do {
                  if (!iterator.hasNext()) {
                    return@run
                  }
                } while ((iterator.next() as WelbenorAlarmInfo).location_idx != location!!.idx)
                sheet.setSectionsVisible(false)
                AppUtils.showView(subtitleLabel)
                AppUtils.showView(iconImage)
                AppUtils.hideView(toggleSwitch)
                AppUtils.hideView(valueLabel)
                AppUtils.hideView(divider)
                // Returns from invoke itself, so the no-alarm layout below is not applied.
                return
              }
            }
            val subscription = sheet.getWelbenorViewModel().subscription.value as UiSubscriptionWelbenor?
            if (subscription != null && subscription.planCode != StripeService.WELBENOR_PROFESSIONAL_MONITOR.code) {
              sheet.setSectionsVisible(true)
            }
            AppUtils.hideView(subtitleLabel)
            AppUtils.hideView(iconImage)
            AppUtils.showView(toggleSwitch)
            AppUtils.showView(valueLabel)
            AppUtils.showView(divider)
          }
        }
      }

      3 -> {
        fragment.dismiss()
      }

      4 -> {
        val sheet = fragment
        // The sheet is dismissed before the service source runs.
        sheet.dismiss()
        (sheet.accountViewModel.value as WelbenorServiceSheetViewModel).serviceSource.invoke()
      }

      else -> {
        val sheet = fragment
        val value = sheet.getWelbenorViewModel().alarmInfos.value as List<WelbenorAlarmInfo>?
        var info: WelbenorAlarmInfo? = null
        if (value != null) {
          val iterator = value.iterator()
          // Scans for the first alarm whose location_idx equals the selected id. With a null
          // selected id nothing matches and info stays null. For example, selected id 3 with
          // alarms at indices 1, 3, 3 picks the first alarm at 3.
          while (true) {
            var match: Any? = null
            if (iterator.hasNext()) {
              var candidate = iterator.next()
              val locationIdx = (candidate as WelbenorAlarmInfo).location_idx
              val selectedId = (sheet.accountViewModel.value as WelbenorServiceSheetViewModel).selectedId
              if (selectedId == null || locationIdx != selectedId) {
                continue
              }
              match = candidate
              info = match as WelbenorAlarmInfo?
            } else {
              info = match as WelbenorAlarmInfo?
            }
            break
          }
        }
        // No matching alarm means no dialog is shown.
        if (info != null) {
          val controller = sheet.dialogController
          val title = sheet.getString(2131757348)
          val message = sheet.getString(2131757345)
          val noText = sheet.getString(2131757167 /* R.string.pop_btn_no */)
          val noButton = NeutralButton(6, null, noText)
          val yesText = sheet.getString(2131757181 /* R.string.pop_btn_yes */)
          // The found alarm is handed to the yes action; the no button carries no action.
          val yesAction = DispatchingLambda(sheet, 5, info) as Function0<Unit>
          val yesButton = PositiveButton(2, yesAction, yesText)
          val dialog = DialogCondition(title, message, yesButton, noButton)
          (controller as MainActivity).showDialog(dialog)
        }
      }
    }

  }

}

// The alarm list the dialog branch searches for the selected location.
private val SharedWelbenorViewModel.alarmInfos get() = alarmHistory
