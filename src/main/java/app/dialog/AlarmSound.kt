package app.dialog

/**
 * The sounds a siren action can play. code is the siren type the device takes; label is the name
 * shown after "- " in action rows. value and soundName are the names other screens read them by.
 */
enum class AlarmSound(val code: Int, val label: String) {
    Fire(1, "Fire"),
    Ambulance(2, "Ambulance"),
    Police(3, "Police"),
    Door_Chime(4, "Door Chime"),
    Beep(5, "Beep"),
    Emergency(6, "Emergency"),
    Dog_Barking(7, "Dog Barking");

    val value: Int get() = code
    val soundName: String get() = label
}
