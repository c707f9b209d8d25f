package types

/**
 * The action an event triggered, as a child event shows it. [type] is the action's setting code
 * (the codes the settings list names: 16 plug, 17 switch, 18 light, 19 alarm, 21 snapshot,
 * 22 recording, 56 spotlight, 513 privacy mode, 768 push notification); [code] is the child
 * event's number for it (1 plug ... 9 spotlight, as ChildEvent numbers them).
 */
enum class ActionType(val type: Int, val code: Int) {
    PLUG(16, 1),
    SWITCH(17, 2),
    LIGHT(18, 3),
    ALARM(19, 4),
    SNAPSHOT(21, 5),
    RECORDING(22, 6),
    PUSH(768, 7),
    PRIVACY_MODE(513, 8),
    SPOTLIGHT(56, 9)
}
