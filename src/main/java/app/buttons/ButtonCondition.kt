package app.buttons

/**
 * A button of a [app.automation2.DialogCondition]: its label, whether the dialog stays shown after
 * the tap, and the action the tap runs. ConditionDialogs styles each kind (PositiveButton,
 * NeutralButton, ...) by its class.
 */
abstract class ButtonCondition {
    abstract val label: String
    abstract val continueDisplay: Boolean
    abstract val action: (() -> Any?)?
}
