/*
 * Reports a fragment as topmost exactly when its BaseFragment parent is, and always when the
 * parent is absent or another type.
 */
package app.ui.base

import app.common.ViewProvider

abstract class BaseDelegatingFragment<VB : ViewProvider> : BaseFragment<VB>() {
	final override fun isTopFragment() : Boolean {
		val parentFragment = getParentFragment()
		return when {
			parentFragment is BaseFragment<*> -> {
				(parentFragment as BaseFragment<*>).isTopFragment()
			}
			else -> {
				true
			}
		}
	}
}
