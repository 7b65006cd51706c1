/*
 * Adds a tie-breaker to another contact comparator that separates contacts whose type() equals
 * Email.TYPE_WORK from all others.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import android.provider.ContactsContract
import models.Contact
import java.util.Comparator

class SecondaryFirstComparator(private val comparator: Comparator<Contact>) : Comparator<Contact> {
    override fun compare(o1: Contact, o2: Contact): Int {
        val comp = comparator.compare(o1, o2)
        // Because compareValues orders false before true, on a tie the contact whose type equals
        // TYPE_WORK sorts after the other one.
        return if (comp == 0) {
            compareValues(
                    o1.type() == ContactsContract.CommonDataKinds.Email.TYPE_WORK,
                    o2.type() == ContactsContract.CommonDataKinds.Email.TYPE_WORK
            )
        } else comp
    }
}
