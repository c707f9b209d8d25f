package app.setup3

import android.content.Intent
import app.binding.ButtonTextBinding
import app.media.AppUtils

// The setup home's text link starts UnifyConnectActivity, an activity the tree does not hold and
// whose job nothing in the tree shows; kept out.
fun DesignateContactFragment.setupLinkLibraryParts(bt: ButtonTextBinding) {
        AppUtils.setDebouncedClick(bt.titleView, 500L) {
            startActivity(
                Intent(
                    this@DesignateContactFragment.requireContext(),
                    UnifyConnectActivity::class.java
                )
            )
        }
}
