// Stand-in for MaterialSpinner (com.tiper:material-spinner), which the registry does not serve.
// A text field that holds an adapter's items and one selection: it shows the selected item, opens
// a single-choice dialog when tapped, and tells its listeners of each selection and, as the real
// field takes and loses the focus around its choices, its focus listener.
package com.tiper

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.SpinnerAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

open class MaterialSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputLayout(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(parent: MaterialSpinner, view: View?, position: Int, id: Long)
        fun onNothingSelected(parent: MaterialSpinner)
    }

    interface OnItemClickListener {
        fun onItemClick(parent: MaterialSpinner, view: View?, position: Int, id: Long)
    }

    private val textField = TextInputEditText(getContext()).apply {
        isFocusable = false
        keyListener = null
        setOnClickListener { showChoices() }
    }

    var onItemSelectedListener: OnItemSelectedListener? = null
    var onItemClickListener: OnItemClickListener? = null

    var adapter: SpinnerAdapter? = null
        set(value) {
            field = value
            selection = AdapterView.INVALID_POSITION
        }

    /** The selected position, or INVALID_POSITION; a position outside the items selects nothing. */
    var selection: Int = AdapterView.INVALID_POSITION
        set(value) {
            val items = adapter
            field = if (items != null && value in 0 until items.count) value else AdapterView.INVALID_POSITION
            textField.setText(selectedItem?.toString() ?: "")
            val listener = onItemSelectedListener ?: return
            if (field >= 0) listener.onItemSelected(this, null, field, items!!.getItemId(field))
            else listener.onNothingSelected(this)
        }

    val selectedItem: Any? get() = adapter?.takeIf { selection in 0 until it.count }?.getItem(selection)

    init {
        addView(textField)
        setOnClickListener { showChoices() }
    }

    /** As the real field: the tap focuses it and opens the choices, and their closing takes the focus away again. */
    private fun showChoices() {
        val items = adapter ?: return
        onFocusChangeListener?.onFocusChange(this, true)
        val labels = Array<CharSequence>(items.count) { items.getItem(it)?.toString() ?: "" }
        AlertDialog.Builder(context).setTitle(hint).setSingleChoiceItems(labels, selection) { dialog, which ->
            selection = which
            onItemClickListener?.onItemClick(this, null, which, items.getItemId(which))
            dialog.dismiss()
        }.setOnDismissListener { onFocusChangeListener?.onFocusChange(this, false) }.show()
    }
}
