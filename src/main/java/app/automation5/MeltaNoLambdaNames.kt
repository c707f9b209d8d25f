package app.automation5

// The names MeltaNoLambda gives the automation edit screen's click handlers.

/** A device status row's click: DeviceStatusClickHandler. */
typealias DeviceStatusClickAction = DeviceStatusClickHandler

/** An event or action item's click: EditClickListener. */
typealias ItemClickAction = EditClickListener

/** An event condition's edit click: EventValueUpdater. */
typealias ConditionEditAction = EventValueUpdater

/** A dialog button of the screen (plans, renewal, delete): MeltaNoActionHandler. */
typealias FragmentDialogAction = MeltaNoActionHandler

/** A rule's delete click (0 marks it, 1 removes it): ActionDeleteClick. */
typealias RuleClickAction = ActionDeleteClick

/** An action's settings icon click (mode 4 opens the alarm-type or on/off picker): DeviceActionHandler. */
typealias ActionSettingClickAction = DeviceActionHandler
