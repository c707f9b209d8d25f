package app.callbacks

import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * One view binding class for two layouts, told apart by kind: 3 is the decibel picker sheet (its
 * two buttons, the level bar, the 60 to 90 dB labels and the value text), 0 a plan card's included
 * section, bound by its root alone.
 */
class CardSection(private val rootView: View, val kind: Int) : ViewBinding {
    lateinit var button: Button
    lateinit var button1: Button
    lateinit var bar: SeekBar
    lateinit var tv60db: TextView
    lateinit var tv70db: TextView
    lateinit var tv80db: TextView
    lateinit var tv90db: TextView
    lateinit var valueText: TextView

    constructor(
        root: View, button: Button, button1: Button, bar: SeekBar, tv60db: TextView, tv70db: TextView,
        tv80db: TextView, tv90db: TextView, valueText: TextView, kind: Int
    ) : this(root, kind) {
        this.button = button
        this.button1 = button1
        this.bar = bar
        this.tv60db = tv60db
        this.tv70db = tv70db
        this.tv80db = tv80db
        this.tv90db = tv90db
        this.valueText = valueText
    }

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = CardSection(view, 0)
    }
}
