/*
 * Filters automations against lists of enabled and disabled scene ids for RxJava streams, and
 * rejects the case where there is nothing to work with.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.core.Single

import com.drarano.unify.model.UiAutomation

class AutomationSceneFilter(
    private val enableSceneIds: List<String>,
    private val disableSceneIds: List<String>
) : Predicate<UiAutomation>, Function<List<UiAutomation>, Single<List<UiAutomation>>> {
    /**
     * An automation is kept if its sceneId is enabled, or if its sceneId is in neither list and it
     * is active; a disabled sceneId drops it even when active.
     */
    override fun test(t: UiAutomation): Boolean {
        return if (enableSceneIds.contains(t.sceneId)) {
            true
        } else if (!enableSceneIds.contains(t.sceneId)
            && !disableSceneIds.contains(t.sceneId)
            && t.active
        ) {
            true
        } else {
            false
        }

    }

    override fun apply(t: List<UiAutomation>): Single<List<UiAutomation>> {
        // This errors only when the input and both id lists are all empty.
        return if (t.isEmpty() && enableSceneIds.isEmpty() && disableSceneIds.isEmpty())
            Single.error(
                Exception(
                    "No AutoGen Rule"
                )
            )
        else
            Single.just(t)
    }
}
