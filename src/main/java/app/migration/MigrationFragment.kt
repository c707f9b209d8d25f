/*
 * Screen that shows a migration picture and reacts to a shared migration view model.
 * createViewBinding inflates fragment_migration and checks its two views, setupViews subscribes to
 * the view model's migrationDisposables, and setupListeners loads a drawable into the image.
 */
package app.migration

import com.drarano.unify.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ImageBinding
import app.common.ViewProvider
import app.ralvalix.ViewActionLambda
import app.media.AppUtils
import android.view.View
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import app.ui.base.BaseFragment
import com.drarano.unify.ui.activity.SharedMigrationViewModel
import ui.setup.recovery.ViewModelLazyFactory
import ui.setup.recovery.ViewModelStoreFactory

class MigrationFragment : BaseFragment<ImageBinding>() {

    /**
     * Each lazy passes the same index to ViewModelStoreFactory and ViewModelLazyFactory; NONE
     * skips locking, so first access must happen on a single thread.
     */
    val settingsViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyFactory(this, ViewModelStoreFactory(19, this), 19))

    val migrationViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyFactory(this, ViewModelStoreFactory(15, this), 15))

    val networkViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyFactory(this, ViewModelStoreFactory(16, this), 16))

    val accountViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyFactory(this, ViewModelStoreFactory(17, this), 17))

    val profileViewModel: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelLazyFactory(this, ViewModelStoreFactory(18, this), 18))

    /**
     * Both views must be present even though the binding keeps only the image view; the text view
     * is checked and then dropped.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ImageBinding {
        val view = inflater.inflate(R.layout.fragment_migration, container, false)
        val imageView = ViewBindings.findChildViewById<View>(view, R.id.img_migration_gig_upgrade) as ImageView?
        // The text view is only looked up once the image view was found
        val textView = if (imageView != null) {
            ViewBindings.findChildViewById<View>(view, R.id.textMigrationGiveUpgrade) as TextView?
        } else null
        // The thrown message names the first missing view: with no image view it names
        // img_migration_gig_upgrade, with the image present but no text view it names
        // textMigrationGiveUpgrade.
        return if (imageView != null && textView != null) {
            ImageBinding(view as ConstraintLayout, imageView)
        } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(if (imageView != null) R.id.textMigrationGiveUpgrade else R.id.img_migration_gig_upgrade)}")
    }

    override fun setupViews() {
        // The cast fails with ClassCastException if index 15 yields a different view model type.
        val viewModel = migrationViewModel.value as SharedMigrationViewModel
        AppUtils.observeLiveData(viewModel.migrationDisposables, this, ViewActionLambda(this, 19))
    }

    override fun reload() {}
    override fun setupListeners() {
        val binding = viewBinding as ImageBinding
        // Glide.with(this) ties the load to the fragment's lifecycle, so the request is paused and
        // cleared along with the fragment.
        val requestBuilder = Glide.with(this).load(R.drawable.upd)
        requestBuilder.into(binding.imageView)
    }
}

// The binding keeps the update picture as imageView21.
private val ImageBinding.imageView get() = imageView21
