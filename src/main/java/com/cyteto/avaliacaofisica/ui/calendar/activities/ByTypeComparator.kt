/*
 * Adds a tie-breaker to another contact comparator: the wrapped result is returned as is, and only
 * when it is 0 are the two contacts ordered by type() ascending.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import models.Contact
import java.util.Comparator

class ByTypeComparator(private val comparator: Comparator<Contact>) : Comparator<Contact> {
    override fun compare(o1: Contact, o2: Contact): Int {
        val comp = comparator.compare(o1, o2)
        return if (comp == 0) {
            compareValues(o1.type(), o2.type())
        } else comp
    }
}
