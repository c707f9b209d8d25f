/*
 * Handles results for the DraviLix sheet, with kind picking the branch: device lookups (0, 1),
 * device-state updates (2), scan progress (3), and a click that invokes the repository (any other
 * kind). Kind 1 first seeds the view model's loadingState from the LiveData's current value. It
 * then observes that LiveData through kind 0, so later values take the same path.
 */
package app.liveview3

import android.graphics.BitmapFactory
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.binding.DraviLixBinding
import jvm.builtins.ThunkDispatcher
import app.media.AppUtils
import app.automation2.Button2
import app.automation2.DialogCondition
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.R

class DraviLixSheetCallback(val fragment: DraviLixSheetFragment, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            // A null device only shows a toast and leaves loadingState unchanged.
            0 -> { val result = value as UiDevice?; if (result == null) { Toast.makeText(fragment.context, "device not found.", Toast.LENGTH_SHORT).show() } else { fragment.getDraviLixViewModel().loadingState.value = result } }
            1 -> { val liveData = value as MutableLiveData<UiDevice>; fragment.getDraviLixViewModel().loadingState.value = liveData.value; AppUtils.observeLiveData(liveData, fragment, DraviLixSheetCallback(fragment, 0)) }
            // The controls are reset only when isPanoramaScanning is exactly false, so a null
            // value leaves them as they are. The image is set in every case, and the fixed
            // resource bitmap is used whenever decodeBase64Bitmap yields null.
            2 -> { val device = value as UiDevice; val B = fragment.viewBinding as DraviLixBinding; if (device.setting.isPanoramaScanning == false) { if (fragment.getDraviLixViewModel().pendingRequest != null) { fragment.getDraviLixViewModel().cancelRequest() }; B.progressBar.visibility = View.INVISIBLE; AppUtils.enableView(B.firstButton); AppUtils.enableView(B.toolbarLayout); AppUtils.hideView(B.summaryCard) }; val decodeResource = BitmapFactory.decodeResource(fragment.resources, 2131232040); B.thirdImage?.setImageBitmap(AppUtils.decodeBase64Bitmap(device.setting.panorama?.picture) ?: decodeResource) }
            // The threshold is strict. A value of 60 only moves the bar, while 61 also cancels any
            // pending request and shows the hint dialog, whose OK button runs ThunkDispatcher(B,
            // 16).
            3 -> { val progress = value as Int; val B = fragment.viewBinding as DraviLixBinding; B.progressBar.progress = progress; if (progress > 60) { if (fragment.getDraviLixViewModel().pendingRequest != null) { fragment.getDraviLixViewModel().cancelRequest() }; (fragment.dialogController as MainActivity).showDialog(DialogCondition(fragment.getString(R.string.text_hint), fragment.getString(R.string.text_reboot_warn), right = Button2({ ThunkDispatcher(B, 16)() }, fragment.getString(R.string.pop_btn_ok)))) } }
            else -> { fragment.getDraviLixViewModel().repository.invoke() }
        }
    }
}
