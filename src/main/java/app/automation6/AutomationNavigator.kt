/*
 * A no-argument callback for AutomationFragment chosen by kind: kind 0 switches MainActivity to
 * the Automation tab, and any other kind returns a BuilderFactory wrapping a ContextBuilder over
 * the fragment's context.
 */
package app.automation6

import builders.ContextBuilder
import com.drarano.unify.ui.activity.MainActivity
import factories.BuilderFactory
import host.MainTab
import kotlin.jvm.internal.Lambda

class AutomationNavigator(
    val owner: AutomationFragment,
    val kind: Int,
) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                (owner.requireTabNavigator() as MainActivity).selectTab(MainTab.Automation)
            }
            else -> {
                val context = owner.requireContext()
                BuilderFactory(ContextBuilder(owner, context, 1))
            }
        }
    }
}
