package app.automation2

import app.media.RetryWithDelay2
import com.drarano.uaprepository.getLatestWelbenorSubscription

/**
 * WelbenorStepHandler function types 11 and 23, merged by R8: nothing in the app constructs a
 * handler of these types, and they need a subscription mapper the tree lacks, so they stay out of
 * the build.
 */
fun WelbenorStepHandler.applyLibraryParts(s: Any): Any {
        return when (type) {
            11 -> {
                // Types 11 and 23 differ only in the mapper argument, 16 versus 15.
                val observable = viewModel.openApi.getLatestWelbenorSubscription().h(WelbenorSubscriptionMapper(16))
                aa.c0_2(observable, RetryWithDelay2(10, 3000L), 1)
            }
            23 -> {
                val observable = viewModel.openApi.getLatestWelbenorSubscription().h(WelbenorSubscriptionMapper(15))
                aa.c0_2(observable, RetryWithDelay2(10, 3000L), 1)
            }
            else -> s
        }
}
