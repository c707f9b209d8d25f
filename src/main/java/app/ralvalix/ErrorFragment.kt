/*
 * Shows a setup error card whose message and icon depend on an error type passed in the fragment's
 * arguments. setupViews first folds the "Error Type" argument into errorType, then branches on it
 * to set text2 and icon2, hiding text4 and text5 in every known case. For the first two types, the
 * text or icon also depends on whether the setup data's selected model starts with "S163".
 */
package app.ralvalix

import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.text.StringUtils

import app.binding.ItemCardBinding


import app.setup3.BaseSetupFragment

import app.media.AppUtils

import app.common.ViewProvider

class ErrorFragment : BaseSetupFragment<ItemCardBinding>() {
  /**
   * Stays 1 when the fragment has no arguments; setupViews only ever stores 1, 2 or 3 here.
   */
  var errorType = 1

  override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): ItemCardBinding {
    return ItemCardBinding.inflate(inflater, group)
  }

  override fun setupListeners() {
  }

  override fun setupViews() {
    val binding = this.viewBinding
    val args = this.arguments
    if (args != null) {
      val type = args.getInt("Error Type", 1)
      // Unknown error types fall back to the first one.
      if (type != 1) {
        if (type != 2) {
          if (type != 3) {
            this.errorType = 1
          } else {
            this.errorType = 3
          }
        } else {
          this.errorType = 2
        }
      } else {
        this.errorType = 1
      }
    }

    // Types 1, 2 and 3 become 0, 1 and 2; an argument of 2 gives 1, the branch that picks its
    // icon, not its text, by model.
    val ordinal = this.errorType - 1
    val text5: TextView = binding.text5
    val text4: TextView = binding.text4
    val icon2: ImageView = binding.icon2
    val text2: TextView = binding.text2
    if (ordinal != 0) {
      if (ordinal != 1) {
        if (ordinal == 2) {
          text2.text = this.getString(2131757257)
          icon2.setImageResource(2131232189)
          AppUtils.hideView(text4)
          AppUtils.hideView(text5)
        }
      } else {
        text2.text = this.getString(2131758664)
        if (StringUtils.startsWith(this.setupModel.setupCoordinator.getSetupData().mSelectModel, "S163", false)) {
          icon2.setImageResource(2131232412)
        } else {
          icon2.setImageResource(2131232189)
        }
        AppUtils.hideView(text4)
        AppUtils.hideView(text5)
      }
    } else {
      if (StringUtils.startsWith(this.setupModel.setupCoordinator.getSetupData().mSelectModel, "S163", false)) {
        text2.text = this.getString(2131757751)
      } else {
        text2.text = this.getString(2131757255)
      }
      icon2.setImageResource(2131232412)
      AppUtils.hideView(text4)
      AppUtils.hideView(text5)
    }

    // Clicks within 500 ms of the last one are ignored. The button asks to confirm leaving setup,
    // like the hub error page's.
    binding.button.setDebouncedClick(500L) { showExitConfirm() }
  }
}
