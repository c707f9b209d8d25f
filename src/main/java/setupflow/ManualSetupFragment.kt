package setupflow

/**
 * The page SharedSetupViewModel.openManualPage opens (default flow, and a device picked from the
 * found list): app.setup3.ModelInstructionFragment shows the model's manual setup instruction and
 * goes on to the next setup step (nothing else opens it).
 */
typealias ManualSetupFragment = app.setup3.ModelInstructionFragment
