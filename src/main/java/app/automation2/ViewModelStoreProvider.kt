package app.automation2

import androidx.activity.ComponentActivity
import kotlin.jvm.internal.Lambda

/**
 * The activity serves both as the store source and as the second argument.
 */
internal class ViewModelStoreProvider(
    val storeOwner: ComponentActivity,
    private val type: Int,
) : Lambda<fc.a_2>(0),
    Function0<fc.a_2> {
    // Every variant builds the same owner from the activity.
    override fun invoke(): fc.a_2 = fc.a_2(
        storeOwner.viewModelStore,
        storeOwner
    )
}
