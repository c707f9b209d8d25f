package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.model.StripeResponse
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.setWelbenorSettings
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.activity.SharedWelbenorViewModel

/**
 * WelbenorResponseHandler types 0 and 8 (Stripe URL, plan list), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun WelbenorResponseHandler.acceptLibraryParts(t: Any) {
        when (type) {
            0 -> viewModel.run {
                stripeUrl.setValue((t as StripeResponse).url)
            }
            8 -> viewModel.run {
                // The list's element type is not checked here.
                plans.setValue(t as List<*>)
            }
            else -> Unit
        }
}
