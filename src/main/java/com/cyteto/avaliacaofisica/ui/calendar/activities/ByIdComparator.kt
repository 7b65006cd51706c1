/*
 * Orders contacts by comparing their name() values through compareValues.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import models.Contact
import java.util.Comparator

class ByIdComparator : Comparator<Contact> {
    override fun compare(o1: Contact, o2: Contact): Int {
        return compareValues(o1.name(), o2.name())
    }
}
