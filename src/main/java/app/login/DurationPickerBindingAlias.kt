package app.login

/** The phone sign-in helper under the package its sign-in completion listener imports it from. */
typealias DurationPickerBinding = login.DurationPickerBinding
