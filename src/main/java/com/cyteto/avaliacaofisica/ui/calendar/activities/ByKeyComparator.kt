/*
 * Orders Ranked items in ascending natural order of their value() results.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import models.Ranked
import java.util.Comparator

class ByKeyComparator : Comparator<Ranked> {
    override fun compare(o1: Ranked, o2: Ranked): Int {
        return compareValues(o1.value(), o2.value())
    }

}
