package app.accountlink.handlers
import app.binding.DetailHeaderBinding



/**
 * TouchActionListener's kind 0, the PIN sheet touch of another version's account-link screen (an
 * AccountLinkFragment in this package with a sheet behavior; not in the tree). Nothing in the app
 * creates a TouchActionListener of this kind, so it stays out of the build.
 */
fun TouchActionListener.onTouchLibraryParts(owner: Any, type: Int, pinField: Any): Boolean {
        when (type) {
            0 -> {
                val fragment = owner as AccountLinkFragment
                val sheet = fragment.getSheetBehavior()
                // When y is 3, the touch is forwarded as a click on pinInput; otherwise D(3) is
                // called. The touch is consumed in both cases.
                if (sheet.y == 3) {
                    (pinField as DetailHeaderBinding).pinInput.performClick()
                } else {
                    sheet.D(3)
                }
                return true
            }
        }
        return false
}
