package automationaction

/** An action rule of the automation edit screen as the key of its device (solsaLixNo, deviceUid, deviceIdx). */
typealias ActionDeviceKey = app.automation5.ActionItem
