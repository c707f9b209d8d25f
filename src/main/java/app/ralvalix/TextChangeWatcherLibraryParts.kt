package app.ralvalix

import android.text.Editable
import android.text.TextUtils
import app.automation2.EditCondition
import app.setup3.WifiPasswordFragment
import changepassword.ChangePasswordFragment
import com.drarano.uaprepository.utils.urlEncode
import androidx.appcompat.widget.SearchView
import com.google.android.material.textfield.TextInputLayout

/**
 * Library jobs merged into TextChangeWatcher: Material's TextInputLayout end icon and counter
 * updates (kinds 1 and 2, after the change) and AppCompat SearchView's query refresh (kind 11, on
 * the change). Nothing in the app creates a TextChangeWatcher of these kinds and the tree lacks the
 * widgets' internals, so they stay out of the build.
 */
internal fun textChangeWatcherLibraryParts(owner: Any, kind: Int, _editable: Editable?) {
    when (kind) {
      1 -> {
        val delegate = owner as G8.g
        // The flag is only pushed while no suffix text is set.
        if (delegate.a.suffixText == null) {
          // Kinds 1, 2 and 11 assume a non-null text and throw on null.
          delegate.d(_editable!!.length > 0)
        }
      }

      2 -> {
        val layout = owner as TextInputLayout
        layout.s(!layout.a1, false)
        if (layout.z) {
          layout.n(_editable!!.length)
        }
        if (layout.G) {
          layout.t(_editable!!.length)
        }
      }

      11 -> {
        val searchView = owner as SearchView
        searchView.q0 = searchView.H.text
        val empty = TextUtils.isEmpty(searchView.q0)
        searchView.x(!empty)
        // 8 and 0 are View.GONE and View.VISIBLE. O_3 is shown only when p0 is set, i0 is not, and
        // the query is empty, and M is hidden in that case. Otherwise O_3 is hidden and M is left
        // alone.
        var visibility = 8
        if (searchView.p0 && !searchView.i0 && empty) {
          searchView.M.visibility = 8
          visibility = 0
        }
        searchView.O_3.visibility = visibility
        searchView.t()
        searchView.w()
        _editable!!.toString()
      }

    }
}

/**
 * Kind 13 after the change (an automation condition's text input) and kinds 0, 8 and the fallback
 * on the change (another version's device name, change-password and Wi-Fi password screens).
 * Nothing in the app creates a TextChangeWatcher of these kinds: those screens watch their fields
 * with their own listeners.
 */
internal fun textChangeWatcherOtherVersionParts(owner: Any, kind: Int, _editable: CharSequence?, after: Boolean) {
    if (after) when (kind) {
      13 -> {
        if (_editable != null) {
          (owner as EditCondition).listener.onTextInput(_editable.toString())
        }
      }

    } else when (kind) {
      0 -> {
        val fragment = owner as RalvaLixFragment
        // A null text is stored as the string "null", the same as in the other toString cases.
        fragment._deviceName = _editable.toString()
      }

      8 -> {
        val fragment = owner as ChangePasswordFragment
        fragment.setupViewModel.enableUi.value = _editable.toString()
      }

      else -> {
        // Every kind not listed above lands here.
        val fragment = owner as WifiPasswordFragment
        // The password is stored URL-encoded. The submit button is refreshed only after the new
        // value is set.
        fragment.setupViewModel.wifiConfig.password = _editable.toString().urlEncode()
        fragment.updateSubmitButton()
      }
    }
}
