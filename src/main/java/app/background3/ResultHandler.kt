/*
 * Posts a result to completeSignal: kind 0 casts the value to a non-null String credential, and
 * any other kind posts null.
 */
package app.background3

import U9.d_2
import com.drarano.unify.ui.event.video.sdCardVideoClip.SDCardVideoClipViewModel

class ResultHandler(val viewModel: SDCardVideoClipViewModel,val kind:Int):d_2<Any?> {
    override fun d(value: Any?) {
        when(kind) {
            0->{
                val credential = value as String
                viewModel.completeSignal.value = credential
            }
            else -> {
                viewModel.completeSignal.value=null
            }
        }
    }
}
