package app.functions

/** An action that takes nothing and returns nothing, such as the tap of a dialog button. */
typealias Action = () -> Unit
