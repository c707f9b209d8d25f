package app.recycler

import androidx.recyclerview.widget.ItemTouchHelper

/** The schedule screens' name for the swipe helper they attach to their lists. */
typealias RecyclerSelectionHelper = ItemTouchHelper
