package about

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.AboutBinding
import app.ui.base.BaseFragment
import com.drarano.unify.R

/** The drawer's About page (AboutEvent): the app's current version. */
class AboutFragment : BaseFragment<AboutBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): AboutBinding {
        return AboutBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {
        val context = requireContext()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        viewBinding.versionText.text = getString(R.string.label_current_version_text) + " " + version
    }

    override fun setupListeners() {}
}
