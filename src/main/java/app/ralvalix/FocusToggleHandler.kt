package app.ralvalix

import android.widget.EditText
import app.binding.RalvaLixBinding

// Focuses the input field, or clears it when it already has focus.
internal fun FocusToggleHandler(binding: RalvaLixBinding, kind: Int): (Any?) -> Any? = {
  when (kind) {
    // Both kinds behave the same. A tap focuses the field; a tap while it is focused empties it.
    0 -> {
      val focused = binding.inputEdit.isFocused
      val edit: EditText = binding.inputEdit
      if (!focused) edit.requestFocus() else edit.setText("")
      Unit
    }
    else -> {
      val focused = binding.inputEdit.isFocused
      val edit: EditText = binding.inputEdit
      if (!focused) edit.requestFocus() else edit.setText("")
      Unit
    }
  }
}
