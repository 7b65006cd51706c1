/*
 * Adds a tie-breaker to another contact comparator that separates contacts whose type() is 4 from
 * all others.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import models.Contact
import java.util.Comparator

class FavoriteFirstComparator(private val comparator: Comparator<Contact>) : Comparator<Contact> {
    override fun compare(o1: Contact, o2: Contact): Int {
        val comp = comparator.compare(o1, o2)
        // compareValues orders false before true, so on a tie a type-4 contact sorts after one of
        // type 2: compareValues(true, false) is positive.
        return if (comp == 0) {
            compareValues(
                    o1.type() == 4,
                    o2.type() == 4
            )
        } else comp
    }
}
