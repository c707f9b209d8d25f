package app.liveview3

import app.media.AppUtils

/**
 * What the live view does once a Welbenor help request of this device is through (MainActivity's
 * help and cancel dialogs run it when their request has succeeded): a help request sent (kinds 0,
 * 7 and 8) turns the option panel's option on, so its cancel button shows; a cancelled one (kind
 * 1) turns it off, so the send layout shows again, as the panel itself draws the two.
 */
class ConnectTask(private val fragment: LiveViewFragment2, private val kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.optionEnabled = kind != 1
        if (fragment.optionEnabled) {
            fragment.optionLayout?.let { AppUtils.hideView(it) }
            fragment.optionButton?.let { AppUtils.showView(it) }
        } else {
            fragment.optionLayout?.let { AppUtils.showView(it) }
            fragment.optionButton?.let { AppUtils.hideView(it) }
        }
    }
}
