/*
 * Wraps single-argument navigation calls in one Function1 so view models can trigger screen
 * changes without holding a navigator type. Only [receiver] and [kind] affect behaviour; the other
 * constructor arguments are not stored. ViewModelFactory5 builds each instance with a router or
 * coordinator as the receiver plus a kind code. invoke then casts both the argument and the
 * receiver to the types that kind expects, so a mismatched pair fails with ClassCastException on
 * the first call, not at construction.
 */
package app.viewmodel

import app.automation.scene.AutomationSceneFragment
import app.automation4.AutomationDetailFragment
import app.navigation.AccountInfoCoordinator
import app.navigation.AutomationCoordinator
import app.navigation.SceneRouter
import app.navigator.FragmentHelper
import app.navigator.openFragment
import app.navigator.showFragment
import scene.SceneFragment
import app.scene.detail.SceneDetailFragment
import app.ui.multiscene.MultiSceneDetailFragment
import android.os.Bundle
import com.drarano.unify.model.UiScene

/*
 * Bound navigation references; [kind] selects the navigation call to run.
 */
class NavigationHandler(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val kind: Int
) : Function1<Any?, Unit> {
    /**
     * Dispatches on [kind]. Kinds 0 and 2 run the same code, and every value outside 0 to 5 falls
     * into the last branch.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val p1 = p1 as String
                val receiver = this.receiver as SceneRouter

                receiver.openScene(p1)
            }

            1 -> {
                val p1 = p1 as String
                val receiver = this.receiver as AccountInfoCoordinator

                receiver.toDeepLinkSuccessPage(p1)
            }

            2 -> {
                val p1 = p1 as String
                val receiver = this.receiver as SceneRouter

                receiver.openScene(p1)
            }

            3 -> {
                // The scene may be null; a null scene fails the first test below and so takes the
                // pop-back path instead of opening a new page.
                val p1 = p1 as UiScene?
                val receiver = this.receiver as SceneRouter
                val ah = receiver.navigator

                // A scene without automations and devices opens a new page; otherwise go back to the detail page.
                if (p1 != null && p1.automationList.isNullOrEmpty() && p1.deviceList.isNullOrEmpty()) {
                    receiver.navigator.openFragment(SceneFragment())
                } else {
                    FragmentHelper.popFragmentsUntil(ah, SceneDetailFragment::class.java.name)
                }
            }

            4 -> {
                val p1 = p1 as String
                val receiver = this.receiver as AutomationCoordinator
                val ah = receiver.navigator

                ah.showFragment(AutomationDetailFragment().apply {
                    arguments = Bundle().apply {
                        // Kinds 4 and 5 store the id under the key "scene_id", while the last
                        // branch stores it under "sceneId".
                        putString("scene_id", p1)
                    }
                }, true)
            }

            5 -> {
                val p1 = p1 as String
                val receiver = this.receiver as AutomationCoordinator
                val ah = receiver.navigator

                ah.showFragment(MultiSceneDetailFragment().apply {
                    arguments = Bundle().apply {
                        putString("scene_id", p1)
                    }
                }, true)
            }

            else -> {
                // Reached by kind 6, which ViewModelFactory5 gives to SummaryViewModel, and by any
                // other unlisted code; the string is passed to AutomationSceneFragment as its
                // scene id.
                val p1 = p1 as String
                val receiver = this.receiver as AutomationCoordinator
                val ah = receiver.navigator

                ah.showFragment(AutomationSceneFragment().apply {
                    arguments = Bundle().apply {
                        putString("sceneId", p1)
                    }
                }, true)
            }
        }
    }
}
