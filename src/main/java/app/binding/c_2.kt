/*
 * Holds one object in c, set by one of three constructors, with an int b and a flag a; a(), c()
 * and d() cast c back to the type each one needs.
 */
package app.binding

import Hb.C_2
import O.g0_2
import android.view.View
import androidx.appcompat.widget.ActionBarContextView

open class c_2 : g0_2 {
    val c: Any
    var b: Int = 0
    var a: Boolean = false

    constructor(listener: v8.a_2) {
        a = false
        b = 0
        c = listener as View
    }

    constructor(type: C_2, b: Int, a: Boolean) {
        c = type
        this.b = b
        this.a = a
    }

    constructor(view: ActionBarContextView) {
        c = view
        a = false
    }

    /**
     * Returns at once once b(view) has set the flag; otherwise it casts c, so it needs the
     * ActionBarContextView constructor.
     */
    override fun a() {
        if (a) {
            return
        }
        val view = c as ActionBarContextView
        view.x = null
        ActionBarContextView.b(view, b)
    }

    override fun b(view: View) {
        a = true
    }

    /**
     * Clearing the flag lets the next a() run again.
     */
    override fun c() {
        ActionBarContextView.a(c as ActionBarContextView)
        a = false
    }

    open fun d(): C_2 = c as C_2
}
