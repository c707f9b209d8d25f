package app.automation2

/**
 * The alert dialogs' action button (the right-hand slot), called in the default-mask-first form
 * AlertButtonAction(2, action, label): the positive button.
 */
typealias AlertButtonAction = PositiveButton
