/*
 * Reacts to geofencing events on the settings fragment, with classCode choosing the handler.
 * Handlers cover errors from adding a geofence, the size label, the address text, turning
 * geofencing on or off, the loaded state, the client count, guide and size-sheet launches, and
 * closing. Several handlers chain into GeofenceActions or the view model, and kind 6 sets the
 * isLoaded flag that GeofenceActions kind 4 checks.
 */
package app.geofence

import com.google.android.gms.common.api.ApiException
import app.binding.GeofenceSettingsBinding
import app.devicemanage.DispatchingLambda
import app.dialog.ViewClickLambda
import com.drarano.uaprepository.model.GeoClient
import com.drarano.unify.ui.activity.MainActivity
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton

class LocationUiHandler(val callback: GeofencingSettingFragment, val classCode: Int) : Function1<Any?, Unit> {
    override fun invoke(t: Any?) {
        if (classCode == 0) {
            val exception = t as Exception
            // Only an ApiException carries a status code. Codes other than 1000 and 1004 show nothing.
            if (exception is ApiException) {
                when (exception.statusCode) {
                    1000 -> callback.onGeofenceUnavailable()
                    // The settings button runs GeofenceActions kind 6, which opens the app's
                    // details page.
                    1004 -> {
                        // 2131757175: pop_btn_setting, 2131757157: pop_btn_cancel
                        (callback.dialogController as MainActivity).showDialog(DialogCondition(callback.getString(2131757405), callback.getString(2131755350),
                            Button2(GeofenceActions(callback, 6), callback.getString(2131757175)),
                            NeutralButton(callback.getString(2131757157))))
                    }
                }
            } else {
                // 2131757169: pop_btn_ok
                (callback.dialogController as MainActivity).showDialog(DialogCondition(callback.getString(2131757029), callback.getString(2131757032),
                    null, null, null, PositiveButton(label = callback.getString(2131757169))))
            }
        } else if (classCode == 1) {
            // Sets the size label from the current size, with a separate string for the US market.
            // A null size leaves the text unchanged, but the circle is still redrawn.
            val binding = callback.viewBinding as GeofenceSettingsBinding
            val view = binding.textSix
            when (callback.geofencingViewModel.geofenceSize.value as GeofenceState?) {
                GeofenceState.SMALL -> view.setText(callback.getString(if (callback.isUsMarket) 2131758157 else 2131758156))
                GeofenceState.MEDIUM -> view.setText(callback.getString(if (callback.isUsMarket) 2131756662 else 2131756661))
                GeofenceState.LARGE -> view.setText(callback.getString(if (callback.isUsMarket) 2131756558 else 2131756557))
                else -> {}
            }
            callback.drawGeofenceCircle()
        } else if (classCode == 2) {
            (callback.viewBinding as GeofenceSettingsBinding).textOne.setText(t as String?)
        } else if (classCode == 3) {
            // The switch is applied at once when turning off or once the tutorial has been read.
            // Otherwise the guide is shown first, and the carried flag is applied from its
            // callback.
            val isActivate = t as Boolean
            if (callback.geofencingViewModel.openApi.readGeoTutorial() || !isActivate) {
                callback.setActiveUi(isActivate)
                if (callback.geofencingViewModel.shouldCheckLocation.value == true) callback.checkLocationEnabled()
            } else {
                callback.showGuide(DispatchingLambda(callback, 12, isActivate)::invoke)
            }
        } else if (classCode == 4) {
            // Only a true result copies the shared active flag, and the location check runs only
            // when that flag is true.
            if (t == true) {
                callback.sharedViewModel.geofencingInfo.value?.let {
                    callback.geofencingViewModel.isActive.value = it.active
                    if (it.active == true) callback.checkLocationEnabled()
                }
            }
        } else if (classCode == 5) {
            (callback.viewBinding as GeofenceSettingsBinding).textFour.setText((t as GeoClient).list?.size?.toString() ?: "0")
        } else if (classCode == 6) {
            // isLoaded is set before isActive, so observers of isActive already see the screen as
            // loaded.
            callback.isLoaded = true
            callback.geofencingViewModel.isActive.value = t as Boolean
        } else if (classCode == 7) {
            callback.showGuide(UnitSupplier.INVOKE_1)
        } else if (classCode == 8) {
            // Opens the size bottom sheet, whose selection writes back into geofenceSize through
            // ViewClickLambda kind 29.
            val isUsMarket = callback.isUsMarket
            val data = callback.geofencingViewModel.geofenceSize
            val onSelected = ViewClickLambda(data, 29, callback)
            val sheet = SizeSelectionFragment()
            sheet.onSelected = onSelected
            sheet.isAlternateText = isUsMarket
            sheet.show(callback.parentFragmentManager, "SelectSizeBottomSheet")
        } else if (classCode == 9) {
            callback.setupViewStyle()
        } else {
            // Kind 10, any higher code and any negative code close the screen.
            callback.geofencingViewModel.onCloseClick.invoke()
        }
    }
}
