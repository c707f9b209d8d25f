/*
 * Receives a String and passes it, together with filePath and a new SubscriptionActionHandler
 * built from fileName, sdDir and callback, to the view model's sdSnapshot.sendSnapshot. Any other
 * value type throws ClassCastException.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer

import app.promotion.SubscriptionActionHandler
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class SnapshotAuthorizedCallback(
    val viewModel: SharedDeviceViewModel,
    val filePath: String,
    val fileName: String,
    val sdDir: String,
    val callback: () -> Unit
) : Consumer<Any> {
    override fun accept(value: Any) {
        SubscriptionActionHandler(
            viewModel,
            fileName,
            sdDir,
            callback
        ).let { viewModel.sdSnapshot.sendSnapshot(filePath, value as String, it) }
    }
}
