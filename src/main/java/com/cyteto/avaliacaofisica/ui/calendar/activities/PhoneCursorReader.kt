/*
 * Reads one phone row from a contacts cursor and appends a Contact to the caller's list. The
 * Contact holds only the contact id and the number, with name and photo left empty.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import android.database.Cursor
import android.provider.ContactsContract
import commons.CursorUtils
import models.Contact

class PhoneCursorReader(private val list: ArrayList<Contact>) : (Cursor) -> Unit {
    private fun readPhone(cursor: Cursor) {
        val c_id = CursorUtils.getIntValue(cursor, ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
        // A row whose number is null adds nothing to the list.
        val phone = CursorUtils.getStringValue(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER)
                ?: return

        list.add(Contact(
                c_id,
                "",
                phone,
                0,
                "",
                false,
                0
        ))
    }

    override fun invoke(value: Cursor) {
        readPhone(value)
    }
}
