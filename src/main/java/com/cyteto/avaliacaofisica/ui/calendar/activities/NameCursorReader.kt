/*
 * Reads one structured-name row from a contacts cursor and appends a Contact to the list the
 * caller passes in. The list is changed in place, once per invoked row. The Contact holds the
 * contact id, a full name assembled from the five name parts, and the thumbnail URI; every other
 * field is left empty, 0 or false.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import commons.CursorUtils
import models.Contact

class NameCursorReader(private val list: ArrayList<Contact>) : (Cursor) -> Unit {
    private fun readName(cursor: Cursor) {
        val c_id = CursorUtils.getIntValue(cursor, ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID)
        // Each missing string column becomes an empty string, so the joining step below never sees
        // null.
        val prefix = CursorUtils.getStringValue(cursor, ContactsContract.CommonDataKinds.StructuredName.PREFIX) ?: ""
        val given = CursorUtils.getStringValue(cursor, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME) ?: ""
        val middle = CursorUtils.getStringValue(cursor, ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)
                ?: ""
        val family = CursorUtils.getStringValue(cursor, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME) ?: ""
        val suffix = CursorUtils.getStringValue(cursor, ContactsContract.CommonDataKinds.StructuredName.SUFFIX) ?: ""
        val photo_uri = CursorUtils.getStringValue(cursor, ContactsContract.CommonDataKinds.StructuredName.PHOTO_THUMBNAIL_URI)
                ?: ""
        // Parts that are blank after trimming are dropped before joining. For example, prefix "",
        // given "Ana", middle " " and family "Lima" yield "Ana Lima" with single spaces.
        val complete_name = TextUtils.join(" ", listOf(prefix, given, middle, family, suffix).mapNotNull {
            val value = it.trim().toString()
            if (value.isNotEmpty()) it else null
        })
        val clean_name = complete_name.trim().toString()
        // A row is kept if it has a name or a photo, so a row with only a photo still adds a
        // Contact whose name is empty.
        if (clean_name.isNotEmpty() || photo_uri.isNotEmpty())
            list.add(Contact(c_id,
                    clean_name,
                    "",
                    0,
                    photo_uri,
                    false,
                    0)
            )
    }

    override fun invoke(value: Cursor) {
        readName(value)
    }
}
