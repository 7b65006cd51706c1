/*
 * Adds a tie-breaker to another contact comparator that separates contacts whose type() is 1 from
 * all others.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import models.Contact
import java.util.Comparator

class PrimaryFirstComparator(private val comparator: Comparator<Contact>) : Comparator<Contact> {
    override fun compare(o1: Contact, o2: Contact): Int {
        val comp = comparator.compare(o1, o2)
        // Because compareValues orders false before true, on a tie a type-1 contact sorts after
        // one of any other type.
        return if (comp == 0) {
            compareValues(
                    o1.type() == 1,
                    o2.type() == 1
            )
        } else comp
    }
}
