/*
 * Handles the result of a notification router lookup. Kind 0 navigates with the router's gotoId,
 * and any other kind logs the Throwable and navigates with -1. The device, enabled and request
 * values are passed through unchanged.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import app.media.DebugLog
import com.drarano.uaprepository.model.NotificationRouter
import com.drarano.uaprepository.model.OauthRequest
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainViewModel

class NotificationRouteHandler(
    val viewModel: MainViewModel,
    val device: UiDevice,
    val enabled: Boolean,
    val request: OauthRequest?,
    val kind: Int
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                // A null router skips navigation entirely, unlike the error path, which still
                // navigates.
                val router = value as NotificationRouter?
                if (router != null) {
                    viewModel.toWhereByRouter(
                        device,
                        router.gotoId,
                        enabled,
                        request
                    )
                }
            }
            else -> {
                DebugLog.logErrorDefault(1, value as Throwable, null)
                viewModel.toWhereByRouter(
                    device,
                    -1,
                    enabled,
                    request
                )
            }
        }
    }
}
