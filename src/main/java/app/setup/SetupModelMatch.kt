package app.setup

import app.navigation.SetupCoordinator

/**
 * Whether the model chosen for setup is of the given family, e.g. "S163" for "S163-..." (the
 * family prefix the pairing screens also test with startsWith).
 */
fun SetupCoordinator.isModelMatch(model: String, ignoreCase: Boolean): Boolean =
    getSetupData().mSelectModel.startsWith(model, ignoreCase)
