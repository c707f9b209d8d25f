package app.ui.base

import app.common.ViewProvider

/**
 * Forwards pause, start hook (refresh), stop, onViewReady and destroy to the single child BaseFragment picked by
 * singleOrNull. With no such child, only this fragment's own handling runs.
 */
abstract class BaseNestedFragment<VB : ViewProvider> : BaseFragment<VB>() {
    final override fun onPause() {
        super.onPause()
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().singleOrNull() ?: return
        fragment.onPause()
    }

    final override fun onStartHook() {
        // This fragment refreshes first, then the child.
        super.onStartHook()
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().singleOrNull() ?: return
        fragment.onStartHook()
    }

    final override fun onStop() {
        super.onStop()
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().singleOrNull() ?: return
        fragment.onStop()
    }

    final override fun onViewReady() {
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().singleOrNull() ?: return
        fragment.onViewReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().singleOrNull() ?: return
        fragment.onDestroy()
    }
}
