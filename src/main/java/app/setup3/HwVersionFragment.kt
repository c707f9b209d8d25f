package app.setup3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.HwVersionBinding
import app.media.AppUtils.setDebouncedClick
import app.schedule.ui.ScheduleDeleteAdapter

/**
 * Hardware version picker that the model list (SetupClickAction) opens when a model has several
 * versions, handed over as "hwList". A row tap checks its version (SetupClickHandler kind 5);
 * Continue stores the checked one and routes by its parameter's category, as a model with a single
 * version does.
 */
class HwVersionFragment : BaseSetupFragment<HwVersionBinding>() {

    val adapter = ScheduleDeleteAdapter(this)

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): HwVersionBinding {
        return HwVersionBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        val versions = arguments?.getStringArrayList("hwList").orEmpty()
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.recyclerView.adapter = adapter
        adapter.submitList(versions.map { HwVersionItem(it, false) })
    }

    override fun setupListeners() {
        viewBinding.btnContinue.setDebouncedClick(500L) {
            // Nothing happens until a version is checked, nor when no parameter matches it.
            val checked = adapter.currentList.filterIsInstance<HwVersionItem>().firstOrNull { it.checked }
            val model = getSetupModel()
            val setupData = model.setupCoordinator.getSetupData()
            if (checked != null) {
                setupData.mSelectHwVer = checked.hwVer
                val param = setupData.findSelectParameter()
                if (param != null) {
                    setupData.mCategory = param.category
                    model.routeByCategory()
                }
            }
        }
    }
}
