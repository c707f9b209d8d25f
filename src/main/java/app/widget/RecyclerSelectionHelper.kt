package app.widget

import androidx.recyclerview.widget.ItemTouchHelper

/** The special schedule screen's name for the swipe helper it attaches to its list. */
typealias RecyclerSelectionHelper = ItemTouchHelper
