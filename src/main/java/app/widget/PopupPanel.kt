package app.widget

import app.automation3.PopupController

// The live view's listeners get the popup they belong to under this name.
typealias PopupPanel = PopupController
