package app.automation2

import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner
import kotlin.jvm.internal.Lambda

/**
 * The activity serves both as the store source and as the second argument.
 */
internal class ViewModelStoreProvider(
    val storeOwner: ComponentActivity,
    private val type: Int,
) : Lambda<ViewModelOwner>(0),
    Function0<ViewModelOwner> {
    // Every variant builds the same owner from the activity.
    override fun invoke(): ViewModelOwner = ViewModelOwner(storeOwner, storeOwner)
}
