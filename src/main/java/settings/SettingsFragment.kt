package settings

/**
 * The settings page that an auto-generated automation's SETTINGS route opens: the page the
 * drawer's Settings item opens (SettingsEvent), the third-party services page.
 */
typealias SettingsFragment = app.accountlink.handlers.PinInputController
