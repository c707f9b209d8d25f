/*
 * Shows a spinner's choices in a single-choice AlertDialog, or passes a click on to a date range
 * host, depending on kind. A kind 0 object is built from a spinner, a context and a prompt;
 * setAdapter, setTitle and setListener fill their slots, then show builds the dialog and keeps it
 * in first. A click then selects the item on the spinner, tells the spinner's item click listener
 * and dismisses the dialog. A kind 1 object holds a host, two texts, an item and two dates, and a
 * click hands all six to DateRangeHost.onDateRangeSelected.
 */
package app.auth

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.ListAdapter

import app.daterange.DateRangeHost
import app.model.RangeItem
import app.spinner.OnItemSelectListener

import com.tiper.MaterialSpinner

import java.util.Date

class SingleChoiceDialog : DialogInterface.OnClickListener, SpinnerPopup {
    // Selects whether clicks go to the spinner (0) or to the date range host (1).
    @JvmField
    val kind: Int

    @JvmField
    val sixth: Any?
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null
    @JvmField
    var third: Any? = null
    @JvmField
    val fourth: Any?
    @JvmField
    var fifth: Any? = null

    constructor(host: DateRangeHost?, firstText: String?, item: RangeItem?, secondText: String?, start: Date?, end: Date?) {
        kind = 1
        sixth = host
        first = firstText
        second = item
        third = secondText
        fourth = start
        fifth = end
    }

    constructor(spinner: MaterialSpinner?, context: Context, prompt: String?) {
        kind = 0
        sixth = spinner
        fourth = context
        fifth = prompt
    }

    override fun isShowing(): Boolean {
        // first stays null until show has run, so this returns false before then.
        val dialog = first as AlertDialog?
        if (dialog != null) {
            if (dialog.isShowing) return true
        }
        return false
    }

    override fun setTitle(title: CharSequence?) {
        fifth = title
    }

    override fun setAdapter(adapter: ListAdapter?) {
        second = adapter
    }

    override fun dismiss() {
        (first as AlertDialog?)?.dismiss()
    }

    override fun getTitle(): CharSequence? {
        return fifth as CharSequence?
    }

    override fun getItem(position: Int): Any? {
        return (second as ListAdapter?)?.getItem(position)
    }

    override fun getItemId(position: Int): Long {
        // Returns -1 when no adapter has been set.
        return (second as ListAdapter?)?.getItemId(position) ?: -1L
    }

    override fun show(position: Int) {
        // Without an adapter, show returns and no dialog is built.
        val adapter = second as ListAdapter?
        if (adapter == null) return
        // Uses the Context stored by the spinner constructor.
        val builder = AlertDialog.Builder(fourth as Context)
        val title = fifth as CharSequence?
        if (title != null) builder.setTitle(title)
        val dialog = builder.setSingleChoiceItems(adapter, position, this).create()
        val listView = dialog.listView
        if (listView != null) {
            val spinner = sixth as MaterialSpinner
            // Copies the spinner's text direction and alignment so the list reads the same way as
            // the spinner.
            listView.textDirection = spinner.textDirection
            listView.textAlignment = spinner.textAlignment
        }
        dialog.setOnDismissListener(PopupDismissListener(this, 1))
        dialog.show()
        // Kept after showing so isShowing, dismiss and onClick can reach the dialog.
        first = dialog
    }

    override fun setListener(listener: OnItemSelectListener?) {
        third = listener
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val spinner = sixth as MaterialSpinner
                spinner.setSelection(which)
                // which is the clicked row, used both as the position and for the id lookup.
                // Clicking the third row gives setSelection(2) and the id from getItemId(2).
                spinner.onItemClickListener?.onItemClick(spinner, null, which, getItemId(which))
                (first as AlertDialog?)?.dismiss()
            }

            else -> {
                val start = fourth as Date?
                val end = fifth as Date?
                DateRangeHost.onDateRangeSelected(
                    sixth as DateRangeHost?,
                    first as String?,
                    second as RangeItem?,
                    third as String?,
                    start,
                    end
                )
            }
        }
    }
}
