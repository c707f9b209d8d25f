package app.dialog

/** The device order sheet's name for the sheet pages' swipe-to-close callback (ManageMainFragment, kind 2). */
typealias BottomSheetCallback = SheetStateCallback
