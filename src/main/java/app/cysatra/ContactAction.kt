package app.cysatra

/** What the user picked in ContactOptionsDialog for a designated contact. */
enum class ContactAction {
    FROM_CONTACT,
    FROM_MANUAL,
    REMOVE,
}
