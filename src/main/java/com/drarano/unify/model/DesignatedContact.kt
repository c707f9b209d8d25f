package com.drarano.unify.model

/** A designated contact's name and phone, as the contact pages and SharedDesignateContactViewModel hold it (UiDevice.RalvaLix). */
interface DesignatedContact {
    val name: String
    val phone: String
}
