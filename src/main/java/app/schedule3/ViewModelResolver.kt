/*
 * Maps an integer selector to a view model class and resolves that class for the given fragment
 * through the imported lookup, passing storeProducer through unchanged. Instances serve as lazy
 * initializers, so resolution runs when the delegated property is first read. The result is typed
 * Any, and each caller casts it to the class its selector names. Several selectors name the same
 * class.
 */
package app.schedule3

import androidx.fragment.app.Fragment
import app.viewmodel.ViewModelResolver as ViewModelLookup
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.automation.remove.AutomationRemoveViewModel
import com.drarano.unify.ui.automation.setScene.SetSceneForAutomationViewModel
import com.drarano.unify.ui.automation.setSchedule.SetScheduleViewModel
import com.drarano.unify.ui.main.setting.nightVision.NightVisionViewModel
import com.drarano.unify.ui.main.setting.onvif.OnvifViewModel
import com.drarano.unify.ui.main.setting.telvotorControl.TelvoTorControlViewModel
import com.drarano.unify.ui.schedule.specialDeviceEdit.SpecialDeviceScheduleEditViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

/**
 * Resolves the view model picked by [selector] for [fragment].
 */
class ViewModelResolver(


    private val fragment: Fragment,
    private val storeProducer: () -> Any?,
    private val selector: Int



) : () -> Any {

    /**
     * Every call asks the lookup again, and only the surrounding lazy keeps the first result.
     */
    override fun invoke(): Any {

        // Changing the class of a selector changes what every caller using it must cast to. For
        // example, the schedule fragment casts the result of selector 1 to SharedDeviceViewModel.
        return when (selector) {

            // SharedScheduleViewModel is returned for selectors 0, 6, 11 and 24.
            0 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedScheduleViewModel::class
                )

            // SharedDeviceViewModel is returned for selectors 1, 5, 8, 12, 15, 18, 21, 25 and 28,
            // the most of any class here.
            1 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedDeviceViewModel::class
                )

            // SharedAutomationViewModel is returned for selectors 2, 3, 13, 14 and 26.
            2 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedAutomationViewModel::class
                )

            3 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedAutomationViewModel::class
                )

            // SharedSceneViewModel is returned for selectors 4 and 16.
            4 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedSceneViewModel::class
                )

            5 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedDeviceViewModel::class
                )

            6 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedScheduleViewModel::class
                )

            // Selectors 7, 9, 10, 17 and 27 are the only ones whose class appears in exactly one
            // branch.
            7 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    AutomationRemoveViewModel::class
                )

            8 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedDeviceViewModel::class
                )

            9 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    NightVisionViewModel::class
                )

            10 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SpecialDeviceScheduleEditViewModel::class
                )

            11 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedScheduleViewModel::class
                )

            12 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedDeviceViewModel::class
                )

            13 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedAutomationViewModel::class
                )

            14 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedAutomationViewModel::class
                )

            15 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedDeviceViewModel::class
                )

            16 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedSceneViewModel::class
                )

            17 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SetSceneForAutomationViewModel::class
                )

            18 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedDeviceViewModel::class
                )

            // SharedSetupViewModel is returned for selectors 19 and 22.
            19 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedSetupViewModel::class
                )

            // OnvifViewModel is returned for selectors 20 and 23.
            20 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    OnvifViewModel::class
                )

            21 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedDeviceViewModel::class
                )

            22 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedSetupViewModel::class
                )

            23 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    OnvifViewModel::class
                )

            24 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedScheduleViewModel::class
                )

            25 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedDeviceViewModel::class
                )

            26 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedAutomationViewModel::class
                )

            27 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SetScheduleViewModel::class
                )

            28 ->
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    SharedDeviceViewModel::class
                )

            else -> {

                // Any selector without its own branch, negatives and values above 28 included,
                // lands here. An unknown selector therefore returns a TelvoTorControlViewModel
                // instead of failing, and the error only shows up later as a ClassCastException at
                // the caller's cast.
                ViewModelLookup.resolve(
                    fragment,
                    storeProducer,
                    TelvoTorControlViewModel::class
                )
            }
        }
    }
}
