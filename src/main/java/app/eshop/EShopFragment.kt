/*
 * Shows the shop status list held in the activity-scoped SharedEShopViewModel in a vertical
 * RecyclerView. The adapter is built once and attached in setupViews. setupListeners then feeds it
 * each new list.
 */
package app.eshop

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ListBinding
import app.media.AppUtils.observeLiveData as observeSafely
import app.schedule.ui.ScheduleDeleteAdapter
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedEShopViewModel

class EShopFragment :
    BaseFragment<ListBinding>(),
    ScreenCallbacks {

    private val viewModel: SharedEShopViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedEShopViewModel::class.java]
    }

    /**
     * Built when the fragment is constructed, before any view exists, and passed the fragment
     * itself as its ScreenCallbacks.
     */
    private val adapter = ScheduleDeleteAdapter(
        this
    )

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ListBinding {
        // Inflate fragment_eshop.xml and bind via ListBinding
        val root = inflater.inflate(R.layout.fragment_eshop, container, false)
        return ListBinding.bind(root)
    }

    override fun setupViews() {
        viewBinding.itemList.apply {
            adapter = this@EShopFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    override fun setupListeners() {
        // Null or empty lists are skipped, so the adapter keeps showing the last non-empty list it
        // received.
        viewModel.shopStatus.observeSafely(this) { statusList ->
            if (statusList.isNullOrEmpty()) return@observeSafely

            adapter.submitList(statusList)
        }
    }
}
