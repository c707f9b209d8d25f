/*
 * Acts as a zero-argument producer of a view model. The fragment, the parameter producer and a
 * fixed integer index are captured at construction, and each invoke call picks a class by that
 * index and passes all three to ViewModelResolver.resolve. invoke keeps no cache of its own, so
 * whether repeated calls return the same instance depends on ViewModelResolver. Because the index
 * is a bare number, this when is the only record of which caller gets which class.
 */
package app.device.name

import androidx.fragment.app.Fragment

import app.viewmodel.ViewModelResolver

import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.event.video.cloudVideoClip.CloudVideoClipViewModel
import com.drarano.unify.ui.event.video.sdCardVideoClip.SDCardVideoClipViewModel
import com.drarano.unify.ui.help.main.HelpViewModel
import com.drarano.unify.ui.main.setting.storage.continueRecording.RecordingTypeViewModel
import com.drarano.unify.ui.main.setting.storage.seldaLio.SeldaLioViewModel
import com.drarano.unify.ui.main.setting.storage.status.StorageStatusViewModel
import com.drarano.unify.ui.main.setting.timezone.TimezoneViewModel
import com.drarano.unify.ui.setup.setupDeviceProfile.DeviceProfileViewModel
import com.drarano.unify.ui.setup.setupSuccess.SetupSuccessViewModel
import com.drarano.unify.ui.setup.zigbee.discoverHub.DiscoverZigbeeHubViewModel
import com.drarano.unify.ui.setup.zigbee.pairZigbeeHub.PairZigbeeHubViewModel
import com.drarano.unify.ui.setup.zigbee.presetZigbee.PresetZigbeeViewModel

// Resolves the view model selected by index for the given owner.
class ViewModelInjector(
    val viewModelStoreOwner: Fragment,
    val factoryParamsPoducer: Function0<Any?>,
    val index: Int
) : Function0<Any?> {
    /**
     * Returns whatever the resolver gives, typed Any?. A caller whose index yields a class other
     * than the one it expects fails at its own cast, not here.
     */
    override operator fun invoke(): Any? {
        // Several indices share a class: 0, 6, 8, 13, 16, 19, 21, 23 and 25 give
        // SharedDeviceViewModel; 2 and 15 give SharedEventViewModel; 3 and 9 give
        // SharedSubscriptionViewModel; 4 and 17 give SharedWelbenorViewModel.
        when (index) {
            // The owner and the factory parameter producer are passed through unchanged in every
            // branch.
            0 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
            // Index 1 is the only one that yields DeviceProfileViewModel, the type whose
            // profileLiveData DeviceListObserver writes device lists into.
            1 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                DeviceProfileViewModel::class
            )
            // Callers select by raw number, so renumbering any branch changes the class that every
            // existing caller with that number receives.
            2 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedEventViewModel::class
            )
            3 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedSubscriptionViewModel::class
            )
            4 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedWelbenorViewModel::class
            )
            // Index 5 alone yields CloudVideoClipViewModel, and SDCardVideoClipViewModel is
            // reached only through 18.
            5 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                CloudVideoClipViewModel::class
            )
            6 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
            // RecordingTypeViewModel is reached only through 7.
            7 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                RecordingTypeViewModel::class
            )
            8 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
            9 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedSubscriptionViewModel::class
            )
            // MainViewModel comes only from 10, and SharedPromotionViewModel only from 11.
            10 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                MainViewModel::class
            )
            11 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedPromotionViewModel::class
            )
            // Indices 12 and 14 each map to a class no other index reaches: SetupSuccessViewModel
            // and SeldaLioViewModel.
            12 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SetupSuccessViewModel::class
            )
            13 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
            14 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SeldaLioViewModel::class
            )
            15 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedEventViewModel::class
            )
            16 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
            17 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedWelbenorViewModel::class
            )
            18 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SDCardVideoClipViewModel::class
            )
            19 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
            // StorageStatusViewModel is reached only through 20.
            20 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                StorageStatusViewModel::class
            )
            21 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
            // The zigbee classes are spread out: 22 gives DiscoverZigbeeHubViewModel, 26 gives
            // PairZigbeeHubViewModel and 28 gives PresetZigbeeViewModel.
            22 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                DiscoverZigbeeHubViewModel::class
            )
            23 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
            // Index 24 is the only one for TimezoneViewModel, and 27 the only one for
            // HelpViewModel.
            24 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                TimezoneViewModel::class
            )
            25 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
            26 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                PairZigbeeHubViewModel::class
            )
            27 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                HelpViewModel::class
            )
            // Index 28 is the highest one mapped. Any larger or negative index raises no error and
            // instead falls through to SharedDeviceViewModel, the same class as the shared indices
            // listed above.
            28 -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                PresetZigbeeViewModel::class
            )
            else -> return ViewModelResolver.resolve(
                viewModelStoreOwner,
                factoryParamsPoducer,
                SharedDeviceViewModel::class
            )
        }
    }
}
