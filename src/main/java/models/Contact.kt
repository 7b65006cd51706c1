package models

/**
 * A contact row read from the phone (ui.calendar.activities NameCursorReader/PhoneCursorReader),
 * sorted by the contact comparators and kept as a JSON list (ContactListTypeToken): id, name,
 * phone or e-mail, type, photo, whether it is the user, relationship.
 */
data class Contact(
    val id: Int,
    private val name: String,
    val contact: String,
    private val type: Int,
    val photoUri: String,
    val isMe: Boolean,
    val relationship: Int
) {
    fun name(): String = name
    fun type(): Int = type
}
