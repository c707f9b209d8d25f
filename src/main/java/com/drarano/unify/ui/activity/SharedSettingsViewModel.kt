package com.drarano.unify.ui.activity

/** The name the schedule's automation picker holds the shared device view model by (device names, types, event icons). */
typealias SharedSettingsViewModel = SharedDeviceViewModel
