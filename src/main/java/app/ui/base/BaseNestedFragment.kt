package app.ui.base

import app.common.ViewProvider
import qa.l0

/**
 * Forwards pause, refresh, stop, initView and destroy to the single child BaseFragment picked by
 * l0. With no such child, only this fragment's own handling runs.
 */
abstract class BaseNestedFragment<VB : ViewProvider> : BaseFragment<VB>() {
    final override fun onPause() {
        super.onPause()
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().l0() ?: return
        fragment.onPause()
    }

    final override fun onRefresh() {
        // This fragment refreshes first, then the child.
        refresh()
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().l0() ?: return
        fragment.onRefresh()
    }

    final override fun onStop() {
        super.onStop()
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().l0() ?: return
        fragment.onStop()
    }

    final override fun initView() {
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().l0() ?: return
        fragment.initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        val fragment = childFragmentManager.fragments.filterIsInstance<BaseFragment<*>>().l0() ?: return
        fragment.onDestroy()
    }
}
