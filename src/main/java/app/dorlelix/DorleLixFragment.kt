/*
 * Shows the devices associated with one device named by the fragment arguments. onCreateViewHook
 * looks the device up through the shared device view model, and setupViews observes the screen
 * view model's device value. The callbacks then fill the adapter that setupListeners attaches to
 * the recycler view. Both view models are resolved lazily through ViewModelResolver, each with its
 * own selector.
 */
package app.dorlelix

import app.util.Lazies
import app.media.AppUtils.observeLiveData
import app.ralvalix.MultiTypeAdapter

import app.binding.ListScreenBinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.welbenor.subscription.ViewModelProviderFactory
import app.welbenor.subscription.ViewModelResolver

import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.dorleLix.DorleLixViewModel


import app.util.DeviceCommands

import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks

import androidx.viewbinding.ViewBindings

class DorleLixFragment : BaseFragment<ListScreenBinding>(), ScreenCallbacks {

  /**
   * Resolved on the first read of value; callers cast the result to SharedDeviceViewModel.
   */
  val sharedDeviceViewModel = ViewModelProviderFactory(25, this).let {
    Lazies.createLazyByMode<Any?>(3, ViewModelResolver(this, it, 25))
  }
  val dorleLixViewModel = ViewModelProviderFactory(26, this).let {
    Lazies.createLazyByMode<Any?>(3, ViewModelResolver(this, it, 26))
  }
  val deviceAdapter = MultiTypeAdapter(this)

  override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): ListScreenBinding {
    val view = inflater.inflate(R.layout.list_screen, group, false)
    // Each required child is checked in turn; the id of the first missing one is reported
    var id = R.id.backButton
    if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
      id = R.id.listContainer
      if (ViewBindings.findChildViewById<RelativeLayout>(view, id) != null) {
        id = R.id.recyclerView
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
        if (recyclerView != null) {
          id = R.id.titleLabel
          if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
            id = R.id.titleLabelBackground
            if (ViewBindings.findChildViewById<View>(view, id) != null) {
              // Only the root and the recycler view go into the binding; the other children are
              // checked for presence alone.
              return ListScreenBinding(view as ConstraintLayout, recyclerView)
            }
          }
        }
      }
    }
    // Reaching here means a lookup failed, and id still names that view, so the exception reports
    // its resource name.
    val resourceName = view.resources.getResourceName(id)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onCreateViewHook() {
    // Without arguments no lookup runs and the observer in setupViews receives no device from it.
    val args = arguments
    // A missing key_mac falls back to an empty string and missing ints to 0, as Bundle does.
    if (args != null) {
      (sharedDeviceViewModel.value as SharedDeviceViewModel).findDevice(
        args.getString("key_mac", ""),
        args.getInt("key_uid"),
        args.getInt("key_idx"),
        DorleLixCallback(this, 1) as Function1<Any?, Unit>
      )
    }
  }

  /**
   * The observed value is filled by the kind 1 and kind 0 callbacks started from onCreateViewHook.
   */
  override fun setupViews() {
    ((dorleLixViewModel.value as DorleLixViewModel).devicesLiveData).observeLiveData(
      this,
      DorleLixCallback(this, 2) as Function1<Any?, Unit>
    )
  }

  override fun setupListeners() {
    val recyclerView = viewBinding.recyclerView
    recyclerView.adapter = deviceAdapter
    // Orientation 1 is LinearLayoutManager.VERTICAL, and the layout is not reversed.
    recyclerView.layoutManager = LinearLayoutManager(requireContext(), 1, false)
  }

}
