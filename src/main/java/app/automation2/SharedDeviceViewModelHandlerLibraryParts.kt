package app.automation2

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import app.ralvalix.DeviceMatcher
import app.media.AppUtils.refreshMutableLiveData
import app.media.AppUtils.replaceMatching
import com.drarano.uaprepository.getAllDeviceInfo
import com.drarano.uaprepository.getAllPowerConsumption
import com.drarano.uaprepository.readDeviceList
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * SharedDeviceViewModelHandler step 14 (account devices by solsalix number), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun SharedDeviceViewModelHandler.applyLibraryParts(p0: Any): Any {
        return when (`$$id`) {
      14 -> {
        // first() throws on an empty list. The account number comes from the first device only.
        return `$$owner`.loadAccountDevices((p0 as List<UiDevice>).first().solsaLixNo)
      }
            else -> p0
        }
}
